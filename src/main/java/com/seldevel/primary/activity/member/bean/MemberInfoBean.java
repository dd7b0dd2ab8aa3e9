/*
 * Nested holder for a member-info reply: the outer object carries status, version, error code and
 * message, and its Data points to a DataBean with one user's account fields plus a list of
 * SysListBean entries. All state sits in private fields reached only through paired getters and
 * setters, which store and return values as given with no checks or copies, so a list passed to
 * setSysList is the same object later returned by getSysList. Nothing is filled in by default:
 * ints start at 0, and strings, Data and sysList start null until a setter runs.
 */
package com.seldevel.primary.activity.member.bean;

import java.util.List;

public class MemberInfoBean {

    /**
     * Status and ErrCode are primitive ints, so if they are never set they read as 0, the same as
     * an explicit 0.
     */
    private int Status;
    private String Ver;
    private int ErrCode;
    private String ErrMsg;
    /**
     * Data starts null and only setData changes it, so check getData for null before reading any
     * user field.
     */
    private DataBean Data;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String Ver) {
        this.Ver = Ver;
    }

    public int getErrCode() {
        return ErrCode;
    }

    public void setErrCode(int ErrCode) {
        this.ErrCode = ErrCode;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String ErrMsg) {
        this.ErrMsg = ErrMsg;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested, so a DataBean can be built and filled on its own without an enclosing
     * MemberInfoBean.
     */
    public static class DataBean {

        /**
         * u_id and the other ints default to 0; nothing here ties u_id to the uid values held
         * inside sysList.
         */
        private int u_id;
        private String u_phone;
        private String u_Password;
        private String u_insertTime;
        private int u_insertSys;
        private String u_nickName;
        private String u_portrait;
        private String u_QQ;
        private String u_taobao;
        private String u_email;
        private String u_verificationCode;
        private String u_insertSource;
        private int u_status;
        /**
         * sysList starts null rather than empty, so a loop over getSysList needs a null check
         * first.
         */
        private List<SysListBean> sysList;

        public int getU_id() {
            return u_id;
        }

        public void setU_id(int u_id) {
            this.u_id = u_id;
        }

        public String getU_phone() {
            return u_phone;
        }

        public void setU_phone(String u_phone) {
            this.u_phone = u_phone;
        }

        public String getU_Password() {
            return u_Password;
        }

        public void setU_Password(String u_Password) {
            this.u_Password = u_Password;
        }

        public String getU_insertTime() {
            return u_insertTime;
        }

        public void setU_insertTime(String u_insertTime) {
            this.u_insertTime = u_insertTime;
        }

        public int getU_insertSys() {
            return u_insertSys;
        }

        public void setU_insertSys(int u_insertSys) {
            this.u_insertSys = u_insertSys;
        }

        public String getU_nickName() {
            return u_nickName;
        }

        public void setU_nickName(String u_nickName) {
            this.u_nickName = u_nickName;
        }

        public String getU_portrait() {
            return u_portrait;
        }

        public void setU_portrait(String u_portrait) {
            this.u_portrait = u_portrait;
        }

        public String getU_QQ() {
            return u_QQ;
        }

        public void setU_QQ(String u_QQ) {
            this.u_QQ = u_QQ;
        }

        public String getU_taobao() {
            return u_taobao;
        }

        public void setU_taobao(String u_taobao) {
            this.u_taobao = u_taobao;
        }

        public String getU_email() {
            return u_email;
        }

        public void setU_email(String u_email) {
            this.u_email = u_email;
        }

        public String getU_verificationCode() {
            return u_verificationCode;
        }

        public void setU_verificationCode(String u_verificationCode) {
            this.u_verificationCode = u_verificationCode;
        }

        public String getU_insertSource() {
            return u_insertSource;
        }

        public void setU_insertSource(String u_insertSource) {
            this.u_insertSource = u_insertSource;
        }

        public int getU_status() {
            return u_status;
        }

        public void setU_status(int u_status) {
            this.u_status = u_status;
        }

        /**
         * Returns the stored list object itself, so adding or removing through the result changes
         * this bean's list.
         */
        public List<SysListBean> getSysList() {
            return sysList;
        }

        /**
         * Keeps the caller's reference as given, null included; later edits the caller makes to
         * that list are visible here.
         */
        public void setSysList(List<SysListBean> sysList) {
            this.sysList = sysList;
        }

        /**
         * One element of sysList; static nested, so it needs no DataBean instance and can be
         * created alone.
         */
        public static class SysListBean {

            private int syid;
            private int uid;
            private int usSys;
            private int usStatus;
            /**
             * usEndTime is held as a String and nothing here parses or checks it, so whatever
             * format the setter receives is kept.
             */
            private String usEndTime;
            private int usKid;
            private String usCdkey;
            private String machineCode;
            /**
             * pcDisabled and mobileDisables are ints rather than booleans; this class accepts any
             * int and gives no meaning to particular values.
             */
            private int pcDisabled;
            private int mobileDisables;

            public int getSyid() {
                return syid;
            }

            public void setSyid(int syid) {
                this.syid = syid;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public int getUsSys() {
                return usSys;
            }

            public void setUsSys(int usSys) {
                this.usSys = usSys;
            }

            public int getUsStatus() {
                return usStatus;
            }

            public void setUsStatus(int usStatus) {
                this.usStatus = usStatus;
            }

            public String getUsEndTime() {
                return usEndTime;
            }

            public void setUsEndTime(String usEndTime) {
                this.usEndTime = usEndTime;
            }

            public int getUsKid() {
                return usKid;
            }

            public void setUsKid(int usKid) {
                this.usKid = usKid;
            }

            public String getUsCdkey() {
                return usCdkey;
            }

            public void setUsCdkey(String usCdkey) {
                this.usCdkey = usCdkey;
            }

            public String getMachineCode() {
                return machineCode;
            }

            public void setMachineCode(String machineCode) {
                this.machineCode = machineCode;
            }

            public int getPcDisabled() {
                return pcDisabled;
            }

            public void setPcDisabled(int pcDisabled) {
                this.pcDisabled = pcDisabled;
            }

            public int getMobileDisables() {
                return mobileDisables;
            }

            public void setMobileDisables(int mobileDisables) {
                this.mobileDisables = mobileDisables;
            }
        }
    }
}
