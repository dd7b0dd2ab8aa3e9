/*
 * Holds the position marker as a string that defaults to "0", plus a size.
 */
package com.seldevel.primary.activity.mock_exam.bean;

public class MockPositionBean
{
    public String position = "0";//0表示没有该位置上的下滑显示布局，其他的都表示用户点开了该位置
    public int size = 0;
}
