/*
 * Wraps one okgo Progress; the no-argument constructor leaves it null until assigned.
 */
package common.support.model.event;

import com.lzy.okgo.model.Progress;

public class UpdateAppProgressEvent {
    public Progress progress;

    public UpdateAppProgressEvent() {
    }

    public UpdateAppProgressEvent(Progress progress) {
        this.progress = progress;
    }
}
