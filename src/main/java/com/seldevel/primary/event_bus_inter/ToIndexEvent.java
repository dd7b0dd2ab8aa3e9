/*
 * Field-less event object whose type alone is the message.
 */
package com.seldevel.primary.event_bus_inter;

/**
 *  跳转到首页
 */
public class ToIndexEvent {
    
    public ToIndexEvent(){
        
    }
}
