/*
 * Runs the dot game as a full-screen AndEngine activity whose camera matches the display size, and
 * publishes the camera size, the SceneManager and the activity itself through statics that the
 * scenes read. The engine calls onCreateEngineOptions first, so CAMERA_WIDTH is set before
 * onCreateResources sizes the fonts from it. onCreateScene then starts the first round. The Play
 * services client is connected only between onStart and onStop.
 */
package com.fi.generaladaptiveapps;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * The launcher activity. The camera is the size of the display. It loads the label fonts, the music
 * and the sounds, connects the Play services client while started, and shows the game through sm.
 */
public class BaseActivity extends SimpleBaseGameActivity {

	static int CAMERA_WIDTH;
	static int CAMERA_HEIGHT;

	static SceneManager sm;
	private static BaseActivity instance;

	Font mFontDotsLabel;
	Font mFontMoveLabel;
	GoogleApiClient mGoogleApiClient;

	Music music;
	Sound successSound;
	Sound failSound;
	Sound dotSound;

	public static BaseActivity getSharedInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, which begins the engine's setup, so getSharedInstance is
		// already non-null for anything that setup reaches.
		instance = this;
		// Every sound helper reads "sound", so it must hold a value before the first GameScene.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		if(!pref.contains("sound")) {
			// A missing "sound" key is filled in only once, so a stored "OFF" is never
			// overwritten; commit writes synchronously.
			pref.edit().putString("sound", "ON").commit();
		}
		// Built before super.onCreate so the client exists when onStart connects it.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Games.API).build();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		CAMERA_WIDTH = size.x;
		CAMERA_HEIGHT = size.y;
		return new EngineOptions(true, new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
	}

	@Override
	protected void onCreateResources() {
		Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		// Both fonts scale with the camera width: a 480-wide camera gives 48 px dot labels and 24
		// px move labels.
		mFontDotsLabel = new Font(typeface, CAMERA_WIDTH * 0.1f, Color.BLACK);
		mFontMoveLabel = new Font(typeface, CAMERA_WIDTH * 0.05f, Color.BLACK);
		try {
			music = new Music(this, "mfx/music.wav");
			successSound = new Sound(this, "mfx/success.wav");
			failSound = new Sound(this, "mfx/fail.wav");
			dotSound = new Sound(this, "mfx/dot.wav");
		} catch(IOException e) {
			// Any missing asset aborts startup, rather than leaving a null sound for the play
			// helpers to dereference.
			throw new IllegalStateException("Failed loading the music and sounds", e);
		}
	}

	@Override
	protected Scene onCreateScene() {
		// Each scene creation replaces the static manager with one bound to this activity's
		// engine.
		sm = new SceneManager(mEngine);
		sm.setGameScene();
		return sm.getCurrScene();
	}

	void playMusic() {
		music.play();
	}

	void stopMusic() {
		// Pauses the music instead of releasing it, so a later playMusic can reuse the same Music.
		music.pause();
	}

	void playSuccessSound() {
		successSound.play();
	}

	void playFailSound() {
		failSound.play();
	}

	void playDotSound() {
		dotSound.play();
	}
}
