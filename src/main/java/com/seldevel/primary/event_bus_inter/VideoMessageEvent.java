/*
 * Event carrying a projectFlag string, a user ID string and an int videoType. The fields are
 * assigned only in the constructors, and the class has getters but no setters.
 */
package com.seldevel.primary.event_bus_inter;

public class VideoMessageEvent {
    
    private String projectFlag;
    private String userID;//用户ID
    private int videoType;
    
    /**
     * With this constructor videoType keeps its default of 0.
     */
    public VideoMessageEvent(String projectFlag, String userID){
        this.projectFlag = projectFlag;
        this.userID = userID;
    }
    
    public VideoMessageEvent(String projectFlag, String userID, int videoType){
        this.projectFlag = projectFlag;
        this.userID = userID;
        this.videoType = videoType;
    }
    
    public String getProjectFlag(){
        return projectFlag;
    }
    
    public String getUserID(){
        return userID;
    }
    
    public int getVideoType(){
        return videoType;
    }
}
