/*
 * Read-only dialog listing the song titles of one folder. newInstance packs the folder's id and
 * name into the arguments, which survive recreation. onCreateDialog reads them back to query the
 * folder's songs in the user's chosen sort.
 */
package com.obralix.music.ui.exclude;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing the titles of a folder's songs.
 */
public class SongsIncludeExclueFragment extends DialogFragment {

    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle args = new Bundle();
        args.putLong("folderId", folder.getId());
        args.putString("folderName", folder.getName());
        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<String> titles = new ArrayList<>();
        // The query runs synchronously while the dialog is built, sorted by the type and order
        // saved in SettingsPrefs. An empty folder gives a dialog with its title and no rows.
        for (Song song : DataManager.getInstance().getDaoHelper().getSongListInFolder(getArguments().getLong("folderId"),
                SettingsPrefs.getSongSortType(getContext()), SettingsPrefs.getSongSortOrder(getContext()))) {
            titles.add(song.title);
        }
        return new MaterialDialog.Builder(getContext())
                .title(getArguments().getString("folderName"))
                .items(titles)
                .positiveText(android.R.string.ok)
                .build();
    }
}
