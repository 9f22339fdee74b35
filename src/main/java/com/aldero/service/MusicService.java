/*
 * Plays one audio file at a time and broadcasts its state. onStart reads an action type and path
 * from the intent; a play request runs palyMusic on a new thread, and any other type calls
 * stopMusic. palyMusic releases the previous player, creates one for the path rewritten by
 * ServerAddress, and sends play, stop and end broadcasts so listeners can tell which path is
 * sounding. mPlayer and mPlayingPath hold the current player and its path.
 */
package com.aldero.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.aldero.net.ServerAddress;
import com.aldero.util.BroadcastUtil;

public class MusicService extends Service {

    public static final int TYPE_PLAY = 1;
    public static final int TYPE_STOP = 2;

    /**
     * Empty means nothing is playing; set only after a player has started.
     */
    private String mPlayingPath = "";

    private MediaPlayer mPlayer;

    public static void actionStop(Context context) {
        Intent i = new Intent(context, MusicService.class);
        context.stopService(i);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Not bindable; the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Releasing frees the native player; nulling it makes later calls see no player.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) {
            return;
        }

        // Defaults to -1 when absent, which, like TYPE_STOP, takes the stop branch.
        int doType = intent.getIntExtra("ring_do_type", -1);
        Bundle bundle = intent.getExtras();
        // The path is null if the intent has no extras.
        String musicFilePath = bundle != null ? bundle.getString("ring_file_path") : null;
        if (doType == MusicService.TYPE_PLAY) {
            // A new thread is used because MediaPlayer.create prepares the source synchronously,
            // which can block on a remote URL.
            new Thread(new PlayMusicRunnable(this, musicFilePath)).start();
        } else {
            stopMusic();
        }
    }

    /**
     * 播放音乐。
     * 
     * @param filePath
     */
    public void palyMusic(final String filePath) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            // Sends stop for the old path when another file is requested, so its listeners reset.
            if (!"".equals(mPlayingPath)) {
                if (!mPlayingPath.equals(filePath))
                    BroadcastUtil.broadcastMusicState(this, mPlayingPath, "com.dradelin.shichang.action.music.stop");
            }
        }

        // MediaPlayer.create returns null if the file cannot be prepared, and nothing is played then.
        mPlayer = MediaPlayer.create(this, Uri.parse(ServerAddress.rewrite(filePath)));
        if (mPlayer == null) {
            return;
        }
        mPlayer.start();
        // The listener holds this path so the end broadcast names the file that finished.
        mPlayer.setOnCompletionListener(new PlaybackEndListener(this, filePath));
        mPlayingPath = filePath;
        BroadcastUtil.broadcastMusicState(this, filePath, "com.dradelin.shichang.action.music.play");
    }

    /**
     * 停止音乐。
     */
    public void stopMusic() {
        if (mPlayer != null) {
            // A playing player is paused, released and cleared along with its path; no stop
            // broadcast is sent from here.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayer.release();
                mPlayingPath = "";
                mPlayer = null;
            } else {
                mPlayer.start();
            }
        }
    }
}
