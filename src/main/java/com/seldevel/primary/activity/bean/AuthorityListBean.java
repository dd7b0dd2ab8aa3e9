/*
 * Holds a server reply whose payload is a list of AuthorityItem records, each carrying a key type,
 * ids and start and end times.
 */
package com.seldevel.primary.activity.bean;

import java.util.List;

public class AuthorityListBean {

    public int ErrCode;
    public String ErrMsg;
    public int Status;
    public String Ver;
    public List<AuthorityItem> Data;

    public static class AuthorityItem {

        public String endTime;
        public int keyType;
        public int appKey;
        public int kid;
        public String startTime;
        public int uid;
    }
}
