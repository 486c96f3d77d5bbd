/*
 * Shows the images of one secured album folder, given by the "ALBUM_PATH_KEY_EXTRA" argument, in a
 * three-column grid. onCreate lists the folder through AlbumFiles. onStart attaches a
 * PhotoAdapter, with this fragment as its listener, only once per view. Photo clicks and selection
 * changes are passed on to the host activity, and selection mode also shows or hides the action
 * items. Move and unlock open AlbumSelectMenu with a mode, and onAlbumClick then moves or exports
 * each selected photo through FileOperationsService. Delete asks for confirmation first. A local
 * broadcast refills the photo list in place.
 */
package com.garvonor.photovalut.gallery.photolist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.albumui.AlbumClickListener;
import com.garvonor.photovalut.albumui.AlbumSelectMenu;
import com.garvonor.photovalut.album.AlbumFiles;
import com.garvonor.photovalut.gallery.adapter.PhotoAdapter;
import com.garvonor.photovalut.gallery.thumbs.PathBitmapCache;
import com.garvonor.photovalut.model.SecuredPhotoModel;
import com.garvonor.photovalut.services.FileOperationsService;
import com.garvonor.photovalut.ui.ScrollListenerProvider;
import com.garvonor.photovalut.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import kotlinx.coroutines.Job;

