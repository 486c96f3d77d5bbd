/*
 * Describes one vault album by its name, directory and list of secured photos. It builds its cover
 * by decrypting the first photo's thumbnail, renames or deletes the album directory, and travels
 * between components as a Parcelable. The photo list is held as given, not copied, so changes made
 * through getImages show here. Parceling writes the name, the directory, the photo count and then
 * each photo, and SecureAlbumModelCreator reads them back in that order.
 */
package com.garvonor.photovalut.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.io.FilesKt;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.album.AlbumFiles;
import com.garvonor.photovalut.album.AlbumStorage;
import com.garvonor.photovalut.crypto.CipherHelper;
import com.garvonor.photovalut.crypto.InvalidPinException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class SecureAlbumModel extends AlbumModel implements Parcelable {
    private final String albumName;
    private String dirPath;
    private final ArrayList<SecuredPhotoModel> images;

    @Override
    public Drawable getCoverDrawable(Context context) throws Throwable {
        Intrinsics.checkParameterIsNotNull(context, "context");

        Log.e("SECURE_ALBUM_MODEL", "getCoverDrawable, thumbs count = " + this.images.size());
        if (this.images.size() > 0) {
            // Only images.get(0) is used. try-with-resources closes the decrypting stream and then
            // the file stream, whether the method returns or throws.
            try (FileInputStream file = new FileInputStream(this.images.get(0).getThumbFile());
                 InputStream is = CipherHelper.instance.openDecryptingStream(context, file)) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                return new BitmapDrawable(context.getResources(), bitmap);
            } catch (InvalidPinException ex){
                Drawable errorDrawable = context.getDrawable(R.drawable.ic_cover_img_error);
                if (errorDrawable == null) {
                    Intrinsics.throwNpe();
                }
                return errorDrawable;
            } catch (Exception ex){
                Log.e("SECURE_ALBUM_MODEL", "getCoverDrawable: exception " + ex.getMessage());
                ex.printStackTrace();
            }
        } else {
            Log.e("SECURE_ALBUM_MODEL", "getCoverDrawable: no cover images");
        }
        Drawable defaultDrawable = super.getCoverDrawable(context);
        return defaultDrawable;
    }

    @Override
    public String getName() {
        return this.albumName;
    }

    public final boolean renameAlbum(String newAlbumName) {
        Intrinsics.checkParameterIsNotNull(newAlbumName, "newAlbumName");
        // Moves the directory at dirPath to newAlbumName under AlbumStorage's root path and
        // returns File.renameTo's result; albumName and dirPath keep their old values.
        return (new File(this.dirPath)).renameTo(new File(AlbumStorage.getRootPath(), newAlbumName));
    }

    /**
     * Needs at least one image: with an empty list get(0) throws IndexOutOfBoundsException, so
     * check hasImages first.
     */
    public int getFirstImageOrientation() {
        return this.images.get(0).getOrientation();
    }

    public final boolean deleteAlbum() throws Throwable {
        // Finds the directory from the album name through AlbumFiles, not from dirPath, and
        // returns false if any file or folder under it could not be removed.
        return FilesKt.deleteRecursively(new File(AlbumFiles.INSTANCE.albumDirectoryPath(this.getName())));
    }

    public final boolean hasImages() {
        return this.images.size() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.albumName);
        parcel.writeString(this.dirPath);
        ArrayList imageList = this.images;
        parcel.writeInt(imageList.size());
        Iterator iterator = imageList.iterator();

        while (iterator.hasNext()) {
            SecuredPhotoModel image = (SecuredPhotoModel) iterator.next();
            // Each photo writes its path and selection flag, which SecuredPhotoModel's creator
            // reads back.
            image.writeToParcel(parcel, 0);
        }

    }

    public static final class SecureAlbumModelCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            String albumName = in.readString();
            String dirPath = in.readString();
            int count = in.readInt();
            ArrayList images = new ArrayList(count);

            // Reads exactly as many photos as the stored count, in write order, so a
            // SecureAlbumModel round-trips with its photos in the same order.
            for (int index = 0; index != count; ++index) {
                SecuredPhotoModel.Creator photoCreator = SecuredPhotoModel.CREATOR;
                Object image = photoCreator.createFromParcel(in);
                images.add(image);
            }

            return new SecureAlbumModel(albumName, dirPath, images);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SecureAlbumModel[size];
        }

        public SecureAlbumModelCreator() {
        }
    }

    public SecureAlbumModel(String albumName, String dirPath, ArrayList<SecuredPhotoModel> images) {
        super(null);
        this.albumName = albumName;
        this.dirPath = dirPath;
        this.images = images;
    }

    public static final SecureAlbumModelCompanion Companion = new SecureAlbumModelCompanion(null);

    public static final class SecureAlbumModelCompanion {
        private SecureAlbumModelCompanion() {
        }

        public SecureAlbumModelCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Creator CREATOR = new SecureAlbumModelCreator();
    public final String getDirPath() {
        return dirPath;
    }

    public final ArrayList<SecuredPhotoModel> getImages() {
        return images;
    }

}
