/*
 * Serializable channel record made of identity and display fields, the live stream address, the
 * current programme as a nested Playbill, and two flags plus a control URL about recorded
 * playback. Playbill is a static nested class, so it serializes on its own without an outer
 * channel instance.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * A TV or radio channel: name, logo, the stream URL (video), the programme on now (playbill);
 * playBack and controled tell whether a recording plays, from control_url.
 */
public class TvBroadcastItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String thumb;
    private String video;
    /**
     * Null until set, so a channel with no current programme has no playbill to read.
     */
    private Playbill playbill;
    /**
     * Both flags start as false, so a channel offers no recorded playback unless its data sets
     * them.
     */
    private boolean playBack;
    private boolean controled;
    /**
     * Stored exactly as given and never checked here, so it can be null or empty even when
     * controled is true.
     */
    private String control_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public Playbill getPlaybill() {
        return playbill;
    }

    public void setPlaybill(Playbill playbill) {
        this.playbill = playbill;
    }

    public boolean isPlayBack() {
        return playBack;
    }

    public void setPlayBack(boolean playBack) {
        this.playBack = playBack;
    }

    public boolean isControled() {
        return controled;
    }

    public void setControled(boolean controled) {
        this.controled = controled;
    }

    public String getControl_url() {
        return control_url;
    }

    public void setControl_url(String control_url) {
        this.control_url = control_url;
    }

    /**
     * A programme with its start and end (seconds).
     */
    public static class Playbill implements Serializable {

        /**
         * Each Serializable class carries its own serialVersionUID, so this one is separate from
         * the outer class's.
         */
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Values are in seconds, so a programme running from 3600 to 5400 lasts 1800 seconds,
         * which is 30 minutes.
         */
        private long starttime;
        private long endtime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }
    }
}
