/*
 * Stand-in for the Aliyun player view module's AliyunScreenMode, written for this app's calls.
 */
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small, Full
}
