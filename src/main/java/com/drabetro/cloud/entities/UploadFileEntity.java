/*
 * Describes one file to upload: a local path, a type string, an index, an optional uuid and a
 * network path filled in later. It moves between components as a Parcelable carrying path, type,
 * index and uuid. networkPath is not written to the parcel, so it is null after unparcelling.
 * Equality matches on path or uuid, whichever one the other entry has non-empty.
 */
package com.drabetro.cloud.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UploadFileEntity implements Parcelable {

    private String path;
    private String type;
    private int index;
    private String networkPath;
    private String uuid;

    /**
     * Leaves uuid null, so equals for entries built this way can only match on path.
     */
    public UploadFileEntity(String path, String type, int index) {
        this.path = path;
        this.type = type;
        this.index = index;
    }

    public UploadFileEntity(String path, String type, int index, String uuid) {
        this.path = path;
        this.type = type;
        this.index = index;
        this.uuid = uuid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String  getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Only the argument's fields are checked for emptiness. With path "a.jpg" on both sides the
     * result is true whatever the uuids are. With both paths empty and both uuids "u1" it is true
     * through the uuid.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        final UploadFileEntity entity = (UploadFileEntity)obj;
        return (!TextUtils.isEmpty(entity.path) && entity.path.equals(this.path))
                || (!TextUtils.isEmpty(entity.uuid) && entity.uuid.equals(this.uuid));
    }

    /**
     * Equality may rest on either path or uuid, so no single field can drive the hash; a constant
     * keeps equal entries in the same bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public static final Creator<UploadFileEntity> CREATOR = new Creator<UploadFileEntity>() {
        @Override
        public UploadFileEntity createFromParcel(Parcel in) {
            // Reads in the exact order writeToParcel writes (path, type, index, uuid). Changing
            // one side alone shifts every later field.
            return new UploadFileEntity(in.readString(), in.readString(), in.readInt(), in.readString());
        }

        @Override
        public UploadFileEntity[] newArray(int size) {
            return new UploadFileEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(type);
        dest.writeInt(index);
        dest.writeString(uuid);
    }

    public String getNetworkPath() {
        return networkPath;
    }

    public void setNetworkPath(String networkPath) {
        this.networkPath = networkPath;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
