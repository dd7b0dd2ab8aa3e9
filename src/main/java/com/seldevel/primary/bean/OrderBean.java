/*
 * Carries the server reply to placing an order: status and error fields, plus Data with the order
 * number, the amount to pay and the list of ordered products. Each product carries only its name.
 * The nested beans are static, so a JSON library can create them without an outer instance. A
 * missing key leaves its field null.
 */
package com.seldevel.primary.bean;

import java.util.List;

/**
 * 下单返回的数据bean类
 * Field names of the outer bean keep their leading capital: they are the JSON keys.
 */
public class OrderBean {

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

        //订单号
        private String orderId;
        /**
         * 实付金额. Kept as text so the amount reaches the payment screen as the server wrote it.
         */
        private String practicalMoney;
        //订单商品
        private List<OrderInfoBean> orderInfo;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPracticalMoney() {
            return practicalMoney;
        }

        public void setPracticalMoney(String practicalMoney) {
            this.practicalMoney = practicalMoney;
        }

        /**
         * Returns the list as parsed: null when the reply has no orderInfo key, and an empty list
         * for an empty array.
         */
        public List<OrderInfoBean> getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(List<OrderInfoBean> orderInfo) {
            this.orderInfo = orderInfo;
        }

        /**
         * One ordered product; only its name is read from the reply.
         */
        public static class OrderInfoBean {

            //商品名称
            private String pName;

            public String getPName() {
                return pName;
            }

            public void setPName(String pName) {
                this.pName = pName;
            }
        }
    }
}
