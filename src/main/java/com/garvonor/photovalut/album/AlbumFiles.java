/*
 * Finds and lists album folders on external storage. findAlbumPath asks MediaStore for images in
 * the bucket with the given display name and returns the folder of the first row. listAlbums walks
 * each subfolder of the AlbumStorage root and calls listImages for each one, building one
 * SecureAlbumModel per folder. createRootDirectory and albumDirectoryPath deal with the same
 * hidden ".VPhoto" folder, and the singleton holds no state.
 */
package com.garvonor.photovalut.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garvonor.photovalut.model.SecureAlbumModel;
import com.garvonor.photovalut.model.SecuredPhotoModel;

import java.io.File;
import java.util.ArrayList;

public final class AlbumFiles {

    /**
     * Only instance, since the private constructor below blocks outside creation; the class keeps
     * no fields, so sharing it carries no state.
     */
    public static final AlbumFiles INSTANCE = new AlbumFiles();

    private AlbumFiles(){}

    /**
     * Returns null when the query yields no cursor or no image has this bucket name; otherwise it
     * returns the parent of the first row's file path, e.g. /storage/emulated/0/DCIM/Camera/a.jpg
     * gives /storage/emulated/0/DCIM/Camera.
     */
    public final String findAlbumPath(Context context, String albumName){
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME+"=?",
                new String[]{albumName},
                null);

        if(cursor != null){
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            if(cursor.moveToFirst()){
                String originalPath = cursor.getString(pathColumn);
                String parentPath = new File(originalPath).getParent();
                // The cursor is closed on both the found and the not-found path before returning.
                cursor.close();
                return parentPath;
            }
            cursor.close();
        }

       return null;
    }

    /**
     * Not recursive: subfolders are skipped, and a missing or non-directory path makes listFiles
     * return null, so the result is an empty list.
     */
    public final ArrayList<SecuredPhotoModel> listImages(String albumPath){
        ArrayList<SecuredPhotoModel> photos = new ArrayList<>();

        File file = new File(albumPath);
        File[] listFile = file.listFiles();

        if(listFile != null){
            for(File f : listFile){
                if(!f.isDirectory()) {
                    SecuredPhotoModel photoModel = new SecuredPhotoModel(f);
                    photos.add(photoModel);
                }
            }
        }

        return photos;
    }

    public final boolean createRootDirectory(){
        File rootFile = new File(AlbumStorage.getRootPath());
        // mkdir creates only the last path part and returns false if the folder already exists or
        // its parent is missing.
        return rootFile.mkdir();
    }

    /**
     * Builds the path string only and creates nothing on disk.
     */
    public final String albumDirectoryPath(String albumName){
        File sdcard = Environment.getExternalStorageDirectory();
        String appFolderPath= sdcard.toString() + File.separator + ".VPhoto";

        return appFolderPath + File.separator + albumName;
    }


    /**
     * Only direct subfolders of the root become albums, and loose files in the root are ignored.
     */
    public final ArrayList<SecureAlbumModel> listAlbums(){
        ArrayList<SecureAlbumModel> albums = new ArrayList<>();
        String rootDirPath = AlbumStorage.getRootPath();

        File file = new File(rootDirPath);
        File[] listFile = file.listFiles();

        if(listFile != null){
            for(File f : listFile){
                if(f.isDirectory()) {
                    String albumName = f.getName();
                    String albumPath = f.getAbsolutePath();

                    ArrayList<SecuredPhotoModel> photos = listImages(f.getAbsolutePath());

                    SecureAlbumModel secureAlbum = new SecureAlbumModel(albumName, albumPath, photos);
                    albums.add(secureAlbum);
                }

            }
        }

        return albums;
    }

}
