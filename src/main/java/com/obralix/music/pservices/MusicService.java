/*
 * Owns one MediaPlayer and a copied play queue, and runs every step on the main-looper handler.
 * Requests arrive three ways: PlayerController calls playAll and shuffleAll, widget buttons
 * deliver intent actions to onStartCommand, and an APP_WIDGET_UPDATE broadcast asks for a redraw.
 * Each song change goes through openSong, which calls leaveSong first so the old song's played
 * position is stored before current moves on. The sleep task, the fade task and the shake listener
 * all reach pause or next. Every change ends in updateWidgets, which asks AppWidgetManager for
 * each kind's placed ids.
 */
package com.obralix.music.pservices;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.local.prefs.SettingsPrefs;
import com.obralix.music.data.models.Song;
import com.obralix.music.events.EventMessage;
import com.obralix.music.events.EventType;
import com.obralix.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.obralix.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.obralix.music.pservices.appwidgets.AppWidget_4x2;
import com.obralix.music.pservices.appwidgets.AppWidget_4x5;
import com.obralix.music.pservices.appwidgets.AppWidget_5x1;
import com.obralix.music.pservices.appwidgets.AppWidget_5x2;
import com.obralix.music.pservices.appwidgets.AppWidget_5x5;
import com.obralix.music.pservices.appwidgets.base.AppWidgetBase;
import com.obralix.music.ui.lockscreen.LockScreenController;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Plays the queue with MediaPlayer, takes the widget buttons' actions and redraws the placed
 * widgets after each change. Also skips on a shake (while enabled), pauses at the sleep time and,
 * while SettingsPrefs.isFadeVolume, fades the volume in on a start and out before a pause.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener,
        SensorEventListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Intent actions set on the widget buttons' PendingIntents and handled in onStartCommand.
     */
    public static final String ACTION_TOGGLE_PAUSE = "com.obralix.music.mp3.mp3player.togglepause";
    public static final String ACTION_NEXT = "com.obralix.music.mp3.mp3player.next";
    public static final String ACTION_PREVIOUS = "com.obralix.music.mp3.mp3player.previous";
    public static final String ACTION_SHUFFLE = "com.obralix.music.mp3.mp3player.shuffle";
    public static final String ACTION_REPEAT = "com.obralix.music.mp3.mp3player.repeat";
    public static final String APP_WIDGET_UPDATE = "com.obralix.music.mp3.mp3player.appwidgetupdate";
    /**
     * Extra with a widget kind's name, compared against getWidgetName in updateWidget(String).
     */
    public static final String EXTRA_APP_WIDGET_NAME = "com.obralix.music.mp3.mp3playerapp_widget_name";
    // A fade takes FADE_STEPS steps of FADE_STEP_MILLIS.
    private static final int FADE_STEPS = 10;
    /**
     * With 10 steps of 50 ms, a fade in or out lasts 500 ms.
     */
    private static final long FADE_STEP_MILLIS = 50;

    /**
     * Set in onCreate and cleared in onDestroy; PlayerController and AppWidgetBase test it for
     * null to tell whether the service is running.
     */
    private static MusicService instance;

    /**
     * Sleep, fade and runOnUiThread tasks all run on the main thread, so the fade fields are never
     * touched from two threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final AppWidgetBase[] widgets = {AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(),
            AppWidget_4x2.getInstance(), AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(),
            AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    private MediaPlayer player;
    private List<Song> playingQueue = new ArrayList<>();
    /**
     * Index of current in playingQueue; next and previous wrap around it.
     */
    private int position;
    // The song loaded in the player, null when none is.
    private Song current;
    /**
     * 0 is off and 1 is on; ACTION_SHUFFLE flips it with 1 - shuffleMode.
     */
    private int shuffleMode;
    /**
     * Cycles 0, 1, 2. In onCompletion, 2 replays the same song, and 0 with shuffle off stops after
     * the last song.
     */
    private int repeatMode;
    /**
     * elapsedRealtime of the last shake skip, used to allow at most one skip a second.
     */
    private long lastShake;
    // The volume in fade steps (FADE_STEPS is full) and the step each tick adds: 1 in, -1 out.
    private int fadeLevel = FADE_STEPS;
    private int fadeStep;

    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWidget(intent.getStringExtra(EXTRA_APP_WIDGET_NAME));
        }
    };

    /**
     * Clears the stored sleep time before pausing, so the timer fires once; the pause still fades
     * when fading is on.
     */
    private final Runnable sleepTask = () -> {
        SettingsPrefs.setSleepTime(this, 0);
        pause();
    };

    // Fading out ends in the pause.
    private final Runnable fadeTask = new Runnable() {
        @Override
        public void run() {
            // Fading in from 0 with step 1 sets volume 0.1, 0.2 … 1.0 and stops rescheduling at
            // 10. Fading out from 10 with step -1 goes 0.9 … 0.0. A fade-out that starts mid
            // fade-in, say at level 4, counts down from 4.
            fadeLevel += fadeStep;
            player.setVolume(fadeLevel / (float) FADE_STEPS, fadeLevel / (float) FADE_STEPS);
            if (fadeLevel == 0) {
                player.pause();
                // Widgets are redrawn only here for a faded pause, because pause returns early.
                updateWidgets();
            } else if (fadeLevel < FADE_STEPS) {
                handler.postDelayed(this, FADE_STEP_MILLIS);
            }
        }
    };

    public static MusicService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        IntentFilter filter = new IntentFilter(APP_WIDGET_UPDATE);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(widgetUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(widgetUpdateReceiver, filter);
        }
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        // Called by hand so a sleep time saved before the service started gets scheduled; the null
        // arguments are ignored.
        onSharedPreferenceChanged(null, null);
        setShakeEnabled(SettingsPrefs.isShakeSong(this));
        // Runs the request PlayerController queued while no service existed; it is cleared so it
        // never runs twice.
        if (PlayerController.pendingTask != null) {
            PlayerController.pendingTask.run(this);
            PlayerController.pendingTask = null;
        }
        updateWidgets();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service, and then no branch
        // matches.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_TOGGLE_PAUSE.equals(action)) {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (ACTION_NEXT.equals(action)) {
            next();
        } else if (ACTION_PREVIOUS.equals(action)) {
            if (!playingQueue.isEmpty()) {
                // Adding size before the modulo keeps the index non-negative: position 0 in a
                // queue of 5 gives (0+5-1)%5 = 4, the last song.
                openSong((position + playingQueue.size() - 1) % playingQueue.size(), true);
            }
        } else if (ACTION_SHUFFLE.equals(action)) {
            shuffleMode = 1 - shuffleMode;
            updateWidgets();
        } else if (ACTION_REPEAT.equals(action)) {
            repeatMode = (repeatMode + 1) % 3;
            updateWidgets();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Saves the played position while the player is still alive; release comes last because
        // leaveSong reads getCurrentPosition.
        leaveSong(false);
        // The widgets' refresh loops may still ask: with no song they leave the released player alone.
        current = null;
        setShakeEnabled(false);
        // Removing both tasks keeps a pending sleep or fade from touching the released player.
        handler.removeCallbacks(sleepTask);
        handler.removeCallbacks(fadeTask);
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        unregisterReceiver(widgetUpdateReceiver);
        player.release();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void playAll(List<Song> songs, int position, boolean play) {
        // The queue is a copy of songs. position must be a valid index into it, or openSong's get
        // throws.
        playingQueue = new ArrayList<>(songs);
        openSong(position, play);
    }

    public void shuffleAll(List<Song> songs, boolean play) {
        if (songs.isEmpty()) {
            return;
        }
        // A random start song, with shuffle left on for the following songs.
        shuffleMode = 1;
        playAll(songs, random.nextInt(songs.size()), play);
    }

    /**
     * Loads the queue's song at index (storing the played position of the song it leaves), adds
     * it to the history (the song lists then load again) and starts it when play is true.
     */
    private void openSong(int index, boolean play) {
        // leaveSong runs before current changes, so the position is stored for the song being
        // left. A pending fade is cancelled so a fade-out cannot pause the new song.
        leaveSong(false);
        handler.removeCallbacks(fadeTask);
        position = index;
        current = playingQueue.get(index);
        // The song is stored in prefs and history before preparing, so a song that fails to load
        // is still recorded.
        SettingsPrefs.setCurrentSong(this, current.cursorId);
        LockScreenController.showSong(this);
        GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
        dao.addSongToHistory(current.cursorId);
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        try {
            player.reset();
            player.setDataSource(current.data);
            player.prepare();
            if (SettingsPrefs.isRememberPosition(this)) {
                // Resumes from the position leaveSong last stored for this song, or 0 for one that
                // finished.
                player.seekTo((int) dao.getPlayedPosition(current.cursorId));
            }
            if (play) {
                start();
            }
        } catch (Exception e) {
            DebugLog.loge(e);
            // A failed load leaves no song, so isPlaying, progress and duration report nothing and
            // play falls back to the stored song.
            current = null;
        }
        updateWidgets();
    }

    private void leaveSong(boolean completed) {
        if (current != null && SettingsPrefs.isRememberPosition(this)) {
            DataManager.getInstance().getDaoHelper().savePlayedPosition(current.cursorId,
                    completed ? 0 : player.getCurrentPosition());
        }
    }

    private void play() {
        if (current != null) {
            start();
            updateWidgets();
        } else if (SettingsPrefs.getCurrentSong(this).cursorId != -1) {
            playAll(Collections.singletonList(SettingsPrefs.getCurrentSong(this)), 0, true);
        }
    }

    /**
     * Starts the player, from silence while fading is on.
     */
    private void start() {
        handler.removeCallbacks(fadeTask);
        // Fading starts at volume 0 and the fade task raises it; otherwise the volume is full at
        // once.
        fadeLevel = SettingsPrefs.isFadeVolume(this) ? 0 : FADE_STEPS;
        fadeStep = 1;
        player.setVolume(fadeLevel / (float) FADE_STEPS, fadeLevel / (float) FADE_STEPS);
        player.start();
        if (fadeLevel == 0) {
            handler.post(fadeTask);
        }
    }

    public void pause() {
        handler.removeCallbacks(fadeTask);
        // While fading, the actual pause is left to the fade task once the level reaches 0, and
        // isPlaying stays true until then.
        if (isPlaying() && SettingsPrefs.isFadeVolume(this)) {
            fadeStep = -1;
            handler.post(fadeTask);
            return;
        }
        if (isPlaying()) {
            player.pause();
        }
        updateWidgets();
    }

    private void next() {
        if (!playingQueue.isEmpty()) {
            // Shuffle may pick the same index again. Otherwise the index wraps: position 4 of 5
            // gives 0.
            openSong(shuffleMode == 1 ? random.nextInt(playingQueue.size()) : (position + 1) % playingQueue.size(), true);
        }
    }

    /**
     * Plays the song again (repeat one), the next one, or stops after the last (repeat and shuffle
     * off); a finished song's stored position goes back to 0.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        leaveSong(true);
        // The last song with repeat and shuffle off stays loaded but stopped, so the play button
        // starts it again.
        if (repeatMode == 0 && shuffleMode == 0 && position + 1 == playingQueue.size()) {
            updateWidgets();
            return;
        }
        // Clearing current keeps openSong's leaveSong(false) from storing the end position over
        // the 0 just saved.
        current = null;
        if (repeatMode == 2) {
            openSong(position, true);
        } else {
            next();
        }
    }

    /**
     * Registers the accelerometer listener that skips to the next song on a shake.
     */
    public void setShakeEnabled(boolean enabled) {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Unregistering first keeps repeated calls from registering the listener twice. Devices
        // without an accelerometer only get the unregister.
        sensorManager.unregisterListener(this);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (enabled && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        // More than 2.5 g, at most one skip a second.
        if (Math.sqrt(x * x + y * y + z * z) > 2.5f * SensorManager.GRAVITY_EARTH && now - lastShake > 1000) {
            lastShake = now;
            next();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Schedules the pause at SettingsPrefs.getSleepTime (0 = off) whenever a setting changes.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any changed key reschedules, not only the sleep time.
        handler.removeCallbacks(sleepTask);
        long sleepTime = SettingsPrefs.getSleepTime(this);
        if (sleepTime > 0) {
            // The sleep time is a wall-clock time in ms: now + 600000 pauses in ten minutes, and a
            // past time gives delay 0, pausing at once.
            handler.postDelayed(sleepTask, Math.max(0, sleepTime - System.currentTimeMillis()));
        }
    }

    /**
     * Redraws every placed widget.
     */
    public void updateWidgets() {
        for (AppWidgetBase widget : widgets) {
            updateWidget(widget);
        }
    }

    /**
     * Redraws the placed widgets of the kind named so.
     */
    public void updateWidget(String widgetName) {
        for (AppWidgetBase widget : widgets) {
            // A null name or one that no kind returns redraws nothing.
            if (widget.getWidgetName().equals(widgetName)) {
                updateWidget(widget);
            }
        }
    }

    /**
     * Draws every placed widget of the kind at once: a kind keeps one refresh loop, over the ids
     * it was handed last.
     */
    private void updateWidget(AppWidgetBase widget) {
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, widget.getClass()));
        // Kinds with no placed widget are skipped, so their updateWidget never receives an empty
        // array.
        if (ids != null && ids.length > 0) {
            widget.updateWidget(this, ids);
        }
    }

    public boolean isPlaying() {
        // Checking current first keeps the player from being queried when no song is loaded, as
        // after onDestroy releases it.
        return current != null && player.isPlaying();
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getSongProgressMillis() {
        return current != null ? player.getCurrentPosition() : 0;
    }

    public int getSongDurationMillis() {
        return current != null ? player.getDuration() : 0;
    }

    public int getPosition() {
        return position;
    }

    public List<Song> getPlayingQueue() {
        // Returns the live queue list, not a copy.
        return playingQueue;
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }
}
