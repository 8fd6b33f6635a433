/*
 * Holds the thumbnail and original image strings and carries them between components as a
 * Parcelable.
 */
package com.iflytek.icola.lib_imgpreview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image to preview: a thumbnail shown first and the original shown when loaded (paths or URLs).
 */
public class ImageItem implements Parcelable {
    private final String imageThumb;
    private final String imageOri;

    public ImageItem(String imageThumb, String imageOri) {
        this.imageThumb = imageThumb;
        this.imageOri = imageOri;
    }

    /**
     * Reads in the order writeToParcel writes, thumbnail first and then original; swapping either
     * side exchanges the two values.
     */
    protected ImageItem(Parcel in) {
        imageThumb = in.readString();
        imageOri = in.readString();
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getImageOri() {
        return imageOri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageThumb);
        dest.writeString(imageOri);
    }

    @Override
    public int describeContents() {
        // 0 because the item holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Parcel uses this to rebuild items, one at a time or as arrays.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
