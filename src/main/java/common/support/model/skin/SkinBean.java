package common.support.model.skin;

public class SkinBean {
    //皮肤id
    public int id;
    //皮肤名称
    public String name;
    //1=使用中 0=未使用
    public int status;
    //皮肤作者
    public String author;
    //皮肤预览图
    public String detailPreviewUrl;
    //键盘 预览图
    public String recommendPreviewUrl;
    //皮肤素材包名称
    public String materialName;
    //皮肤素材包ZIP下载地址
    public String materialDownloadUrl;
    //皮肤版本号
    public String skinVersion;
    /**
     * 排序
     */
    public int rank;

    /**
     * True only when status is 1. Any other value counts as not in use.
     */
    public boolean isChecked() {
        return status == 1;
    }
}
