/*
 * A serializable bean for one report, with getters and setters only. BrokeFragment builds one from
 * each entry of a list page's "lists" array and passes it whole as the "entity" extra to
 * BrokeDetailActivity. Because it travels through an Intent, every object it holds (Datas,
 * BrokeMedia and the media payloads) also implements Serializable. A field of a non-serializable
 * type would make that extra fail. Its int fields stay 0 when a page leaves them out.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A citizen report in a list or opened in its detail screen. datas holds its media; video and
 * audio say which kind of media it carries.
 */
public class BrokeItem implements Serializable {

    /**
     * Kept fixed so a serialized report stays readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String reportid;
    private String brand_id;
    private String title;
    private String content;
    private String brand;
    private String author;
    private String published;
    /**
     * pv, status, flag and isReaded are kept as the raw ints received; the bean attaches no
     * meaning to their values.
     */
    private int pv;
    private int status;
    private int flag;
    private int isReaded;
    /**
     * Two independent flags, so a report can have both, either or neither set. They are stored as
     * received and are not worked out from datas.
     */
    private boolean video;
    private boolean audio;
    /**
     * Left null when the data has no datas object, so readers check it before going on to its
     * media and each entry's data.
     */
    private Datas datas;
    private String location;
    /**
     * Held as strings, the same form NewsBrokeMapActivity returns under "lng" and "lat".
     */
    private String longitude;
    private String latitude;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /** Where the report was made, as its address, and its coordinates in degrees. */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * The media of a report.
     */
    public static class Datas implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Entries keep the order they arrive in; each BrokeMedia wraps one BrokeItemMediaData
         * payload.
         */
        private List<BrokeMedia> media;

        public List<BrokeMedia> getMedia() {
            return media;
        }

        public void setMedia(List<BrokeMedia> media) {
            this.media = media;
        }
    }
}
