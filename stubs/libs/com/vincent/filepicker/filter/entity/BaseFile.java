// Part of the stand-in for the MultiType file picker (com.vincent.filepicker), which no registry here serves (see README).
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for MultiType-FilePicker (com.vincent.filepicker), which no registry here serves: a
 * picked file's path, name and size in bytes, as handed back in the picker's result.
 */
public abstract class BaseFile implements Parcelable {

    /**
     * Only path, name and size are kept; the library's BaseFile also has an id, bucket, date and
     * selection state.
     */
    private String path;
    private String name;
    private long size;

    BaseFile() {
    }

    BaseFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
    }
}
