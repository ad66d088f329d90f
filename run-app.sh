#!/usr/bin/env bash
# "Run the app" without an emulator: Robolectric hosts the launcher activity (LaunchAppTest) with the
# stand-in server, prints its view tree and, on x86_64, draws target/launch.png.
# Usage: ./run-app.sh [-Dapp.activity=common.support.ui.UserAgreementActivity]
set -euo pipefail
cd "$(dirname "$0")"
native=()
case "$(uname -m)" in x86_64|amd64) native=(-Drobolectric.graphicsMode=NATIVE) ;; esac
exec mvn -B -q -Dstyle.color=never test -Dtest=LaunchAppTest -Dsurefire.failIfNoSpecifiedTests=false "${native[@]}" "$@"
