package common.support.model;

/**
 * Typing count of a day (timeStamp is the last update).
 */
public class SoftKeyTyping {
    public long timeStamp;
    public long typingCount;
    public boolean inputFirstReport;
}
