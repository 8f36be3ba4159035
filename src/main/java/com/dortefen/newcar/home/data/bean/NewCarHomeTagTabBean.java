/*
 * Holds a list of tag tabs, each with an id and a name, that can be serialized or passed through a
 * Parcel.
 */
package com.dortefen.newcar.home.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.android.web.parse.beans.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

public class NewCarHomeTagTabBean implements BaseType, Serializable {
    /**
     * Starts empty rather than null.
     */
    public ArrayList<Tab> tabs = new ArrayList<>();

    public static final class Tab implements Parcelable, Serializable {
        /**
         * These defaults apply when a Tab is built with the no-argument constructor.
         */
        public int tid = 1;
        public String name = "";
        public Tab() {}
        protected Tab(Parcel in) {
            // Fields are read in the order writeToParcel writes them, id then name, so the two
            // methods must change together.
            tid = in.readInt();
            name = in.readString();
        }
        public static final Creator<Tab> CREATOR = new Creator<Tab>() {
            @Override
            public Tab createFromParcel(Parcel in) {
                return new Tab(in);
            }
            @Override
            public Tab[] newArray(int size) {
                return new Tab[size];
            }
        };
        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(tid);
            dest.writeString(name);
        }
    }
}
