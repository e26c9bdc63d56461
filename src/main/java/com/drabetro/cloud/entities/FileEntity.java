/*
 * Describes a file after upload and lets it pass between Android components as a Parcelable.
 * writeToParcel writes the five strings in a fixed order and the Parcel constructor reads them
 * back in that same order. The two must change together: swapping two reads alone would, for
 * example, put the url into id.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file the server accepted: id and url of an image, vid of an audio or video; path and
 * file_identifier ("image", "audio", "video") are set on the device after the upload.
 */
public class FileEntity implements Parcelable {

    private String id;
    private String url;
    private String vid;
    private String path;
    private String file_identifier;

    /**
     * Required by Parcelable; Android calls it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel in) {
            return new FileEntity(in);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };

    public FileEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, url, vid, path, file_identifier.
     */
    protected FileEntity(Parcel in) {
        id = in.readString();
        url = in.readString();
        vid = in.readString();
        path = in.readString();
        file_identifier = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string may be null; writeString and readString carry null through unchanged.
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(vid);
        dest.writeString(path);
        dest.writeString(file_identifier);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFile_identifier() {
        return file_identifier;
    }

    public void setFile_identifier(String file_identifier) {
        this.file_identifier = file_identifier;
    }
}
