/*
 * Drives the music tab end to end under Robolectric. Fake song files are placed in the media
 * store's music directory. The player service is built directly and registered as the bind target.
 * The fragment's clicks become started-service intents, which the test hands to that service
 * itself. After each command the main looper is idled, so the service's work and the UI updates
 * land before the assertions read the player shadow, the service index or the fragment's views.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.belnerel.sb.sleepmonitor.BaseApplication;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

import activity.MainActivity;
import launch.AppLauncher;
import mediastore.MediaStoreProvider;
import service.MusicPlayerService;
import zentevik.ToolBar;

/** Songs from the media store, play, pause, resume, next, song end and play mode. */
@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    /**
     * Shared by deliverCommand and playing, so it must be built before either is called; the
     * second test never sets it and calls neither.
     */
    private MusicPlayerService service;

    /**
     * Creates a file of the given byte length in the media store's music directory, creating the
     * directory first; setLength alone gives the file its size, with no audio content.
     */
    private static File song(String name, long size) throws Exception {
        File file = new File(MediaStoreProvider.musicDir(), name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** Hands the fragment's last command to the service, as the system would. */
    private void deliverCommand() {
        // getNextStartedService consumes the oldest recorded intent. If the fragment sent none,
        // null is what gets passed on.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service.onStartCommand(command, 0, 1);
        // Runs what the command posted to the main looper, so player and view state are settled
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DataSource playing() {
        // The shadow keeps the source last given to setDataSource, which tells which song is
        // loaded.
        return shadowOf(service.player).getDataSource();
    }

    @Test
    public void listPlayPauseNextModeAndSongEnd() throws Exception {
        File first = song("a_night.wav", 900 * 1024);
        File second = song("b_rain.wav", 1200 * 1024);
        song("c_short.wav", 100 * 1024);
        // Gives every data source a 5000 ms duration and no preparation delay, so the empty files
        // can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // The fragment binds to this exact instance, so intents it sends and state it reads
        // through the binder reach the same object.
        service = Robolectric.buildService(MusicPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlayerService.class), service.onBind(null));

        MainActivity main = AppLauncher.launch();
        MusicFragment music = ((ToolBar) main.getFragmentManager().findFragmentById(
                com.bradanix.dsleeplb.MySleep.R.id.tool_bar)).thirdFragment;
        // Launching may already have recorded started services. Clearing them makes the first
        // deliverCommand take the item click's intent.
        shadowOf(app).clearStartedServices();
        // Three files exist but only two are listed: the 100 KB file is left out.
        assertEquals(2, music.listView.getAdapter().getCount());

        music.listView.performItemClick(null, 0, 0);
        deliverCommand();
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), playing());
        assertTrue(service.player.isPlaying());
        // A second of looper time runs before the title is read, so updates the fragment posts
        // with a delay have fired; the title lacks the file extension.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("a_night", music.titleView.getText().toString());

        // While playing, the play button sends a pause.
        music.playButton.performClick();
        deliverCommand();
        assertFalse(service.player.isPlaying());
        // Dragging the thumb while paused resumes playback, so the button's next tap pauses.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(music.seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(music.seekBar);
        seek.onStopTrackingTouch(music.seekBar);
        deliverCommand();
        assertTrue(service.player.isPlaying());
        music.playButton.performClick();
        deliverCommand();
        assertFalse(service.player.isPlaying());
        music.playButton.performClick();
        deliverCommand();
        assertTrue(service.player.isPlaying());

        // Next moves from index 0 to 1 and loads the second file.
        music.nextButton.performClick();
        deliverCommand();
        assertEquals(1, service.getCurrentIndex());
        assertEquals(DataSource.toDataSource(second.getAbsolutePath()), playing());

        // Mode 0 goes on through the list when a song ends, wrapping to the first.
        shadowOf(service.player).invokeCompletionListener();
        assertEquals(0, service.getCurrentIndex());
        assertEquals(DataSource.toDataSource(first.getAbsolutePath()), playing());

        // One tap stores mode 1. The getInt default of 0 makes the assertion fail if nothing was
        // written.
        music.modeButton.performClick();
        assertEquals(1, BaseApplication.getAlarmPreferences().getInt("key_play_mode", 0));
        // In mode 1 a song end leaves the index at 0 instead of advancing.
        shadowOf(service.player).invokeCompletionListener();
        assertEquals(0, service.getCurrentIndex());
        music.modeButton.performClick();
        // The default of 1 here makes a missing key fail the check, not pass it.
        assertEquals(0, BaseApplication.getAlarmPreferences().getInt("key_play_mode", 1));

        // Paused, resumed and paused again: the service is unbound once (a second unbind throws).
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnResume(main);
        instrumentation.callActivityOnPause(main);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void nextWithNoSongsPlaysNothing() {
        MainActivity main = AppLauncher.launch();
        MusicFragment music = ((ToolBar) main.getFragmentManager().findFragmentById(
                com.bradanix.dsleeplb.MySleep.R.id.tool_bar)).thirdFragment;
        shadowOf(main.getApplication()).clearStartedServices();
        music.nextButton.performClick();
        // No intent at all was recorded, so with an empty list the next button sends no command.
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
    }
}
