/*
 * Public-field holder pairing a LoginBean payload with status and error fields.
 */
package com.seldevel.primary.activity.member.bean;

public class LoginBaseBean {

    public LoginBean Data;
    public int Status;
    public String Ver;
    public int ErrCode;
    public String ErrMsg;

}
