/*
 * Carries the server reply holding short-lived cloud storage credentials. The outer bean has a
 * status, an error code and an error message. Data holds the access key id, the access key secret
 * and the security token. When the reply has no Data key, getData returns null, so callers check
 * it before reading the credentials.
 */
package com.seldevel.primary.activity.member.bean;

/**
 * 阿里云OSS临时授权(STS)返回的数据bean类
 * Field names keep their leading capital: they are the JSON keys.
 */
public class AliTokenBean {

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

    /**
     * The three values come from one reply and work only as a set; a key id combined with a secret
     * or token from a different reply does not form valid temporary credentials.
     */
    public static class DataBean {

        private String AccessKeyId;
        private String AccessKeySecret;
        private String SecurityToken;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            AccessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            AccessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public void setSecurityToken(String securityToken) {
            SecurityToken = securityToken;
        }
    }
}
