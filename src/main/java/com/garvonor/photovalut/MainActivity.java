/*
 * Hosts the vault's album list and per-album photo list as fragments in one container and routes
 * their events. Tapping a non-empty album pushes its photo fragment, tapping a photo opens
 * ImageActivity with the photo as an extra, and a long press opens an album sheet. Album-menu
 * choices are forwarded to the photo fragment, found by its tag. A selection flag set by the photo
 * list makes back clear the selection before popping the fragment. The ScrollStateListener serves
 * the fragments as a shared recycled-view pool, sized in onCreate and settled in onStop.
 */
package com.garvonor.photovalut;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.albumui.AlbumClickListener;
import com.garvonor.photovalut.albumui.SecuredAlbumSheet;
import com.garvonor.photovalut.album.AlbumFiles;
import com.garvonor.photovalut.album.AlbumStorage;
import com.garvonor.photovalut.gallery.adapter.AlbumAdapter;
import com.garvonor.photovalut.gallery.adapter.PhotoAdapter;
import com.garvonor.photovalut.gallery.photolist.SecuredDirsFragment;
import com.garvonor.photovalut.gallery.photolist.SecuredPhotosFragment;
import com.garvonor.photovalut.model.SecureAlbumModel;
import com.garvonor.photovalut.model.SecuredPhotoModel;
import com.garvonor.photovalut.ui.ScrollListenerProvider;
import com.garvonor.photovalut.ui.ScrollStateListener;
import com.garvonor.photovalut.util.PermissionsKt;

public class MainActivity extends PinGuardActivity implements
        AlbumClickListener,
        AlbumAdapter.AlbumListener,
        PhotoAdapter.PhotoListener,
        ScrollListenerProvider {
    private InterstitialAd interstitialAd;
    /**
     * Written only by onSelectionChanged and read by onBackPressed.
     */
    private boolean gallerySelectionActive;

    /**
     * The same instance is returned to every caller of getScrollStateListener, so the fragments
     * share recycled views.
     */
    private final ScrollStateListener viewPool = new ScrollStateListener();
    private void showAlbum(String path) {
        SecuredPhotosFragment fragment = SecuredPhotosFragment.newInstance(path);
        // Replacing and adding to the back stack makes back return to the album list; the tag is
        // how the fragment is found later.
        getSupportFragmentManager().beginTransaction().replace(R.id.a_main_fragment_container, fragment, SecuredPhotosFragment.TAG)
                .addToBackStack("f.backstack")
                .commit();
    }

    private void loadAds() {
        com.google.android.gms.ads.MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd !=null) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });

    }

    private void showAlbumList() {
        SecuredDirsFragment fragment = new SecuredDirsFragment();
        // Added without a back-stack entry, so it is the base screen and back from it goes to
        // super.onBackPressed.
        getSupportFragmentManager().beginTransaction().add(R.id.a_main_fragment_container, fragment, SecuredDirsFragment.TAG)
                .commit();
    }

    @Override public void onAlbumClick(SecureAlbumModel album) {
        // An album with zero images shows a toast instead of an empty photo list.
        if (album.getImages().size() > 0) {
            showAlbum(album.getDirPath());
        } else {
            Toast.makeText(this, "Empty album", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPhotoClick(SecuredPhotoModel image) {
        Intent intent = new Intent(this, ImageActivity.class);
        // The key must match the one ImageActivity reads in onCreate.
        intent.putExtra("image.activity.extra", image);
        startActivity(intent);
    }
    @Override
    public void onAlbumClick(String albumName, String mode) {
        // The lookup returns null while only the album list is shown, and the choice is then
        // dropped.
        SecuredPhotosFragment fragment = (SecuredPhotosFragment) getSupportFragmentManager().findFragmentByTag(SecuredPhotosFragment.TAG);
        if (fragment != null) {
            fragment.onAlbumClick(albumName, mode);
        }
    }

    @Override public void onSelectionChanged(boolean photoSelectionActive) {
        this.gallerySelectionActive = photoSelectionActive;
    }

    @Override public void onAlbumLongClick(SecureAlbumModel album) {
        SecuredAlbumSheet.FACTORY.create(album).show(getSupportFragmentManager(), "TAG");
    }


    @Override public ScrollStateListener getScrollStateListener() {
        return viewPool;
    }

    @Override
    public void onBackPressed() {
        if (gallerySelectionActive) {
            // While a selection is active, back clears it instead of navigating.
            SecuredPhotosFragment fragment = (SecuredPhotosFragment) getSupportFragmentManager().findFragmentByTag(SecuredPhotosFragment.TAG);
            fragment.clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments hand the action bar over in onViewCreated and onDestroyView, which needs
        // the leaving fragment's view destroyed before the entering one's is created.
        FragmentManager.enableNewStateManager(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs on every creation, including recreations, before any fragment is shown.
        AlbumFiles.INSTANCE.createRootDirectory();
        AlbumStorage.createAlbumDirectory("Main Album");
        // A recreated activity gets its album list back from the fragment manager.
        if (savedInstanceState == null)
            showAlbumList();
        loadAds();

        // ask for read storage permission if we don't have it already
        if (!PermissionsKt.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 22 is the request code sent with the permission request.
            PermissionsKt.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 22);
        }

        // View types 0 and 1 may each keep up to 20 recycled views.
        viewPool.setMaxRecycledViews(0, 20);
        viewPool.setMaxRecycledViews(1, 20);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, while the shared pool stays owned by this activity.
        viewPool.settle();
    }
}
