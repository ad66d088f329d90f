package common.support.model;

public class LoginExtInfo {
}
