/*
 * A course id and name, with its SectionBean items in courseitem.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.util.List;

public class CourseBean {
    public int courseid;
    public String course;
    public List<SectionBean> courseitem;
}
