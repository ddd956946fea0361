/*
 * Builds a checkable PopupMenu whose item ids are indexes into the type arrays, with the stored
 * type checked. A click saves the chosen type and order through SettingsPrefs.setSort, then posts
 * SONG_LIST_CHANGED. Choosing the stored type while it is ascending stores descending, and any
 * other choice stores ascending.
 */
package com.obralix.music.menu;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user choose the order of a list, "SONG" or "PLAYLIST"; the choice is saved and the shown
 * lists load again in it. Choosing the current order again reverses it.
 */
public class SortMenu {
    /**
     * Each TYPES array pairs by index with its LABELS array, so both must keep the same length and
     * order.
     */
    private static final String[] SONG_TYPES = {GreenDAOHelper.SORT_TITLE, GreenDAOHelper.SORT_ARTIST,
            GreenDAOHelper.SORT_DURATION, GreenDAOHelper.SORT_DATE};
    private static final int[] SONG_LABELS = {R.string.sort_title, R.string.sort_artist,
            R.string.sort_duration, R.string.sort_date};
    private static final String[] PLAYLIST_TYPES = {GreenDAOHelper.SORT_TITLE, GreenDAOHelper.SORT_DATE};
    private static final int[] PLAYLIST_LABELS = {R.string.sort_name, R.string.sort_date};

    private final Context context;

    public SortMenu(Context context) {
        this.context = context;
    }

    public void show(View anchor, String listType) {
        // Any list type other than PLAYLIST gets the song choices.
        final String[] types = "PLAYLIST".equals(listType) ? PLAYLIST_TYPES : SONG_TYPES;
        int[] labels = "PLAYLIST".equals(listType) ? PLAYLIST_LABELS : SONG_LABELS;
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int i = 0; i < types.length; i++) {
            // The item id is the array index, and the click handler turns it back into a type.
            popup.getMenu().add(Menu.NONE, i, i, labels[i]).setCheckable(true)
                    .setChecked(types[i].equals(SettingsPrefs.getSortType(context, listType)));
        }
        popup.setOnMenuItemClickListener(item -> {
            String type = types[item.getItemId()];
            String order = GreenDAOHelper.ORDER_ASC;
            // For example: with TITLE ASC stored, choosing Title stores TITLE DESC, choosing it
            // again stores ASC, and choosing Artist stores ARTIST ASC.
            if (type.equals(SettingsPrefs.getSortType(context, listType))
                    && GreenDAOHelper.ORDER_ASC.equals(SettingsPrefs.getSortOrder(context, listType))) {
                order = GreenDAOHelper.ORDER_DESC;
            }
            SettingsPrefs.setSort(context, listType, type, order);
            // Posted after the save, so lists that reload read the new order.
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
            return true;
        });
        popup.show();
    }
}
