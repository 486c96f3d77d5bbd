/*
 * Reads the images of one gallery bucket from the device media store and turns each row into an
 * ExternalPhotoModel holding its file path, id and rotation. queryImages runs the content query
 * and passes each row's stored orientation through exifToDegrees. That method turns EXIF
 * orientation codes into degrees and lets values that are already degrees pass through unchanged.
 */
package com.garvonor.photovalut.gallery.media;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.garvonor.photovalut.model.ExternalPhotoModel;

import java.util.ArrayList;

public class MediaStoreReader {

    /**
     * Both constants hold the same external-storage images content URI.
     */
    public static final Uri imageUri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static final Uri externalImageUri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    // Values of 90 and above are taken to be degrees already
    public static int exifToDegrees(int exifOrientation) {
        // ORIENTATION_UNDEFINED is 0 in ExifInterface, so a zero orientation column also yields 0
        // here.
        if (exifOrientation == ExifInterface.ORIENTATION_UNDEFINED) return 0;
        // EXIF codes are all below 90, so small values are mapped: ORIENTATION_ROTATE_90 (6) gives
        // 90, while a column value of 90 goes to the else branch and is returned as is.
        if (exifOrientation < 90) {
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    return 0;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // The remaining codes below 90, such as the flip and transpose ones, are logged
                // and treated as no rotation.
                default:
                    Log.e("ORIENTATION", "Unknown value: " + exifOrientation);
                    return 0;
            }
        } else {
            return exifOrientation;
        }
    }




    /**
     * Returns every image whose bucket display name equals dirName, highest id first, or an empty
     * list when none match. The finally block closes the cursor even when a column lookup throws.
     */
    public static ArrayList<ExternalPhotoModel> queryImages(Context ctx, Uri uri, String dirName) {
        final String pick = "_id";
        ArrayList<ExternalPhotoModel> result = new ArrayList<>();

        // Query the given directory for images

        String[] projection = new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.ORIENTATION};

        // dirName is bound as a selection argument rather than concatenated into the selection
        // string.
        Cursor imageCursor = ctx.getContentResolver().query(uri,
                projection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                new String[] { dirName }, pick + " DESC"); //Show newest images first

        try {
            // Column positions are resolved once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if a column is missing from the result.
            int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int columnData = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int rotationIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);

            while (imageCursor.moveToNext()) {
                String path = imageCursor.getString(columnData);

                long id = imageCursor.getLong(columnIndex);
                int rotation = exifToDegrees(imageCursor.getInt(rotationIndex));
                // Every model built here is marked as not a GIF.
                boolean isGIF = false;

                result.add(new ExternalPhotoModel(
                        path, id, isGIF, rotation));
            }
        } finally {
            imageCursor.close();
        }
        return result;
    }

}
