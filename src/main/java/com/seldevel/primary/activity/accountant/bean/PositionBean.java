/*
 * Position and size pair, both starting at zero; each ChapterQuestionBean can hold one.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;

public class PositionBean implements Serializable {

    public int position  =0;
    public int size = 0;
}
