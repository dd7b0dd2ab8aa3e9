/*
 * Models a reply whose Data is a forest of sections nested four typed levels deep: DataBean holds
 * ItemListBeanXX, which holds ItemListBeanX, which holds ItemListBean. Every level carries the
 * same four fields, an id, a name, a parent id and a bendgrade string, plus an itemList of the
 * next level down. At ItemListBean the itemList is typed Object, so any deeper nesting is not
 * modelled as beans. Fields are set and read through plain getters and setters with no validation,
 * and lists are stored by reference.
 */
package com.seldevel.primary.bean;

import java.util.List;

/**
 * The sample in the comment below shows the expected shape: Status 1, ErrCode 0, and empty Ver and
 * ErrMsg alongside a Data list of four entries.
 */
public class TestBean {

    /**
     * Status : 1
     * Ver :
     * ErrMsg :
     * ErrCode : 0
     * Data : [{"c_sctid":1,"c_sctname":"第一章","c_parentid":0,"bendgrade":"","itemList":[{"c_sctid":2,"c_sctname":"123","c_parentid":1,"bendgrade":"1","itemList":[{"c_sctid":3,"c_sctname":"4567","c_parentid":2,"bendgrade":"1","itemList":[{"c_sctid":4,"c_sctname":"我女儿","c_parentid":3,"bendgrade":"1","itemList":null}]}]}]},{"c_sctid":2,"c_sctname":"教学大纲","c_parentid":0,"bendgrade":"","itemList":[{"c_sctid":3,"c_sctname":"1-4节","c_parentid":2,"bendgrade":"1","itemList":[{"c_sctid":4,"c_sctname":"1","c_parentid":3,"bendgrade":"1-1","itemList":[{"c_sctid":5,"c_sctname":"2","c_parentid":4,"bendgrade":"2","itemList":[]},{"c_sctid":6,"c_sctname":"1+1","c_parentid":4,"bendgrade":"1+1","itemList":null}]}]},{"c_sctid":3,"c_sctname":"5-7节","c_parentid":2,"bendgrade":"1","itemList":[{"c_sctid":4,"c_sctname":"1","c_parentid":3,"bendgrade":"1-1","itemList":[{"c_sctid":5,"c_sctname":"2","c_parentid":4,"bendgrade":"2","itemList":[]},{"c_sctid":6,"c_sctname":"1+1","c_parentid":4,"bendgrade":"1+1","itemList":null}]}]}]},{"c_sctid":3,"c_sctname":"第三章","c_parentid":0,"bendgrade":"","itemList":[{"c_sctid":5,"c_sctname":"第五节","c_parentid":3,"bendgrade":"4,5","itemList":[{"c_sctid":6,"c_sctname":"第6小节","c_parentid":5,"bendgrade":"8-8","itemList":[]},{"c_sctid":7,"c_sctname":"第7小节","c_parentid":5,"bendgrade":"9-9","itemList":null}]}]},{"c_sctid":4,"c_sctname":"1","c_parentid":0,"bendgrade":"","itemList":[{"c_sctid":6,"c_sctname":"4","c_parentid":4,"bendgrade":"111","itemList":null}]}]
     */

    private int Status;
    private String Ver;
    private String ErrMsg;
    private int ErrCode;
    /**
     * Has no initializer, so getData returns null until setData runs.
     */
    private List<DataBean> Data;

    public int getStatus() {
        return Status;
    }

