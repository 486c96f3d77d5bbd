/*
 * Supplies album rows to a RecyclerView by inflating the album item layout into
 * SecuredAlbumViewHolder instances, while the list of SecureAlbumModel entries is handed to
 * AlbumBaseAdapter. Each adapter builds its own PathBitmapCache from the given context and keeps
 * the AlbumListener for album taps; both are exposed through getters.
 */
package com.garvonor.photovalut.gallery.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.gallery.thumbs.PathBitmapCache;
import com.garvonor.photovalut.model.SecureAlbumModel;

import java.util.ArrayList;

public final class AlbumAdapter extends AlbumBaseAdapter<SecureAlbumModel, SecuredAlbumViewHolder> {
    private final AlbumListener listener;
    private final PathBitmapCache cache;

    @Override
    public SecuredAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    public SecuredAlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        // Passing false keeps the row unattached so RecyclerView can attach it itself, while
        // parent still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_album, parent, false);
        return new SecuredAlbumViewHolder(view);
    }

    public AlbumAdapter(Context context, ArrayList<SecureAlbumModel> albumModels, AlbumListener securedAlbumListener) {
        super(albumModels);
        this.listener = securedAlbumListener;
        this.cache = new PathBitmapCache(context);
    }

    public final PathBitmapCache getCache() {
        return this.cache;
    }

    public final AlbumListener getListener() {
        return this.listener;
    }

    /**
     * SecuredDirsFragment casts its host activity to this type and passes it in, so the activity
     * receives album taps and long presses.
     */
    public interface AlbumListener {

            void onAlbumClick(SecureAlbumModel album);
            void onAlbumLongClick(SecureAlbumModel album);
        }
}
