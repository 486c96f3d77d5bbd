package com.garvonor.photovalut.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.garvonor.photo.vault.R;

import java.util.HashMap;

public class BottomSheetFragment extends android.support.design.widget.b_2 {
    private HashMap cachedViews;

    @Override
    public Dialog a(Bundle savedInstanceState) {
        // The dialog uses the theme returned by e(), so the bottom sheet gets
        // BottomSheetDialogTheme.
        return new android.support.design.widget.a_2(n(), e());
    }

    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int e() {
        return R.style.BottomSheetDialogTheme;
    }

    @Override
    public void i() {
        super.i();
        // Cached views are dropped when this lifecycle step runs so they are not held afterwards.
        clearViewCache();
    }
}
