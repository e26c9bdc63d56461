// Stands in for the player library's VideoQuality: one selectable stream (URL and label).
package com.zt.player;

public class VideoQuality {

    public String url;
    public String name;

    public VideoQuality(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
