/*
 * Wraps a ThreadPoolExecutor whose threads, core ones included, exit after 30 seconds idle. It
 * also offers plain threads for long-running work.
 */
package common.support.utils.pools;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {
    private final ThreadPoolExecutor executor;

    public ThreadPoolProxy(int coreSize, int maxSize) {
        // With an unbounded queue, tasks wait in line once coreSize threads are busy, and the
        // queue never rejects a task.
        executor = new ThreadPoolExecutor(coreSize, maxSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * A thread of its own for long-running work; the caller starts it.
     */
    public Thread getThread(Runnable task) {
        return new Thread(task);
    }
}
