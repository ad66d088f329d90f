package common.support.queue;

/**
 * A job of QueueManager: preExecute runs when it is queued, execute on the queue's thread.
 */
public abstract class BaseTask {
    public long uploadId;

    public long getUploadId() {
        return uploadId;
    }

    public abstract void preExecute();

    public abstract void execute();
}
