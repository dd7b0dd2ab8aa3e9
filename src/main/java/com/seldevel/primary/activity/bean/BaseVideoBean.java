/*
 * Wraps a serializable server reply whose payload is one VideoBean, alongside status and error
 * fields.
 */
package com.seldevel.primary.activity.bean;

import com.seldevel.primary.activity.accountant.bean.VideoBean;

import java.io.Serializable;

public class BaseVideoBean implements Serializable {

    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public VideoBean Data;
    public String Ver;
}
