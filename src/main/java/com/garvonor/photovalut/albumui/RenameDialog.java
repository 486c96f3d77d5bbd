/*
 * Dialog fragment that asks for a new album name. The confirm button and the keyboard's Done
 * action both go through submitName, which passes the text to the RenameListener and dismisses.
 * When no listener is set, submitting does nothing and the dialog stays open. The window fills the
 * parent when the dialog is created, and onStart then narrows the height to fit its content.
 */
package com.garvonor.photovalut.albumui;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvonor.photo.vault.R;

public class RenameDialog extends DialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private Button confirmButton;
    private EditText nameInput;
    private RenameListener listener;

    /**
     * Receives the text exactly as typed, with no trimming and no check for empty, so an empty
     * string can arrive.
     */
    public interface RenameListener{
        void onNameEntered(String name);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return  dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_album_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // pan the window and show the keyboard
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.onViewCreated(view, savedInstanceState);
        this.confirmButton = (Button)view.findViewById(R.id.set);
        this.nameInput = (EditText)view.findViewById(R.id.editText_name);
            // The Done key submits the same way as the confirm button.
            nameInput.setOnEditorActionListener(this);
        confirmButton.setOnClickListener(this);
    }

    public void setRenameListener(RenameListener listener){
        this.listener = listener;
    }

    public void submitName(){
        // All three must be present; otherwise the press is ignored and the dialog is not
        // dismissed.
        if(nameInput!= null && nameInput.getText() != null && listener != null){
            listener.onNameEntered(nameInput.getText().toString());
            dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, so it sits in onCreate;
        // STYLE_NO_FRAME drops the default frame and applies the RenameDialog theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.RenameDialog);
    }

    @Override
    public void onStart() {
     super.onStart();
     // WRAP_CONTENT: the height fits the content while the width keeps filling the
     // screen.
     getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onClick(View view) {
        if(view == confirmButton){
            submitName();
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitName();
        }


        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs.
        return false;
    }

}
