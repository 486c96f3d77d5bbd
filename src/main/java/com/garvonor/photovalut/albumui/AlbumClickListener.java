package com.garvonor.photovalut.albumui;

public interface AlbumClickListener {
    /**
     * path receives the album name from AlbumAdapter.
     */
    void onAlbumClick(String path, String mode);
}
