/*
 * Public-field holder whose Data, an SmsCodeBean, stays null until assigned.
 */
package com.seldevel.primary.activity.member.bean;

/**
 * 短信验证码接口返回的JSON类
 */

public class SmsCodeBaseBean {

    public int Status;
    public String Ver;
    public int ErrCode;
    public String ErrMsg;
    public SmsCodeBean Data;

}
