/*
 * Presenter for one folder's detail screen. loadFolder finds the folder by path and passes it to
 * the view. The path is remembered, so every SONG_LIST_CHANGED event on EventBus repeats the
 * lookup with fresh data. The presenter is registered with EventBus only between attachView and
 * detachView.
 */
package com.obralix.music.ui.folder.details;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Folder;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FolderDetailsPresenter {
    private FolderDetailsView view;
    private String path;

    public FolderDetailsPresenter(Context context) {
    }

    public void attachView(FolderDetailsView view) {
        this.view = view;
        // EventBus rejects a second registration of the same subscriber, so each attachView must
        // be paired with a detachView.
        EventBus.getDefault().register(this);
    }

    public void detachView() {
        view = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Song lists changed (a new order, hidden folders or songs, a rescan): the folder is shown again.
     */
    @Subscribe
    public void onEvent(EventMessage event) {
        // Events that arrive before any loadFolder call are ignored.
        if (event.getType() == EventType.SONG_LIST_CHANGED && path != null) {
            loadFolder(path);
        }
    }

    /**
     * Shows the folder with this path, or null when no shown folder has it.
     */
    public void loadFolder(String path) {
        this.path = path;
        Folder found = null;
        // Every folder is checked; if several share the path, the last one wins.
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