public class SecuredPhotosFragment extends PhotoListFragment<PhotoAdapter> implements
        PhotoAdapter.PhotoListener,
        AlbumClickListener {
    public static final String TAG;
    /**
     * Job of the header image load, kept so onDestroyView can cancel it.
     */
    private Job thumbnailJob;
    private PathBitmapCache cache;
    private String albumPath;
    private PhotoAdapter.PhotoListener listener;
    /**
     * Refills the photos list in place so the adapter, which holds the same list, shows the new
     * contents; the checks cover broadcasts that arrive before onCreate or before the adapter
     * exists.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (photos != null && getAdapter() != null) {
                photos.clear();
                photos.addAll(AlbumFiles.INSTANCE.listImages(albumPath));
                getAdapter().notifyDataSetChanged();
            }
            // The subtitle is only updated while a view exists.
            if (getSubtitleText() != null)
                getSubtitleText().setText(photos.size() + " Photos");
        }
    };
    private ArrayList<SecuredPhotoModel> photos;

    private void deleteSelectedPhotos() {
        // Only photos whose isSelected flag is set are passed, one call each.
        for (SecuredPhotoModel photo : getAdapter().getPhotos()) {
            if (photo.isSelected())
                FileOperationsService.removePhoto(getContext(), photo);
        }
    }

    private void showDeleteConfirmDialog() {
        new AlertDialog.Builder(getContext())
            .setTitle("Delete photo?")
            .setMessage(R.string.delete_photo_warining)
            .setPositiveButton("YES", (dialog, which) -> {
                deleteSelectedPhotos();
                dialog.dismiss();
            })
            .setNegativeButton("NO", (dialog, which) -> {
                dialog.dismiss();
            })
            .create()
            .show();
    }

    public static SecuredPhotosFragment newInstance(String albumPath) {
        SecuredPhotosFragment fragment = new SecuredPhotosFragment();
        Bundle bundle = new Bundle();
        // Must match the key onCreate reads back.
        bundle.putString("ALBUM_PATH_KEY_EXTRA", albumPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupRecyclerView(View view) {
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.f_photos_recycler_view);

        // Guarded, so a host without ScrollListenerProvider keeps the default view pool.
        if (getActivity() instanceof ScrollListenerProvider) {
            rv.setRecycledViewPool(((ScrollListenerProvider) getActivity()).getScrollStateListener());
        }
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // No adapter is set here; onStart creates and attaches it.
        setRecyclerView(rv);
    }

    @Override
    public void onAlbumClick(String path, String mode) {
        // Selection mode is turned off first, so the host is told and the actions hide, while the
        // loops below still read each photo's isSelected flag.
        onSelectionChanged(false);
        // "secured.album" means move into another secured album; any other mode exports to the
        // given gallery path.
        if (mode.equals("secured.album")) {
            for (SecuredPhotoModel photo : getAdapter().getPhotos()) {
                if (photo.isSelected())
                    FileOperationsService.movePhoto(
                        getContext(),
                        photo,
                        path,
                        false);
            }
        } else {
            for (SecuredPhotoModel photo : getAdapter().getPhotos()) {
                if (photo.isSelected())
                FileOperationsService.exportPhoto(
                        getContext(),
                        photo,
                        path,
                        false);
            }
        }
    }

    private void showAlbumSelectMenu(String action) {
        // The action string is the mode that the choice later carries back to onAlbumClick.
        AlbumSelectMenu menu = AlbumSelectMenu.Companion.newInstance(action);
        menu.show(getActivity().getSupportFragmentManager(), "AlbumSelectMenu");
    }

    private void setSelectionMode(boolean selectionMode) {
        setActionsVisible(selectionMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_secured_photos, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Crashlytics.log("onAttach");
        LocalBroadcastManager.getInstance(context).registerReceiver(this.refreshReceiver, new IntentFilter("CONTENT_DOWNLOAD_FINISHED"));

        // Throws ClassCastException if the host does not implement PhotoListener; the callbacks
        // below forward to it.
        this.listener = (PhotoAdapter.PhotoListener) context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The base menu's select-all item is hidden on this screen.
        getSelectAllItem().setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView(view);
        // The header and title are filled only after the grid is set up.
        setupViews(view);
    }

    @Override
    public void onPhotoClick(SecuredPhotoModel photo) {
        this.listener.onPhotoClick(photo);
    }

    @Override
    public void onSelectionChanged(boolean selectionMode) {
        // The host is told first, then the actions are shown or hidden; PhotoAdapter calls this
        // with true from enterEditMode and with false from exitEditMode.
        this.listener.onSelectionChanged(selectionMode);
        setSelectionMode(selectionMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
         // "secured.album" takes the move branch of onAlbumClick, and "gallery.album", like any
         // other mode, takes the export branch.
         String secured = "secured.album";
         String forExport = "gallery.album";

        // Items are compared by identity against the base class's menu items.
        if (item == getMoveItem())
            showAlbumSelectMenu(secured);
        else if (item == getDeleteItem())
            showDeleteConfirmDialog();
        else if (item == getUnlockItem())
            showAlbumSelectMenu(forExport);

        return super.onOptionsItemSelected(item);
    }

    public void clearSelection() {
        // exitEditMode also calls onSelectionChanged(false), so the host is told and the actions
        // are hidden.
        getAdapter().exitEditMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments there is no folder to list, so the fragment has to be created through
        // newInstance.
        if (getArguments() == null)
            throw new IllegalArgumentException("This fragment requires PATH_KEY argument.");

        this.albumPath = getArguments().getString("ALBUM_PATH_KEY_EXTRA");
        // Loaded once here; this same list is later shared with the adapter and refilled by the
        // receiver.
        this.photos = AlbumFiles.INSTANCE.listImages(this.albumPath);
        this.cache = new PathBitmapCache(getContext());
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        // An empty album has no header image.
        if (!photos.isEmpty()) {
            getImageView().setOrientation(photos.get(0).getOrientation());
            thumbnailJob = ImageLoader.loadImage(getImageView(), photos.get(0), null);
        }

        // With 7 photos the subtitle reads "7 Photos"; an empty album gives "0 Photos".
        getSubtitleText().setText(photos.size() + " Photos");
        File album = new File(albumPath);
        // The title is the last path segment, so a path ending in "/Trips" gives "Trips".
        getToolbar().setTitle(album.getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.refreshReceiver);
        // Cleared so the fragment no longer refers to the activity after detaching.
        this.listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Crashlytics.log("onStart");
        RecyclerView rv = getRecyclerView();
        // The adapter is created only when none is attached, so a restart with the same view keeps
        // the existing one.
        if (rv != null && rv.getAdapter() == null) {
            setAdapter(new PhotoAdapter(getContext(), photos, this));
            rv.setAdapter(getAdapter());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(thumbnailJob!=null)
            thumbnailJob.cancel(null);
    }

    static {
        TAG = "e";
    }
}
