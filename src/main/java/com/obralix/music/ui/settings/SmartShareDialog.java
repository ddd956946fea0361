/*
 * Builds a MaterialDialog with a numeric input and an OK button, and passes the entered key to a
 * listener set from outside.
 */
package com.obralix.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.legenddigitals.music.freemp3player.R;

/**
 * Asks for the key under which files were shared; OK hands the typed key to the listener.
 */
public class SmartShareDialog extends DialogFragment {

    public interface KeyListener {
        void onKey(String key);
    }

    private KeyListener listener;

    public static SmartShareDialog newInstance() {
        // A plain factory; the dialog takes no arguments.
        return new SmartShareDialog();
    }

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // MaterialDialog calls the input callback when OK is pressed; the text is trimmed before
        // it reaches onKey, and TYPE_CLASS_NUMBER brings up a numeric keyboard.
        return new MaterialDialog.Builder(getContext())
                .title(R.string.lbl_smart_share)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(getString(R.string.smartshare_key), "", (dialog, input) -> listener.onKey(input.toString().trim()))
                .positiveText(R.string.ok)
                .build();
    }
}
