// Part of the stand-in for the MultiType file picker (com.vincent.filepicker), which no registry here serves (see README).
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for MultiType-FilePicker (com.vincent.filepicker), which no registry here serves:
 * a picked file of one of the asked-for extensions.
 */
public class NormalFile extends BaseFile {

    public static final Parcelable.Creator<NormalFile> CREATOR = new Parcelable.Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };

    /**
     * Adds no fields; the library's NormalFile also keeps the file's MIME type.
     */
    public NormalFile() {
    }

    private NormalFile(Parcel in) {
        super(in);
    }
}
