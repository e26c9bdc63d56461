/*
 * Holds one item of a live's post list or chat: the author, text, media, the item it replies to
 * and a liked flag. Two ids are kept, id and cid, and getId(boolean) picks between them, so there
 * is no plain getter for either. Because replied is the same type, a chain of replies can nest to
 * any depth, and serializing one item writes the whole chain.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A post or chat message of a live: who wrote it, its text and media (mediatype "image",
 * "audio" or "video"), the message it replies to and whether the member liked it. id is the post,
 * cid the chat message when it is one; date is the day header the list shows above it.
 */
public class LiveMetaDataEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Public with no getter or setter, so it is read and written directly.
     */
    public String date;
    private String name;
    private String avatar;
    private String user_id;
    private String type_name;
    private String text;
    private String published_ts;
    private String mediatype;
    /**
     * images is a list of entries, while mdaddr holds a single LiveCommonEntity.
     */
    private List<LiveCommonEntity> images;
    private LiveCommonEntity mdaddr;
    /**
     * Null when never set; otherwise a full LiveMetaDataEntity that can carry its own replied.
     */
    private LiveMetaDataEntity replied;
    private boolean liked;

    private int id;
    /**
     * 0 when the item is not a chat message, and getId(false) relies on that to fall back to id.
     */
    private int cid;

    /**
     * The id of the post when post is true (likes, the list's own keys); otherwise the id that
     * replies, reports, deletes and paging go to: the chat message's when it is one.
     */
    public int getId(boolean post) {
        // Example: id 12 with cid 0 gives 12 either way; id 12 with cid 7 gives 12 for getId(true)
        // and 7 for getId(false).
        if (post || cid == 0) {
            return id;
        }
        return cid;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leave cid at 0 for a plain post; any nonzero value makes getId(false) return it instead of
     * id.
     */
    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPublished_ts() {
        return published_ts;
    }

    public void setPublished_ts(String published_ts) {
        this.published_ts = published_ts;
    }

    public String getMediatype() {
        return mediatype;
    }

    public void setMediatype(String mediatype) {
        this.mediatype = mediatype;
    }

    public List<LiveCommonEntity> getImages() {
        return images;
    }

    public void setImages(List<LiveCommonEntity> images) {
        this.images = images;
    }

    public LiveCommonEntity getMdaddr() {
        return mdaddr;
    }

    public void setMdaddr(LiveCommonEntity mdaddr) {
        this.mdaddr = mdaddr;
    }

    public LiveMetaDataEntity getReplied() {
        return replied;
    }

    public void setReplied(LiveMetaDataEntity replied) {
        this.replied = replied;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Only stored here; the like count is not changed when this flag changes.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
