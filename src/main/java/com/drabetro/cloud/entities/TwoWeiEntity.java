/*
 * Outer holder with no fields of its own; the data lives in the static nested MetaData, which
 * carries account fields (name, icon, ids) and post fields (time, text, media) together. Article
 * entries and picture entries both reuse TwoWeiCommonEntity, so a single item type serves both
 * lists. Because MetaData is static, it serializes without an outer TwoWeiEntity instance.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Posts of the government WeChat and Weibo accounts.
 */
public class TwoWeiEntity implements Serializable {

    /**
     * Present even though the outer class has no state, so it serializes as an empty object.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A post or account: name, icon and time; WeChat articles in list; a Weibo text with its
     * pictures (images) or video; openContent when its full text is shown.
     */
    public static class MetaData implements Serializable {

        /**
         * MetaData has its own serialVersionUID, apart from the outer class's, so the two can
         * change independently.
         */
        private static final long serialVersionUID = 1L;

        private String name;
        private String icon;
        private String time;
        private String content;
        /**
         * wechatid and weiboid are separate fields, so one MetaData can name an account of either
         * kind, and nothing here checks which of them is filled.
         */
        private String wechatid;
        private String weiboid;
        private String contentid;
        /**
         * list and images share an element type but are kept apart, and either one is null until
         * it is set.
         */
        private List<TwoWeiCommonEntity> list;
        private List<TwoWeiCommonEntity> images;
        /**
         * videothumb and videourl are independent strings, and nothing here ties them to images,
         * so a post can carry both a video and pictures.
         */
        private String videothumb;
        private String videourl;
        /**
         * Starts as false, so the content reads as not fully shown until setOpenContent(true) is
         * called; as a normal field, it travels with the object when serialized.
         */
        private boolean openContent;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getWechatid() {
            return wechatid;
        }

        public void setWechatid(String wechatid) {
            this.wechatid = wechatid;
        }

        public String getWeiboid() {
            return weiboid;
        }

        public void setWeiboid(String weiboid) {
            this.weiboid = weiboid;
        }

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public List<TwoWeiCommonEntity> getList() {
            return list;
        }

        public void setList(List<TwoWeiCommonEntity> list) {
            this.list = list;
        }

        public List<TwoWeiCommonEntity> getImages() {
            return images;
        }

        public void setImages(List<TwoWeiCommonEntity> images) {
            this.images = images;
        }

        public String getVideothumb() {
            return videothumb;
        }

        public void setVideothumb(String videothumb) {
            this.videothumb = videothumb;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public boolean isOpenContent() {
            return openContent;
        }

        public void setOpenContent(boolean openContent) {
            this.openContent = openContent;
        }
    }
}
