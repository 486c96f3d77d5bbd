/*
 * Shows the permission screen and passes taps on its grant button to the hosting activity. That
 * activity must implement PermissionListener and makes the actual permission request.
 */
package com.garvonor.photovalut.splash;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvonor.photo.vault.R;

public class PermissionFragment extends Fragment implements View.OnClickListener {

    public interface PermissionListener {
        void requestPermission();
    }

    private PermissionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast directly, so attaching to a context that is not a PermissionListener
        // throws ClassCastException here.
        listener = (PermissionListener) context;
    }

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is the click listener for this one button only, so onClick needs no check
        // of which view was tapped.
        view.findViewById(R.id.splash_grant_permission_b).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        listener.requestPermission();
    }
}
