/*
 * Describes one withdrawal option in public fields: an amount kept as text, a rank, type flags, a
 * selection flag and the APK entries tied to it.
 */
package common.support.model.config;

import common.support.model.cpc.ApkListData;
import common.support.model.cpc.ApkOrderConfig;

import java.io.Serializable;
import java.util.List;

public class WithDrawAmounts implements Serializable {

    public String id;
    public String amount;
    public int rank;
    /**
     *  是否为三方
     */
    public int tkType;
    public int type;
    //是否选中
    public boolean isSelected;
    public int apkStatus;
    /**
     * 只是展示当前随机展示的apk名称和图片
     */
    public ApkListData currentApk;
    public List<ApkListData> apkList;
    public List<ApkOrderConfig> apkOrderConfig;
    /**
     * 是否符合后台配置的，三天内卸载3天内安装的APP列表
     */
    public int threeDayStatus;

}
