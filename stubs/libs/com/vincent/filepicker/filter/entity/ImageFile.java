// Part of the stand-in for the MultiType file picker (com.vincent.filepicker), which no registry here serves (see README).
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for MultiType-FilePicker (com.vincent.filepicker), which no registry here serves:
 * a picked image (.jpg, .jpeg or .png).
 */
public class ImageFile extends BaseFile {

    public static final Parcelable.Creator<ImageFile> CREATOR = new Parcelable.Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };

    /**
     * Adds no fields; the library's ImageFile also records the image's orientation.
     */
    public ImageFile() {
    }

    private ImageFile(Parcel in) {
        super(in);
    }
}
