/*
 * Holds one media attachment (its type code, file path and audio length) as a serializable value
 * with getters and setters. A Parcelable.Creator builds instances from a Parcel through the
 * protected constructor, and the three public constants name the type codes stored in type.
 */
package com.drabetro.cloud.broken.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BrokeMediaIndex implements Serializable {
    /**
     * Type codes kept in the type field; 2, 3 and 4 stand for image, audio and video.
     */
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_VIDEO = 4;
    public static final Parcelable.Creator<BrokeMediaIndex> CREATOR = new Parcelable.Creator<BrokeMediaIndex>() {
        @Override
        public BrokeMediaIndex createFromParcel(Parcel source) {
            return new BrokeMediaIndex(source);
        }

        @Override
        public BrokeMediaIndex[] newArray(int size) {
            return new BrokeMediaIndex[size];
        }
    };
    private int type;
    private String path;
    private int audioTime;

    public BrokeMediaIndex(int type, String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * audioTime is only set here or through setAudioTime; the two-argument constructor leaves it
     * at 0.
     */
    public BrokeMediaIndex(int type, String path, int audioTime) {
        this.type = type;
        this.path = path;
        this.audioTime = audioTime;
    }

    /**
     * Reads an int and then a string, so a Parcel must hold type before path in that order;
     * audioTime is not read and stays 0.
     */
    protected BrokeMediaIndex(Parcel in) {
        this.type = in.readInt();
        this.path = in.readString();
    }

    public int getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
