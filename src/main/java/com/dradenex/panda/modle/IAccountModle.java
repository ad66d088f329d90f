/*
 * Account operations: login, register, role name and video data requests.
 */
package com.dradenex.panda.modle;

public interface IAccountModle {
    void login(String phoneNumber,String password);
    void register(String phoneNumber,String password);
    void rolename();
    void getVideoData();
}
