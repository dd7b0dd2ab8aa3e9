/*
 * A section id and name, listed under a CourseBean's courseitem.
 */
package com.seldevel.primary.activity.accountant.bean;

public class SectionBean {
    public int sectid;
    public String section;
}
