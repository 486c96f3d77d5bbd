/*
 * Photo grid adapter for ExternalPhotoModel items that inflates item_recycler_image rows into
 * ExternalPhotoViewHolder. It carries a ThumbnailCache returned by getThumbLoader. It starts in
 * edit mode, so selection is available from the first bind.
 */
package com.garvonor.photovalut.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.gallery.thumbs.ThumbnailCache;
import com.garvonor.photovalut.model.ExternalPhotoModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoGridAdapter extends PhotoBaseAdapter<ExternalPhotoModel, ExternalPhotoViewHolder> {

    private final ThumbnailCache thumbLoader;

    @Override
    public ExternalPhotoViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createPhotoViewHolder(group, viewType);
    }

    public ExternalPhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_image, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ExternalPhotoViewHolder(view);
    }

    public final ThumbnailCache getThumbLoader() {
        return this.thumbLoader;
    }

    public PhotoGridAdapter(ArrayList<ExternalPhotoModel> photoModels, ThumbnailCache externalThumbLoader) {
        super(photoModels);
        Intrinsics.checkParameterIsNotNull(photoModels, "photoModels");
        Intrinsics.checkParameterIsNotNull(externalThumbLoader, "externalThumbLoader");
        this.thumbLoader = externalThumbLoader;
        // Sets only the adapter's flag; no row is notified, since none exist yet.
        this.setEditMode(true);
    }
}
