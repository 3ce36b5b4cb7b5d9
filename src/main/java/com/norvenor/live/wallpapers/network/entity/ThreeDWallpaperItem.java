/*
 * Describes a 3D wallpaper as a Parcelable bean whose pictures field is itself a Parcelable
 * holding three layer picture strings; the outer class only groups them. Writing goes through
 * writeToParcel and reading through each CREATOR and parcel constructor, which must take values in
 * the same order they were written.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A 3D wallpaper: its three layer pictures, passed to the preview as a Parcel.
 */
public class ThreeDWallpaperItem {

    public static class DataBean implements Parcelable {
        /**
         * Android finds this static CREATOR by name when unparceling, so it must stay public,
         * static and final and keep the name CREATOR.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel parcel) {
                return new DataBean(parcel);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
        public int id;
        public String title;
        public String thumbnail;
        public PicturesBean pictures;

        /**
         * Lets the bean be built empty and filled field by field, apart from the parcel path.
         */
        public DataBean() {
        }

        public DataBean(Parcel parcel) {
            id = parcel.readInt();
            title = parcel.readString();
            thumbnail = parcel.readString();
            // Reads back in write order: int id, title, thumbnail, then pictures; the class loader
            // lets the parcel find PicturesBean's CREATOR, and a null written for pictures reads
            // back as null.
            pictures = parcel.readParcelable(PicturesBean.class.getClassLoader());
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public PicturesBean getPictures() {
            return pictures;
        }

        @Override
        public int describeContents() {
            // Zero because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(id);
            parcel.writeString(title);
            parcel.writeString(thumbnail);
            // Nests pictures with its class name so readParcelable can rebuild it; adding a field
            // here needs the matching read at the same place in the parcel constructor.
            parcel.writeParcelable(pictures, flags);
        }

        public static class PicturesBean implements Parcelable {
            public static final Parcelable.Creator<PicturesBean> CREATOR = new Parcelable.Creator<PicturesBean>() {
                @Override
                public PicturesBean createFromParcel(Parcel parcel) {
                    return new PicturesBean(parcel);
                }

                @Override
                public PicturesBean[] newArray(int size) {
                    return new PicturesBean[size];
                }
            };
            public String layer1;
            public String layer2;
            public String layer3;

            public PicturesBean() {
            }

            public PicturesBean(Parcel parcel) {
                layer1 = parcel.readString();
                layer2 = parcel.readString();
                // The order must match writeToParcel below: layer1, layer2, layer3.
                layer3 = parcel.readString();
            }

            public String getLayer1() {
                return layer1;
            }

            public String getLayer2() {
                return layer2;
            }

            public String getLayer3() {
                return layer3;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeString(layer1);
                parcel.writeString(layer2);
                parcel.writeString(layer3);
            }
        }
    }
}
