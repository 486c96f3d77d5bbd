/*
 * Shows the photos of one device gallery album, named by the "album.name" argument, in a
 * three-column grid. onCreate reads the name, queries MediaStoreReader for that album's images and
 * builds a PhotoGridAdapter over the list, using the thumbnail cache of the host
 * ImportGalleryActivity. setupViews fills the header with the first photo, the photo count and the
 * album name. The import button hands the whole list to the host's PhotosListener.
 */
package com.garvonor.photovalut.gallery.photolist;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.gallery.ImportGalleryActivity;
import com.garvonor.photovalut.gallery.adapter.PhotoGridAdapter;
import com.garvonor.photovalut.gallery.media.MediaStoreReader;
import com.garvonor.photovalut.gallery.thumbs.ThumbnailCache;
import com.garvonor.photovalut.model.ExternalPhotoModel;
import com.garvonor.photovalut.ui.ScrollListenerProvider;

import java.util.ArrayList;

public class PhotosFragment extends PhotoListFragment<PhotoGridAdapter> implements View.OnClickListener {
    public static final String TAG;
    private String albumName = "";
    private PhotosListener listener;
    private ArrayList<ExternalPhotoModel> photos;

    public interface PhotosListener {
        void onPhotosSelected(ArrayList<ExternalPhotoModel> photos);
    }

    private void initAdapter() {
        // The host must be ImportGalleryActivity or this cast throws; it is called from onCreate,
        // when getContext() is already the attached activity.
        ThumbnailCache loader = ((ImportGalleryActivity) getContext()).getThumbLoader();
        setAdapter(new PhotoGridAdapter(this.photos, loader));
    }

    public static PhotosFragment newInstance(String albumName) {
        PhotosFragment fragment = new PhotosFragment();
        Bundle bundle = new Bundle();
        // Must match the key onCreate reads back.
        bundle.putString("album.name", albumName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupRecyclerView(View view) {
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.f_photos_recycler_view);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.setAdapter(getAdapter());
        // Tells RecyclerView that adapter changes never resize it, so it can skip a full layout
        // when items change.
        rv.setHasFixedSize(true);
        // The host activity must implement ScrollListenerProvider, since this cast is unchecked.
        rv.setRecycledViewPool(((ScrollListenerProvider) getActivity()).getScrollStateListener());
        setRecyclerView(rv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photos_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (PhotosListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((FloatingActionButton) view.findViewById(R.id.f_photos_listener_b_import)).setOnClickListener(this);
        setupRecyclerView(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no album name to query, so the fragment has to be created
        // through newInstance.
        if (getArguments() == null) {
            throw new IllegalArgumentException("This fragment requires ALBUM_KEY argument.");
        }
        this.albumName = getArguments().getString("album.name");
        // photos is filled before initAdapter, which hands this same list to the adapter.
        this.photos = MediaStoreReader.queryImages(getContext(), MediaStoreReader.imageUri, this.albumName);
        initAdapter();
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);

        // An album with no photos left has no header image.
        if (!this.photos.isEmpty()) {
            // The header shows the first photo, with that photo's orientation applied to the image
            // view.
            getImageView().setOrientation(this.photos.get(0).getOrientation());
            getImageView().setImage(ImageSource.uri(this.photos.get(0).getImagePath()));
        }

        // With 12 photos the subtitle reads "12 Photos"; an empty album gives "0 Photos".
        getSubtitleText().setText(this.photos.size() + " Photos");
        getToolbar().setTitle(this.albumName);
    }

    @Override
    public void onClick(View view) {
        // Sends the full queried list, not a selection of it.
        this.listener.onPhotosSelected(this.photos);
    }

    static {
        TAG = "b";
    }
}
