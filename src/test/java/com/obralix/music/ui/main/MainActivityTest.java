/*
 * Checks that MainActivity rebuilds its tab bar when MAIN_TAB_CHANGE is posted on the EventBus,
 * rereading the visible tabs from SettingsPrefs each time, and that the create-playlist button is
 * visible only while the playlists tab is present.
 */
package com.obralix.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.StartApp;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.events.EventType;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void tabChangeRereadsVisibleTabsAndMenuFollowsPlaylistsTab() {
        // visible() attaches the window, so view states match a shown screen; with default
        // settings the first tab is Playlists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TabLayout tabs = activity.findViewById(R.id.tabs_main);
        assertEquals("Playlists", tabs.getTabAt(0).getText());
        assertEquals(View.VISIBLE, activity.fabCreatePlaylist.getVisibility());
        // An empty array hides every tab. The looper idle delivers the posted event and the
        // rebuild before the counts are read.
        SettingsPrefs.setVisibleTabs(activity, new Integer[0]);
        EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getTabCount());
        assertEquals(View.GONE, activity.fabCreatePlaylist.getVisibility());
        SettingsPrefs.setVisibleTabs(activity, new Integer[]{0});
        EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getTabCount());
        assertEquals(View.VISIBLE, activity.fabCreatePlaylist.getVisibility());
        // The tab shown again still reloads its list.
        activity.findViewById(R.id.fab_smart_playlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The smart-playlist button leaves one system playlist, so the header reads 1 only if the
        // re-added tab reloaded its list.
        assertTrue(StartApp.screen(activity.findViewById(R.id.vp_main)).contains("System playlists (1)"));
    }
}
