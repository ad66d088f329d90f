/*
 * Holds one shared record of game and device attributes: app version, manifest platform, package,
 * MAC, IP, IMEI, network type, operator, OS build, screen, time zone and a time stamp. Callers get
 * the instance through getInstance, which creates it empty on first use, and must then call init
 * with a Context to fill the fields. After that, each getInstance call refreshes only the time
 * stamp. Game-side values such as roleid, google_aaid and notice_switch come only through their
 * setters.
 */
package com.dradenex.panda.bean;

import android.content.Context;
import android.os.Build;

import com.dradenex.panda.R;
import com.dradenex.panda.utily.IntenetUtil;
import com.dradenex.panda.utily.Utils;

public class CommonModel {

    /**
     * The single shared instance. getInstance creates it lazily, and setCommonModel can replace
     * it.
     */
    private static CommonModel commonModel;

    private String gameid;//游戏id

    private String platform;//平台名称
    private String gamename;//游戏名称
    private String serverid;//区服id
    private String servername;//区服名称
    private String appversion;//游戏版本号
    private String applang;//游戏语言
    private String packname;//包名
    private String sdkversion;//sdk版本号
    private String mac;//mac地址
    private String ip;//ip地址
    private String imei;//设备唯一标识
    private String nettype;//网络环境（wifi,3g,2g,4g）
    private String osversion;//系统版本
    private String osbrand;//设备品牌
    private String osdevice;//设备型号
    private String screen;//分辨率
    private String network_operator;//运营商
    private String timezone;//时区
    private String time;//系统时间
    private String google_aaid;//google 广告id

    private int roleid;//角色id
    private String notice_switch;//消息推送开关

    /**
     * The first call returns a fresh instance with every field unset, including time. Each later
     * call overwrites time with the current "yyyy-MM-dd HH:mm:ss" string, so time shows the latest
     * access rather than the moment init ran.
     */
    public static CommonModel getInstance() {
        if (commonModel == null) {
            commonModel = new CommonModel();
        } else {
            commonModel.setTime(Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss"));
        }
        return commonModel;
    }

    /**
     * Fills the device and app fields from the Context, the Build constants and Utils. Until this
     * runs, the getters return null. applang is fixed to "cn" and gameid to "2006", while
     * sdkversion, serverid and servername start as empty strings. Fields not touched here keep
     * their defaults: null for google_aaid and notice_switch, 0 for roleid.
     */
    public void init(Context context) {
        appversion = Utils.getAppVersionName(context);
        applang = "cn";
        // platform is read from the manifest meta-data entry named "PLATFORM".
        platform = Utils.getMetaDataString(context, "PLATFORM");
        gameid = "2006";
        sdkversion = "";
        serverid = "";
        servername = "";
        gamename = context.getString(R.string.app_name);
        packname = context.getPackageName();
        mac = Utils.getMac();
        ip = Utils.getLocalIpAddress(context);
        imei = Utils.getImei(context);
        nettype = IntenetUtil.getNetworkState(context);
        network_operator = Utils.getNetworkOperator(context);
        osversion = Build.VERSION.RELEASE;
        osbrand = Build.BRAND;
        osdevice = android.os.Build.MODEL;
        screen = Utils.getScreen(context);
        timezone = Utils.getTimeZone();
        // Sets time once here, because the first getInstance call skips the refresh.
        time = Utils.getCurrentDateString("yyyy-MM-dd HH:mm:ss");
    }


    /**
     * Returns the raw static field without creating an instance or refreshing time, so it gives
     * null before the first getInstance call.
     */
    public static CommonModel getCommonModel() {
        return commonModel;
    }

    /**
     * Replaces the shared instance, and later getInstance calls refresh time on the new one.
     * Passing null makes the next getInstance build a new, uninitialised instance.
     */
    public static void setCommonModel(CommonModel commonModel) {
        CommonModel.commonModel = commonModel;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getApplang() {
        return applang;
    }

    public void setApplang(String applang) {
        this.applang = applang;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getOsbrand() {
        return osbrand;
    }

    public void setOsbrand(String osbrand) {
        this.osbrand = osbrand;
    }

    public String getOsdevice() {
        return osdevice;
    }

    public void setOsdevice(String osdevice) {
        this.osdevice = osdevice;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getNetwork_operator() {
        return network_operator;
    }

    public void setNetwork_operator(String network_operator) {
        this.network_operator = network_operator;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGoogle_aaid() {
        return google_aaid;
    }

    public void setGoogle_aaid(String google_aaid) {
        this.google_aaid = google_aaid;
    }

    /**
     * Stays 0 until setRoleid is called, because init does not set it.
     */
    public int getRoleid() {
        return roleid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public String getNotice_switch() {
        return notice_switch;
    }

    public void setNotice_switch(String notice_switch) {
        this.notice_switch = notice_switch;
    }
}
