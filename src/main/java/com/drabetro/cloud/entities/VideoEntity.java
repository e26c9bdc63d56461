/*
 * Parcelable so that a picked video can pass between Android components in an Intent or Bundle.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order.
 */
package com.drabetro.cloud.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video picked on the device: path, length in milliseconds and its thumbnail.
 */
public class VideoEntity implements Parcelable {

    private String path;
    private long duration;
    private Bitmap bitmap;

    /**
     * Required by the Parcelable contract, because Android looks up the static field named CREATOR
     * to rebuild single instances and arrays.
     */
    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    public VideoEntity() {
    }

    /**
     * Reads path, then duration, then bitmap, the same order writeToParcel writes them; reordering
     * either side misreads the parcel.
     */
    protected VideoEntity(Parcel in) {
        path = in.readString();
        duration = in.readLong();
        // Bitmap's class loader is passed so the value can be unmarshalled, and a null bitmap
        // written by writeParcelable reads back as null.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 signals that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeParcelable(bitmap, flags);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
