/*
 * Public-field holder for one user's details; ints default to 0 and strings to null until set.
 */
package com.seldevel.primary.activity.member.bean;

public class UserInfoBean {
    public int uSys;
    public String uSource;
    public int uStatus;
    public int uid;
    public String uInsert;
    public String uPhone;
    public String uNickName;
    public String uPortrait;
    public String uSystem;
}
