/*
 * Lists secured albums in a two-column grid through an AlbumAdapter whose album list is the same
 * object this fragment keeps. reloadAlbums refills that list in place. It runs on each
 * "CONTENT_DOWNLOAD_FINISHED" local broadcast, which is registered in onAttach and unregistered in
 * onDetach, and after a new album name comes back from RenameDialog. A speed dial offers adding an
 * album or opening ImportGalleryActivity, and the options menu offers a store rating page or a PIN
 * change. The fragment's toolbar serves as the activity's action bar while its view exists.
 */
package com.garvonor.photovalut.gallery.photolist;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.albumui.RenameDialog;
import com.garvonor.photovalut.album.AlbumFiles;
import com.garvonor.photovalut.album.AlbumStorage;
import com.garvonor.photovalut.gallery.ImportGalleryActivity;
import com.garvonor.photovalut.gallery.adapter.AlbumAdapter;
import com.garvonor.photovalut.model.SecureAlbumModel;
import com.garvonor.photovalut.security.PinSetupActivity;
import com.garvonor.photovalut.ui.ScrollListenerProvider;
import com.leinardi.android.speeddial.SpeedDialView;
import com.leinardi.android.speeddial.SpeedDialActionItem;

import java.util.ArrayList;

public class SecuredDirsFragment extends Fragment implements RenameDialog.RenameListener {
    public static final String TAG;
    private ArrayList<SecureAlbumModel> albums;
    private AlbumAdapter.AlbumListener listener;
    private AlbumAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Each CONTENT_DOWNLOAD_FINISHED broadcast reloads the album list.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SecuredDirsFragment.this.reloadAlbums();
        }
    };
    private SpeedDialView speedDial;
    private Toolbar toolbar;

    private void setupSpeedDial(View view) {
        this.speedDial = (SpeedDialView) view.findViewById(R.id.speedDial);
        // A label background of 0 is the color int with zero alpha, so the label has no background
        // fill.
        this.speedDial.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_action1, R.drawable.ic_add_album).setLabel("Add album").setLabelColor(Color.BLACK).setLabelBackgroundColor(0).create());
        this.speedDial.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_action2, R.drawable.ic_import_photos).setLabel("Import photos").setLabelColor(Color.BLACK).setLabelBackgroundColor(0).create());

        speedDial.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                // Only the two action ids added above are handled; any other id does nothing.
                if (actionItem.getId() == R.id.fab_action1) {
                    Crashlytics.log("album name");
                    SecuredDirsFragment.this.showAddAlbumDialog();
                } else if (actionItem.getId() == R.id.fab_action2) {
                    SecuredDirsFragment.this.startActivity(new Intent(SecuredDirsFragment.this.getContext(), ImportGalleryActivity.class));
                }
                // In SpeedDialView, returning false means the menu does not stay open after the
                // action is picked.
                return false;
            }
        });
    }

    private void showAddAlbumDialog() {
        RenameDialog dialog = new RenameDialog();
        dialog.show(getParentFragmentManager(), "TAG");
        // The listener is set after show(), which still precedes any input because the dialog is
        // added by a fragment transaction that runs later.
        dialog.setRenameListener((RenameDialog.RenameListener) this);
    }

    private void openMarketPage() {
        // The store link is built from this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_secured_dirs_list, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attached period and paired with unregisterReceiver in onDetach.
        LocalBroadcastManager.getInstance(context).registerReceiver(this.refreshReceiver, new IntentFilter("CONTENT_DOWNLOAD_FINISHED"));
        // Throws ClassCastException if the host does not implement AlbumListener; onCreate passes
        // this field to the adapter, and onAttach runs first.
        this.listener = (AlbumAdapter.AlbumListener) context;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu so that only main_menu's items remain before they are
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.f_album_list_recycler);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        this.recyclerView.setAdapter(this.adapter);
        // Guarded, so a host without ScrollListenerProvider keeps the default view pool.
        if (getActivity() instanceof ScrollListenerProvider) {
            this.recyclerView.setRecycledViewPool(((ScrollListenerProvider) getActivity()).getScrollStateListener());
        }
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        setupSpeedDial(view);

        this.toolbar = (Toolbar) view.findViewById(R.id.collapsing_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_rate) {
            openMarketPage();
        } else if (item.getItemId() == R.id.menu_change_pin) {
            startActivity(new Intent(getContext(), PinSetupActivity.class).setAction("PinSetupActivity.Action.UpdatePin"));
        }
        // Every item, including the two handled above, still goes on to the base implementation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This list object is given to the adapter, so reloadAlbums must change it in place rather
        // than replace it.
        this.albums = AlbumFiles.INSTANCE.listAlbums();
        this.adapter = new AlbumAdapter(getContext(), this.albums, this.listener);
        // With stable ids on, the adapter's ids must stay fixed for the same album across reloads.
        this.adapter.setHasStableIds(true);
        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onNameEntered(String name) {
        // Creates the directory for the entered name, then reloads so the new album appears.
        AlbumStorage.createAlbumDirectory(name);
        reloadAlbums();
    }
    /**
     * Clears and refills the list the adapter holds, then redraws every row, since no per-item
     * changes are computed.
     */
    public void reloadAlbums() {
        this.albums.clear();
        this.albums.addAll(AlbumFiles.INSTANCE.listAlbums());
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.refreshReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        Crashlytics.log("onStart");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AppCompatActivity) getActivity()).setSupportActionBar((Toolbar) null);
        // The adapter is kept by the fragment, so it is detached here to let the old view go;
        // onViewCreated attaches it again.
        this.recyclerView.setAdapter(null);
        this.recyclerView = null;
        this.speedDial = null;
    }

    static {
        TAG = "d";
    }
}
