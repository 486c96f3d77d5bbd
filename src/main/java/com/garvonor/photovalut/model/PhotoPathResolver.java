/*
 * Maps photo models between outside storage and vault albums by composing file paths, keeping the
 * orientation in a secured name's "_<orientation>" suffix. None of the three methods opens, copies
 * or moves a file itself; each returns a new, unselected model for the target location.
 */
package com.garvonor.photovalut.model;

import kotlin.jvm.internal.Intrinsics;

import com.garvonor.photovalut.album.AlbumFiles;

import java.io.File;

public final class PhotoPathResolver {
    public static final PhotoPathResolver INSTANCE = new PhotoPathResolver();

    private PhotoPathResolver() {
    }

    public static final SecuredPhotoModel importToVault(ExternalPhotoModel externalPhotoModel, String securedAlbumName) {
        Intrinsics.checkParameterIsNotNull(externalPhotoModel, "externalPhotoModel");
        Intrinsics.checkParameterIsNotNull(securedAlbumName, "securedAlbumName");

        File originFile = new File(externalPhotoModel.getImagePath());
        String albumDir = AlbumFiles.INSTANCE.albumDirectoryPath(securedAlbumName);
        // The orientation is kept as a "_<orientation>" suffix of the secured file name.
        String path = originFile.getName() + "_" + externalPhotoModel.getOrientation();

        File securedFile = new File(albumDir, path);

        // The mask 2 with a null marker leaves selected false. Example: "/sdcard/DCIM/a.jpg" at
        // orientation 90 becomes "a.jpg_90" inside the album directory.
        return new SecuredPhotoModel(securedFile.getAbsolutePath(), false, 2, null);
    }

    public static final SecuredPhotoModel relocateToAlbum(SecuredPhotoModel securedPhotoModel, String albumName) {
        Intrinsics.checkParameterIsNotNull(securedPhotoModel, "securedPhotoModel");
        Intrinsics.checkParameterIsNotNull(albumName, "albumName");

        String srcFileName = new File(securedPhotoModel.getPath()).getName();
        String albumDir = AlbumFiles.INSTANCE.albumDirectoryPath(albumName);
        // The name is reused as is, so its orientation suffix moves with it.
        String path = srcFileName;

        File securedFile = new File(albumDir, path);

        return new SecuredPhotoModel(securedFile.getAbsolutePath(), false, 2, null);
    }

    public static final ExternalPhotoModel exportToExternal(SecuredPhotoModel securedPhotoModel, String externalAlbumPath) {
        Intrinsics.checkParameterIsNotNull(securedPhotoModel, "securedPhotoModel");
        Intrinsics.checkParameterIsNotNull(externalAlbumPath, "externalAlbumPath");

        // getDisplayName strips the suffix and getName drops the folders: ".../Trip/a.jpg_90"
        // gives "a.jpg", which lands directly in externalAlbumPath with orientation 90 and photo
        // id -1.
        String imgName = new File(securedPhotoModel.getDisplayName()).getName();

        File targetFile = new File(externalAlbumPath, imgName);

        ExternalPhotoModel model = new ExternalPhotoModel(targetFile.getAbsolutePath(), -1L, false, securedPhotoModel.getOrientation());
        return model;
    }
}
