/*
 * Runs upload tasks one at a time on a single consumer thread taken from the shared thread pool.
 * inQueue prepares a task, puts it on a queue that holds at most ten, and starts the consumer if
 * none is running. The consumer takes tasks in order and keeps the running task's uploadId in
 * currentId while it executes; isTaskRunning checks that id and then the waiting tasks. When take
 * is interrupted the consumer stops and empties the local temp folder.
 */
package common.support.queue;

import common.support.base.BaseApp;
import common.support.utils.AppModule;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * @des     任务队列,一次只允许执行一个任务
 */
public class QueueManager {

    private static QueueManager intance = null;

    private BlockingQueue<BaseTask> queue;

    private boolean isConsuming;

    private long currentId;

    public static QueueManager getInstance() {
        if (intance == null) {
            synchronized (QueueManager.class) {
                if (intance == null) {
                    intance = new QueueManager();
                }
            }
        }
        return intance;
    }

    private QueueManager() {
        // Capacity 10: once ten tasks wait, put blocks inQueue, and because inQueue is
        // synchronized every other caller waits with it.
        this.queue = new LinkedBlockingQueue<BaseTask>(10);
        isConsuming = false;
    }

    /**
     * 任务入队
     */
    public synchronized void inQueue(final BaseTask task) {
        try {
            // preExecute runs on the calling thread before the task is queued, so the worker
            // never takes a task whose setup has not run.
            task.preExecute();
            queue.put(task);
            // Safe to call on every enqueue; start returns at once while a consumer is already
            // looping.
            start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动任务
     */
    private void start() {
        // isConsuming keeps it to one consumer at a time, which is what makes tasks run one after
        // another.
        if (isConsuming) {
            return;
        }

        isConsuming = true;

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                while (isConsuming) {
                    // take blocks until a task arrives, so deQueue returns null only after the
                    // worker thread is interrupted.
                    BaseTask task = deQueue();

                    if (task == null) {
                        // Clearing the flag lets the next inQueue start a fresh consumer.
                        isConsuming = false;

                        //队列停止,清理文件
                        File file = new File(AppModule.getStorageDirectory_local_temp(BaseApp.getContext()));
                        // Deletes each entry directly inside the temp folder; the folder itself
                        // stays.
                        if (file.exists()) {
                            File[] files = file.listFiles();
                            for (File f:files) {
                                f.delete();
                            }
                        }

                        return;
                    }

                    // currentId holds the executing task's id for isTaskRunning, and 0 marks that
                    // no task is executing.
                    currentId = task.uploadId;
                    task.execute();
                    currentId = 0;
                }
            }
        }).start();
    }

    /**
     * 出队
     */
    private BaseTask deQueue() {
        try {
            return queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true if uploadId is the task executing now or any task still waiting. The
     * LinkedBlockingQueue iterator is weakly consistent, so walking it while the worker takes
     * tasks does not throw ConcurrentModificationException.
     */
    public boolean isTaskRunning(long uploadId) {
        //如果正在执行
        if (currentId == uploadId) {
            return true;
        }
        //看队列里面有没有先
        Iterator<BaseTask> itr = queue.iterator();

        while (itr.hasNext()) {
            BaseTask next = itr.next();
            if (next.getUploadId() == uploadId)
                return true;
        }
        return false;
    }

}
