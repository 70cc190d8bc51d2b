/*
 * Plays a list of audio entries one after another in a bound service and reports its state to the
 * screen through broadcasts. A client binds, then calls startPlay with an index, a start position
 * and the list. play() resets the single MediaPlayer, turns the entry's path into a URL and
 * prepares it asynchronously. When preparation finishes, onPrepared seeks to the saved position,
 * broadcasts the duration and starts playback, unless stopPlay came first. While audio plays, a
 * main-thread task broadcasts the position once a second, and on completion the next entry starts
 * until the list ends.
 */
package cn.calmelio.activity.homePage.daylisten;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.calmelio.model.ImsEverydayListen;
import cn.calmelio.utils.Cmd;

import java.util.ArrayList;

/**
 * 每日一听播放服务: 用MediaPlayer播放音频, 通过广播告诉界面当前音频、时长和进度, 播完一条接着播下一条.
 */
public class NatureService extends Service {

    /**
     * These are the broadcast actions. The duration and progress actions are also the extra keys
     * for their int values, while the entity extras use separate keys.
     */
    public static final String ACTION_UPDATE_PROGRESS = "com.example.nature.UPDATE_PROGRESS";
    public static final String ACTION_UPDATE_DURATION = "com.example.nature.UPDATE_DURATION";
    public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.example.nature.UPDATE_CURRENT_MUSIC";

    private MediaPlayer m_mediaPlayer;
    /**
     * A copy of the list last passed to startPlay or stopPlay; each call replaces it.
     */
    private ArrayList<ImsEverydayListen> m_lists;
    // 当前播放的音频
    private int m_currentMusic = -1;
    /**
     * play() sets this false before reset and onPrepared sets it true. It gates the player calls
     * that need a prepared source.
     */
    private boolean m_bPrepared;
    // 准备好后从这个位置开始播放
    private int m_nStartPosition;
    // 准备过程中用户要求停止, 准备好后不自动播放
    private boolean m_bStopRequested;
    /**
     * Uses the main looper, so the progress task and its broadcasts run on the UI thread.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final NatureBinder m_binder = new NatureBinder();

    // 播放中每秒发一次进度
    private final Runnable m_progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once playback pauses, ends or is not prepared, so
            // restarting it needs a new post.
            if (m_bPrepared && m_mediaPlayer.isPlaying()) {
                sendProgress();
                m_handler.postDelayed(this, 1000);
            }
        }
    };

    public class NatureBinder extends Binder {

        /**
         * If the requested entry is already prepared, this resumes it in place with no reload. A
         * position of 0 resumes from where it paused, and a positive position seeks first. Any
         * other index goes through play(), which reloads the source.
         */
        public void startPlay(int nCurrentMusic, int nCurrentPosition, ArrayList<ImsEverydayListen> lists) {
            m_lists = new ArrayList<ImsEverydayListen>(lists);
            if (m_bPrepared && nCurrentMusic == m_currentMusic) {
                // 暂停后继续播放
                if (nCurrentPosition > 0) {
                    m_mediaPlayer.seekTo(nCurrentPosition);
                }
                m_mediaPlayer.start();
                // Restarts the once-a-second progress broadcasts that stopPlay removed.
                m_handler.post(m_progressTask);
                return;
            }
            play(nCurrentMusic, nCurrentPosition);
        }

        public void stopPlay(ArrayList<ImsEverydayListen> lists) {
            m_lists = new ArrayList<ImsEverydayListen>(lists);
            m_handler.removeCallbacks(m_progressTask);
            // The flag is set even before preparation finishes, so a pending prepareAsync
            // completes without starting; play() clears it again.
            m_bStopRequested = true;
            if (m_bPrepared && m_mediaPlayer.isPlaying()) {
                m_mediaPlayer.pause();
            }
        }

        public boolean isPlaying() {
            return m_bPrepared && m_mediaPlayer.isPlaying();
        }

