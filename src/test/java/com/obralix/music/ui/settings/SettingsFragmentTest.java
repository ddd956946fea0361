/*
 * Exercises SettingsFragment inside MainActivity: each test opens a fresh activity, finds the
 * fragment, clicks or touches its rows, and checks saved SettingsPrefs values, database state,
 * dialogs, toasts, started intents and posted EventBus events. setUp swaps the io scheduler,
 * registers this class as an EventBus subscriber and starts a local HTTP server set as the proxy;
 * tearDown undoes each step, so later tests see the original properties and scheduler. click and
 * touch idle the main looper after acting, and dialog idles before returning the newest dialog.
 * started pops the next activity intent, so a test reads intents in the order its clicks produced
 * them.
 */
package com.obralix.music.ui.settings;

import static com.obralix.music.helper.MusicScannerTest.audioFile;
import static com.obralix.music.helper.MusicScannerTest.scan;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.MusicServiceTest;
import com.obralix.music.pservices.PlayerController;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.theme.ChangeThemeActivity;
import com.obralix.music.utils.sendanywheresdk.ReceiverService;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The settings tab of MainActivity. Schedulers.io() runs only on io.triggerActions(); the HTTP
 * proxy is a local server, so no request leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private final TestScheduler io = new TestScheduler();
    /**
     * Collects EventMessage types and bare EventType posts in arrival order, so tests can assert
     * an exact sequence. Clearing it drops events from earlier steps.
     */
    private final List<EventType> events = new ArrayList<>();
    private HttpServer server;
    /**
     * HTTP status the local server answers with; 500 by default, so the web lookup fails unless a
     * test sets 200.
     */
    private int status = 500;
    /**
     * Proxy properties in effect before the test, with an empty string when unset; tearDown puts
     * them back.
     */
    private final String[] proxy = {System.getProperty("http.proxyHost", ""), System.getProperty("http.proxyPort", "")};
    private MainActivity activity;
    private SettingsFragment fragment;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        EventBus.getDefault().register(this);
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        // The handler answers every path with the current status and a two-byte body; the declared
        // length 2 must match what is written.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, 2);
            exchange.getResponseBody().write("BR".getBytes());
            exchange.close();
        });
        server.start();
        // With these properties set, HttpURLConnection sends plain HTTP requests to the server
        // above, so the status field decides how a lookup ends.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.setProperty("http.proxyHost", proxy[0]);
        System.setProperty("http.proxyPort", proxy[1]);
        EventBus.getDefault().unregister(this);
        // reset also removes the io handler installed in setUp.
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onEvent(EventMessage message) { events.add(message.getType()); }
    @Subscribe
    public void onEvent(EventType type) { events.add(type); }
    /**
     * idle runs only what is due now; idle(ms) also advances the looper clock, so delayed posts
     * such as timed toasts run.
     */
    private void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    private void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS); }
    private boolean checked(int id) { return ((Checkable) view(id)).isChecked(); }

    /**
     * Pager fragments have generated tags, so the settings fragment is found by type. The idle
     * first lets the pager add its pages.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) fragment = (SettingsFragment) f;
        }
    }

    private View view(int id) { return fragment.getView().findViewById(id); }
    private void click(int id) { view(id).performClick(); idle(); }

    /**
     * Sends only a touch-down at the view's origin, with no matching up event. The lock-screen and
     * hide-song switches are driven this way below.
     */
    private void touch(int id) {
        view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    private MaterialDialog dialog() { idle(); return (MaterialDialog) ShadowDialog.getLatestDialog(); }
    private Intent started() { return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }
    private String text(int id) { return ((TextView) view(id)).getText().toString(); }

    /**
     * Searches the views added through WindowManager for the lock-screen layout, found by its next
     * button; null means no overlay is showing.
     */
    private View overlay() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            if (view.findViewById(R.id.btn_lock_screen_next) != null) return view;
        }
        return null;
    }

    private void ok(MaterialDialog dialog) { dialog.getActionButton(DialogAction.POSITIVE).performClick(); }

    /**
     * Dialog lists have no rows until they are measured and laid out, and measure(0, 0) uses
     * unspecified specs. Without this, findViewHolderForAdapterPosition returns null.
     */
    private void clickItem(MaterialDialog dialog, int position) {
        RecyclerView list = dialog.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void switchesSaveAndPostEvents() throws Exception {
        audioFile("Music", "Song A.mp3");
        scan();
        // Fade is preset on, so its toggle starts checked and the click turns it off; album type
        // and shake start off and the clicks turn them on.
        SettingsPrefs.setFadeVolume(app, true);
        open();
        assertTrue(checked(R.id.tg_fade_volume));
        assertEquals("Version 6.5", text(R.id.tv_settings_version));
        assertTrue(view(R.id.ll_settings_get_pro_version).isShown() && view(R.id.ll_settings_gift).isShown());
        click(R.id.ll_setting_album_type);
        click(R.id.ll_settings_fade_volume);
        click(R.id.ll_settings_shake_change_song);
        assertTrue(SettingsPrefs.isAlbumType(app) && SettingsPrefs.isShakeSong(app));
        assertFalse(SettingsPrefs.isFadeVolume(app));
        assertTrue(events.contains(EventType.GRID_VIEWS));

        // A saved position of 5000 for song id 7 survives turning the remember switch on. Turning
        // it off clears the preference and resets that position to 0.
        dao.savePlayedPosition(7, 5000);
        click(R.id.sw_remember_played_position);
        assertEquals(5000, dao.getPlayedPosition(7));
        click(R.id.sw_remember_played_position);
        assertFalse(SettingsPrefs.isRememberPosition(app));
        assertEquals(0, dao.getPlayedPosition(7));

        // Lock screen: no permission opens its screen, the switch stays off.
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.ll_settings_play_lock_screen);
        // Without overlay permission, the row opens the system permission screen and leaves both
        // the switch and the preference off.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());
        assertFalse(checked(R.id.tg_play_lockscreen) || SettingsPrefs.isLockScreen(app));
        ShadowSettings.setCanDrawOverlays(true);
        // A current song is stored so the overlay has a title to show once the screen turns off.
        SettingsPrefs.setCurrentSong(app, dao.getSongList().get(0).cursorId);
        touch(R.id.tg_play_lockscreen);
        assertTrue(SettingsPrefs.isLockScreen(app));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals("Song A", ((TextView) overlay().findViewById(R.id.tv_lock_screen_song)).getText().toString());
        // The overlay's next button starts MusicService with ACTION_NEXT. Turning the switch off
        // again removes the overlay.
        overlay().findViewById(R.id.btn_lock_screen_next).performClick();
        assertEquals(MusicService.ACTION_NEXT, shadowOf(app).getNextStartedService().getAction());
        touch(R.id.tg_play_lockscreen);
        assertNull(overlay());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));

        // Hide short songs: the switch opens the duration dialog.
        events.clear();
        touch(R.id.sw_hide_song);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("choose_duration").getView();
        ((NumberPicker) dialog.findViewById(R.id.np_hide_song_seconds)).setValue(45);
        // The picker holds seconds: 45 is stored as 45000 ms and shown in the summary text.
        // idle(100) runs work posted with a short delay before the switch is read.
        dialog.findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertTrue(SettingsPrefs.isHideSong(app) && checked(R.id.sw_hide_song));
        assertEquals(45000, SettingsPrefs.getHideSongTime(app));
        assertEquals("Hide songs shorter than 45 seconds", text(R.id.tv_hide_short_time));
        touch(R.id.sw_hide_song);
        assertFalse(SettingsPrefs.isHideSong(app));
        assertEquals(Arrays.asList(EventType.SONG_LIST_CHANGED, EventType.SONG_LIST_CHANGED), events);
    }

    @Test
    public void lockScreenOverlayFollowsThePlayedSong() throws Exception {
        // Two songs from MusicServiceTest are played from the first; the service is started
        // directly so it can process the next intent.
        List<Song> songs = MusicServiceTest.songs(2);
        ShadowSettings.setCanDrawOverlays(true);
        open();
        touch(R.id.tg_play_lockscreen);
        MusicService service = MusicServiceTest.start();
        PlayerController.playAll(songs, 0, true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        overlay().findViewById(R.id.btn_lock_screen_next).performClick();
        // Robolectric records startService intents without delivering them, so the recorded
        // ACTION_NEXT intent is handed to onStartCommand by hand; the overlay then shows the
        // second song.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 0);
        assertEquals("Song 2", ((TextView) overlay().findViewById(R.id.tv_lock_screen_song)).getText().toString());
        // Turns the switch off, stops the service and sends screen-on to undo what this test set
        // up.
        touch(R.id.tg_play_lockscreen);
        new MusicServiceTest().stop();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    }

    @Test
    public void rescanShowsFoundAndNewCountsAfterFiveSeconds() throws Exception {
        audioFile("Music", "old.mp3");
        scan();
        // new.mp3 is written after the first scan and in a new folder, so the rescan finds two
        // songs, one of them new.
        audioFile("Music/New", "new.mp3");
        open();
        click(R.id.ll_settings_scan_music);
        // The scan runs on another thread, so this waits up to about 4 seconds for the database to
        // hold both songs, then 100 ms more. By then the dialog text ends with the new folder's
        // name.
        for (int i = 0; i < 200 && dao.getSongList().size() < 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertTrue(dialog().getContentView().getText().toString().endsWith("New"));
        // The result toast appears only after five seconds of looper time: none at 4000 ms, then
        // the counts at 5000 ms, with the progress hidden.
        idle(4000);
        assertNull(ShadowToast.getLatestToast());
        idle(1000);
        assertEquals("Found 2 songs, including 1 new song", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isProgressShowing());
    }

    @Test
    public void rowsStartTheirScreensAndLinksAndGiftDoesNothing() {
        open();
        // The gift row starts nothing. Each later check pops exactly the intent its click
        // produced.
        click(R.id.ll_settings_gift);
        assertNull(started());
        click(R.id.ll_settings_exclude_folder);
        assertEquals(ExcludeSongActivity.class.getName(), started().getComponent().getClassName());
        click(R.id.iv_settings_remember_note);
        assertEquals(app.getString(R.string.s_remember_position_detail), dialog().getContentView().getText().toString());
        click(R.id.ll_settings_get_pro_version);
        // The pro link ends with .pro. The rate link and the shared text both end with id= and the
        // package name, and share starts an intent that carries the real one in EXTRA_INTENT.
        assertTrue(started().getDataString().endsWith(".pro"));
        click(R.id.ll_settings_feedback);
        assertEquals("mailto:feedback@legenddigitals.com", started().getDataString());
        click(R.id.ll_settings_rate_app);
        assertTrue(started().getDataString().endsWith("id=" + app.getPackageName()));
        click(R.id.ll_settings_share_app);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        // Picking entry 2 in ChangeThemeActivity restarts MainActivity. A new MainActivity then
        // resolves colorPrimary to theme_green, so the choice was saved and applied.
        click(R.id.ll_setting_change_theme);
        assertEquals(ChangeThemeActivity.class.getName(), started().getComponent().getClassName());
        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) themes.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 2, 2);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        TypedValue color = new TypedValue();
        Robolectric.buildActivity(MainActivity.class).setup().get().getTheme().resolveAttribute(R.attr.colorPrimary, color, true);
        assertEquals(app.getResources().getColor(R.color.theme_green), color.data);
    }

    /**
     * The list is built on the io scheduler, so triggerActions runs that work, country lookup
     * included, before the items are read.
     */
    private List<CharSequence> languages() {
        click(R.id.ll_settings_language);
        io.triggerActions();
        return dialog().getItems();
    }

    @Test
    public void languageDialogListsAutoEnglishRegionThenTheRestAndRestarts() {
        // The SIM country sets the region entry. The list is Auto, English, the region's language,
        // then the rest, so Vietnamese appears both third and among the rest.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("VN");
        open();
        // Before any choice, the label names the default locale.
        assertEquals("Language - " + java.util.Locale.getDefault().getDisplayName(), text(R.id.tv_settings_language));
        assertEquals("[Auto, English, Tiếng Việt, Deutsch, Français, Português (Brasil), Tiếng Việt]", languages().toString());
        MaterialDialog dialog = dialog();
        // Index 2 is the region's language. After OK, a delayed restart runs within 3000 ms of
        // looper time: MainActivity starts in a new task and vi is saved.
        dialog.setSelectedIndex(2);
        ok(dialog);
        idle(3000);
        Intent restart = started();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) > 0);
        assertEquals("vi", LanguagePrefs.getLanguage(app));
        open();
        assertEquals("vi", fragment.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Language - Tiếng Việt", text(R.id.tv_settings_language));
        // Confirming the language already in use starts nothing.
        languages();
        ok(dialog());
        idle(3000);
        assertNull(started());
    }

    @Test
    public void countryComesFromTheWebLookupElseUs() {
        open();
        // With a 200 answer the lookup's country decides the region entry; with 500 it falls back,
        // leaving Deutsch at index 2. Each call to languages opens a fresh dialog.
        status = 200;
        assertEquals("Português (Brasil)", languages().get(2).toString());
        status = 500;
        assertEquals("Deutsch", languages().get(2).toString());
    }

    @Test
    public void visibleTabsRefuseOneTabAndSaveAChangeThatMainActivityShows() {
        // Only tab 1 is saved as visible, so MainActivity starts with one tab.
        SettingsPrefs.setVisibleTabs(app, new Integer[]{1});
        open();
        TabLayout tabs = activity.findViewById(R.id.tabs_main);
        assertEquals(1, tabs.getTabCount());
        click(R.id.ll_settings_visible_tabs);
        MaterialDialog dialog = dialog();
        // Item 0 adds the first tab. Clicking item 1 would leave one tab, so it is refused with a
        // toast and both stay checked. OK then saves [0, 1], posts exactly one MAIN_TAB_CHANGE and
        // the activity shows two tabs.
        clickItem(dialog, 0);
        clickItem(dialog, 1);
        assertEquals("Keep at least two tabs", ShadowToast.getTextOfLatestToast());
        ok(dialog);
        idle();
        assertEquals("[0, 1]", Arrays.toString(SettingsPrefs.getVisibleTabs(app)));
        assertEquals(Arrays.asList(EventType.MAIN_TAB_CHANGE), events);
        assertEquals(2, tabs.getTabCount());
    }

    @Test
    public void sleepTimerShowsAndSetsThePauseTime() {
        open();
        click(R.id.ll_settings_sleep_timer);
        // With no timer set, the dialog reads Off. The third entry sets the pause time 30 minutes
        // from now, checked within one second, and reopening shows that time instead.
        assertEquals("Off", dialog().getContentView().getText().toString());
        clickItem(dialog(), 2);
        assertEquals(System.currentTimeMillis() + 30 * 60000, SettingsPrefs.getSleepTime(app), 1000);
        click(R.id.ll_settings_sleep_timer);
        assertTrue(dialog().getContentView().getText().toString().startsWith("Pauses at "));
    }

    @Test
    public void smartShareNeedsNetworkThenFetchesTheKeysFiles() throws Exception {
        open();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be restored after the null check; with no network,
        // the row only shows a toast.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(R.id.ll_settings_smart_share);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Two files are staged under transfer/ in a folder named by the key entered next. After
        // OK, ReceiverService is started for that key.
        File shared = new File(app.getFilesDir(), "transfer/123456");
        shared.mkdirs();
        new File(shared, "a.mp3").createNewFile();
        new File(shared, "b.mp3").createNewFile();
        click(R.id.ll_settings_smart_share);
        MaterialDialog dialog = dialog();
        dialog.getInputEditText().setText("123456");
        ok(dialog);
        idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ReceiverService.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is run by building the service from it, since Robolectric does not
        // start services. The loop idles the looper up to 100 times at 20 ms until the result
        // toast appears, and b.mp3 then exists in the public Music directory.
        Robolectric.buildService(ReceiverService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 100 && !"2 files received".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("2 files received", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "b.mp3").exists());
    }
}
