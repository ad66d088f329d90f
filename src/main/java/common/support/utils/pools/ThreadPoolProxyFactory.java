/*
 * Lazily builds one shared ThreadPoolProxy with 3 core and 5 maximum threads.
 */
package common.support.utils.pools;

public class ThreadPoolProxyFactory {
    /**
     * volatile makes the double-checked locking below publish a fully built proxy to other
     * threads.
     */
    private static volatile ThreadPoolProxy normalThreadPoolProxy;

    public static ThreadPoolProxy getNormalThreadPoolProxy() {
        if (normalThreadPoolProxy == null) {
            synchronized (ThreadPoolProxyFactory.class) {
                if (normalThreadPoolProxy == null) {
                    normalThreadPoolProxy = new ThreadPoolProxy(3, 5);
                }
            }
        }
        return normalThreadPoolProxy;
    }
}
