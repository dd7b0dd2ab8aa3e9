/*
 * Pairs a source type string with a video URL, each stored as given by its setter; getters return
 * null until set.
 */
package com.seldevel.primary.activity.accountant.bean;

import java.io.Serializable;

public class VideoSourceItem implements Serializable {

    private String sourceType;
    private String vUrl;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getvUrl() {
        return vUrl;
    }

    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }
}
