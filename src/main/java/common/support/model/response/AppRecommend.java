/*
 * Serializable; every field is a String except eventId, which is an int, so coin is kept as text.
 */
package common.support.model.response;

import java.io.Serializable;

/**
 * A recommended app from the server config.
 */
public class AppRecommend implements Serializable {
    public String appName;
    public String appDesc;
    public String apkPackage;
    public String downloadUrl;
    public String appLogo;
    public String greyLogo;
    public String coin;
    public int eventId;
}
