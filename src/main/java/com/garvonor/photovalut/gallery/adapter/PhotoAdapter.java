/*
 * Adapter for photos inside a secured album: it inflates the secured image item into
 * SecuredPhotoViewHolder, leaves the photo list to PhotoBaseAdapter and owns a PathBitmapCache
 * made from the context. Entering or leaving edit mode runs the base adapter's logic first and
 * then reports true or false to the PhotoListener. That listener is how the owning screen learns
 * to show or hide its selection actions.
 */
package com.garvonor.photovalut.gallery.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.gallery.thumbs.PathBitmapCache;
import com.garvonor.photovalut.model.SecuredPhotoModel;

import java.util.ArrayList;

public final class PhotoAdapter extends PhotoBaseAdapter<SecuredPhotoModel, SecuredPhotoViewHolder> {
    private final PathBitmapCache cache;
    private final PhotoListener listener;

    @Override
    public SecuredPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public SecuredPhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_secured_image, parent, false);
        return new SecuredPhotoViewHolder(view);
    }

    public PhotoAdapter(Context context, ArrayList<SecuredPhotoModel> photoModels, PhotoListener securedPhotoAdapterListener) {
        super(photoModels);
        this.listener = securedPhotoAdapterListener;
        this.cache = new PathBitmapCache(context);
    }

    public final PathBitmapCache getCache() {
        return this.cache;
    }

    public final PhotoListener getListener() {
        return this.listener;
    }

    @Override
    public void enterEditMode(int position) {
        super.enterEditMode(position);
        // Runs after the base call, so the listener is told only once the base adapter has handled
        // the edit-mode change.
        this.listener.onSelectionChanged(true);
    }

    @Override
    public void exitEditMode() {
        super.exitEditMode();
        // Any exit from edit mode, including one started by the screen itself, is reported here as
        // false.
        this.listener.onSelectionChanged(false);
    }

    /**
     * SecuredPhotosFragment implements this and passes itself when it creates the adapter in
     * onStart.
     */
    public interface PhotoListener {
        void onPhotoClick(SecuredPhotoModel photoModel);
        void onSelectionChanged(boolean isSelectionOn);
    }
}
