/*
 * Field-less event object whose type alone is the message.
 */
package com.seldevel.primary.event_bus_inter;

/**
 *  event bus
 */
public class ReloadPortraitEvent {
    
    public ReloadPortraitEvent(){
        
    }
}
