/*
 * Album list adapter for MediaAlbumModel items that inflates album_item_view rows into
 * ExternalAlbumViewHolder. It exposes a ThumbnailCache and a SecuredAlbumListener through its
 * getters. ImportGalleryActivity implements the listener, and its onAlbumSelected opens
 * PhotosFragment for the chosen bucket.
 */
package com.garvonor.photovalut.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.gallery.thumbs.ThumbnailCache;
import com.garvonor.photovalut.model.MediaAlbumModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SecuredAlbumAdapter extends AlbumBaseAdapter<MediaAlbumModel, ExternalAlbumViewHolder> {

    /**
     * Only stored here and returned by getListener.
     */
    private final SecuredAlbumListener listener;
    private final ThumbnailCache thumbLoader;

    @Override
    public ExternalAlbumViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createAlbumViewHolder(group, viewType);
    }

    public ExternalAlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false so that RecyclerView attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item_view, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ExternalAlbumViewHolder(view);
    }

    public final ThumbnailCache getThumbLoader() {
        return this.thumbLoader;
    }

    public SecuredAlbumAdapter(ArrayList<MediaAlbumModel> albumModels, SecuredAlbumListener securedAlbumListener,
                               ThumbnailCache externalThumbLoader) {
        super(albumModels);
        Intrinsics.checkParameterIsNotNull(albumModels, "albumModels");
        Intrinsics.checkParameterIsNotNull(securedAlbumListener, "securedAlbumListener");
        Intrinsics.checkParameterIsNotNull(externalThumbLoader, "externalThumbLoader");
        this.listener = securedAlbumListener;
        this.thumbLoader = externalThumbLoader;
    }

    public final SecuredAlbumListener getListener() {
        return this.listener;
    }

    /**
     * Told the bucket name of the album picked from the list.
     */
    public interface SecuredAlbumListener {
        void onAlbumSelected(String bucketName);
    }
}
