/*
 * Stand-in for the StepView library's StepBean, written for this app's calls: one step's name and
 * state (1 completed, 0 current, -1 undone).
 */
package com.baoyachi.stepview.bean;

public class StepBean {

    private String name;
    private int state;

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
