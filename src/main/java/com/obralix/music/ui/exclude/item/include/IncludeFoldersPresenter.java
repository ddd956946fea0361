/*
 * Presenter for the include-folders list. It reads folders from the DAO helper into the attached
 * view and hides the chosen ones. Calls made while no view is attached still change the data but
 * show nothing.
 */
package com.obralix.music.ui.exclude.item.include;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Folder;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class IncludeFoldersPresenter {
    private IncludeFoldersView view;

    public IncludeFoldersPresenter(Context context) {
    }

    public void attachView(IncludeFoldersView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void loadFolders() {
        if (view != null) {
            view.displayFolders(DataManager.getInstance().getDaoHelper().getFolderList());
        }
    }

    /**
     * Hides the folders, so their songs leave the song lists, which reload on SONG_LIST_CHANGED.
     */
    public void hideFolders(List<Folder> folders) {
        // The order matters. The hide is stored before the event is posted, so listeners reload
        // without these folders. loadFolders runs last, so this list drops them too.
        DataManager.getInstance().getDaoHelper().hideFolders(folders);
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        if (view != null) {
            view.showHideResult(folders);
        }
        loadFolders();
    }
}
