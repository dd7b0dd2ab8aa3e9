/*
 * Response wrapper for the mock exam question list: version, status and error fields, with
 * question records under Data.
 */
package com.seldevel.primary.activity.mock_exam.bean;

import java.util.List;

/**
 * Ver : 版本号
 * ErrMsg ：错误信息
 * ErrCode ：错误码
 * Status ：1:成功
 Status ：0:失败1:参数错误
 Status ：2:无数据
 Data ：具体的数据json格式。
 */
public class MockExamBaseBean
{
    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public List<MockExamDataBean> Data;
}
