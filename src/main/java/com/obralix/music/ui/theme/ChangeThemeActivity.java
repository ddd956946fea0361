/*
 * Shows the theme names in a single-choice list built in code, with the saved theme checked. A tap
 * saves that position as the theme and restarts.
 */
package com.obralix.music.ui.theme;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.ui.base.BaseActivity;

/**
 * Lists the app's themes with the current one checked; picking one saves it and restarts the app
 * in it.
 */
public class ChangeThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.theme_names)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The saved theme number is used as a list position, so R.array.theme_names must list the
        // themes in the order of their numbers.
        list.setItemChecked(SettingsPrefs.getTheme(this), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The theme is saved before restart, so the restarted screens read the new value.
            SettingsPrefs.setTheme(this, position);
            restart();
        });
        setContentView(list);
    }
}
