/*
 * Base for vault and outside photos: subclasses own the selection flag and orientation, and
 * toggleSelected builds on their setter and getter.
 */
package com.garvonor.photovalut.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PhotoModel {
    public static final PhotoModelCompanion Companion = new PhotoModelCompanion(null);

    private PhotoModel() {
    }

    // The marker is only used to tell this constructor apart; callers pass null.
    public PhotoModel(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Flips the flag through the subclass setter and returns the new value read back, so true
     * means the photo is now selected.
     */
    public final boolean toggleSelected() {
        setSelected(!isSelected());
        return isSelected();
    }

    public abstract void setSelected(boolean selected);

    public abstract boolean isSelected();

    public abstract int getOrientation();

    public static final class PhotoModelCompanion {
        private PhotoModelCompanion() {
        }

        public PhotoModelCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
