/*
 * Holds the hidden ".VPhoto" root on external storage and creates album folders directly beneath
 * it.
 */
package com.garvonor.photovalut.album;

import android.os.Environment;

import java.io.File;

public final class AlbumStorage {

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + ".VPhoto";

    public static final String getRootPath(){
        return ROOT_PATH;
    }

    /**
     * True only if the folder was absent and mkdir succeeded; an existing name gives false.
     */
    public static final boolean createAlbumDirectory(String dirName){
        File dir = new File(ROOT_PATH, dirName);

        if(!dir.exists()){
            return dir.mkdir();
        }
        return false;
    }

}
