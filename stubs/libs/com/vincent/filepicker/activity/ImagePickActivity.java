// Part of the stand-in for the MultiType file picker (com.vincent.filepicker), which no registry here serves (see README).
package com.vincent.filepicker.activity;

import com.vincent.filepicker.filter.entity.ImageFile;

/**
 * Stand-in for MultiType-FilePicker (com.vincent.filepicker), which no registry here serves: picks
 * .jpg, .jpeg and .png files and returns them under "ResultPickImage". It has no camera, so the
 * "IsNeedCamera" extra is ignored.
 */
public class ImagePickActivity extends BaseActivity<ImageFile> {

    @Override
    boolean matches(String name) {
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }

    @Override
    ImageFile newFile() {
        return new ImageFile();
    }

    @Override
    String resultKey() {
        return "ResultPickImage";
    }
}
