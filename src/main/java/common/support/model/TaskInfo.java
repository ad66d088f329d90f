package common.support.model;

/**
 * The coin task an ad pop is shown for.
 */
public class TaskInfo {
    public int eventId;
    public int taskId;
    public String adPositionId;
}
