/*
 * Response wrapper whose Data field is a single exam record, not a list.
 */
package com.seldevel.primary.activity.mock_exam.bean;

public class MockRecordBaseBean
{

    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public MockRecordBean Data;

}
