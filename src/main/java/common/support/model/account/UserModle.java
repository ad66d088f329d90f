/*
 * Holds one user's account state as plain fields reached through getters and setters: several
 * identifying strings, a token, three boolean switches, a list of strings and two int counters. No
 * method checks or converts a value, so a getter returns exactly what was last stored. Every field
 * starts at Java's default (null, false or 0) until it is set.
 */
package common.support.model.account;

import java.util.ArrayList;

public class UserModle {
    private String uid;
    private String username;
    private String time;
    private String token;
    private boolean mol_pay_switch;
    private boolean invite_user_switch_android;
    private boolean ocean_pay_switch;
    private ArrayList<String> order_repair;
    private String usersno;
    private int firstlogin;
    /**
     * Unlike the other fields, this one is public and has no accessor, so code reads and writes it
     * directly.
     */
    public int isVisitor;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through the result show
     * up in this object.
     */
    public ArrayList<String> getOrder_repair() {
        return order_repair;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list are
     * visible here.
     */
    public void setOrder_repair(ArrayList<String> order_repair) {
        this.order_repair = order_repair;
    }

    public boolean isMol_pay_switch() {
        return mol_pay_switch;
    }

    public void setMol_pay_switch(boolean mol_pay_switch) {
        this.mol_pay_switch = mol_pay_switch;
    }

    public boolean isInvite_user_switch_android() {
        return invite_user_switch_android;
    }

    public void setInvite_user_switch_android(boolean invite_user_switch_android) {
        this.invite_user_switch_android = invite_user_switch_android;
    }

    public boolean isOcean_pay_switch() {
        return ocean_pay_switch;
    }

    public void setOcean_pay_switch(boolean ocean_pay_switch) {
        this.ocean_pay_switch = ocean_pay_switch;
    }

    public String getUsersno() {
        return usersno;
    }

    public void setUsersno(String usersno) { this.usersno = usersno; }

    public int getFirstlogin() {
        return firstlogin;
    }

    public void setFirstlogin(int firstlogin) {
        this.firstlogin = firstlogin;
    }
}
