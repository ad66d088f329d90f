package com.dradenex.myinput.pinyin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The keyboard start command (run-keyboard.sh): hosts PinyinIME as an editor would, in the keyboard
 * mode -Dmode (KeyBoardMode: 0 26-key, 1 9-key), presses the keys of -Dkeys (labels or hints, "#code"
 * for a key code, "pick:N" to tap candidate N) and prints the composing text, the candidates and the
 * editor's text after each.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardRunTest {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("app.server", server.url());
        try {
            ImeHost host = new ImeHost(Integer.parseInt(System.getProperty("mode", "0")));
            print(host, "start");
            for (String key : System.getProperty("keys", "n i h a o pick:0").split(" ")) {
                if (key.startsWith("pick:")) {
                    host.pick(Integer.parseInt(key.substring(5)));
                } else if (!key.isEmpty()) {
                    host.press(key);
                }
                print(host, key);
            }
        } finally {
            System.clearProperty("app.server");
            server.stop();
        }
    }

    private static void print(ImeHost host, String key) {
        System.out.println("[" + key + "] composing=\"" + host.composing() + "\" candidates="
                + host.candidates().subList(0, Math.min(10, host.candidates().size())) + " editor=\"" + host.text() + "\"");
    }
}
