package com.garvonor.photovalut.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

/**
 * Album backed by the device media store; the cover comes from a thumbnail keyed by getAlbumId().
 */
public final class MediaAlbumModel extends AlbumModel {

    @Override
    public Drawable getCoverDrawable(Context context) throws Throwable {
        // getThumbnail can return null, for example when no micro thumbnail exists for that id, so
        // the base cover is used instead.
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), getAlbumId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        } else {
            return super.getCoverDrawable(context);
        }
    }

    @Override
    public String getName() {
        return albumName;
    }

    public final long getAlbumId() {
        return albumId;
    }

    private final long dateAdded;
    private final String albumName;
    private final String albumUri;
    private final long albumId;
    private final int photoCount;
    private final int sortOrder;

    public int getPhotoCount() {
        return photoCount;
    }
    public final int getSortOrder() {
        return sortOrder;
    }

    /**
     * albumName is stored as given, so getName() can return null when a null name is passed in.
     */
    public MediaAlbumModel(long dateAdded, String albumName, String albumUri, long albumId, int photoCount, int sortOrder) {
        super(null);
        this.dateAdded = dateAdded;
        this.albumName = albumName;

        this.albumUri = albumUri;
        this.albumId = albumId;
        this.photoCount = photoCount;
        this.sortOrder = sortOrder;
    }
}
