package com.obralix.music.ui.folder.details;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Folder;

public class FolderDetailsPresenter {
    private FolderDetailsView view;

    public FolderDetailsPresenter(Context context) {
    }

    public void attachView(FolderDetailsView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Shows the folder with this path, or null when no shown folder has it.
     */
    public void loadFolder(String path) {
        Folder found = null;
        for (Folder folder : DataManager.getInstance().getDaoHelper().getFolderList()) {
            if (folder.getPath().equals(path)) {
                found = folder;
            }
        }
        if (view != null) {
            view.showFolder(found);
        }
    }
}
