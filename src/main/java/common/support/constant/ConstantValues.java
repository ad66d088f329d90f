package common.support.constant;

import com.dradenex.coupon.bean.CouponBean;

import java.util.List;

import common.support.model.account.UserModle;

public class ConstantValues {
    /** Intent/bundle keys; KEY_STRING and TAG match the "key_h5_url"/"title" extras of ARouterManager. */
    public static final String KEY_STRING = "key_h5_url";
    public static final String TAG = "title";
    public static final String KEY_BOOLEAN = "key_boolean";
    public static final String KEY_NOTE = "key_note";
    public static final String KEY_SEARCH = "key_search";
    public static final String KEY_OBJECT = "key_object";
    public static final String KEY_ID = "key_id";
    public static final String LOGO_URL = "logo_url";

    /** The logged-in user, null when logged out. */
    public static UserModle userModle;
    public static String OAID;
    public static List<CouponBean> couponList;
}
