/*
 * Generic RecyclerView adapter for photo grids with a selection (edit) mode. Full binds go through
 * PhotoViewHolder.bind. State changes are sent as string payloads with notifyItemChanged, and the
 * payload overload of onBindViewHolder turns each one into an animated holder call instead of a
 * rebind. enterEditMode, exitEditMode and setAllChecked set the selected flag of every photo and
 * notify each position.
 */
package com.garvonor.photovalut.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;

import com.garvonor.photovalut.model.PhotoModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PhotoBaseAdapter<T extends PhotoModel, VH extends PhotoViewHolder<T>> extends RecyclerView.Adapter<VH> {

    public static final PhotoBaseAdapter.PhotoBaseAdapterCompanion COMPANION = new PhotoBaseAdapter.PhotoBaseAdapterCompanion();
    /**
     * The caller's own list; the selection methods write isSelected on its models.
     */
    private final ArrayList<T> photos;
    /**
     * Adapter-wide flag; each holder keeps its own through setInEditMode.
     */
    private boolean editMode;

    public PhotoBaseAdapter(ArrayList<T> photoModels) {
        super();
        Intrinsics.checkParameterIsNotNull(photoModels, "photoModels");
        this.photos = photoModels;
    }

    public final ArrayList<T> getPhotos() {
        return this.photos;
    }

    protected final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public final boolean isEditMode() {
        return this.editMode;
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.bind(this, this.photos.get(position));
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");
        // No payloads means a full rebind.
        if (payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            // Payloads queued for one position can arrive together, so each is handled in turn.
            Iterator iterator = payloads.iterator();

            while (iterator.hasNext()) {
                Object payload = iterator.next();
                // "enable.edit.mode" shows the checkbox and "set.disabled" hides it, each also
                // applying the photo's selected state with animation. "set.checked" only animates
                // the selected state.
                if (Intrinsics.areEqual(payload, "enable.edit.mode")) {
                    T photo = this.photos.get(position);
                    holder.setInEditMode(true, photo, true);
                } else if (Intrinsics.areEqual(payload, "set.disabled")) {
                    T photo = this.photos.get(position);
                    holder.setInEditMode(false, photo, true);
                } else if (Intrinsics.areEqual(payload, "set.checked")) {
                    holder.setCheckedState(this.photos.get(position).isSelected(), true);
                } else {
                    Log.e("PhotoListAdapter", "Unknown payload: " + CollectionsKt.first(payloads));
                }
            }

        }
    }

    @Override
    public void onViewRecycled(VH holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.unbind();
    }

    /**
     * Selects the photo at currentIndex and clears all others; an index outside the list leaves
     * none selected. Example: with 3 photos and currentIndex 1, photos 0 and 2 get false, photo 1
     * gets true, and all three rows get "enable.edit.mode".
     */
    public void enterEditMode(int currentIndex) {
        this.editMode = true;
        int i = 0;

        int iter;
        for (Iterator iterator = ((Iterable) this.photos).iterator(); iterator.hasNext(); i = iter) {
            Object item = iterator.next();
            iter = i + 1;
            // Guards the running index against int overflow, which is possible only past
            // Integer.MAX_VALUE items.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            PhotoModel photo = (PhotoModel) item;
            photo.setSelected(i == currentIndex);
            this.notifyItemChanged(i, "enable.edit.mode");
        }

    }

    /**
     * Clears every selection; each row hides its checkbox through "set.disabled".
     */
    public void exitEditMode() {
        this.editMode = false;
        int i = 0;

        int iter;
        for (Iterator iterator = ((Iterable) this.photos).iterator(); iterator.hasNext(); i = iter) {
            Object item = iterator.next();
            iter = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            PhotoModel photo = (PhotoModel) item;
            photo.setSelected(false);
            this.notifyItemChanged(i, "set.disabled");
        }

    }

    /**
     * Gives every photo the same checked state and leaves editMode as it is.
     */
    public final void setAllChecked(boolean checked) {
        int i = 0;

        int iter;
        for (Iterator iterator = ((Iterable) this.photos).iterator(); iterator.hasNext(); i = iter) {
            Object item = iterator.next();
            iter = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            PhotoModel photo = (PhotoModel) item;
            photo.setSelected(checked);
            this.notifyItemChanged(i, "set.checked");
        }
    }

    public static final class PhotoBaseAdapterCompanion {
        private PhotoBaseAdapterCompanion() {
        }

        public PhotoBaseAdapterCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
