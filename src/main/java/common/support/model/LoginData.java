/*
 * Bean of the logged-in user, one field per value, nesting three other beans: binds as a list of
 * BindsInfo, account as LoginAccountItem and activity as ActivitiesStatus. Those nested references
 * and the list stay null until set, so readers must check before dereferencing, while primitive
 * fields fall back to 0.
 */
package common.support.model;

import java.util.List;

/**
 * The logged-in user as the account server returns it.
 */
public class LoginData {
    /**
     * A long, so ids beyond the int range still fit.
     */
    private long id;
    private String token;
    private String name;
    private String portrait;
    private String mobile;
    private List<BindsInfo> binds;
    private LoginAccountItem account;
    private String inviterCode;
    private ActivitiesStatus activity;
    /**
     * An int that stays 0 until set.
     */
    private int userGender;
    /**
     * Held as a long number; 0 when no birthday was set.
     */
    private long userBirthday;
    /**
     * Kept as text, like the coin amounts in LoginAccountItem, so callers parse it themselves.
     */
    private String usernameUpdateFee;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<BindsInfo> getBinds() {
        return binds;
    }

    public void setBinds(List<BindsInfo> binds) {
        this.binds = binds;
    }

    public LoginAccountItem getAccount() {
        return account;
    }

    public void setAccount(LoginAccountItem account) {
        this.account = account;
    }

    public String getInviterCode() {
        return inviterCode;
    }

    public void setInviterCode(String inviterCode) {
        this.inviterCode = inviterCode;
    }

    public ActivitiesStatus getActivity() {
        return activity;
    }

    public void setActivity(ActivitiesStatus activity) {
        this.activity = activity;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public long getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(long userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUsernameUpdateFee() {
        return usernameUpdateFee;
    }

    public void setUsernameUpdateFee(String usernameUpdateFee) {
        this.usernameUpdateFee = usernameUpdateFee;
    }
}
