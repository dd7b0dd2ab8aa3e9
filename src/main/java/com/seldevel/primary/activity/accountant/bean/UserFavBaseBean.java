/*
 * Response envelope listing favourites as UserFavDataBean objects that each hold only a c_qid, as
 * the sample shows.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.util.List;

public class UserFavBaseBean {

    /**
     * Status : 200
     * ErrCode : 200
     * ErrMsg : 请求成功
     * Data : [{"c_qid":1204},{"c_qid":1205},{"c_qid":1510},{"c_qid":1428},{"c_qid":1269}]
     */

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public List<UserFavDataBean> Data;
}
