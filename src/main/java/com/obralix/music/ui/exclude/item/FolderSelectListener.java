/*
 * Callbacks for folder rows: one for the hide button and one for a tap on the row.
 */
package com.obralix.music.ui.exclude.item;

import com.obralix.music.data.models.Folder;

public interface FolderSelectListener {
    void onIncludeClicked(int position, Folder folder);

    void onDetailsClicked(int position, Folder folder);
}
