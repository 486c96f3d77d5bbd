/*
 * Bottom sheet dialog fragment styled by the style that getTheme returns. It empties its view map
 * each time its view is destroyed.
 */
package com.garvonor.photovalut.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.garvonor.photo.vault.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    private HashMap cachedViews;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses the theme returned by getTheme(), so the bottom sheet gets
        // BottomSheetDialogTheme.
        return new BottomSheetDialog(requireContext(), getTheme());
    }

    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        // A map that is still null is skipped.
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
