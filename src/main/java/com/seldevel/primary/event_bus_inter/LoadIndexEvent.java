/*
 * Event with a single clearHistory flag that the no-argument constructor leaves true.
 */
package com.seldevel.primary.event_bus_inter;

public class LoadIndexEvent {
    
    public boolean clearHistory = true;
    
    public LoadIndexEvent(){
        
    }
    
    public LoadIndexEvent(boolean clearHistory){
        this.clearHistory = clearHistory;
    }
}
