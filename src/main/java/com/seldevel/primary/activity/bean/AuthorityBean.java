/*
 * Holds a server reply with status, error fields and a plain string payload.
 */
package com.seldevel.primary.activity.bean;

public class AuthorityBean {

    public int ErrCode;
    public String ErrMsg;
    public String Data;
    public String Ver;
    public int Status;

}
