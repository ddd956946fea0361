/*
 * Tests ExcludeSongActivity, which lists music folders with song counts, opens a folder's songs
 * and hides folders one at a time or by selection. open writes and scans four folders with
 * durations planted through ShadowMediaMetadataRetriever, and turns on short-song hiding before
 * the activity starts. Rows are read only after list forces a layout, because a RecyclerView binds
 * its view holders during layout. The first test also opens MainActivity to see that hiding a
 * folder updates the song counts on the playlists tab.
 */
package com.obralix.music.ui.exclude;

import static com.obralix.music.helper.MusicScannerTest.audioFile;
import static com.obralix.music.helper.MusicScannerTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExcludeSongActivityTest {
    private final GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
    private ExcludeSongActivity activity;

    /** Folders A (a1, a2), B (b), C (one 5 s song, left out while short songs hide), D (d). */
    private void open() throws Exception {
        for (String path : new String[]{"A/a1", "A/a2", "B/b", "C/c", "D/d"}) {
            // The first letter names the folder and the rest after the slash names the file:
            // "A/a1" becomes Music/A/a1.mp3. C's song lasts 5000 ms and every other song 60000 ms.
            ShadowMediaMetadataRetriever.addMetadata(audioFile("Music/" + path.charAt(0), path.substring(2) + ".mp3"),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, path.startsWith("C") ? "5000" : "60000");
        }
        scan();
        // Turned on after the scan and before the activity starts. No threshold is set here; the
        // tests expect the 5 s song to fall under whatever SettingsPrefs holds.
        SettingsPrefs.setHideSong(RuntimeEnvironment.getApplication(), true);
        activity = Robolectric.buildActivity(ExcludeSongActivity.class).setup().get();
    }

    private RecyclerView list() {
        return laidOut(activity.findViewById(R.id.rv_ex_in_songs));
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480 by 2000 px size, tall enough that every row is bound.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    private View row(int position, int id) {
        // Requires the position to be bound, which the layout in list ensures; otherwise the
        // holder is null. An id of 0 means the whole row.
        View row = list().findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    /** The song count a row of the playlists tab shows. */
    private static String info(RecyclerView playlists, int position) {
        // Uses the child index, which matches the adapter position only while the list is not
        // scrolled.
        return ((TextView) playlists.getChildAt(position).findViewById(R.id.tv_playlist_info)).getText().toString();
    }

    @Test
    public void listsFoldersWithCountsOpensSongsAndHidesOneFolder() throws Exception {
        open();
        long mix = dao.createPlaylist("Mix");
        // Visible songs already leave out C's short song, so Mix gets a1, a2, b and d.
        dao.addSongsToPlaylist(mix, dao.getVisibleSongs(GreenDAOHelper.SORT_TITLE, GreenDAOHelper.ORDER_ASC));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Folder C is still listed even though its only song is hidden.
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("A", text(0, R.id.tv_folder_name));
        assertEquals("2 songs", text(0, R.id.tv_folder_song_count));
        assertEquals("1 song", text(1, R.id.tv_folder_song_count));
        // C counts 0 songs because its one song is short and hidden.
        assertEquals("0 songs", text(2, R.id.tv_folder_song_count));

        row(2, 0).performClick();
        // An empty folder shows a toast instead of opening a song dialog.
        assertEquals("This folder has no songs", ShadowToast.getTextOfLatestToast());
        row(0, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the dialog lists folder A's song titles, taken from the file
        // names.
        assertEquals(Arrays.asList("a1", "a2"), ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems());

        // Hides B, the folder at row 1.
        row(1, R.id.ib_folder_hide).performClick();
        assertEquals(3, list().getAdapter().getItemCount());
        // C moves up into B's row.
        assertEquals("C", text(1, R.id.tv_folder_name));
        // The playlists tab reloads: rows 2 and 6 are All songs and Mix, 4 songs each before.
        RecyclerView playlists = laidOut(main.findViewById(R.id.rv_playlist));
        assertEquals("3 songs", info(playlists, 2));
        assertEquals("3 songs", info(playlists, 6));
    }

    @Test
    public void confirmHidesTheSelectionAndEmptyListHidesTheAction() throws Exception {
        open();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Menu item 0 is the hide action; with nothing selected it only shows a toast and the list
        // keeps all four folders.
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals("Select the folders to hide first", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list().getAdapter().getItemCount());

        row(0, R.id.cb_folder_select).performClick();
        activity.onOptionsItemSelected(menu.getItem(0));
        // With one folder selected, the toast names that folder.
        assertEquals("'A' was hidden", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list().getAdapter().getItemCount());

        for (int i = 0; i < 3; i++) {
            // Selects all three remaining rows.
            row(i, R.id.cb_folder_select).performClick();
        }
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals("The folders were hidden", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list().getAdapter().getItemCount());
        // Once no folder is left, the empty-state text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // A rebuilt menu hides the action when there is nothing left to hide.
        assertFalse(menu.getItem(0).isVisible());
    }
}
