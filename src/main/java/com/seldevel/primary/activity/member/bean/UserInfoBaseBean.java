/*
 * Holder pairing a UserInfoBean payload with status and error fields.
 */
package com.seldevel.primary.activity.member.bean;

public class UserInfoBaseBean {

    public int Status;
    public String Ver;
    public int ErrCode;
    public String ErrMsg;
    public UserInfoBean Data;

}
