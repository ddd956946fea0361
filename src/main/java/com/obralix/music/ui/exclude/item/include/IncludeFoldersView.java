/*
 * What IncludeFoldersPresenter drives: the folder list and the outcome of a hide.
 */
package com.obralix.music.ui.exclude.item.include;

import com.obralix.music.data.models.Folder;

import java.util.List;

public interface IncludeFoldersView {
    void displayFolders(List<Folder> folders);

    void showHideResult(List<Folder> folders);
}
