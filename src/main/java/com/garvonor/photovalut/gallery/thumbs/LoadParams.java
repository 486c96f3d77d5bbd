/*
 * Holds a target height and width, passed to the constructor in that order; ThumbnailCache treats
 * a LoadParams value as a request for ExternalThumbWork.
 */
package com.garvonor.photovalut.gallery.thumbs;

public final class LoadParams {
    private int height;
    private int width;

    public LoadParams(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}
