/*
 * Carries a list of image path strings through Intent extras as a Parcelable. The list is written
 * with writeStringList and read back with createStringArrayList into a new list.
 */
package com.dortefen.imsg.picture.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImageUrlsWrapper implements Parcelable {

    public List<String> mList = new ArrayList<>();

    public ImageUrlsWrapper(List<String> list) {
        // Keeps the given list itself. A null argument leaves mList null, which is then written
        // and read back as null.
        mList = list;
    }

    protected ImageUrlsWrapper(Parcel in) {
        // This read must mirror writeToParcel, which writes only this one list.
        this.mList = in.createStringArrayList();
    }

    public static final Creator<ImageUrlsWrapper> CREATOR = new Creator<ImageUrlsWrapper>() {
        @Override
        public ImageUrlsWrapper createFromParcel(Parcel in) {
            return new ImageUrlsWrapper(in);
        }

        @Override
        public ImageUrlsWrapper[] newArray(int size) {
            return new ImageUrlsWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mList);
    }
}
