package common.biz.home;

import common.support.webbean.JsJumpBean;

public class HomeEvents {

    /** Asks the home screen to switch to the tab named page. */
    public static class TabSwitchEvent {
        public String page;
        public JsJumpBean jsJumpBean;

        public TabSwitchEvent() {
        }

        public TabSwitchEvent(String page, JsJumpBean jsJumpBean) {
            this.page = page;
            this.jsJumpBean = jsJumpBean;
        }
    }
}
