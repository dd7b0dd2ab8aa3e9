/*
 * Event object carrying one product page address, set in the constructor and read through getUrl.
 */
package com.seldevel.primary.event_bus_inter;

/**
 * 跳转到淘宝商品页
 */
public class JumpToTaobaoEvent {

    //商品地址
    private String url;

    public JumpToTaobaoEvent(String productURL) {
        this.url = productURL;
    }

    public String getUrl() {
        return url;
    }
}
