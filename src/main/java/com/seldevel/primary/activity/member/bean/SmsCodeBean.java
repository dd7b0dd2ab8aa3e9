/*
 * Public fields for one SMS code record, with no logic or validation.
 */
package com.seldevel.primary.activity.member.bean;

public class SmsCodeBean {
    public int id;
    public String phone;
    public String sendTime;
    public int via;
    public String smsCode;
}
