/*
 * Field-less event object whose type alone is the message.
 */
package com.seldevel.primary.event_bus_inter;

/**
 *  push消息
 */
public class PushMessageEvent {
    
    public PushMessageEvent(){
        
    }
}
