/*
 * Shows one vault photo in a zoomable, subsampling image view and lets the user act on it. The
 * photo arrives as an intent extra and is loaded through ImageLoader, with failures reported in a
 * text view. Tapping the image toggles the action bar and a controls panel; a shared Handler runs
 * the show and hide steps so pending ones can be cancelled. The buttons move the photo to a vault
 * album, export it to a gallery album, or delete it after confirmation, and each of these actions
 * finishes the activity. After onCreate starts the load and ad request, onPostCreate hides the
 * controls, and onDestroy cancels the load job.
 */
package com.garvonor.photovalut;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

import com.crashlytics.android.Crashlytics;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.albumui.AlbumClickListener;
import com.garvonor.photovalut.albumui.AlbumSelectMenu;
import com.garvonor.photovalut.crypto.InvalidPinException;
import com.garvonor.photovalut.model.SecuredPhotoModel;
import com.garvonor.photovalut.services.FileOperationsService;
import com.garvonor.photovalut.util.ImageLoader;

import kotlinx.coroutines.Job;

public class ImageActivity extends PinGuardActivity implements View.OnClickListener, AlbumClickListener {

    /**
     * True while the controls are showing: showControls sets it and hideControls clears it, so
     * toggleControls hides when it is true.
     */
    private boolean fullscreen;

    /**
     * The photo put under "image.activity.extra" by MainActivity.onPhotoClick; every file action
     * in this class works on it.
     */
    private SecuredPhotoModel image;

    /**
     * All UI runnables go through this one Handler so removeCallbacks can cancel a pending show or
     * hide before it runs.
     */
    private final Handler handler = new Handler();
    private View controlsView;
    private SubsamplingScaleImageView imageView;
    private TextView errorText;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Kept so onDestroy can cancel a load still running after the activity is gone.
     */
    private Job loadJob;
    private View shareButton;
    private View moveButton;
    private View removeButton;
    private View unlockButton;
    private ProgressBar progressBar;
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            // Sticky immersive mode hides the status and navigation bars, and LAYOUT_STABLE keeps
            // the content from shifting while they come and go; a swipe only reveals them briefly.
            imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    private final Runnable showUiRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            controlsView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Wrapped in a field so the same instance can be posted and later removed by identity.
     */
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    private void scheduleHideControls(int millis) {
        // Removing first restarts the delay rather than queueing a second hide; with 100 ms calls
        // at 0 and 50 ms, hiding happens once, at 150 ms.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, millis);
    }
    /**
     * Initializes the ads SDK, then requests one interstitial for this screen.
     */
    private void loadAds(){
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // onAdLoaded is the one the ad SDK calls when loading finishes, so the
        // interstitial is shown as soon as it is ready; the other callbacks are ignored.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // The field is only assigned before loading starts, so this check guards the
                // callback against a cleared reference.
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }

