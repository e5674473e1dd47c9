/*
 * Keeps one MediaPlayer for the service's lifetime: onCreate creates it and hooks song completion
 * to playNextByMode, play loads and starts a file, and onDestroy releases it. currentIndex,
 * currentSong and prepared are set together in play and read by the bound getters, which report 0
 * for duration and position until a song is prepared.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.belnerel.sb.sleepmonitor.BaseApplication;

import java.util.List;

import media.MediaItem;

/**
 * 音乐播放服务
 * Plays BaseApplication.songs. Commands arrive through startService with the action "player" and
 * the "MSG" extra: "0" plays the file in "url" as song "curposition", "1" pauses, "2" resumes.
 * MusicFragment binds to read the song, index and progress; it polls them every second, so when a
 * song ends and the next one starts (by the stored play mode) the list highlight follows.
 */
public class MusicPlayerService extends Service {

    private static final String TAG = "MusicPlayerService";

    /**
     * Play modes stored under "key_play_mode" in the alarm preferences: 0 goes on through the
     * list (wrapping after the last song), 1 repeats the current song.
     */
    private static final int MODE_LIST = 0;
    private static final int MODE_REPEAT_ONE = 1;

    /**
     * Created in onCreate and set to null in onDestroy; the other methods call it without a null
     * check.
     */
    public MediaPlayer player;

    private final IBinder binder = new LocalBinder();
    private MediaItem currentSong = null;
    /**
     * -1 until the first play; afterwards the index last passed to play, even when it lies outside
     * the song list.
     */
    private int currentIndex = -1;
    /** True once a song is loaded into player; it may be read and started only then. */
    private boolean prepared = false;

    public class LocalBinder extends Binder {
        /**
         * Clients bound in the same process get the service object itself and call its getters
         * directly.
         */
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        // Runs when a song plays to its end, so the next song starts without any command.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNextByMode();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so nothing is done.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String msg = intent.getStringExtra("MSG");
        if ("0".equals(msg)) {
            play(intent.getIntExtra("curposition", 0), intent.getStringExtra("url"));
        } else if ("1".equals(msg)) {
            // Pause is called only on a prepared, playing player; otherwise the command is
            // ignored.
            if (prepared && player.isPlaying()) {
                player.pause();
            }
        } else if ("2".equals(msg)) {
            if (prepared) {
                player.start();
            } else if (intent.getStringExtra("url") != null) {
                // Nothing loaded (e.g. the service was restarted): start the song the fragment
                // last chose.
                play(intent.getIntExtra("curposition", 0), intent.getStringExtra("url"));
            }
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it until a
        // new command arrives.
        return START_NOT_STICKY;
    }

    /**
     * Loads the file at path and starts it as song index of BaseApplication.songs.
     */
    private void play(int index, String path) {
        List<MediaItem> songs = BaseApplication.songs;
        currentIndex = index;
        currentSong = (songs != null && index >= 0 && index < songs.size()) ? songs.get(index) : null;
        // Cleared first so the getters report 0 while the new file loads or after it fails.
        prepared = false;
        try {
            // reset returns the player to its idle state, where setDataSource is accepted whatever
            // was loaded before.
            player.reset();
            player.setDataSource(path);
            player.prepare();
            prepared = true;
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "play: " + path, e);
            // After a failure the player is idle again and prepared stays false, so pause is
            // ignored and the getters report 0 until a later play succeeds.
            player.reset();
        }
    }

    /**
     * Called when a song ends: repeats it or moves to the next one, as the stored mode says.
     */
    private void playNextByMode() {
        List<MediaItem> songs = BaseApplication.songs;
        if (songs == null || songs.isEmpty()) {
            return;
        }
        int mode = BaseApplication.getAlarmPreferences().getInt("key_play_mode", MODE_LIST);
        int next = currentIndex;
        // Example: with three songs in list mode, index 2 wraps to 0; in repeat-one mode index 1
        // plays again, but an invalid index such as -1 falls back to the list rule and plays song
        // 0.
        if (mode != MODE_REPEAT_ONE || next < 0 || next >= songs.size()) {
            next = (currentIndex + 1 < songs.size()) ? currentIndex + 1 : 0;
        }
        // querySongs stores the file path under setArtist.
        play(next, songs.get(next).getArtist());
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    /**
     * The song loaded last, or null before the first play.
     */
    public MediaItem getCurrentSong() {
        return currentSong;
    }

    /**
     * Position of the current song in BaseApplication.songs, or -1 before the first play.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /** In milliseconds; 0 while no song is loaded. */
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** In milliseconds; 0 while no song is loaded. */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        super.onDestroy();
    }
}
