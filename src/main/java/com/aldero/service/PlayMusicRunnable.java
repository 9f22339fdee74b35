/*
 * Runnable that calls MusicService.palyMusic with one path, so player creation happens off the
 * thread that handled onStart.
 */
package com.aldero.service;

class PlayMusicRunnable implements Runnable {
	private final String path;
	final MusicService service;

	PlayMusicRunnable(MusicService musicservice, String s) {
		service = musicservice;
		path = s;
	}

	public void run() {
		service.palyMusic(path);
	}
}
