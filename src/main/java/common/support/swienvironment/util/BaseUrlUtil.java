package common.support.swienvironment.util;

import android.content.Context;

import common.support.swienvironment.bean.UrlInfo;

public class BaseUrlUtil {

    /** The environment of a base URL, told by its host: "-qa"/"uat" test, "-pre" pre, else product. */
    public static UrlInfo getUrlInfo(Context context, String baseUrl) {
        String url = baseUrl == null ? "" : baseUrl;
        if (url.contains("-qa.") || url.contains("uat.")) {
            return new UrlInfo(1);
        }
        return new UrlInfo(url.contains("-pre.") ? 2 : 0);
    }
}
