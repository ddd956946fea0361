/*
 * Folder detail view: shows one folder and handles its song row actions.
 */
package com.obralix.music.ui.folder.details;

import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.songs.SongItemListener;

public interface FolderDetailsView extends SongItemListener {
    void showFolder(Folder folder);
}
