package com.garvonor.photovalut.splash;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.g;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvonor.photo.vault.R;

public class PermissionFragment extends g implements View.OnClickListener {

    public interface PermissionListener {
        void requestPermission();
    }

    private PermissionListener listener;

    @Override
    public void a(Context context) {
        super.a(context);
        // The hosting context must implement PermissionListener, or this cast throws
        // ClassCastException.
        listener = (PermissionListener) context;
    }

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        view.findViewById(R.id.splash_grant_permission_b).setOnClickListener(this);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Passes the tap to the activity, which shows the system permission dialog.
        listener.requestPermission();
    }
}
