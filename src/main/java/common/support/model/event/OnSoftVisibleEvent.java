package common.support.model.event;

/**
 * Posted when the keyboard is shown (true) or hidden (false).
 */
public class OnSoftVisibleEvent {
    public boolean isShow;

    public OnSoftVisibleEvent() {
    }

    public OnSoftVisibleEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
