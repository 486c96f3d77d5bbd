/*
 * Represents a photo outside the vault by its file path, photo id, orientation and a mutable
 * selection flag, and carries it between Android components as a Parcelable. writeToParcel and
 * ExternalPhotoModelCreator must agree on field order: a string, a long, the selection flag as an
 * int (1 or 0) and then the orientation as an int. Only the selection flag can change after
 * construction.
 */
package com.garvonor.photovalut.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

    public final class ExternalPhotoModel extends PhotoModel implements Parcelable {
        private final String imagePath;
        private final long photoId;
        private boolean selected;
        private final int orientation;

        public final String getImagePath() {
            return imagePath;
        }

        public final long getPhotoId() {
            return photoId;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public boolean isSelected() {
            return this.selected;
        }


        @Override
        public int getOrientation() {
            return this.orientation;
        }

        /**
         * imgPath must be non-null and the null check is given its name; photoId and orientation are stored
         * unchecked.
         */
        public ExternalPhotoModel(String imgPath, long photoId, boolean selected, int orientation) {
            // Passes null as the marker to reach PhotoModel's only non-private constructor.
            super(null);
            Intrinsics.checkParameterIsNotNull(imgPath, "imgPath");
            this.imagePath = imgPath;
            this.photoId = photoId;
            this.selected = selected;
            this.orientation = orientation;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return "ExternalPhotoModel[Id:" + this.photoId + ",Orient:" + this.getOrientation() + ",imgPath: " + this.imagePath + "]";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeString(this.imagePath);
            parcel.writeLong(this.photoId);
            // The flag is stored as an int, 1 for true and 0 for false; the creator maps any
            // nonzero int back to true.
            parcel.writeInt(this.selected ? 1 : 0);
            parcel.writeInt(this.orientation);
        }

        public static final class ExternalPhotoModelCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                // Java evaluates arguments left to right, so the reads happen in the order
                // writeToParcel wrote them; a null path read from the parcel fails the
                // constructor's null check.
                return new ExternalPhotoModel(in.readString(), in.readLong(), in.readInt() != 0, in.readInt());
            }

            @Override
            public final Object[] newArray(int size) {
                return new ExternalPhotoModel[size];
            }

            public ExternalPhotoModelCreator() {
            }
        }

        public static final Parcelable.Creator CREATOR = new ExternalPhotoModelCreator();

}
