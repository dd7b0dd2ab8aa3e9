/*
 * Field-less event object whose type alone is the message.
 */
package com.seldevel.primary.event_bus_inter;

/**
 *  清空web标签
 */
public class ClearWebEvent {
    
    public ClearWebEvent(){
        
    }
}
