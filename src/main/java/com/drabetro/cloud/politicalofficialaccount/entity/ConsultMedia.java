/*
 * Describes one part of a consult question, and the type field decides which of the other fields
 * is meant to be read.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import com.drabetro.cloud.broken.entities.BrokeItemMediaData;

import java.io.Serializable;

/**
 * A part of a consult question: type 1 text, 2 picture (url), 3 audio and 4 video (data).
 */
public class ConsultMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Nothing ties the fields to type: a part of type 2 may still hold text, so readers branch on
     * type before choosing a field, and the default 0 matches none of the listed types.
     */
    private int type;
    private String text;
    private String url;
    private BrokeItemMediaData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BrokeItemMediaData getData() {
        return data;
    }

    public void setData(BrokeItemMediaData data) {
        this.data = data;
    }
}
