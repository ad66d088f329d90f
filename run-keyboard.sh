#!/usr/bin/env bash
# The keyboard without a device: Robolectric hosts PinyinIME as an editor would (KeyboardRunTest),
# presses the given keys and prints the composing text, the candidates and the editor's text.
# Usage: ./run-keyboard.sh [-Dmode=0|1] [-Dkeys="n i h a o pick:0"]   (mode 0: 26 keys, 1: 9 keys)
set -euo pipefail
cd "$(dirname "$0")"
exec mvn -B -q -Dstyle.color=never test -Dtest=KeyboardRunTest -Dsurefire.failIfNoSpecifiedTests=false "$@"
