/*
 * Converts dip to pixels by returning DisplayUtil.dip2px's result.
 */
package common.support.utils;

public class UIUtils {

    public static int dipToPx(int dip) {
        return DisplayUtil.dip2px(dip);
    }
}
