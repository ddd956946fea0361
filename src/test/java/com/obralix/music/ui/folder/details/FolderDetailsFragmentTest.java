package com.obralix.music.ui.folder.details;

import static com.obralix.music.helper.MusicScannerTest.audioFile;
import static com.obralix.music.helper.MusicScannerTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Playlist;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderDetailsFragmentTest {
    private final GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
    private MainActivity activity;

    private FolderDetailsFragment open(String path) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FolderDetailsFragment fragment = FolderDetailsFragment.newInstance(path);
        FragmentNavigator.addFragment(fragment, true, "folder", activity.getSupportFragmentManager(), R.id.fr_playlist_details);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private RecyclerView list() {
        RecyclerView rv = activity.findViewById(R.id.rv_folder_detail);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private String folderWithSongs() throws Exception {
        audioFile("Music/Rock", "a.mp3");
        String path = new File(audioFile("Music/Rock", "b.mp3")).getParent();
        scan();
        return path;
    }

    @Test
    public void showsAndPlaysTheFolderInTheSavedOrderAndLeavesOnBackOrWhenEmpty() throws Exception {
        String path = folderWithSongs();
        SettingsPrefs.setSort(RuntimeEnvironment.getApplication(), "SONG", GreenDAOHelper.SORT_TITLE, GreenDAOHelper.ORDER_DESC);
        open(path);
        assertEquals(path, ((TextView) activity.findViewById(R.id.tv_folder_detail_title)).getText().toString());
        RecyclerView rv = list();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("b", ((TextView) rv.getChildAt(0).findViewById(com.utility.R.id.title)).getText().toString());
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        rv.getChildAt(1).performClick();
        assertEquals("b", service.get().getPlayingQueue().get(0).title);
        assertEquals(1, service.get().getPosition());
        activity.findViewById(R.id.btn_shuft_list).performClick();
        assertEquals(1, service.get().getShuffleMode());
        assertEquals(2, service.get().getPlayingQueue().size());
        service.destroy();
        activity.findViewById(R.id.ib_folder_detail_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("folder"));

        open(path + "/none");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("folder"));
    }

    @Test
    public void songMenuAddsToFavoritesAndToAPlaylist() throws Exception {
        String path = folderWithSongs();
        long mix = dao.createPlaylist("Mix");
        open(path);
        list().getChildAt(1).findViewById(R.id.ib_item_song_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(2, 0);
        popup.getMenu().performIdentifierAction(4, 0);

        List<Playlist> playlists = dao.getPlaylists(GreenDAOHelper.SORT_TITLE, GreenDAOHelper.ORDER_ASC);
        assertEquals("b", playlists.get(0).getSongShowInPlaylist().get(0).title);
        assertEquals(mix, playlists.get(1).getId());
        assertEquals("b", playlists.get(1).getSongShowInPlaylist().get(0).title);
    }
}
