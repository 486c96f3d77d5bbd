/*
 * Screen for importing outside photos into an album, built on PinGuardActivity. It opens with
 * AlbumListFragment, and choosing a source album swaps in PhotosFragment on the back stack.
 * Confirming a selection keeps the selected photos and opens AlbumSelectMenu. Choosing a target
 * album then calls FileOperationsService.importPhoto for each kept photo and finishes the
 * activity. The activity also owns a ThumbnailCache and a ScrollStateListener, exposed through its
 * getters.
 */
package com.garvonor.photovalut.gallery;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.PinGuardActivity;
import com.garvonor.photovalut.albumui.AlbumClickListener;
import com.garvonor.photovalut.albumui.AlbumSelectMenu;
import com.garvonor.photovalut.gallery.adapter.SecuredAlbumAdapter;
import com.garvonor.photovalut.gallery.photolist.AlbumListFragment;
import com.garvonor.photovalut.gallery.photolist.PhotosFragment;
import com.garvonor.photovalut.gallery.thumbs.ThumbnailCache;
import com.garvonor.photovalut.model.ExternalPhotoModel;
import com.garvonor.photovalut.services.FileOperationsService;
import com.garvonor.photovalut.ui.ScrollListenerProvider;
import com.garvonor.photovalut.ui.ScrollStateListener;

import java.util.ArrayList;

public class ImportGalleryActivity extends PinGuardActivity implements AlbumClickListener,
        SecuredAlbumAdapter.SecuredAlbumListener, PhotosFragment.PhotosListener, ScrollListenerProvider {

    /**
     * Filled by onPhotosSelected and read by onAlbumClick.
     */
    private ArrayList<ExternalPhotoModel> selectedPhotos = new ArrayList<>();
    private ThumbnailCache thumbLoader;
    /**
     * Pool of recycled views returned by getScrollStateListener, sized in onCreate and settled in
     * onStop.
     */
    private final ScrollStateListener viewPool = new ScrollStateListener();

    private void initFragments() {
        showAlbumList();
    }

    /**
     * Added without a back stack entry, so it is the base screen that showPhotoSelectionFragment's
     * back stack entry returns to.
     */
    private void showAlbumList() {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(R.id.a_main_fragment_container, new AlbumListFragment(), AlbumListFragment.TAG).commit();
    }

    /**
     * Using replace together with addToBackStack lets Back pop the photo list and restore the
     * album list.
     */
    private void showPhotoSelectionFragment(String bucketName) {
        PhotosFragment photosFragment = PhotosFragment.newInstance(bucketName);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.a_main_fragment_container, photosFragment, PhotosFragment.TAG)
                .addToBackStack("ImportGalleryActivity.backstack").commit();
    }

    private void showAlbumSelectMenu() {
        FragmentManager fm = getSupportFragmentManager();
        AlbumSelectMenu.Companion.newInstance("secured.album").show(fm, "AlbumSelectMenu");
    }

    //----------------------------------------------------------------------------------------------
    //                                      PUBLIC GETTERS
    //----------------------------------------------------------------------------------------------

    @Override
    public ScrollStateListener getScrollStateListener() {
        return viewPool;
    }

    public ThumbnailCache getThumbLoader() {
        return thumbLoader;
    }

    //----------------------------------------------------------------------------------------------
    //                                      CALLBACK OBSERVERS
    //----------------------------------------------------------------------------------------------

    @Override
    public void onAlbumSelected(String bucketName) {
        showPhotoSelectionFragment(bucketName);
    }

    /**
     * The mode argument is not used. Each kept photo goes to importPhoto with false as the last
     * argument, and the activity finishes right after the loop.
     */
    @Override
    public void onAlbumClick(final String albumName, final String mode) {
        for (ExternalPhotoModel photo : selectedPhotos) {
            FileOperationsService.importPhoto(this, photo, albumName, false);
        }
        finish();
    }

    @Override
    public void onPhotosSelected(ArrayList<ExternalPhotoModel> selectedPhotos) {
        // A new confirmation replaces the selection of an earlier one.
        this.selectedPhotos.clear();
        // Only photos whose isSelected flag is set are kept, since the incoming list can also hold
        // unselected ones.
        for (ExternalPhotoModel photo : selectedPhotos) {
            if (photo.isSelected()) {
                this.selectedPhotos.add(photo);
            }
        }
        showAlbumSelectMenu();
    }

    //----------------------------------------------------------------------------------------------
    //                                           OVERRIDES
    //----------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_import_gallery);
        // Created before initFragments, so it already exists when the first fragment is added.
        this.thumbLoader = new ThumbnailCache(this);
        // Types 0 and 1 are the view types of PhotoBaseAdapter and AlbumBaseAdapter; each is
        // capped at 20 recycled views.
        this.viewPool.setMaxRecycledViews(0, 20);
        this.viewPool.setMaxRecycledViews(1, 20);
        this.initFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the cache's coroutines with a reason once the activity is destroyed.
        this.thumbLoader.destroyCoroutines("Activity destroyed");
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.viewPool.settle();
    }
}
