/*
 * Places app widgets through ShadowAppWidgetManager and reads their inflated views. The tests
 * check what each layout shows before and during playback and that its buttons drive MusicService.
 * A click is simulated with performClick; the intent its PendingIntent would start is then taken
 * from the application's started-service queue and handed to onStartCommand, because the service
 * is never started for real. Views are fetched again with getViewFor after each update before
 * being read. The service made by MusicServiceTest.start is destroyed after each test.
 */
package com.obralix.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.legenddigitals.music.freemp3player.R;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.MusicServiceTest;
import com.obralix.music.pservices.PlayerController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AppWidgetManager, used to create widgets and fetch their views.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * The widget view most recently fetched; text and icon read from it.
     */
    private View view;

    @After
    public void stop() {
        new MusicServiceTest().stop();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // getCreatedFromResId gives the resource a drawable was loaded from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the button and hands the service the intent its PendingIntent starts. */
    private void click(MusicService service, int id) {
        view.findViewById(id).performClick();
        // getNextStartedService removes the intent from the queue, so every click consumes exactly
        // the one it produced.
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 0);
    }

    /** Waits for the cover load; these files have no picture, so the bundled cover shows. */
    private boolean coverLoaded() throws Exception {
        // Up to 250 tries of 20 ms, about 5 s, idling the main looper each time so a cover result
        // posted there can land.
        for (int i = 0; i < 250 && icon(R.id.image) != R.drawable.ic_cover_widget; i++) {
            Thread.sleep(20);
            MusicServiceTest.idle(0);
        }
        return icon(R.id.image) == R.drawable.ic_cover_widget;
    }

    @Test
    public void widget4x2ShowsNoSongThenTheSongAndItsButtonsAct() throws Exception {
        int id = widgets.createWidget(AppWidget_4x2.class, R.layout.app_widget_small);
        // Placing the widget must ask for MusicService to start.
        assertEquals(MusicService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        MusicService service = MusicServiceTest.start();
        view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.msg_no_selected_song).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rl_control_music).getVisibility());

        PlayerController.playAll(MusicServiceTest.songs(3), 1, true);
        // One minute of a 600000 ms song: "1:00" elapsed of "10:00", and progress 10, a tenth on a
        // scale where the whole song is 100.
        MusicServiceTest.idle(60);
        view = widgets.getViewFor(id);
        assertEquals(View.GONE, view.findViewById(R.id.msg_no_selected_song).getVisibility());
        assertEquals("Song 2", text(R.id.title));
        assertEquals("Band", text(R.id.text));
        assertEquals("1:00", text(R.id.startTime));
        assertEquals("10:00", text(R.id.endTime));
        assertEquals(10, ((ProgressBar) view.findViewById(R.id.pb_playing_song)).getProgress());
        assertEquals(R.drawable.ic_pause_widget, icon(R.id.button_toggle_play_pause));
        // Shuffle and repeat start with their inactive icons.
        assertEquals(R.drawable.ic_shuffle_widget, icon(R.id.ib_shuffle));
        assertEquals(R.drawable.ic_repeat_widget, icon(R.id.ib_repeat));
        assertTrue(coverLoaded());

        // One shuffle click turns shuffle on; two repeat clicks step repeat round to repeat-one.
        click(service, R.id.ib_shuffle);
        click(service, R.id.ib_repeat);
        click(service, R.id.ib_repeat);
        assertEquals(R.drawable.ic_shuffle_widget_active, icon(R.id.ib_shuffle));
        assertEquals(R.drawable.ic_repeatone_widget_active, icon(R.id.ib_repeat));
        // Shuffle goes off again, so next and previous follow queue order.
        click(service, R.id.ib_shuffle);
        // Playing Song 2 at index 1, next moves to Song 3.
        click(service, R.id.button_next);
        assertEquals("Song 3", text(R.id.title));
        click(service, R.id.button_prev);
        // Two previous presses from Song 3 are expected to land on Song 1.
        click(service, R.id.button_prev);
        assertEquals("Song 1", text(R.id.title));
        click(service, R.id.button_toggle_play_pause);
        assertFalse(service.isPlaying());
        // Once paused, the button shows the active play icon.
        assertEquals(R.drawable.ic_play_widget_active, icon(R.id.button_toggle_play_pause));
    }

    @Test
    public void everyPlaced4x2KeepsItsClockAndNoneAsksTheStoppedPlayer() throws Exception {
        // EMULATE makes each shadow player act like a real player when called in the wrong state,
        // rather than silently accepting the call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        int first = widgets.createWidget(AppWidget_4x2.class, R.layout.app_widget_small);
        MusicServiceTest.start();
        PlayerController.playAll(MusicServiceTest.songs(1), 0, true);
        MusicServiceTest.idle(2);
        // Placed two seconds after the first widget; after three more seconds both must show the
        // same 5-second clock.
        int second = widgets.createWidget(AppWidget_4x2.class, R.layout.app_widget_small);
        MusicServiceTest.idle(3);
        for (int id : new int[]{first, second}) {
            view = widgets.getViewFor(id);
            assertEquals("0:05", text(R.id.startTime));
        }
        // After the service is destroyed, three more seconds pass. The test passes only if no
        // widget timer calls the released player during that time.
        stop();
        MusicServiceTest.idle(3);
    }

    @Test
    public void widget5x5ShowsQueuePositionAndCardShowsCoverWithoutModes() throws Exception {
        MusicService service = MusicServiceTest.start();
        int big = widgets.createWidget(AppWidget_5x5.class, R.layout.app_widget_5x5);
        int card = widgets.createWidget(AppWidget_4x1_Card.class, R.layout.app_widget_card);
        List<Song> songs = MusicServiceTest.songs(3);
        PlayerController.playAll(songs, 1, true);
        MusicServiceTest.idle(30);

        view = widgets.getViewFor(big);
        // Queue index 1 of three songs is shown counting from 1, as "2/3".
        assertEquals("2/3", text(R.id.position));
        // 30 s of 600 s is 5 on the 100-point scale.
        assertEquals(5, ((ProgressBar) view.findViewById(R.id.pb_playing_song)).getProgress());
        assertTrue(coverLoaded());

        view = widgets.getViewFor(card);
        assertEquals("Song 2", text(R.id.title));
        assertEquals(R.drawable.ic_pause_widget, icon(R.id.button_toggle_play_pause));
        // The card layout has no shuffle button, so the lookup returns null.
        assertEquals(null, view.findViewById(R.id.ib_shuffle));
        assertTrue(coverLoaded());
    }

    @Test
    public void setUpDialogConfirmsWithWidgetIdAndRedrawsOrCancels() throws Exception {
        MusicService service = MusicServiceTest.start();
        int id = widgets.createWidget(AppWidget_5x1.class, R.layout.app_widget_classic_5x1);
        // The current song is stored before the dialog opens, so the preview and the later redraw
        // have a song to show.
        SettingsPrefs.setCurrentSong(app, MusicServiceTest.songs(1).get(0).cursorId);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity dialog = Robolectric.buildActivity(Act_5x1_DialogBlurActivity.class, intent).setup().get();

        View preview = ((ViewGroup) dialog.findViewById(R.id.widget_preview)).getChildAt(0);
        float density = dialog.getResources().getDisplayMetrics().density;
        // The preview is 350 by 80 dp, converted with the screen density and truncated to whole
        // pixels.
        assertEquals((int) (350 * density), preview.getLayoutParams().width);
        assertEquals((int) (80 * density), preview.getLayoutParams().height);
        view = widgets.getViewFor(id);
        // The placed widget is not redrawn while the dialog is still open.
        assertNotEquals("Song 1", text(R.id.title));

        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The confirm result carries back the same widget id the dialog was opened with.
        assertEquals(id, shadowOf(dialog).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(dialog.isFinishing());
        // The redraw is posted, so the looper must run before the widget shows Song 1.
        MusicServiceTest.idle(1);
        view = widgets.getViewFor(id);
        assertEquals("Song 1", text(R.id.title));

        dialog = Robolectric.buildActivity(Act_5x1_DialogBlurActivity.class, intent).setup().get();
        // Leaving with back cancels, so the widget is not confirmed.
        dialog.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}
