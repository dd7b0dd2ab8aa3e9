/*
 * Stand-in for the MPermissions library's @PermissionDenied, written for this app's calls. It only
 * marks the handler; the hand-written proxy calls the method itself.
 */
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionDenied {
    int value();
}
