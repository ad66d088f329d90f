package common.support;

/**
 * Flags handed between screens: whether a WeChat share is on its way.
 */
public class ProxyTransit {
    private static boolean isFromWXShare;

    public static void setIsFromWXShare(boolean fromWXShare) {
        isFromWXShare = fromWXShare;
    }
}
