/*
 * Holds one media-store album's bucket id, name, path, cover photo id, cover rotation and image
 * count, all fixed at construction, and builds its cover from the system thumbnail when one
 * exists.
 */
package com.garvonor.photovalut.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

/**
 * Album backed by the device media store; the cover comes from a thumbnail keyed by getCoverPhotoId().
 */
public final class MediaAlbumModel extends AlbumModel {

    @Override
    public Drawable getCoverDrawable(Context context) throws Throwable {
        // MICRO_KIND asks for the smallest system thumbnail; when no bitmap comes back, the
        // bundled cover image from AlbumModel is used instead.
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), getCoverPhotoId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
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

    public final long getCoverPhotoId() {
        return coverPhotoId;
    }

    private final long bucketId;
    private final String albumName;
    private final String albumPath;
    private final long coverPhotoId;
    private final int coverRotation;
    private final int imageCount;

    /**
     * Only stored and returned; getCoverDrawable does not rotate the thumbnail by this value.
     */
    public int getCoverRotation() {
        return coverRotation;
    }
    public final int getImageCount() {
        return imageCount;
    }

    public MediaAlbumModel(long bucketId, String albumName, String albumPath, long coverPhotoId, int coverRotation, int imageCount) {
        // The null marker selects AlbumModel's public constructor; no argument is checked for null
        // here.
        super(null);
        this.bucketId = bucketId;
        this.albumName = albumName;

        this.albumPath = albumPath;
        this.coverPhotoId = coverPhotoId;
        this.coverRotation = coverRotation;
        this.imageCount = imageCount;
    }
}
