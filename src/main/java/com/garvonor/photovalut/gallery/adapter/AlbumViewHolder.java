/*
 * Base holder for an album row: it looks up the cover, name and count views once and tracks the
 * adapter and the loader query filling it. bind stores the adapter and then calls the onBind hook.
 * unbind cancels any loader, runs the onUnbind hook and clears the adapter. Subclasses fill views
 * in onBind and stop their own work in onUnbind.
 */
package com.garvonor.photovalut.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.lib.loader.LoaderQuery;
import com.garvonor.photovalut.model.AlbumModel;
import com.garvonor.photovalut.ui.FadeInImageView;
import com.garvonor.photovalut.util.ViewHolderKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class AlbumViewHolder<T extends AlbumModel> extends RecyclerView.ViewHolder {

    private final FadeInImageView coverView;
    private final TextView nameView;
    private final TextView countView;
    /**
     * Non-null from bind until unbind.
     */
    private AlbumBaseAdapter<T, ?> adapter;
    /**
     * Kept so unbind can cancel it; setLoader replaces it without cancelling the previous one.
     */
    private LoaderQuery<?, ?, ? extends AlbumViewHolder<T>> currentLoader;

    public AlbumViewHolder(final View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        FadeInImageView cover = (FadeInImageView) ViewHolderKt.findView(this, R.id.i_recycler_album_cover);
        // Clips the cover image to the view's outline.
        cover.setClipToOutline(true);
        this.coverView = cover;
        this.nameView = (TextView) ViewHolderKt.findView(this, R.id.i_recycler_album_name);
        this.countView = (TextView) ViewHolderKt.findView(this, R.id.i_recycler_album_count);
    }

    public final FadeInImageView getCoverView() {
        return this.coverView;
    }

    public final TextView getNameView() {
        return this.nameView;
    }

    public final TextView getCountView() {
        return this.countView;
    }

    public final AlbumBaseAdapter<T, ?> getAdapter() {
        return this.adapter;
    }

    public final void unbind() {
        LoaderQuery<?, ?, ?> loader = this.currentLoader;
        if (loader != null) {
            loader.cancel("Unbound");
        }

        // Cleared after cancel so a later unbind does not cancel the same query again.
        this.currentLoader = (LoaderQuery) null;
        this.onUnbind();
        // Cleared only after onUnbind, so the hook can still read getAdapter.
        this.adapter = (AlbumBaseAdapter) null;
    }

    public void onUnbind() {
    }

    public void onBind(T albumModel) {
        Intrinsics.checkParameterIsNotNull(albumModel, "albumModel");
    }

    public final void bind(AlbumBaseAdapter<T, ?> adapter, T albumModel) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        Intrinsics.checkParameterIsNotNull(albumModel, "albumModel");
        // Stored before onBind so subclasses can reach the adapter from the hook.
        this.adapter = adapter;
        this.onBind(albumModel);
    }

    public final void setLoader(LoaderQuery<?, ?, ? extends AlbumViewHolder<T>> loader) {
        this.currentLoader = (LoaderQuery) loader;
    }
}
