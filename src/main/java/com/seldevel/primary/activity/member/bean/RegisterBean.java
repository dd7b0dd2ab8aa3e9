/*
 * Here Data is a bare int, so an absent value reads as 0.
 */
package com.seldevel.primary.activity.member.bean;

/**
 * 注册接口返回的JSON类
 */

public class RegisterBean {
    public int Status;
    public String Ver;
    public int ErrCode;
    public String ErrMsg;
    public int Data;
}