            // A failed ad is ignored; the screen works the same without one.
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
    private void toggleControls() {
        if (fullscreen) {
            hideControls();
        } else {
            showControls();
        }
    }
    private void hideControls() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Must come before the visibility change so the transition records it and slides the panel
        // out instead of cutting it.
        TransitionManager.beginDelayedTransition((ViewGroup) controlsView.getParent(), new Slide());
        controlsView.setVisibility(View.GONE);
        fullscreen = false;
        // Drops a queued show so it cannot bring the controls back right after this hide.
        handler.removeCallbacks(showUiRunnable);
        // A zero delay still defers the immersive flags until the current message, such as the
        // click, has finished.
        handler.postDelayed(hideUiRunnable, 0);
    }
    @SuppressLint("InlinedApi")
    private void showControls() {
        // Keeps the layout-fullscreen flags but drops the hide flags, so the bars return while the
        // image keeps its size.
        imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        fullscreen = true;
        // Show the action bar and the controls
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(showUiRunnable, 0);
    }
    /**
     * On YES the photo is removed and the activity finishes, since the photo it shows no longer
     * exists; NO only closes the dialog.
     */
    private void showDeleteDialog() {
    new AlertDialog.Builder(this)
        .setTitle("Delete photo?")
        .setMessage(R.string.delete_photo_warining)
        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            FileOperationsService.removePhoto(ImageActivity.this, image);
            dialog.dismiss();
            finish();
          }
        })
        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .create().show();
  }

    public void showAlbumSelectMenu(String type) {
        // The type string is one of the two modes onAlbumClick tells apart.
        AlbumSelectMenu.Companion.newInstance(type).show(getSupportFragmentManager(), "AlbumSelectMenu");
    }

    @Override
    public void onAlbumClick(String albumName, String mode) {
        // "gallery.album" exports the photo out of the vault, and "secured.album" moves it to
        // another vault album.
        if (mode.equals("gallery.album")) {
            FileOperationsService.exportPhoto(this, image, albumName, false);
        } else if (mode.equals("secured.album")) {
            FileOperationsService.movePhoto(this, image, albumName, false);
        }

        // Runs for any mode, including one that matches neither branch.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            // Sharing only leaves a Crashlytics breadcrumb.
            Crashlytics.log("Share Button");
        } else if (v == moveButton) {
            showAlbumSelectMenu("secured.album");
        } else if (v == unlockButton) {
            showAlbumSelectMenu("gallery.album");
        } else if (v == removeButton) {
            showDeleteDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this extra the field is null, the getOrientation call below throws inside the
        // try, and no image is loaded.
        this.image = getIntent().getParcelableExtra("image.activity.extra");
        setContentView(R.layout.activity_image);
        loadAds();

        // Starts true so the scheduled hide and the first tap treat the controls as visible.
        fullscreen = true;

        controlsView = findViewById(R.id.fullscreen_content_controls);
        imageView = (SubsamplingScaleImageView) findViewById(R.id.fullscreen_image);
        progressBar = (ProgressBar) findViewById(R.id.prg_fullscreenimage);
        errorText = (TextView) findViewById(R.id.txt_fullscreenimage_error);

        try {
            // Set before loading starts so the decoded image is drawn with the stored rotation.
            imageView.setOrientation(image.getOrientation());
            this.loadJob = ImageLoader.loadImage(imageView, image, new Function2<SubsamplingScaleImageView, Exception, Unit>() {
                @Override public Unit invoke(SubsamplingScaleImageView subsamplingScaleImageView, Exception e) {
                    // A wrong-PIN failure also disables and dims the unlock button, so the photo
                    // cannot be exported; any other error just logs its stack trace.
                    if (e instanceof InvalidPinException) {
                        errorText.setText("Invalid PIN for this image.");
                        unlockButton.setEnabled(false);
                        unlockButton.setAlpha(0.5f);
                    } else {
                        errorText.setText("Error opening the image");
                        e.printStackTrace();
                    }

                    // Set to GONE, while the image event listener below only makes the progress
                    // bar INVISIBLE.
                    progressBar.setVisibility(View.GONE);
                    return null;
                }
            });
        } catch (Exception e) {
            // Catches synchronous failures from setOrientation or from starting the load.
            e.printStackTrace();
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });
        // Hides the progress bar once the image or its load error is reported.
        imageView.setOnImageEventListener(new ImageEventListener());

        shareButton = findViewById(R.id.a_fi_control_share);
        moveButton = findViewById(R.id.a_fi_control_move);
        removeButton = findViewById(R.id.a_fi_control_remove);
        unlockButton = findViewById(R.id.a_fi_control_unlock);

        // All four buttons share this activity's onClick, which dispatches on view identity.
        shareButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        unlockButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadJob != null) {
            // Passing null cancels the job with the default cancellation cause.
            loadJob.cancel(null);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate completes, so the photo opens with the controls hiding
        // 100 ms later.
        scheduleHideControls(100);
    }

    /**
     * Only onImageLoaded and onImageLoadError act; the other callbacks are left empty.
     */
    private class ImageEventListener implements SubsamplingScaleImageView.OnImageEventListener{

        @Override
        public void onReady() {

        }

        @Override
        public void onImageLoaded() {
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPreviewLoadError(Exception e) {
        }

        @Override
        public void onImageLoadError(Exception e) {
            progressBar.setVisibility(View.INVISIBLE);

        }

        @Override
        public void onTileLoadError(Exception e) {

        }

        @Override
        public void onPreviewReleased() {

        }
    }
}
