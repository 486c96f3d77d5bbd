/*
 * Represents a photo inside the vault by its absolute path and a mutable selection flag. The
 * orientation is not stored in a field but parsed each time from a trailing "_<number>" on the
 * path, and getDisplayName strips that suffix. The thumbnail lives in a "Thumbs" folder beside the
 * image under the same name. Parceling carries only the path and the selection flag.
 */
package com.garvonor.photovalut.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.io.File;

public final class SecuredPhotoModel extends PhotoModel implements Parcelable {
    private final String imagePath;
    private boolean selected;

    // Drops the trailing "_<orientation>" suffix when the path carries one.
    public final String getDisplayName() {
        // Example: "/v/Trip/a.jpg_90" parses to 90 and displays as "/v/Trip/a.jpg";
        // "/v/Trip/a.jpg" has no '_', so it parses to null and is returned whole.
        Integer orientation = PhotoIndexUtilsKt.parseIndex(imagePath);
        if (orientation == null) {
            return imagePath;
        } else {
            String displayName = StringsKt.substringBeforeLast(imagePath, '_', imagePath);
            return displayName;
        }
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final File getFile() { return new File(imagePath);}
    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public int getOrientation() {
        Integer orientation = PhotoIndexUtilsKt.parseIndex(imagePath);
        // Paths without a numeric suffix report orientation 0.
        return orientation!=null ? orientation : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final File getThumbFile() {
        File f = new File(this.imagePath);
        // For "/v/Trip/a.jpg_90" this gives "/v/Trip/Thumbs/a.jpg_90".
        return new File(new File(f.getParentFile(), "Thumbs"), f.getName());
    }

    public final String getThumbPath() {
        String thumbPath = this.getThumbFile().getAbsolutePath();
        Intrinsics.checkExpressionValueIsNotNull(thumbPath, "thumbFile.absolutePath");
        return thumbPath;
    }

    public final boolean deleteWithThumb() {
        // && short-circuits: if the image file is not deleted, the thumbnail is left untouched and
        // false is returned.
        return (new File(this.imagePath)).delete() && this.getThumbFile().delete();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.imagePath);
        parcel.writeInt(this.selected ? 1 : 0);
    }

    public static final class SecuredPhotoModelCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            return new SecuredPhotoModel(in.readString(), in.readInt() != 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SecuredPhotoModel[size];
        }

        public SecuredPhotoModelCreator() {
        }
    }

    public SecuredPhotoModel(File f) {
        // Mask 2 makes the delegated constructor ignore the false passed here and use the default,
        // which is also false.
        this(f.getAbsolutePath(), false, 2, null);
    }

    public SecuredPhotoModel(String imgPath, boolean selected) {
        super(null);
        Intrinsics.checkParameterIsNotNull(imgPath, "imgPath");
        this.imagePath = imgPath;
        this.selected = selected;
    }

    // Bit 2 of the mask means "selected" was not given and defaults to false.
    public SecuredPhotoModel(String imgPath, boolean selected, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 with selected true still gives false; mask 0 keeps the value passed.
        this(imgPath, (mask & 2) != 0 ? false : selected);
    }

    public static final Creator CREATOR = new SecuredPhotoModelCreator();


    public final String getPath() {
        return imagePath;
    }


}
