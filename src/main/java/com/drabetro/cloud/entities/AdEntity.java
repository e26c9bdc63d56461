package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Video ads of a detail page: the banner holds the pre-roll (begin) and the pause ad.
 */
public class AdEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Banner banner;

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    /**
     * Ads by their place in playback.
     */
    public static class Banner implements Serializable {

        private static final long serialVersionUID = 1L;

        private AdContent begin;
        private AdContent pause;

        public AdContent getBegin() {
            return begin;
        }

        public void setBegin(AdContent begin) {
            this.begin = begin;
        }

        public AdContent getPause() {
            return pause;
        }

        public void setPause(AdContent pause) {
            this.pause = pause;
        }

        /**
         * One ad: enable 1 when on; restype 0 for a video, 1 for an image; ressource the media URL;
         * len the seconds it runs; url the page it opens.
         */
        public static class AdContent implements Serializable {

            private static final long serialVersionUID = 1L;

            private int enable;
            private int restype;
            private String ressource;
            private String len;
            private String url;

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public int getRestype() {
                return restype;
            }

            public void setRestype(int restype) {
                this.restype = restype;
            }

            public String getRessource() {
                return ressource;
            }

            public void setRessource(String ressource) {
                this.ressource = ressource;
            }

            public String getLen() {
                return len;
            }

            public void setLen(String len) {
                this.len = len;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
