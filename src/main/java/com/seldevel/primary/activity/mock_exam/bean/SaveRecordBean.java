/*
 * Response to saving a record. Data is a plain string, not a nested object.
 */
package com.seldevel.primary.activity.mock_exam.bean;

public class SaveRecordBean
{
    public String Ver;
    public int Status;
    public int ErrCode;
    public String ErrMsg;
    public String Data;//返回有用rid值
}
