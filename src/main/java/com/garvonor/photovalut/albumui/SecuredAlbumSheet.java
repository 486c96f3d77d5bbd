/*
 * Bottom sheet with delete and rename actions for one secured album. FACTORY.create stores the
 * album in the arguments under "secured.album.key", and onCreateDialog reads it back. A sheet
 * built without those arguments therefore throws NullPointerException. Delete passes the context
 * and album to FileOperationsService.removeDirectory and closes the sheet. Rename opens
 * RenameDialog on the parent fragment manager, whose listener calls renameDirectory with the
 * entered name while this sheet stays open.
 */
package com.garvonor.photovalut.albumui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.model.SecureAlbumModel;
import com.garvonor.photovalut.services.FileOperationsService;
import com.garvonor.photovalut.ui.BottomSheetFragment;

import java.util.HashMap;

public class SecuredAlbumSheet extends BottomSheetFragment implements View.OnClickListener {

    public static final SecuredAlbumSheet.SecuredAlbumSheetFactory FACTORY = new SecuredAlbumSheet.SecuredAlbumSheetFactory();
    private HashMap cache;
    public  View deleteButton;
    public  View renameButton;
    private SecureAlbumModel album;

    private final void onRenameClicked() {
        this.showRenameDialog();
    }

    /**
     * Fails with NullPointerException when the sheet is detached or has no album, rather than
     * skipping the delete.
     */
    private final void onDeleteClicked() {
        Context context = getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        if (album == null) {
            throw new NullPointerException();
        }
        FileOperationsService.Companion.removeDirectory(context, album);
        dismiss();
    }



    private final void showRenameDialog() {
        RenameDialog d = new RenameDialog();
        // Setting the listener right after show is enough, because the dialog reads it only when
        // the user submits.
        d.show(this.getParentFragmentManager(), "RENAME");

        d.setRenameListener(new RenameDialog.RenameListener() {
            @Override
            public final void onNameEntered(String it) {
                // The context and album are looked up when the name is submitted, so a sheet
                // detached by then throws.
                Context context = getContext();
                if (context == null) {
                    throw new NullPointerException();
                }
                SecureAlbumModel securedAlbum = getAlbum();
                if (securedAlbum == null) {
                    throw new NullPointerException();
                }
                FileOperationsService.Companion.renameDirectory(context, securedAlbum, it);
            }
        });
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle == null){
            throw new NullPointerException();
        }

        // onCreateDialog runs before onCreateView and onViewCreated, so the album is loaded before
        // the buttons can be clicked.
        album =  bundle.getParcelable("secured.album.key");
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_bottom_sheet_secured_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.deleteButton = view.findViewById(R.id.f_bs_secured_remove_album);
        this.renameButton = view.findViewById(R.id.f_bs_secured_rename_album);

        this.deleteButton.setOnClickListener(this);
        this.renameButton.setOnClickListener(this);

    }

    public final SecureAlbumModel getAlbum() {
        return album;
    }


    @Override
    public void clearViewCache() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view cache after the base class has torn down the view.
        this.clearViewCache();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by identity against the views found in onViewCreated.
        if (v == this.deleteButton) {
            this.onDeleteClicked();
        } else if (v == this.renameButton) {
            this.onRenameClicked();
        }

    }

    /**
     * The constructor is private, so FACTORY is the only instance.
     */
    public static final class SecuredAlbumSheetFactory {
        private SecuredAlbumSheetFactory() {
        }

        public final SecuredAlbumSheet create(SecureAlbumModel securedAlbumModel) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("secured.album.key", securedAlbumModel);
            SecuredAlbumSheet sheet = new SecuredAlbumSheet();
            sheet.setArguments(bundle);
            return sheet;
        }
    }
}
