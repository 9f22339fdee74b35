/*
 * Completion callback that broadcasts the music end action for the path it was built with;
 * MusicService attaches a new one for each started file, so the broadcast names the file that just
 * finished.
 */
package com.aldero.service;

import android.media.MediaPlayer;

import com.aldero.util.BroadcastUtil;

class PlaybackEndListener implements MediaPlayer.OnCompletionListener {
	private final String path;
	final MusicService service;

	PlaybackEndListener(MusicService musicservice, String s) {
		service = musicservice;
		path = s;
	}

	public void onCompletion(MediaPlayer mediaplayer) {
		BroadcastUtil.broadcastMusicState(service, path, "com.dradelin.shichang.action.music.end");
	}
}
