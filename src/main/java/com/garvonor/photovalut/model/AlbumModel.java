package com.garvonor.photovalut.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.garvonor.photo.vault.R;

public abstract class AlbumModel {
    private AlbumModel() {
    }

    // The marker is only used to tell this constructor apart; callers pass null.
    public AlbumModel(DefaultConstructorMarker marker) {
        this();
    }

    public abstract String getName();

    /**
     * Falls back to the bundled cover image; throwNpe() runs only when the platform returns no drawable
     * for it.
     */
    public Drawable getCoverDrawable(Context context) throws Throwable {
        Drawable drawable = context.getDrawable(R.drawable.ic_cover_img);
        if (drawable == null) {
            Intrinsics.throwNpe();
        }
        return drawable;
    }

    public static final AlbumModelCompanion Companion = new AlbumModelCompanion(null);

    public static final class AlbumModelCompanion {
        private AlbumModelCompanion() {
        }

        public AlbumModelCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
