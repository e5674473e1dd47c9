/*
 * Lets the user browse BaseApplication.songs, play, pause, skip and seek, and switch between two
 * play modes stored under key_play_mode. Commands go to MusicPlayerService as extras on one reused
 * Intent sent with startService: "0" plays a track given its path and position, "1" pauses, and
 * "2" is treated by this code as resume. A bound connection gives direct access to the service for
 * seeking and for a progress loop that runs once per second on the static handler. onPause unbinds
 * and stops that loop.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belnerel.sb.sleepmonitor.BaseApplication;
import com.bradanix.dsleeplb.MySleep.R;

import view.MusicListAdapter;

import service.MusicPlayerService;

public class MusicFragment extends Fragment {
    View rootView;
    LayoutInflater inflater;

    public SeekBar seekBar = null;
    public Button modeButton;
    public Button playButton;
    public Button nextButton;
    public ListView listView;
    public TextView titleView = null;

    private MusicListAdapter adapter;

    private Intent serviceIntent = null;
    /**
     * Static, so the selected index outlives this fragment instance. -1 means nothing is chosen,
     * which blocks seeking and blocks resuming while unbound.
     */
    private static int currentIndex = -1;

    /**
     * Static and replaced on each initViews call, so the progress loop posts to the handler
     * created for the newest view.
     */
    public static Handler handler;

    //根据播放方式刷新界面
    private int[] modeIcons = {R.drawable.music_mode1, R.drawable.music_mode2};

    /**
     * isBound is set on connection or rebind and cleared only in onPause. isPlaying follows the
     * commands this fragment sends, not the player's real state.
     */
    private boolean isPlaying = false, isBound = false;
    private MusicPlayerService playerService = null;
    /**
     * The service's player, taken on connection; a seek drag pauses it directly.
     */
    private MediaPlayer mediaPlayer = null;

    /**
     * Each run reposts itself after 1000 ms, keeping the seek bar, title and list highlight in
     * step with the service. It stops without reposting once the service is gone or has no current
     * song, and only a new onServiceConnected starts it again.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

			/*
			 * Change the seekBar progress, and invoke the method itself.
			 */

            Log.i("MyTag", "seekBarHandler run -> " + String.valueOf(playerService));

            if (playerService == null || playerService.getCurrentSong() == null) {
                //没有服务或者播放中的音乐是空，直接退出
                return;
            }

            seekBar.setMax(playerService.getDuration());
            seekBar.setProgress(playerService.getCurrentPosition());
            titleView.setText(playerService.getCurrentSong().getTitle());
            // The service's index replaces the fragment's, so a track change made by the service
            // shows up here.
            currentIndex = playerService.getCurrentIndex();
            if (adapter != null) {
                adapter.setPlayingIndex(currentIndex);
            }
            handler.postDelayed(progressUpdater, 1000);

        }

    };

    private void initViews() {
        //create the intent to start the service
        serviceIntent = new Intent();
        // The action plus setPackage limits the intent to this app, which bindService requires for
        // an action-based intent on recent Android versions.
        serviceIntent.setAction("player");
        serviceIntent.setPackage(getActivity().getPackageName());

        handler = new Handler();

        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        titleView = (TextView) rootView.findViewById(R.id.music_title);

        modeButton = (Button) rootView.findViewById(R.id.music_mode);
        playButton = (Button) rootView.findViewById(R.id.music_play);
        nextButton = (Button) rootView.findViewById(R.id.music_next);
        listView = (ListView) rootView.findViewById(R.id.music_list);

        //第一次进行数据初始化
        setModeIcon(BaseApplication.getAlarmPreferences().getInt("key_play_mode", 0));

        //显示列表

        adapter = new MusicListAdapter(getActivity());
        listView.setAdapter(adapter);


        //播放所选的音乐
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays the tapped position as an index into BaseApplication.songs and highlights
                // that row at once, without waiting for the progress loop.
                currentIndex = position;
                playTrack(currentIndex);
                adapter.setPlayingIndex(position);
            }
        });


        //初始化service
        if (playerService != null && playerService.player != null) {
            // Runs only when this fragment instance already holds a service with a player, that
            // is, when its view is rebuilt after an earlier connection. A fresh instance first
            // binds in playTrack.
            rebindService();
        }


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (currentIndex == -1) {
                    Log.i("FragmentMusic", "MusicActivity...showInfo(请选择要播放的音乐);.........");
                    return;
                }
                // Only user drags seek. The progress loop's own setProgress calls arrive with
                // fromUser false and do nothing here.
                if (fromUser) {
                    playButton.setBackgroundResource(R.drawable.music_stop);
                    if (playerService != null && playerService.player != null) {
                        playerService.player.seekTo(progress);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag pauses the player directly on touch, seeks while the thumb moves, and
                // resumes on release through command "2", which also sets isPlaying.
                if (mediaPlayer != null) mediaPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) sendPlayerCommand("2");
            }
        });

        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayMode();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNext();
            }
        });
    }

    private void rebindService() {
        Log.i("FragmentMusic", "reinit.........");
        isBound = true;
        // isBound becomes true before bindService is even called, so togglePlayPause treats the
        // fragment as bound straight away.
        if (playerService != null && playerService.player != null) {
            if (playerService.player.isPlaying()) {
                isPlaying = true;
                playButton.setBackgroundResource(R.drawable.music_stop);
            }
        }
        getActivity().bindService(serviceIntent, connection,
                Context.BIND_AUTO_CREATE);
    }

    private void playCurrent() {
        playTrack(currentIndex);
    }

    private void advanceAndPlay() {
        // Moves to the next index and wraps after the last, e.g. with 5 songs index 4 becomes 0.
        // From -1 it goes to 0. With no songs nothing happens.
        if (BaseApplication.songs.isEmpty()) {
            return;
        }
        currentIndex = (currentIndex < BaseApplication.songs.size() - 1)
                ? currentIndex + 1 : 0;
        playCurrent();
    }

    private void pausePlayback() {
        // serviceIntent is shared, so the url and curposition from the last playTrack travel with
        // this command and every later one.
        serviceIntent.putExtra("MSG", "1");
        isPlaying = false;
        playButton.setBackgroundResource(R.drawable.music_play);
        getActivity().startService(serviceIntent);
    }

    private void sendPlayerCommand(String command) {
        serviceIntent.putExtra("MSG", command);
        // Whatever command is passed, the fragment marks itself as playing and shows the stop
        // icon; the callers pass "2".
        isPlaying = true;
        playButton.setBackgroundResource(R.drawable.music_stop);
        getActivity().startService(serviceIntent);
    }

    /**
     * position must be a valid index into BaseApplication.songs. The service is started before it
     * is bound, so playback continues after onPause unbinds.
     */
    private void playTrack(int position) {
        //显示歌曲标题
        titleView.setText(BaseApplication.songs.get(position).getTitle()
                + "   playing...");

        //标示当前的播放位置
        serviceIntent.putExtra("curposition", position);

        //根据位置拿到实际地址（querySongs 把文件路径存在 setArtist 里，getUrl 是专辑名）
        serviceIntent.putExtra("url", BaseApplication.songs.get(position).getArtist());

        //播放歌曲
        serviceIntent.putExtra("MSG", "0");
        isPlaying = true;
        playButton.setBackgroundResource(R.drawable.music_stop);
        getActivity().startService(serviceIntent);

        getActivity().bindService(serviceIntent, connection,
                Context.BIND_AUTO_CREATE);
        Log.i("FragmentMusic", "MusicActivity...bindService.......");
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBound = true;
            playerService = ((MusicPlayerService.LocalBinder) service).getService();
            mediaPlayer = playerService.getMediaPlayer();
            Log.i("FragmentMusic", "MusicActivity...onServiceConnected.......");
            // On connection the fragment adopts the service's current index and the player's
            // duration, then starts the progress loop.
            currentIndex = playerService.getCurrentIndex();
            seekBar.setMax(mediaPlayer.getDuration());
            handler.post(progressUpdater);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the service reference is cleared. The progress loop then stops on its next run,
            // because it finds playerService null.
            playerService = null;
        }
    };


    /**
     * mode indexes modeIcons, so only 0 and 1 are valid values.
     */
    private void setModeIcon(int mode) {
        modeButton.setBackgroundResource(modeIcons[mode]);
    }

    /**
     * The mode is saved before the icon changes, so the next togglePlayMode reads the new value.
     */
    private void savePlayMode(int mode) {
        BaseApplication.getAlarmEditor()
                .putInt("key_play_mode", mode).commit();
        setModeIcon(mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = this.inflater.inflate(R.layout.fragment_music, null);
        initViews();
        return rootView;
    }

    public void togglePlayPause() {
        Log.i("FragmentMusic", "MusicActivity...play_pause........."
                + isPlaying);
        // Playing always leads to a pause. When not playing, a bound fragment resumes with "2" at
        // once, while an unbound one resumes only if a track has been chosen.
        if (isBound) {
            if (isPlaying) {
                pausePlayback();
            } else {
                sendPlayerCommand("2");
            }
        } else {
            if (isPlaying) {
                pausePlayback();
            } else {
                Log.i("FragmentMusic", "MusicActivity...notplay.........");
                if (currentIndex == -1) {
                    return;
                }
                sendPlayerCommand("2");
            }
        }
    }

    public void playNext() {
        advanceAndPlay();
    }

    public void togglePlayMode() {
        int current = BaseApplication.getAlarmPreferences()
                .getInt("key_play_mode", 0);
        // Flips a stored 0 to 1 and a stored 1 to 0; any other stored value is left as it is.
        switch (current) {
            case 0:
                savePlayMode(1);
                break;
            case 1:
                savePlayMode(0);
                break;
            default:
                break;
        }
    }

    //生命周期方法
    @Override
    public void onResume() {
        super.onResume();
        //页面恢复时刷新列表（更新歌曲信息）
        if (adapter != null) {
            // The adapter reloads its songs on every resume, before the list is redrawn.
            adapter.refreshSongs();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("FragmentMusic", "MusicActivity...onPause........."
                + Thread.currentThread().hashCode());
        // Unbinds only while bound, once. Removing the progress loop here means it restarts only
        // on a new connection.
        if (isBound) {
            getActivity().unbindService(connection);
            isBound = false;
        }
        handler.removeCallbacks(progressUpdater);
    }
}
