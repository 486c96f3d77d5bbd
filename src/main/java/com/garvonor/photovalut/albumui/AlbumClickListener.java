package com.garvonor.photovalut.albumui;

public interface AlbumClickListener {
    /**
     * albumName is the name of the album picked, mode the mode of the menu it was picked in.
     */
    void onAlbumClick(String albumName, String mode);
}
