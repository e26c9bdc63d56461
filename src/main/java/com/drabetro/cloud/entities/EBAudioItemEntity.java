package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * What the audio service is asked to play: a news item (detailEntity with the list it came
 * from), or a bare audio URL with a title.
 */
public class EBAudioItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public NewsDetailEntity detailEntity;
    public NewsItemEntity newsItemEntity;
    public String strAudioPath;
    public String strTitle;
    public EBAudioItemEntity(NewsDetailEntity detailEntity, NewsItemEntity newsItemEntity) {
        this.detailEntity = detailEntity;
        this.newsItemEntity = newsItemEntity;
    }

    public EBAudioItemEntity(String strAudioPath, String strTitle) {
        this.strAudioPath = strAudioPath;
        this.strTitle = strTitle;
    }
}