        /**
         * 界面重新显示时把当前音频、时长和进度再发一遍
         */
        public void notifyActivity() {
            // Nothing is sent before the first list arrives or when the index is out of range.
            // Duration and progress also wait for preparation, because the player has neither
            // before then.
            if (m_lists == null || m_currentMusic < 0 || m_currentMusic >= m_lists.size()) {
                return;
            }
            sendCurrentMusic();
            if (m_bPrepared) {
                sendDuration();
                sendProgress();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        m_mediaPlayer = new MediaPlayer();
        // Set once here, before any source is prepared.
        m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        m_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                m_bPrepared = true;
                // Seeks before starting so a reloaded entry resumes at the requested point; 0
                // starts from the beginning.
                if (m_nStartPosition > 0) {
                    mp.seekTo(m_nStartPosition);
                }
                // The duration is broadcast even when a stop was requested; only starting playback
                // and the progress task depend on that flag.
                sendDuration();
                if (!m_bStopRequested) {
                    mp.start();
                    m_handler.post(m_progressTask);
                }
            }
        });
        m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the last entry, the player stays idle with m_bPrepared still true.
                m_handler.removeCallbacks(m_progressTask);
                // 播完接着播下一条
                if (m_lists != null && m_currentMusic + 1 < m_lists.size()) {
                    play(m_currentMusic + 1, 0);
                }
            }
        });
    }

    /**
     * Out-of-range indexes are ignored and leave the current state untouched. Otherwise it records
     * the index and start position, clears both flags, announces the new entry and then loads it,
     * and onPrepared carries on from there. A load exception is only printed, so m_bPrepared stays
     * false and isPlaying reports false.
     */
    private void play(int nMusic, int nPosition) {
        if (m_lists == null || nMusic < 0 || nMusic >= m_lists.size()) {
            return;
        }
        // Removed first so no progress broadcast reads the player while it is being reset.
        m_handler.removeCallbacks(m_progressTask);
        m_currentMusic = nMusic;
        m_nStartPosition = nPosition;
        m_bPrepared = false;
        m_bStopRequested = false;
        sendCurrentMusic();
        try {
            m_mediaPlayer.reset();
            m_mediaPlayer.setDataSource(getUrl(m_lists.get(nMusic).m_szFilPath));
            m_mediaPlayer.prepareAsync();
        } catch (Exception e) {
            System.out.println("播放失败:" + e.toString());
        }
    }

    /**
     * 服务器给出的相对路径补上文件服务器地址
     */
    private static String getUrl(String szPath) {
        if (szPath == null || szPath.contains("://")) {
            return szPath;
        }
        return Cmd.HttpPostFileUrl + (szPath.startsWith("/") ? szPath.substring(1) : szPath);
    }

    /**
     * m_currentMusic must be a valid index into m_lists here; play() and notifyActivity check it
     * before calling.
     */
    private void sendCurrentMusic() {
        Intent intent = new Intent(ACTION_UPDATE_CURRENT_MUSIC);
        intent.putExtra("com.example.nature.UPDATE_CURRENT_MUSIC_ENTITY", m_lists.get(m_currentMusic));
        getApplicationContext().sendBroadcast(intent);
    }

    private void sendDuration() {
        Intent intent = new Intent(ACTION_UPDATE_DURATION);
        // The value is in milliseconds and is only meaningful once the source is prepared.
        intent.putExtra(ACTION_UPDATE_DURATION, m_mediaPlayer.getDuration());
        getApplicationContext().sendBroadcast(intent);
    }

    private void sendProgress() {
        Intent intent = new Intent(ACTION_UPDATE_PROGRESS);
        intent.putExtra(ACTION_UPDATE_PROGRESS, m_mediaPlayer.getCurrentPosition());
        intent.putExtra("com.example.nature.UPDATE_PROGRESS_ENTITY", m_lists.get(m_currentMusic));
        getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return m_binder;
    }

    @Override
    public void onDestroy() {
        // Pending progress posts are cancelled before release so none runs against a released
        // player.
        m_handler.removeCallbacks(m_progressTask);
        m_mediaPlayer.release();
        super.onDestroy();
    }
}
