/*
 * Generic RecyclerView adapter for album rows that binds each AlbumModel through
 * AlbumViewHolder.bind and releases it through unbind on recycling. Every row reports view type 1.
 */
package com.garvonor.photovalut.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.garvonor.photovalut.model.AlbumModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public abstract class AlbumBaseAdapter<T extends AlbumModel, VH extends AlbumViewHolder<T>> extends RecyclerView.Adapter<VH> {

    /**
     * Holds the caller's list by reference, not a copy, so changes to it show only after a notify
     * call.
     */
    private final ArrayList<T> albums;

    public AlbumBaseAdapter(final ArrayList<T> albumModels) {
        super();
        Intrinsics.checkParameterIsNotNull(albumModels, "albumModels");
        this.albums = albumModels;
    }

    public final ArrayList<T> getAlbums() {
        return this.albums;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Differs from PhotoBaseAdapter's 0, matching the two type limits set in
        // ImportGalleryActivity.
        return 1;
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.bind(this, this.albums.get(position));
    }

    @Override
    public void onViewRecycled(final VH holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.unbind();
    }
}
