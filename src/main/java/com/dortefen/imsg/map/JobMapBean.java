/*
 * A destination that can travel inside an intent as a Parcelable. Its coordinates are kept as
 * strings, not numbers.
 */
package com.dortefen.imsg.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The place a route is planned to: its coordinates (as text) and its title.
 */
public class JobMapBean implements Parcelable {
    public String lat;
    public String lon;
    public String title;

    public JobMapBean(String lat, String lon, String title) {
        this.lat = lat;
        this.lon = lon;
        this.title = title;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: lat, lon, then title. Changing
     * one order without the other mixes up the fields.
     */
    protected JobMapBean(Parcel in) {
        lat = in.readString();
        lon = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild instances and arrays of them from a Parcel.
     */
    public static final Creator<JobMapBean> CREATOR = new Creator<JobMapBean>() {
        @Override
        public JobMapBean createFromParcel(Parcel in) {
            return new JobMapBean(in);
        }

        @Override
        public JobMapBean[] newArray(int size) {
            return new JobMapBean[size];
        }
    };
}
