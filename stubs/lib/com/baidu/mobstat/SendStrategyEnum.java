/*
 * Stand-in for the Baidu Mobile Stats SDK's SendStrategyEnum, written for this app's calls.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