    /**
     * Setter parameters are lower case while fields start upper case, so each plain assignment
     * reaches the field rather than the parameter.
     */
    public void setStatus(int status) {
        Status = status;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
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

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getData.
     */
    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    /**
     * Top level of the tree; in the sample every entry here has c_parentid 0 and an empty
     * bendgrade.
     */
    public static class DataBean {
        /**
         * c_sctid : 1
         * c_sctname : 第一章
         * c_parentid : 0
         * bendgrade :
         * itemList : [{"c_sctid":2,"c_sctname":"123","c_parentid":1,"bendgrade":"1","itemList":[{"c_sctid":3,"c_sctname":"4567","c_parentid":2,"bendgrade":"1","itemList":[{"c_sctid":4,"c_sctname":"我女儿","c_parentid":3,"bendgrade":"1","itemList":null}]}]}]
         */

        private int c_sctid;
        private String c_sctname;
        /**
         * In the sample each child's c_parentid equals its parent's c_sctid; for example, the node
         * with c_sctid 2 sits under the node with c_sctid 1.
         */
        private int c_parentid;
        /**
         * Kept as a String because the sample holds forms such as "1-1", "4,5", "1+1" and "" that
         * are not plain numbers.
         */
        private String bendgrade;
        /**
         * The sample shows itemList both as null and as an empty array, so code walking the tree
         * must handle both cases before iterating.
         */
        private List<ItemListBeanXX> itemList;

        /**
         * c_sctid does not identify a node across the whole tree: in the sample, 3 appears under
         * several different parents, so a node is pinned down only together with its path.
         */
        public int getC_sctid() {
            return c_sctid;
        }

        public void setC_sctid(int c_sctid) {
            this.c_sctid = c_sctid;
        }

        public String getC_sctname() {
            return c_sctname;
        }

        public void setC_sctname(String c_sctname) {
            this.c_sctname = c_sctname;
        }

        public int getC_parentid() {
            return c_parentid;
        }

        public void setC_parentid(int c_parentid) {
            this.c_parentid = c_parentid;
        }

        public String getBendgrade() {
            return bendgrade;
        }

        public void setBendgrade(String bendgrade) {
            this.bendgrade = bendgrade;
        }

        /**
         * Returns the stored reference, which may be null; nothing substitutes an empty list.
         */
        public List<ItemListBeanXX> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListBeanXX> itemList) {
            this.itemList = itemList;
        }

        /**
         * Second level; it has the same fields as DataBean, but its children are ItemListBeanX.
         */
        public static class ItemListBeanXX {
            /**
             * c_sctid : 2
             * c_sctname : 123
             * c_parentid : 1
             * bendgrade : 1
             * itemList : [{"c_sctid":3,"c_sctname":"4567","c_parentid":2,"bendgrade":"1","itemList":[{"c_sctid":4,"c_sctname":"我女儿","c_parentid":3,"bendgrade":"1","itemList":null}]}]
             */

            private int c_sctid;
            private String c_sctname;
            private int c_parentid;
            private String bendgrade;
            /**
             * Null or empty in the sample data, just as at the top level.
             */
            private List<ItemListBeanX> itemList;

            public int getC_sctid() {
                return c_sctid;
            }

            public void setC_sctid(int c_sctid) {
                this.c_sctid = c_sctid;
            }

            public String getC_sctname() {
                return c_sctname;
            }

            public void setC_sctname(String c_sctname) {
                this.c_sctname = c_sctname;
            }

            public int getC_parentid() {
                return c_parentid;
            }

            public void setC_parentid(int c_parentid) {
                this.c_parentid = c_parentid;
            }

            public String getBendgrade() {
                return bendgrade;
            }

            public void setBendgrade(String bendgrade) {
                this.bendgrade = bendgrade;
            }

            public List<ItemListBeanX> getItemList() {
                return itemList;
            }

            public void setItemList(List<ItemListBeanX> itemList) {
                this.itemList = itemList;
            }

            /**
             * Third level; its children are the last typed level, ItemListBean.
             */
            public static class ItemListBeanX {
                /**
                 * c_sctid : 3
                 * c_sctname : 4567
                 * c_parentid : 2
                 * bendgrade : 1
                 * itemList : [{"c_sctid":4,"c_sctname":"我女儿","c_parentid":3,"bendgrade":"1","itemList":null}]
                 */

                private int c_sctid;
                private String c_sctname;
                private int c_parentid;
                private String bendgrade;
                /**
                 * Children are stored as ItemListBean, the deepest class that has named fields.
                 */
                private List<ItemListBean> itemList;

                public int getC_sctid() {
                    return c_sctid;
                }

                public void setC_sctid(int c_sctid) {
                    this.c_sctid = c_sctid;
                }

                public String getC_sctname() {
                    return c_sctname;
                }

                public void setC_sctname(String c_sctname) {
                    this.c_sctname = c_sctname;
                }

                public int getC_parentid() {
                    return c_parentid;
                }

                public void setC_parentid(int c_parentid) {
                    this.c_parentid = c_parentid;
                }

                public String getBendgrade() {
                    return bendgrade;
                }

                public void setBendgrade(String bendgrade) {
                    this.bendgrade = bendgrade;
                }

                public List<ItemListBean> getItemList() {
                    return itemList;
                }

                public void setItemList(List<ItemListBean> itemList) {
                    this.itemList = itemList;
                }

                /**
                 * Deepest typed level; in the sample its itemList is either null or an empty
                 * array.
                 */
                public static class ItemListBean {
                    /**
                     * c_sctid : 4
                     * c_sctname : 我女儿
                     * c_parentid : 3
                     * bendgrade : 1
                     * itemList : null
                     */

                    private int c_sctid;
                    private String c_sctname;
                    private int c_parentid;
                    private String bendgrade;
                    /**
                     * Typed Object, so whatever the parser produces for this key lands here
                     * unchecked, and a child list, if present, is not turned into beans.
                     */
                    private Object itemList;

                    public int getC_sctid() {
                        return c_sctid;
                    }

                    public void setC_sctid(int c_sctid) {
                        this.c_sctid = c_sctid;
                    }

                    public String getC_sctname() {
                        return c_sctname;
                    }

                    public void setC_sctname(String c_sctname) {
                        this.c_sctname = c_sctname;
                    }

                    public int getC_parentid() {
                        return c_parentid;
                    }

                    public void setC_parentid(int c_parentid) {
                        this.c_parentid = c_parentid;
                    }

                    public String getBendgrade() {
                        return bendgrade;
                    }

                    public void setBendgrade(String bendgrade) {
                        this.bendgrade = bendgrade;
                    }

                    /**
                     * Returns the raw Object, so callers must check its runtime type before
                     * casting.
                     */
                    public Object getItemList() {
                        return itemList;
                    }

                    public void setItemList(Object itemList) {
                        this.itemList = itemList;
                    }
                }
            }
        }
    }
}
