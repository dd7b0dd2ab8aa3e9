/*
 * Mutable width and height pair in public int fields, both zero until set.
 */
package com.seldevel.primary.bean;

public class Dimension  {
    public int mWidth;
    public int mHeight;
}
