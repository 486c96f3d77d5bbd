package com.garvonor.photovalut.gallery.photolist;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.g;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ah;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

import java.util.ArrayList;

/**
 * Home screen listing secured albums, with a speed dial for adding albums and importing photos.
 */
public class SecuredDirsFragment extends g implements RenameDialog.RenameListener {
    public static final String TAG;
    private ArrayList<SecureAlbumModel> albums;
    private AlbumAdapter.AlbumListener listener;
    private AlbumAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Reloads the list whenever a CONTENT_DOWNLOAD_FINISHED broadcast arrives while the fragment
     * is attached.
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
        // The ids fab_action1 and fab_action2 are matched again in the selection listener below.
        this.speedDial.a(new com.leinardi.android.speeddial.c.a_2(R.id.fab_action1, R.drawable.ic_add_album).a("Add album").b(Color.BLACK).c(0).a());
        this.speedDial.a(new com.leinardi.android.speeddial.c.a_2(R.id.fab_action2, R.drawable.ic_import_photos).a("Import photos").b(Color.BLACK).c(0).a());

        speedDial.setOnActionSelectedListener(new SpeedDialView.b_2() {
            @Override
            public boolean a(com.leinardi.android.speeddial.c actionItem) {
                if (actionItem.a() == R.id.fab_action1) {
                    com.a.a.a_2.a("album name");
                    SecuredDirsFragment.this.showAddAlbumDialog();
                } else if (actionItem.a() == R.id.fab_action2) {
                    SecuredDirsFragment.this.a(new Intent(SecuredDirsFragment.this.m(), ImportGalleryActivity.class));
                }
                // Returning false lets the speed dial carry on with its own handling after the
                // action.
                return false;
            }
        });
    }

    private void showAddAlbumDialog() {
        RenameDialog dialog = new RenameDialog();
        dialog.a(q(), "TAG");
        // The listener is set after the dialog is shown; it must be in place before a name is
        // entered.
        dialog.setRenameListener((RenameDialog.RenameListener) this);
    }

    private void openMarketPage() {
        Uri uri = Uri.parse("market://details?id=" + m().getPackageName());
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        try {
            // Starting the activity throws when no app handles the market scheme, so a toast is
            // shown instead.
            a(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(m(), " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_secured_dirs_list, container, false);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // Registered on attach and removed in the detach hook, so broadcasts arrive only while
        // attached.
        android.support.v4.a.c.a(context).a(this.refreshReceiver, new IntentFilter("CONTENT_DOWNLOAD_FINISHED"));
        // The host context must implement AlbumListener, or this cast throws.
        this.listener = (AlbumAdapter.AlbumListener) context;
    }


    @Override
    public void a(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items from the host or earlier inflation are not kept
        // twice.
        menu.clear();
        inflater.inflate(R.menu.main_menu, menu);
        super.a(menu, inflater);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.f_album_list_recycler);
        this.recyclerView.setLayoutManager(new GridLayoutManager(m(), 2));
        new ah(m(), 1);
        this.recyclerView.setAdapter(this.adapter);
        // The shared view pool is used only when the host provides one, unlike in
        // AlbumListFragment.
        if (o() instanceof ScrollListenerProvider) {
            this.recyclerView.setRecycledViewPool(((ScrollListenerProvider) o()).getPinGuardConnection2());
        }
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(1048576); // DRAWING_CACHE_QUALITY_HIGH
        setupSpeedDial(view);

        this.toolbar = (Toolbar) view.findViewById(R.id.collapsing_toolbar);
        ((android.support.v7.app.c) o()).a(this.toolbar);
    }

    @Override
    public boolean a(MenuItem item) {
        if (item.getItemId() == R.id.menu_rate) {
            openMarketPage();
        } else if (item.getItemId() == R.id.menu_change_pin) {
            a(new Intent(m(), PinSetupActivity.class).setAction("PinSetupActivity.Action.UpdatePin"));
        }
        return super.a(item);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        // The albums list is built once; reloadAlbums refills this same list so the adapter keeps
        // its reference.
        this.albums = AlbumFiles.COMPANION.listAlbums();
        this.adapter = new AlbumAdapter(m(), this.albums, this.listener);
        // Passing true to the adapter here is done before it is attached.
        this.adapter.a(true);
        // Enables the options menu, so the menu creation and selection hooks above get called.
        c(true);
    }

    @Override
    public void onNameEntered(String name) {
        AlbumStorage.createAlbumDirectory(name);
        // The list is reloaded right after the directory is created so the new album shows.
        reloadAlbums();
    }
    public void reloadAlbums() {
        // Refilled in place instead of replaced, since the adapter holds this list; the adapter is
        // then told to redraw.
        this.albums.clear();
        this.albums.addAll(AlbumFiles.COMPANION.listAlbums());
        this.adapter.d();
    }

    @Override
    public void f() {
        super.f();
        android.support.v4.a.c.a(m()).a(this.refreshReceiver);
    }

    @Override
    public void g() {
        super.g();
        com.a.a.a_2.a("onStart");
    }

    @Override
    public void i() {
        super.i();
        ((android.support.v7.app.c) o()).a((Toolbar) null);
        this.recyclerView.setAdapter(null);
        this.recyclerView = null;
        this.speedDial = null;
    }

    static {
        TAG = "d";
    }
}
