package com.fi.generaladaptiveapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	BaseActivity activity;

	/** Launches the package's launcher activity, as the phone's launcher would. */
	void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends BaseActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(BaseActivity.class);
		activity = Robolectric.buildActivity(launcher, launch).setup().get();
	}

	static void pass(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A tap on the game's view at a point in camera units. */
	void tap(float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		float viewX = x * view.getWidth() / BaseActivity.CAMERA_WIDTH;
		float viewY = y * view.getHeight() / BaseActivity.CAMERA_HEIGHT;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, viewX, viewY, 0));
	}

	static <T extends Entity> List<T> children(Scene scene, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for(int i = 0; i < scene.getChildCount(); i++) {
			if(type.isInstance(scene.getChildByIndex(i))) {
				found.add(type.cast(scene.getChildByIndex(i)));
			}
		}
		return found;
	}

	/** The dots on the board: visible and in a slot. */
	static List<CustomSpriteFM> dots(Scene scene) {
		List<CustomSpriteFM> dots = new ArrayList<CustomSpriteFM>();
		for(CustomSpriteFM dot : children(scene, CustomSpriteFM.class)) {
			if(dot.isVisible() && dot.row > 0) {
				dots.add(dot);
			}
		}
		return dots;
	}

	static Set<String> texts(Scene scene) {
		Set<String> texts = new HashSet<String>();
		for(TextMenuItem label : children(scene, TextMenuItem.class)) {
			texts.add(label.getText().toString());
		}
		return texts;
	}

	static void assertBoardFull(Scene scene) {
		float width = BaseActivity.CAMERA_WIDTH, height = BaseActivity.CAMERA_HEIGHT;
		Set<Integer> slots = new HashSet<Integer>();
		for(CustomSpriteFM dot : dots(scene)) {
			assertTrue(slots.add(dot.row * 100 + dot.column));
			double angle = Math.toRadians(dot.column * 36);
			assertEquals(width / 2 + width * 0.1 * dot.row * Math.sin(angle), dot.getX(), 0.01);
			assertEquals(height / 2 - width * 0.2 - width * 0.1 * dot.row * Math.cos(angle), dot.getY(), 0.01);
		}
		assertEquals(40, slots.size());
	}

	@Test
	public void startShowsTheBoardLabelsAndMusic() throws Exception {
		Tracker tracker = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-00000000-0");
		int hitsBefore = tracker.getHits().size();
		start();
		pass(1);

		Scene scene = BaseActivity.sm.getCurrScene();
		assertTrue(scene instanceof GameScene);
		assertBoardFull(scene);
		assertEquals(Set.of("0 Dots", "5 Moves Left"), texts(scene));
		assertEquals(0.913934f, scene.getBackground().getColor().getBlue(), 0);
		assertTrue(activity.music.isPlaying());
		assertEquals(hitsBefore + 1, tracker.getHits().size());
		assertEquals("fiGameDroid", tracker.getHits().get(hitsBefore).get("&cd"));
	}
}
