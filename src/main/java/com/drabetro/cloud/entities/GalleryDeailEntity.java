/*
 * Holds a picture gallery as its detail screen uses it: the pictures with their notes, the related
 * galleries, counts, and the links used for sharing and statistics. cmt_sum and topic_id are
 * public fields read and written directly, while the rest go through getters and setters.
 * GalleryImages is an inner non-static class, so each instance is bound to an enclosing
 * GalleryDeailEntity, and serializing it also writes that enclosing object. CommendsImgs is static
 * and stands alone.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A picture gallery in its detail screen: its pictures, the related galleries (commends), the
 * counts and what sharing needs.
 */
public class GalleryDeailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Comment count, public with no getter; 0 when never set.
     */
    public int cmt_sum;
    /**
     * A long, unlike the string contentid, so the two ids cannot be compared directly.
     */
    public long topic_id;
    private String contentid;
    private String title;
    private String summary;
    private String description;
    private String infoType;
    /**
     * pv and digg are plain ints that read as 0 when never set.
     */
    private int pv;
    private int digg;
    /**
     * Int flag rather than boolean; 0 when never set.
     */
    private int enablecopyright;
    private String stat_url;
    private String share_url;
    private String share_image;
    /**
     * Pages in the order given, each a GalleryImages that needs an enclosing GalleryDeailEntity to
     * be created.
     */
    private List<GalleryImages> images;
    /**
     * Same element type as GalleryImages.commendsImgs, so one list can fill both.
     */
    private List<CommendsImgs> commends;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getEnablecopyright() {
        return enablecopyright;
    }

    public void setEnablecopyright(int enablecopyright) {
        this.enablecopyright = enablecopyright;
    }

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    /**
     * Returns the stored list itself, so changes made through it change this entity.
     */
    public List<GalleryImages> getImages() {
        return images;
    }

    public void setImages(List<GalleryImages> images) {
        this.images = images;
    }

    public List<CommendsImgs> getCommends() {
        return commends;
    }

    public void setCommends(List<CommendsImgs> commends) {
        this.commends = commends;
    }

    /**
     * One page of the gallery: a picture with its note; the last page may instead carry the
     * related galleries.
     */
    public class GalleryImages implements Serializable {

        /**
         * Serializing an instance also writes the enclosing GalleryDeailEntity, which is why the
         * outer class must stay Serializable.
         */
        private static final long serialVersionUID = 1L;

        private String image;
        private String note;
        /**
         * Null on a plain picture page; only a page that carries related galleries sets it.
         */
        private List<CommendsImgs> commendsImgs;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public List<CommendsImgs> getCommendsImgs() {
            return commendsImgs;
        }

        public void setCommendsImgs(List<CommendsImgs> commendsImgs) {
            this.commendsImgs = commendsImgs;
        }
    }

    /**
     * A related gallery.
     */
    public static class CommendsImgs implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Id of the related gallery, a string like the outer contentid.
         */
        private String contentid;
        private String title;
        private String thumb;

        public String getContentid() {
            return contentid;
        }

        public void setContentid(String contentid) {
            this.contentid = contentid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
