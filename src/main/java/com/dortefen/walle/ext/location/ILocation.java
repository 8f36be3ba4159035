/*
 * Declares the two Parcelable values of a location update: WubaLocationData pairs a state code and
 * a message with a WubaLocation fix, which it nests as a parcelable. Each class writes its fields
 * in one fixed order, and its Parcel constructor reads them back in that same order. The CREATOR
 * fields let Android rebuild both from a Parcel.
 */
package com.dortefen.walle.ext.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The location results the location component hands to observers.
 */
public interface ILocation {

    /**
     * One location update. state: 0 locating, 1 located and looking up the area, 2 failed,
     * 3 located but the area lookup failed, 4 located with the area.
     */
    class WubaLocationData implements Parcelable {
        public final int state;
        /**
         * A null location survives the round trip, because writeParcelable writes a null marker
         * and readParcelable returns null for it.
         */
        public final WubaLocation location;
        public final String message;

        public WubaLocationData(int state, WubaLocation location, String message) {
            this.state = state;
            this.location = location;
            this.message = message;
        }

        /**
         * The reads must mirror writeToParcel exactly: an int, then a parcelable, then a string. A
         * change to one side without the other shifts every later field.
         */
        protected WubaLocationData(Parcel in) {
            state = in.readInt();
            // WubaLocation's class loader lets readParcelable find WubaLocation's CREATOR.
            location = in.readParcelable(WubaLocation.class.getClassLoader());
            message = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(state);
            dest.writeParcelable(location, flags);
            dest.writeString(message);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so there are no content flags.
            return 0;
        }

        public static final Creator<WubaLocationData> CREATOR = new Creator<WubaLocationData>() {
            @Override
            public WubaLocationData createFromParcel(Parcel in) {
                return new WubaLocationData(in);
            }

            @Override
            public WubaLocationData[] newArray(int size) {
                return new WubaLocationData[size];
            }
        };

        @Override
        public String toString() {
            // The message is left out of the text.
            return "WubaLocationData{state=" + state + ", location=" + location + "}";
        }
    }

    /**
     * A fix: coordinates as text, the place name and address, the fix time
     * ("yyyy-MM-dd HH:mm:ss"), when it was received, and the city, region and business area ids.
     */
    class WubaLocation implements Parcelable {
        /**
         * The coordinates stay strings end to end; nothing here parses them.
         */
        public String lat;
        public String lon;
        public String owner;
        public String address;
        public String time;
        /**
         * LocationUtils.getTimeStatus compares this with System.currentTimeMillis, and a value of
         * 0 or less counts as unknown.
         */
        public long systemtime;
        public String cityId;
        public String regionId;
        public String businessId;

        public WubaLocation() {
        }

        /**
         * Reads nine fields in writeToParcel's order. readString and writeString carry null, so
         * unset strings come back null.
         */
        protected WubaLocation(Parcel in) {
            lat = in.readString();
            lon = in.readString();
            owner = in.readString();
            address = in.readString();
            time = in.readString();
            systemtime = in.readLong();
            cityId = in.readString();
            regionId = in.readString();
            businessId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lat);
            dest.writeString(lon);
            dest.writeString(owner);
            dest.writeString(address);
            dest.writeString(time);
            // The one long sits between time and cityId, so readLong must stay in that same
            // position.
            dest.writeLong(systemtime);
            dest.writeString(cityId);
            dest.writeString(regionId);
            dest.writeString(businessId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WubaLocation> CREATOR = new Creator<WubaLocation>() {
            @Override
            public WubaLocation createFromParcel(Parcel in) {
                return new WubaLocation(in);
            }

            @Override
            public WubaLocation[] newArray(int size) {
                return new WubaLocation[size];
            }
        };

        @Override
        public String toString() {
            // Only the coordinates and owner appear in the text.
            return "WubaLocation{" + lat + "," + lon + " " + owner + "}";
        }
    }
}
