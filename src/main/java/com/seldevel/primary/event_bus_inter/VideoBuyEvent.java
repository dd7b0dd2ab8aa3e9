/*
 * Event holding one int videoType, which stays 0 when the no-argument constructor builds it.
 */
package com.seldevel.primary.event_bus_inter;

public class VideoBuyEvent {
    
    private int videoType = 0;
    
    public VideoBuyEvent(){
        
    }
    
    public VideoBuyEvent(int videoType){
        this.videoType = videoType;
    }
    
    public int getVideoType(){
        return videoType;
    }
    
    public void setVideoType(int videoType){
        this.videoType = videoType;
    }
}
