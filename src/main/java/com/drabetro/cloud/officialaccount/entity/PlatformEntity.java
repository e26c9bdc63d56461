/*
 * Serializable container for one platform payload: a version string, a FAQ list, a list of
 * recommended accounts, an item list and a slide block. It stores the references passed to its
 * setters and its getters return them as they are.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.SlideNewsEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlatformEntity implements Serializable {

    private String version;
    private List<PlatformQAEntity> faq;
    private List<PlatformDetailEntity> recommend;
    private PlatformItemListEntity list;
    /**
     * Has a getter but no setter in this class.
     */
    private SlideNewsEntity slide;

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    public List<PlatformQAEntity> getFaq() {
        return faq;
    }

    public PlatformItemListEntity getList() {
        return list;
    }

    public List<PlatformDetailEntity> getRecommend() {
        return recommend;
    }

    public SlideNewsEntity getSlide() {
        return slide;
    }


    public String getVersion() {
        return version;
    }

    public void setFaq(ArrayList<PlatformQAEntity> faq) {
        this.faq = faq;
    }

    public void setList(PlatformItemListEntity list) {
        this.list = list;
    }


    public void setRecommend(List<PlatformDetailEntity> recommend) {
        this.recommend = recommend;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
