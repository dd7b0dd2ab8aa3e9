/*
 * Tree depth constants with int values; Zb_Class_Expandable1.getLevel returns LEVEL1's 0.
 */
package com.seldevel.primary.bean;

public enum TreeLevel {

    LEVEL1(0),

    LEVEL2(1),

    LEVEL3(3);

    private int value;
    TreeLevel(int value) {
        this.value = value;
    }


    public  int getValue(){
        return value;
    }
}
