/*
 * Dialog with a 1 to 300 second picker for the hide-song time, which is stored in milliseconds. It
 * opens at the saved time, and one click handler serves both buttons, telling them apart by id.
 */
package com.obralix.music.ui.settings;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.local.prefs.SettingsPrefs;

/**
 * Asks for the duration in seconds under which songs are hidden. OK saves it and sets its own
 * tag to the chosen time as a Long in ms; both buttons close the dialog and call the listener.
 */
public class ChooseTimeToHideSongDialog extends DialogFragment {
    private View.OnClickListener listener;

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_hide_song, container, false);
        NumberPicker picker = view.findViewById(R.id.np_hide_song_seconds);
        picker.setMinValue(1);
        picker.setMaxValue(300);
        // Saved milliseconds become whole seconds: 2500 ms opens the picker at 2.
        picker.setValue((int) (SettingsPrefs.getHideSongTime(getContext()) / 1000));
        View.OnClickListener close = v -> {
            if (v.getId() == R.id.btn_ok) {
                // 1000L keeps the product a long; picking 45 saves 45000.
                long time = picker.getValue() * 1000L;
                SettingsPrefs.setHideSongTime(getContext(), time);
                // The tag lets the listener read the new time from the clicked view without
                // reading prefs again; Cancel never sets it.
                v.setTag(time);
            }
            dismiss();
            // Runs after dismiss for both buttons, so the listener checks v.getId() to know
            // whether a time was saved.
            listener.onClick(v);
        };
        view.findViewById(R.id.btn_ok).setOnClickListener(close);
        view.findViewById(R.id.btn_cancel).setOnClickListener(close);
        return view;
    }
}
