/*
 * Exercises MusicService through PlayerController, using songs stored by the songs helper whose
 * files ShadowMediaPlayer knows as 600000 ms long. start builds and creates the service and keeps
 * its controller in a static field. The @After stop destroys it so no service carries over into
 * the next test; other test classes also call start, idle and stop. Time moves only through idle,
 * which advances the main looper's clock, so positions, fades and the sleep timer depend on the
 * seconds passed there.
 */
package com.obralix.music.pservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.MusicScannerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    /**
     * Static so that start and stop can be called from other test classes, which destroy the
     * service through a new instance's stop.
     */
    private static ServiceController<MusicService> controller;
    private final Context app = RuntimeEnvironment.getApplication();

    /** Stores songs "Song 1", "Song 2"… by "Band", 10 minutes long, that MediaPlayer can play. */
    public static List<Song> songs(int count) throws Exception {
        List<Song> songs = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Song song = new Song();
            song.title = "Song " + i;
            song.artistName = "Band";
            song.duration = 600000;
            song.data = MusicScannerTest.audioFile("Music", i + ".mp3");
            // MediaInfo(600000, 0) gives each file a 600000 ms duration and no preparation delay,
            // so playback can start at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.data), new ShadowMediaPlayer.MediaInfo(600000, 0));
            songs.add(song);
        }
        // The test later reads songs.get(0).cursorId, so it relies on saveScan filling in the ids
        // of these objects.
        DataManager.getInstance().getDaoHelper().saveScan(songs);
        return songs;
    }

    public static MusicService start() {
        controller = Robolectric.buildService(MusicService.class).create();
        return controller.get();
    }

    public static void idle(int seconds) {
        // Advances the main looper's clock by this many seconds and runs everything due within it;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @After
    public void stop() {
        // A test that never called start leaves the controller null.
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    @Test
    public void playAllStartsServiceAddsHistoryAndResumesRememberedPosition() throws Exception {
        List<Song> songs = songs(2);
        SettingsPrefs.setRememberPosition(app, true);
        PlayerController.playAll(songs, 0, true);
        // playAll only asks for the service to start, so the test checks the request and then
        // creates the service itself with start.
        assertEquals(MusicService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        MusicService service = start();
        assertTrue(service.isPlaying());
        assertEquals("Song 1", SettingsPrefs.getCurrentSong(app).title);
        // Five seconds of play, so the position saved when skipping away from Song 1 is 5000 ms.
        idle(5);
        service.onStartCommand(new Intent(MusicService.ACTION_NEXT), 0, 0);

        GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
        assertEquals("Song 2", SettingsPrefs.getCurrentSong(app).title);
        assertEquals(2, dao.getSongCountInHistory());
        assertEquals(5000, dao.getPlayedPosition(songs.get(0).cursorId));
        PlayerController.playAll(songs, 0, true);
        // Lets the resume posted by playAll run before the progress is read.
        idle(0);
        assertEquals(5000, service.getSongProgressMillis());
    }

    @Test
    public void shakeSkipsToNextSongWhileEnabled() throws Exception {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(sensor);
        MusicService service = start();
        PlayerController.playAll(songs(3), 0, true);
        PlayerController.setShakeEnabled(true);
        idle(2);

        // Values of 0, 0, 9.8 are gravity alone on z; the test expects no skip from this.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{0, 0, 9.8f}).build());
        assertEquals(0, service.getPosition());
        // A reading of 30 along x; the test expects this to count as a shake and move to position
        // 1.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[]{30, 0, 9.8f}).build());
        assertEquals(1, service.getPosition());

        PlayerController.setShakeEnabled(false);
        // Turning shake off must unregister the service from the sensor manager.
        assertFalse(shadowOf(sensorManager).hasListener(service));
    }

    @Test
    public void fadeVolumeRampsInOnPlayAndOutBeforeThePause() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created, so the test can read its volume.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SettingsPrefs.setFadeVolume(app, true);
        MusicService service = start();
        PlayerController.playAll(songs(1), 0, true);
        // Fade starts at volume 0 and must reach 1 within one second.
        assertEquals(0, players.get(0).getLeftVolume(), 0);
        idle(1);
        assertEquals(1, players.get(0).getLeftVolume(), 0);
        service.pause();
        // With fade on, pause keeps playing until the fade-out ends about a second later.
        assertTrue(service.isPlaying());
        idle(1);
        assertFalse(service.isPlaying());
        assertEquals(0, players.get(0).getLeftVolume(), 0);
    }

    @Test
    public void shuffleOfNoSongsPlaysNothing() {
        MusicService service = start();
        // An empty list must neither throw nor start playback.
        PlayerController.shuffleAll(new ArrayList<>(), true);
        assertFalse(service.isPlaying());
    }

    @Test
    public void sleepTimerPausesAtItsTime() throws Exception {
        MusicService service = start();
        PlayerController.playAll(songs(1), 0, true);
        // Sleep time 60 s ahead: the test expects playback at 59 s, a pause by 61 s, and the
        // stored sleep time reset to 0.
        SettingsPrefs.setSleepTime(app, System.currentTimeMillis() + 60000);
        idle(59);
        assertTrue(service.isPlaying());
        idle(2);
        assertFalse(service.isPlaying());
        assertEquals(0, SettingsPrefs.getSleepTime(app));
    }
}
