/*
 * Tests the playlists tab of MainActivity under Robolectric against a database seeded in setUp:
 * the header counts, refresh, the new-playlist dialog, hiding smart playlists, search, opening
 * details, the overflow dialog, sorting and a rescan started from the settings tab. Each test gets
 * a fresh activity from start() and ends it in tearDown. screen() idles the main looper and
 * returns the whole window's text, one view text per line, so most checks are substring matches on
 * ordered text. click, row and screen all read through the activity field, which must be reread
 * after recreate.
 */
package com.obralix.music.ui.playlist.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.StartApp;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.MusicScannerTest;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * h1500dp gives a tall screen, so every header and playlist row is laid out and shows up in the
 * screen text the tests search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class PlaylistFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Seeds the data before the activity starts: Alpha in the play history, Beta in favorites,
     * Road holding both and Chill empty. This yields the expected counts, e.g. Playlists (6) = 4
     * system + 2 user.
     */
    @Before
    public void setUp() {
        GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
        Song alpha = song("Alpha");
        Song beta = song("Beta");
        dao.saveScan(Arrays.asList(alpha, beta));
        dao.addSongToHistory(alpha.cursorId);
        dao.addSongsToPlaylist(dao.getFavoritePlaylistId(), Arrays.asList(beta));
        dao.addSongsToPlaylist(dao.createPlaylist("Road"), Arrays.asList(alpha, beta));
        dao.createPlaylist("Chill");
        start();
    }

    /**
     * Builds an unsaved song with only a title and a path under /music; saveScan is what stores
     * it.
     */
    private static Song song(String title) {
        Song song = new Song();
        song.title = title;
        song.data = "/music/" + title + ".mp3";
        return song;
    }

    /**
     * Takes the activity through pause, stop and destroy after each test. The controller still
     * drives the current activity after recreate.
     */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs pending main-thread work first, so the text reflects the latest reload.
     */
    private String screen() {
        idle();
        return StartApp.screen(activity.getWindow().getDecorView());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Searches only the rows that are currently laid out. It returns null when no row shows that
     * name, so a caller's click then fails.
     */
    private View row(String name) {
        RecyclerView list = activity.findViewById(R.id.rv_playlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_playlist_name);
            if (tv != null && tv.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listShowsHeadersCountsAndPlaylists() {
        // Order matters here: each header with its count comes before its rows, and each playlist
        // name is followed by its song count, e.g. Road with 2 songs.
        assertTrue(screen().contains("Playlists\nSettings\nPlaylists (6)\nSystem playlists (4)\nRecently played\n1 song\n"
                + "All songs\n2 songs\nFavorite songs\n1 song\nFavorites\n1 song\nMy playlists (2)\n"
                + "Chill\n0 song\nRoad\n2 songs\n"));
        DataManager.getInstance().getDaoHelper().createPlaylist("Gym");
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so reflection
        // calls onRefresh as a pull gesture would. The playlist created after start then shows in
        // the count.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_playlist);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(screen().contains("My playlists (3)"));
    }

    @Test
    public void newPlaylistDialogRefusesEmptyAndUsedNamesAndCreates() {
        click(R.id.fab_add_playlist);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A blank name and a name that differs from Road only in case are both refused with a
        // toast, and the dialog stays open.
        String[][] refused = {{" ", "Enter a playlist name"}, {"road", "A playlist with this name exists"}};
        for (String[] name : refused) {
            dialog.getInputEditText().setText(name[0]);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(dialog.isShowing());
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
        }
        dialog.getInputEditText().setText("Gym");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // Gym is listed between Chill and Road, in name order, and the user header rises to 3.
        assertTrue(screen().contains("My playlists (3)\nChill\n0 song\nGym\n0 song\nRoad"));
    }

    @Test
    public void smartPlaylistButtonHidesAndShowsThem() {
        // The first click turns the preference off, leaving Favorites as the only system playlist;
        // the second click brings back all four.
        click(R.id.fab_smart_playlist);
        assertFalse(SettingsPrefs.isSmartPlaylistVisible(activity));
        assertTrue(screen().contains("System playlists (1)\nFavorites"));
        click(R.id.fab_smart_playlist);
        assertTrue(screen().contains("System playlists (4)\nRecently played"));
    }

    @Test
    public void searchFiltersClearsClosesAndSurvivesRecreation() {
        click(R.id.ib_song_search);
        TextView field = activity.findViewById(R.id.actv_song_search_track);
        // ro matches Road but no system playlist, so the system header reads 0.
        field.setText("ro");
        assertTrue(screen().contains("My playlists (1)\nRoad"));
        // recreate rebuilds the activity, so the field must be reread. The query survives and the
        // filter is applied again, so ro appears above the filtered list.
        controller.recreate();
        activity = controller.get();
        assertTrue(screen().contains("ro\nSystem playlists (0)\nMy playlists (1)\nRoad"));
        // The first clear empties the query and brings back every playlist. The second, with the
        // query already empty, hides the search bar, and the list starts at its headers again.
        click(R.id.ib_song_clear_search_track);
        assertTrue(screen().contains("Chill"));
        click(R.id.ib_song_clear_search_track);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_song_search).getVisibility());
        assertTrue(screen().startsWith("Playlists\nSettings\nPlaylists (6)"));
    }

    @Test
    public void emptySearchResultShowsEmptyState() {
        click(R.id.ib_song_search);
        ((TextView) activity.findViewById(R.id.actv_song_search_track)).setText("zzz");
        // With no match, the empty-state text, image and ad container show and the sort button is
        // hidden.
        assertTrue(screen().contains("No playlists"));
        assertTrue(activity.findViewById(R.id.iv_no_data).isShown());
        assertTrue(activity.findViewById(R.id.ll_ads_container_empty).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sort_list).getVisibility());
    }

    @Test
    public void playlistOpensDetailsAndBackClosesThem() {
        // Opening Road replaces the list with its songs and hides the create-playlist button.
        row("Road").performClick();
        View fab = activity.findViewById(R.id.fab_create_playlist);
        assertTrue(screen().contains("Alpha\nBeta\n"));
        assertEquals(View.GONE, fab.getVisibility());
        ((RecyclerView) activity.findViewById(R.id.rv_playlist_details)).getChildAt(1).performClick();
        // Clicking the second details row plays Beta: the service built afterwards reports Beta at
        // its current queue position.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        assertEquals("Beta", service.get().getPlayingQueue().get(service.get().getPosition()).title);
        service.destroy();
        // The first back press closes only the details and brings the button back. Recently played
        // now counts 2 because Beta joined the history. The second back press finishes the
        // activity.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fr_playlist_details));
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertTrue(screen().contains("Recently played\n2 songs"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detachedTabSavesStateAndReloadsWhenAttachedAgain() {
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so this
        // finds the first tab's fragment.
        android.support.v4.app.Fragment tab = fm.findFragmentByTag("android:switcher:" + R.id.vp_main + ":0");
        fm.beginTransaction().detach(tab).commitNow();
        // The activity saves state while the tab is detached. The playlist created afterwards must
        // appear once the tab is attached again, which shows that the tab reloads on attach.
        controller.pause().stop().saveInstanceState(new android.os.Bundle()).restart().resume();
        DataManager.getInstance().getDaoHelper().createPlaylist("Gym");
        fm.beginTransaction().attach(tab).commitNow();
        assertTrue(screen().contains("My playlists (3)\nChill\n0 song\nGym"));
    }

    @Test
    public void moreButtonAddsSongsToAnotherPlaylist() {
        row("Road").findViewById(R.id.ib_item_playlist_more).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's only entry is Chill. Selecting it copies Road's two songs into it.
        assertEquals(1, dialog.getItems().size());
        dialog.onItemSelected(dialog, new View(activity), 0, "Chill", false);
        assertTrue(screen().contains("Chill\n2 songs"));
    }

    @Test
    public void sortChoiceIsSavedAndShownAtOnce() {
        click(R.id.btn_sort_list);
        ListView menu = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // Entry 1 of the sort popup stores SORT_DATE for the PLAYLIST list, and the list reorders
        // at once, putting Road ahead of Chill, unlike name order.
        shadowOf(menu).performItemClick(1);
        assertEquals(GreenDAOHelper.SORT_DATE, SettingsPrefs.getSortType(activity, "PLAYLIST"));
        assertTrue(screen().contains("Road\n2 songs\nChill"));
    }

    @Test
    public void countsFollowARescanFromTheSettingsTab() throws Exception {
        // Three new files are written but not scanned, so only the settings tab's scan row can add
        // them.
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3"}) {
            MusicScannerTest.audioFile("Music", name);
        }
        click(R.id.ll_settings_scan_music);
        // The scan finishes off the main thread, so this polls up to 200 times at 20 ms, about 4
        // seconds; screen() idles the looper on each pass.
        for (int i = 0; i < 200 && !screen().contains("All songs\n3 songs"); i++) {
            Thread.sleep(20);
        }
        assertTrue(screen().contains("All songs\n3 songs"));
    }
}
