/*
 * Plain holder of an openId and a nickName string.
 */
package common.support.model;

public class LoginExtInfo {
    public String openId;
    public String nickName;
}
