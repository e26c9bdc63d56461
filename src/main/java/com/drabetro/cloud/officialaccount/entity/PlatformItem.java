/*
 * Adapts a platform content record to the NewItem accessors by turning its own fields into the
 * values that the overridden getters return. The content type chooses the app id and the model
 * chooses the thumbnail ratio. The gallery count, creation string, recommend flag and account name
 * are returned as the view count, publish time, on-top flag and source. Video duration and URL
 * come from the nested video object when there is one.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PublicPlatformVideo;

public class PlatformItem extends NewItem {
    public int model;
    public String createdStr;
    public String account_name;
    public int isrecomment;
    protected int status;
    public String status_str;
    public int gallery_num;
    private String contentId;
    public PublicPlatformVideo videos;
    public int content_type;
    private static final long serialVersionUID = 1L;

    // maps the content type to an app id
    @Override
    public int getAppid() {
        // Content type 2 gives 2 and type 3 gives 4; type 1 and every other value, including 0,
        // fall through to 1.
        switch (content_type){
            case 1:
            default:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
        }
    }

    @Override
    public int getThumb_ratio() {
        // Model 0 gives ratio 2 and model 2 gives 0; any other model, for example 1, gives 1.
        switch (model){
            case 0:
                return 2;
            case 2:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public int getThumbs_view_count() {
        return gallery_num;
    }

    @Override
    public String getPublished() {
        return createdStr;
    }

    @Override
    public int getOntop() {
        return isrecomment;
    }

    public String getContentId() {
        return contentId;
    }

    @Override
    public String getSource() {
        return account_name;
    }


    public int getStatus() {
        return status;
    }

    public String getStatus_str() {
        return status_str;
    }

    private String time;
    public String getTime() {
        return time;
    }

    @Override
    public String getPalytime() {
        // Returns null instead of failing when the record has no video object; getVideo uses the
        // same guard.
        return videos != null ? videos.getDuration() : null;
    }

    @Override
    public String getVideo() {
        return videos != null ? videos.getVideo() : null;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_str(String status_str) {
        this.status_str = status_str;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
