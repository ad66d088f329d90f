/*
 * Wraps the TaskInfo of one coin task, null until set.
 */
package common.support.model.event;

import common.support.model.TaskInfo;

public class PopWindowEvent {
    public TaskInfo taskInfo;
}
