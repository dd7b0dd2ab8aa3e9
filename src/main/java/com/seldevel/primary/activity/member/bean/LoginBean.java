/*
 * Flat public-field holder for one login payload with no logic, so unset ints read 0 and strings
 * null.
 */
package com.seldevel.primary.activity.member.bean;

public class LoginBean {
    public int usStatus;
    public int uStatus;
    public int usKid;
    public String uPhone;
    public String usCdkey;
    public String uNickName;
    public String uInsert;
    public String machineCode;
    public int uid;
    public String usEndTime;
    public String uPortrait;
    public String token;
}
