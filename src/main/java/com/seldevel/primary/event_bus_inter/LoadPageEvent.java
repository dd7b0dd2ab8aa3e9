/*
 * Event object carrying one address for a web page to open, fixed at construction.
 */
package com.seldevel.primary.event_bus_inter;

/**
 * 让网页打开指定地址
 */
public class LoadPageEvent {

    private String url;

    public LoadPageEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
