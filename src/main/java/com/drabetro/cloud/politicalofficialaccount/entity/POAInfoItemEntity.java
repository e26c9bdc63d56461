/*
 * Adapts its own snake_case fields to the NewItem API by overriding NewItem getters to read from
 * them. Several overrides remap values: model becomes a thumb ratio, content_type becomes an app
 * id, isrecomment becomes the on-top value, and createdStr becomes the published text. The nested
 * videos object supplies the video and play time. The avatar and account_name setters are
 * overridden too, so reads and writes of those go to this class's fields.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PublicPlatformVideo;

public class POAInfoItemEntity extends NewItem {

    private String account_id;
    private String account_name;
    private String avatar;
    private String content_id;
    private int content_type;
    private String createdStr;
    private String description;
    private int isrecomment;
    private int issubscribed;
    private int subscribe_num;
    //封面  0大  1文字   2 小
    private int model;
    private int politics_type;
    private String time;
    private PublicPlatformVideo videos;

    public POAInfoItemEntity() {
    }

    /**
     * Builds an item carrying only a time string; every other field keeps its default.
     */
    public POAInfoItemEntity(String time) {
        this.time = time;
    }


    public String getAccount_id() {
        return account_id;
    }


    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }


    @Override
    public String getAccount_name() {
        return account_name;
    }


    @Override
    public String getAvatar() {
        return avatar;
    }


    public String getContent_id() {
        return content_id;
    }


    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }


    public int getContent_type() {
        return content_type;
    }


    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }


    public String getCreatedStr() {
        return createdStr;
    }


    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public int getIsrecomment() {
        return isrecomment;
    }


    public void setIsrecomment(int isrecomment) {
        this.isrecomment = isrecomment;
    }


    public int getIssubscribed() {
        return issubscribed;
    }


    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }


    public int getSubscribe_num() {
        return subscribe_num;
    }


    public void setSubscribe_num(int subscribe_num) {
        this.subscribe_num = subscribe_num;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    @Override
    public int getThumb_ratio() {
        // Maps model to ratio: 0 gives 2, 1 gives 1 and 2 gives 0. Any other value, such as 3 or
        // -1, falls through to 1, the same as model 1.
        switch (model) {
            case 0:
                return 2;
            case 1:
                return 1;
            case 2:
                return 0;
        }
        return 1;
    }

    public int getPolitics_type() {
        return politics_type;
    }

    public void setPolitics_type(int politics_type) {
        this.politics_type = politics_type;
    }

    @Override
    public int is_subscribed() {
        // Reads the same issubscribed field that getIssubscribed and setIssubscribed use, so both
        // names see one value.
        return issubscribed;
    }

    @Override
    public String getPublished() {
        // Returns the createdStr text as stored; the separate time field is not used here.
        return createdStr;
    }

    @Override
    public String getContentid() {
        return content_id;
    }

    @Override
    public int getAppid() {
        // content_type 2 gives app id 2 and 3 gives 4. Every other value, including the default 0,
        // gives 1.
        switch (content_type) {
            case 2:
                return 2;
            case 3:
                return 4;
        }
        return 1;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    @Override
    public int getOntop() {
        // isrecomment passes through unchanged, so any nonzero code reaches callers as it is.
        return isrecomment;
    }

    @Override
    public String getVideo() {
        // Both video getters return null when videos was never set; otherwise they delegate to the
        // nested PublicPlatformVideo.
        return videos != null ? videos.getVideo() : null;
    }

    @Override
    public String getPalytime() {
        return videos != null ? videos.getDuration() : null;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public PublicPlatformVideo getVideos() {
        return videos;
    }

    public void setVideos(PublicPlatformVideo videos) {
        this.videos = videos;
    }
}
