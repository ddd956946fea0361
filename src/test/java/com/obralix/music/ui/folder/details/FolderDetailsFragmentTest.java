/*
 * Drives FolderDetailsFragment inside a real MainActivity under Robolectric. folderWithSongs
 * writes two audio files into one folder and scans them, open shows that folder in the
 * playlist-details container, and list forces a layout so rows can be read and clicked. The first
 * test covers the title, the saved sort order, re-sorting, playback in the shown order, shuffle,
 * the back button and an empty folder closing itself. The second drives a song's overflow menu,
 * then reads the playlists tab and the database. Each call to open builds a new activity and
 * stores it in the activity field, which list and the assertions then use.
 */
package com.obralix.music.ui.folder.details;

import static com.obralix.music.helper.MusicScannerTest.audioFile;
import static com.obralix.music.helper.MusicScannerTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.utils.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FolderDetailsFragmentTest {
    private final GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
    private MainActivity activity;

    /**
     * Adds the fragment under the tag "folder", which the tests look up later to see whether it is
     * gone. The looper idle lets the transaction commit and the fragment's posted work run before
     * its view is read.
     */
    private FolderDetailsFragment open(String path) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderDetailsFragment fragment = FolderDetailsFragment.newInstance(path);
        FragmentNavigator.addFragment(fragment, true, "folder", activity.getSupportFragmentManager(), R.id.fr_playlist_details);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * RecyclerView creates no child rows until it is measured and laid out, so this forces an
     * exact 480 by 2000 pixel pass. Because nothing is scrolled, getChildAt(i) then matches
     * adapter position i.
     */
    private RecyclerView list(int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /**
     * Reads the count line of the row laid out at the given child index; the tests use it on the
     * playlists tab list.
     */
    private static String info(RecyclerView rv, int position) {
        return ((TextView) rv.getChildAt(position).findViewById(R.id.tv_playlist_info)).getText().toString();
    }

    private String folderWithSongs() throws Exception {
        audioFile("Music/Rock", "a.mp3");
        // Both files share the Music/Rock folder, so the parent of the second file's path is the
        // folder to open. scan must run after both files are written for the folder to hold two
        // songs.
        String path = new File(audioFile("Music/Rock", "b.mp3")).getParent();
        scan();
        return path;
    }

    @Test
    public void showsAndPlaysTheFolderInTheSavedOrderAndLeavesOnBackOrWhenEmpty() throws Exception {
        String path = folderWithSongs();
        // Saved before opening, so the fragment starts with titles descending: b above a.
        SettingsPrefs.setSort(RuntimeEnvironment.getApplication(), "SONG", GreenDAOHelper.SORT_TITLE, GreenDAOHelper.ORDER_DESC);
        View screen = open(path).getView();
        assertEquals(path, ((TextView) activity.findViewById(R.id.tv_folder_detail_title)).getText().toString());
        RecyclerView rv = list(R.id.rv_folder_detail);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("b", ((TextView) rv.getChildAt(0).findViewById(com.utility.R.id.title)).getText().toString());
        screen.findViewById(R.id.btn_sort_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sort button opens a popup window whose content is a ListView. Clicking its first
        // entry re-sorts at once, so after a fresh layout a leads.
        shadowOf((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(0);
        rv = list(R.id.rv_folder_detail);
        assertEquals("a", ((TextView) rv.getChildAt(0).findViewById(com.utility.R.id.title)).getText().toString());
        // The service is created before the row click so the assertions have an instance to read.
        // Row 1 is now b, yet the queue holds a at index 0 and the position is 1, so the whole
        // folder is queued in the displayed order with the clicked song current.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        rv.getChildAt(1).performClick();
        assertEquals("a", service.get().getPlayingQueue().get(0).title);
        assertEquals(1, service.get().getPosition());
        // Shuffle sets shuffle mode 1 and keeps both songs in the queue; the service is destroyed
        // before the back button is tested.
        activity.findViewById(R.id.btn_shuft_list).performClick();
        assertEquals(1, service.get().getShuffleMode());
        assertEquals(2, service.get().getPlayingQueue().size());
        service.destroy();
        activity.findViewById(R.id.ib_folder_detail_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("folder"));

        // A path with no songs: after 300 ms of looper time the fragment has removed itself
        // without any click.
        open(path + "/none");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("folder"));
    }

    @Test
    public void songMenuAddsToFavoritesAndToAPlaylist() throws Exception {
        String path = folderWithSongs();
        // Mix must exist before the fragment opens; its id is kept so its songs can be read
        // straight from the database.
        long mix = dao.createPlaylist("Mix");
        open(path);
        // Opens the overflow menu of row 1, which under the default order is b, as the final
        // database check confirms.
        list(R.id.rv_folder_detail).getChildAt(1).findViewById(R.id.ib_item_song_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Two menu actions are run by item id. The assertions below show that the song was added
        // to Favorites and to Mix, and the idle lets the playlists tab reload.
        popup.getMenu().performIdentifierAction(2, 0);
        popup.getMenu().performIdentifierAction(4, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The playlists tab reloads: rows 4 and 6 are Favorites and Mix.
        RecyclerView playlists = list(R.id.rv_playlist);
        assertEquals("1 song", info(playlists, 4));
        assertEquals("1 song", info(playlists, 6));
        assertEquals("b", dao.getPlaylistSongs(mix).get(0).title);
    }
}
