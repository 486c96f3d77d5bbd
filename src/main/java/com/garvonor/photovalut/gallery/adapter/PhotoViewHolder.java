/*
 * Base holder for a photo cell with an image, a round checkbox, a selection overlay and a debug
 * text. bind stores the adapter, calls the onBind hook and shows the photo's orientation. unbind
 * cancels the loader, running fades and the delayed check, then calls onUnbind and clears the
 * adapter. Selection is shown either at once or with 100 ms fades, with checkLater setting the
 * check mark after the fade. PhotoBaseAdapter's payloads reach the holder through setInEditMode
 * and setCheckedState.
 */
package com.garvonor.photovalut.gallery.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.lib.loader.LoaderQuery;
import com.garvonor.photovalut.model.PhotoModel;
import com.garvonor.photovalut.ui.CustomCircleCheckBox;
import com.garvonor.photovalut.ui.FadeInImageView;
import com.garvonor.photovalut.util.ViewHolderKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PhotoViewHolder<T extends PhotoModel> extends RecyclerView.ViewHolder {

    public static final PhotoViewHolder.PhotoViewHolderCompanion COMPANION = new PhotoViewHolder.PhotoViewHolderCompanion();
    private final FadeInImageView imageView;
    private final CustomCircleCheckBox checkBox;
    private final View selectView;
    private final TextView debugInfoView;
    private PhotoBaseAdapter<T, ?> adapter;
    /**
     * Kept so unbind can cancel it; setLoader replaces it without cancelling the old one.
     */
    private LoaderQuery<?, ?, ? extends PhotoViewHolder<T>> currentLoader;
    /**
     * Set by setInEditMode; while it is true, hideSelection leaves the checkbox visible.
     */
    private boolean editMode;
    // Posted by showSelection and removed again on unbind, so a recycled row is not checked.
    private final Runnable checkLater = new Runnable() {
        public final void run() {
            PhotoViewHolder.this.getCheckBox().setChecked(true);
        }
    };

    public PhotoViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        FadeInImageView image = (FadeInImageView) ViewHolderKt.findView(this, R.id.item_image);
        image.setClipToOutline(true);
        this.imageView = image;
        this.checkBox = (CustomCircleCheckBox) ViewHolderKt.findView(this, R.id.item_checkbox);
        this.selectView = ViewHolderKt.findView(this, R.id.item_selectView);
        this.debugInfoView = (TextView) ViewHolderKt.findView(this, R.id.item_debugInfo);
        // Overlay and checkbox start fully transparent; showing a selection fades them in.
        this.selectView.setAlpha(0.0F);
        this.checkBox.setAlpha(0.0F);
    }

    public final FadeInImageView getImageView() {
        return this.imageView;
    }

    public final CustomCircleCheckBox getCheckBox() {
        return this.checkBox;
    }

    public final PhotoBaseAdapter<T, ?> getAdapter() {
        return this.adapter;
    }

    public final void unbind() {
        LoaderQuery<?, ?, ?> loader = this.currentLoader;
        if (loader != null) {
            loader.cancel("Unbound");
        }

        this.currentLoader = (LoaderQuery) null;
        // Stops fades and the pending check so a recycled cell does not change after being bound
        // to another photo.
        this.checkBox.animate().cancel();
        this.selectView.animate().cancel();
        this.checkBox.removeCallbacks(this.checkLater);
        this.onUnbind();
        this.adapter = (PhotoBaseAdapter) null;
    }

    public void onUnbind() {
    }

    public void onBind(T photoModel) {
        Intrinsics.checkParameterIsNotNull(photoModel, "photoModel");
    }

    public final void bind(PhotoBaseAdapter<T, ?> adapter, T photoModel) {
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        Intrinsics.checkParameterIsNotNull(photoModel, "photoModel");
        this.adapter = adapter;
        this.onBind(photoModel);
        // Set after onBind, so a subclass cannot replace this text from the hook.
        this.debugInfoView.setText(String.valueOf(photoModel.getOrientation()));
    }

    public final void setLoader(LoaderQuery<?, ?, ? extends PhotoViewHolder<T>> loader) {
        this.currentLoader = (LoaderQuery) loader;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * The checkbox becomes VISIBLE in edit mode and INVISIBLE otherwise, keeping its layout space.
     * On entering edit mode a transparent checkbox is made opaque at once so the empty circle
     * shows. The photo's selected state is then applied.
     */
    public final void setInEditMode(boolean editMode, T photoModel, boolean animated) {
        Intrinsics.checkParameterIsNotNull(photoModel, "photoModel");
        this.editMode = editMode;
        int visibility;
        if (editMode) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }

        this.checkBox.setVisibility(visibility);
        if (editMode && this.isEditMode() && this.checkBox.getAlpha() == 0.0F) {
            this.checkBox.setAlpha(1.0F);
        }

        this.setCheckedState(photoModel.isSelected(), animated);
    }

    /**
     * Default-argument bridge: the 4 bit of mask sets animated to false, and a non-null superCall
     * throws.
     */
    public static /* synthetic */ void setInEditMode(PhotoViewHolder holder, boolean editMode, PhotoModel photoModel, boolean animated, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setInEditMode");
        } else {
            if ((mask & 4) != 0) {
                animated = false;
            }

            holder.setInEditMode(editMode, photoModel, animated);
        }
    }

    /**
     * Without animation, the check mark and overlay alpha switch at once to match checked.
     */
    public final void setCheckedState(boolean checked, boolean animated) {
        if (animated) {
            this.animateSelection(checked);
        } else {
            this.checkBox.setCheckedAnimated(checked, false);
            this.selectView.setAlpha(checked ? 1.0F : 0.0F);
        }

    }

    protected final void animateSelection(boolean checked) {
        if (checked) {
            this.showSelection();
        } else {
            this.hideSelection();
        }

    }

    /**
     * Both fades last 100 ms and checkLater runs after the same 100 ms, so the mark appears once
     * the checkbox is opaque.
     */
    private final void showSelection() {
        this.selectView.animate().alpha(1.0F).setDuration(100L).start();
        this.checkBox.animate().alpha(1.0F).setDuration(100L).start();
        this.checkBox.postDelayed(this.checkLater, 100L);
    }

    /**
     * The mark clears at once. The checkbox fades out only outside edit mode, so in edit mode an
     * unchecked circle stays visible.
     */
    private final void hideSelection() {
        this.checkBox.setChecked(false);
        this.selectView.animate().alpha(0.0F).setDuration(100L).start();
        if (!this.isEditMode()) {
            this.checkBox.animate().alpha(0.0F).setDuration(100L).start();
        }

    }

    public static final class PhotoViewHolderCompanion {
        private PhotoViewHolderCompanion() {
        }

        public PhotoViewHolderCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
