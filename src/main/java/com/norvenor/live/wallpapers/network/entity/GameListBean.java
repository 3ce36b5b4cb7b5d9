package com.norvenor.live.wallpapers.network.entity;

/**
 * One game of the server's game list.
 */
public class GameListBean {
    public String name;
    public String icon;
    public String url;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
