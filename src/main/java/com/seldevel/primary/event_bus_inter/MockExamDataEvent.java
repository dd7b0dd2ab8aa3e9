/*
 * Serializable value holder for a title string, three int values named sid, operid and kid, and a
 * long time value. The constructor sets all five fields together, and each field can then be read
 * or replaced through its own getter and setter pair.
 */
package com.seldevel.primary.event_bus_inter;

import java.io.Serializable;

public class MockExamDataEvent implements Serializable{
    
    private String title;
    private int sid;
    private int operid;
    private int kid;
    /**
     * Declared long rather than int, so it holds values beyond the int range.
     */
    private long time;
    
    public MockExamDataEvent(String title, int sid, int operid, int kid, long time){
        this.title = title;
        this.sid = sid;
        this.operid = operid;
        this.kid = kid;
        this.time = time;
    }
    
    public String getTitle(){
        return title;
    }
    
    public void setTitle(String title){
        this.title = title;
    }
    
    public int getSid(){
        return sid;
    }
    
    public void setSid(int sid){
        this.sid = sid;
    }
    
    public int getOperid(){
        return operid;
    }
    
    public void setOperid(int operid){
        this.operid = operid;
    }
    
    public int getKid(){
        return kid;
    }
    
    public void setKid(int kid){
        this.kid = kid;
    }
    
    public long getTime(){
        return time;
    }
    
    public void setTime(long time){
        this.time = time;
    }
}
