package common.support.swienvironment.bean;

/**
 * A server environment: flag 0 product, 1 test, 2 pre-release.
 */
public class UrlInfo {
    private final int urlFlag;

    public UrlInfo(int urlFlag) {
        this.urlFlag = urlFlag;
    }

    public int getUrlFlag() {
        return urlFlag;
    }
}
