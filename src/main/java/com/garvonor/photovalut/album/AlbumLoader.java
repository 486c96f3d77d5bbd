/*
 * Builds one MediaAlbumModel per MediaStore image bucket in two query stages. loadAlbums fetches
 * the distinct bucket ids. For each id, appendAlbum runs a second query limited to that bucket,
 * ordered by descending _ID, and adds a model built from its first row. The list order follows the
 * order in which the first query returns the ids.
 */
package com.garvonor.photovalut.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garvonor.photovalut.gallery.media.MediaStoreReader;
import com.garvonor.photovalut.model.MediaAlbumModel;

import java.io.File;
import java.util.ArrayList;

public final class AlbumLoader {

    public static final ArrayList<MediaAlbumModel> loadAlbums(Context context){
        ArrayList<MediaAlbumModel> albums = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // one row per bucket
        String[] projection = new String[]{
            "DISTINCT bucket_id"
        };

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);

        while (cursor.moveToNext()) {
            // BUCKET_ID names the "bucket_id" column that the DISTINCT projection selects.
            long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            appendAlbum(context, bucketId, albums);
        }
        cursor.close();

        return albums;
    }



    /**
     * Appends at most one model to the given list and returns that same list; a bucket with no
     * rows adds nothing.
     */
    public static final ArrayList<MediaAlbumModel> appendAlbum(Context context, long bucketId, ArrayList<MediaAlbumModel> albumModelList){
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // the newest image of the bucket plus the number of images in it
        String[] projection = new String[]{
                "COUNT(*) as " + "count",
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION
        };

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection,
                MediaStore.Images.Media.BUCKET_ID+"=?",
                new String[]{String.valueOf(bucketId)},
                MediaStore.Images.Media._ID+" DESC");

        int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int nameNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int imageIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
        // Must match the "count" alias in the projection above; renaming one without the other
        // makes getColumnIndexOrThrow throw.
        int countColumn = cursor.getColumnIndexOrThrow("count");

        if(cursor.moveToFirst()) {


            String albumName = cursor.getString(nameNameColumn);
            String originalPath = cursor.getString(pathColumn);
            // The album path stored here is the image file's own path, not its parent folder as in
            // AlbumFiles.findAlbumPath.
            String albumPath = new File(originalPath).getAbsolutePath();
            long photoId = cursor.getLong(imageIdColumn);
            // The raw ORIENTATION value goes through MediaStoreReader.exifToDegrees before it is
            // kept as the rotation.
            int rotation = MediaStoreReader.exifToDegrees(cursor.getInt(orientationColumn));
            int count = cursor.getInt(countColumn);



            MediaAlbumModel albumModel = new MediaAlbumModel(bucketId, albumName, albumPath, photoId, rotation, count);

            albumModelList.add(albumModel);
        }

        cursor.close();

        return albumModelList;
    }

}
