/*
 * Shows albums in a two-column grid backed by a SecuredAlbumAdapter. The host activity is cast to
 * the album listener in onAttach, and onCreate, which runs after it, builds a ThumbnailCache and
 * the adapter from AlbumLoader.loadAlbums. The adapter outlives the view: it is attached in
 * onViewCreated and detached in onDestroyView, and the cache is shut down in onDestroy.
 */
package com.garvonor.photovalut.gallery.photolist;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.album.AlbumLoader;
import com.garvonor.photovalut.gallery.adapter.SecuredAlbumAdapter;
import com.garvonor.photovalut.gallery.thumbs.ThumbnailCache;
import com.garvonor.photovalut.ui.ScrollListenerProvider;

public class AlbumListFragment extends Fragment {
    public static final String TAG = "a";
    private SecuredAlbumAdapter.SecuredAlbumListener listener;
    private SecuredAlbumAdapter adapter;
    private ThumbnailCache cache;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement SecuredAlbumListener; onCreate
        // reads this field, which works because onAttach runs before onCreate.
        this.listener = (SecuredAlbumAdapter.SecuredAlbumListener) context;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.f_album_list_recycler);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The host activity must implement ScrollListenerProvider or this cast throws.
        this.recyclerView.setRecycledViewPool(((ScrollListenerProvider) getActivity()).getScrollStateListener());
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.cache = new ThumbnailCache(getContext());
        // Adapter and cache belong to the fragment rather than the view, so they survive view
        // recreation and are reattached in onViewCreated.
        this.adapter = new SecuredAlbumAdapter(AlbumLoader.loadAlbums(getContext()), this.listener, this.cache);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets the old RecyclerView be released, because the adapter lives on with the
        // fragment after its view is destroyed.
        this.recyclerView.setAdapter(null);
        this.recyclerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the cache created in onCreate and runs after the view is already gone.
        this.cache.destroyCoroutines("fragment destroyed");
    }
}
