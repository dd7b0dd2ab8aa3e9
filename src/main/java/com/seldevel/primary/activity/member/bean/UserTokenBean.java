/*
 * Carries the server reply for the account's current login token: status and error fields, plus
 * Data with a single token value. Data is null when the reply has no Data key, so it must be
 * checked before getToKen is called. The odd casing of ToKen has to match the JSON key exactly.
 */
package com.seldevel.primary.activity.member.bean;

/**
 * 用户当前登录token返回的数据bean类
 * Field names keep their leading capital: they are the JSON keys.
 */
public class UserTokenBean {

    private int Status;
    private int ErrCode;
    private String ErrMsg;
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int errCode) {
        ErrCode = errCode;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public static class DataBean {

        /**
         * The token the server holds for this account now; compared with the local one to find
         * a login from another device.
         */
        private String ToKen;

        public String getToKen() {
            return ToKen;
        }

        public void setToKen(String toKen) {
            ToKen = toKen;
        }
    }
}
