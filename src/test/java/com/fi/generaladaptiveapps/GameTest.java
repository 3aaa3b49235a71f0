package com.fi.generaladaptiveapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntBinaryOperator;

import org.andengine.audio.BaseAudioEntity;
import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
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

	/** Launches the package's launcher activity, as the phone's launcher would, and lets the dots reach their slots. */
	void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolving the class from the launch intent tests the activity the manifest declares as
		// launcher, not just BaseActivity; asSubclass fails if that activity is something else.
		Class<? extends BaseActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(BaseActivity.class);
		// setup() runs create, start and resume, so the engine and the first GameScene exist
		// before pass lets the dots settle.
		activity = Robolectric.buildActivity(launcher, launch).setup().get();
		pass(1);
	}

	static void pass(double seconds) {
		// Idling the main looper runs every update step due in that time; for example, 0.52 s
		// becomes 520 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A tap on the game's view at a point in camera units. */
	void tap(float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Converts camera units to view pixels, which the engine's touch handler converts back:
		// with a 480-wide camera on a 960-wide view, x = 100 becomes 200.
		float viewX = x * view.getWidth() / BaseActivity.CAMERA_WIDTH;
		float viewY = y * view.getHeight() / BaseActivity.CAMERA_HEIGHT;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		// A down and an up at the same point and time form one tap; scenes that act only on the
		// down see it once.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, viewX, viewY, 0));
	}

	void tap(CustomSpriteFM dot) {
		tap(dot.getX() + dot.getWidthScaled() / 2, dot.getY() + dot.getHeightScaled() / 2);
	}

	static Scene scene() {
		return BaseActivity.sm.getCurrScene();
	}

	/** Neighbouring slots never share a shade, also across the wrap from column 10 to 1. */
	static final IntBinaryOperator CHECKERED = (row, column) -> 1 + (row + column) % 2;

	/** Gives each dot on the board the shade of its slot, so that a test knows every group. */
	static void paint(IntBinaryOperator shade) {
		for(CustomSpriteFM dot : dots(scene())) {
			// Overwrites the shade of the slot's current dot, so paint must follow the last
			// settled move before the tap it prepares.
			dot.name = shade.applyAsInt(dot.row, dot.column);
		}
	}

	static CustomSpriteFM dot(int row, int column) {
		for(CustomSpriteFM dot : dots(scene())) {
			if(dot.row == row && dot.column == column) {
				return dot;
			}
		}
		// Failing here means the slot is empty or its dot is still moving (row 0 or invisible).
		throw new AssertionError("no dot at row " + row + ", column " + column);
	}

	/** Taps the dot at a slot on a board of the given shades, and lets the move play out. */
	void move(IntBinaryOperator shade, int row, int column) {
		paint(shade);
		tap(dot(row, column));
		pass(5);
	}

	static <T extends Entity> List<T> children(Scene scene, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for(int i = 0; i < scene.getChildCount(); i++) {
			// Only the scene's direct children are searched; entities nested deeper are not found.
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
			// A row of 0 (the int default) marks a dot not yet placed in a slot, and a removed dot
			// is invisible, so both are skipped.
			if(dot.isVisible() && dot.row > 0) {
				dots.add(dot);
			}
		}
		return dots;
	}

	static Set<String> texts(Scene scene) {
		Set<String> texts = new HashSet<String>();
		for(TextMenuItem label : children(scene, TextMenuItem.class)) {
			// Collected into a set, so the assertions ignore label order, and identical texts
			// count once.
			texts.add(label.getText().toString());
		}
		return texts;
	}

	static void assertBoardFull(Scene scene) {
		float width = BaseActivity.CAMERA_WIDTH, height = BaseActivity.CAMERA_HEIGHT;
		Set<Integer> slots = new HashSet<Integer>();
		for(CustomSpriteFM dot : dots(scene)) {
			// row * 100 + column gives each slot a unique key (row 4, column 6 gives 406), so a
			// duplicate fails here.
			assertTrue(slots.add(dot.row * 100 + dot.column));
			double angle = Math.toRadians(dot.column * 36);
			// Ten columns 36 degrees apart close the circle; column 10 (360 degrees) sits straight
			// above a centre 0.2 widths above the screen middle. Row 4, column 10 on a 480 x 800
			// camera gives x = 240 and y = 400 - 96 - 192 = 112.
			assertEquals(width / 2 + width * 0.1 * dot.row * Math.sin(angle), dot.getX(), 0.01);
			assertEquals(height / 2 - width * 0.2 - width * 0.1 * dot.row * Math.cos(angle), dot.getY(), 0.01);
		}
		// Four rings of ten columns: every slot is filled exactly once.
		assertEquals(40, slots.size());
	}

	@Test
	public void startShowsTheBoardLabelsAndMusic() throws Exception {
		Tracker tracker = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-00000000-0");
		int hitsBefore = tracker.getHits().size();
		start();

		Scene scene = BaseActivity.sm.getCurrScene();
		assertTrue(scene instanceof GameScene);
		assertBoardFull(scene);
		assertEquals(Set.of("0 Dots", "5 Moves Left"), texts(scene));
		assertEquals(0.913934f, scene.getBackground().getColor().getBlue(), 0);
		assertTrue(activity.music.isPlaying());
		assertEquals(hitsBefore + 1, tracker.getHits().size());
		// "&cd" is the screen name the tracker attaches to each hit.
		assertEquals("fiGameDroid", tracker.getHits().get(hitsBefore).get("&cd"));
	}

	@Test
	public void tapRemovesTheGroupAndRefillsTheBoard() throws Exception {
		start();
		paint((row, column) -> row == 4 && column >= 2 && column <= 4 ? 3 : CHECKERED.applyAsInt(row, column));
		List<CustomSpriteFM> group = List.of(dot(4, 2), dot(4, 3), dot(4, 4));
		tap(dot(4, 3));

		assertEquals(Set.of("3 Dots", "4 Moves"), texts(scene()));
		assertTrue(activity.dotSound.isPlaying());
		Set<String> centres = new HashSet<String>();
		for(CustomSpriteFM dot : group) {
			centres.add((dot.getX() + dot.getWidthScaled() / 2) + "," + (dot.getY() + dot.getHeightScaled() / 2));
		}
		List<Line> lines = children(scene(), Line.class);
		// Three dots in a row are joined by two lines, each running between two of their centres.
		assertEquals(2, lines.size());
		for(Line line : lines) {
			assertEquals(0f, line.getColor().getRed() + line.getColor().getGreen() + line.getColor().getBlue(), 0);
			assertTrue(centres.contains(line.getX() + "," + line.getY()));
			assertTrue(centres.contains(line.getX2() + "," + line.getY2()));
		}

		// After 0.52 s the lines are already gone, and after five more seconds the group has been
		// replaced.
		pass(0.52);
		assertTrue(children(scene(), Line.class).isEmpty());
		pass(5);
		for(CustomSpriteFM dot : group) {
			assertFalse(dot.isVisible());
		}
		assertBoardFull(scene());

		move(CHECKERED, 1, 1);
		assertEquals(Set.of("4 Dots", "3 Moves"), texts(scene()));
	}

	@Test
	public void groupsAndMovesFollowTheRules() throws Exception {
		start();
		// Under five dots a move costs one; at one move left the label says "Move".
		for(int taps = 0; taps < 4; taps++) {
			// Each tap removes one lone dot, since every neighbour has the other shade.
			move(CHECKERED, 2, 2);
		}
		assertEquals(Set.of("4 Dots", "1 Move"), texts(scene()));
		// All 20 dots of columns 1 to 5 in one group earn the most: 1 + 11.
		move((row, column) -> column <= 5 ? 3 : CHECKERED.applyAsInt(row, column), 2, 3);
		assertEquals(Set.of("24 Dots", "13 Moves"), texts(scene()));
		// A chain of nine from its end: the tapped dot, its neighbour and five passes reach seven.
		move((row, column) -> row == 4 && column <= 9 ? 3 : CHECKERED.applyAsInt(row, column), 4, 1);
		assertEquals(Set.of("31 Dots", "16 Moves"), texts(scene()));
		// Columns 10 and 1 are neighbours.
		move((row, column) -> row == 3 && (column == 10 || column == 1) ? 4 : CHECKERED.applyAsInt(row, column), 3, 10);
		assertEquals(Set.of("33 Dots", "15 Moves"), texts(scene()));
		assertBoardFull(scene());
	}

	@Test
	public void columnsCompactOutward() throws Exception {
		start();
		// The emptied outer slots take the nearest inner dots, in order, and new dots fill the inside.
		for(int removed = 1; removed <= 3; removed++) {
			int removedRows = removed;
			List<CustomSpriteFM> kept = new ArrayList<CustomSpriteFM>();
			for(int row = 4 - removed; row >= 1; row--) {
				kept.add(dot(row, 6));
			}
			// Each pass clears the outermost removedRows slots of column 6 by giving them shade 5,
			// which no checkered slot has.
			move((row, column) -> column == 6 && row > 4 - removedRows ? 5 : CHECKERED.applyAsInt(row, column), 4, 6);
			for(int i = 0; i < kept.size(); i++) {
				// The kept dots, listed innermost last, move outward to rows 4, 3, ... in the same
				// order.
				assertEquals(4 - i, kept.get(i).row);
			}
			assertBoardFull(scene());
		}
	}

	@Test
	public void tapsOffTheDotsOrDuringAMoveDoNothing() throws Exception {
		start();
		paint(CHECKERED);
		// Camera point (1, 1) is in the corner, clear of every dot.
		tap(1, 1);
		pass(1);
		assertEquals(Set.of("0 Dots", "5 Moves Left"), texts(scene()));
		assertFalse(activity.dotSound.isPlaying());
		assertEquals(40, dots(scene()).size());

		tap(dot(4, 1));
		// The second tap lands while the first move plays out and is ignored, so only one dot
		// scores.
		tap(dot(4, 5));
		pass(5);
		assertEquals(Set.of("1 Dots", "4 Moves"), texts(scene()));
	}

	static void setting(String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		(value instanceof Integer ? editor.putInt(key, (Integer) value) : editor.putString(key, (String) value)).commit();
	}

	static int currentLevel() {
		// 0 stands for no stored best.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("currentLevel", 0);
	}

	/** Five moves of one dot each: the round ends with a score of 5. */
	void playRoundToItsEnd() {
		for(int taps = 0; taps < 4; taps++) {
			move(CHECKERED, 4, 1);
		}
		paint(CHECKERED);
		tap(dot(4, 1));
		// Only 1.5 s passes, so the tests can check the end-of-round colour and sound before the
		// EndScene appears.
		pass(1.5);
	}

	void tapStartsANewRound() {
		tap(1, 1);
		pass(1);
		assertTrue(scene() instanceof GameScene);
		assertBoardFull(scene());
		assertEquals(Set.of("0 Dots", "5 Moves Left"), texts(scene()));
		// The ended round's dot art is unloaded, and the new round loads it once.
		assertEquals(1, activity.getTextureManager().getTexturesLoadedCount());
	}

	@Test
	public void aNewBestIsStoredAndSubmittedAndEndsInTheSuccessScene() throws Exception {
		// A stored best of 2 is beaten by the round's 5, which is then stored and submitted once.
		setting("currentLevel", 2);
		int submitted = Games.Leaderboards.getScores("LEADERBOARD_ID").size();
		start();
		playRoundToItsEnd();
		assertEquals(1f, scene().getBackground().getColor().getGreen(), 0.05);
		assertTrue(activity.successSound.isPlaying());
		assertFalse(activity.music.isPlaying());
		pass(2);

		assertEquals(5, currentLevel());
		assertEquals(List.of(5L), Games.Leaderboards.getScores("LEADERBOARD_ID").subList(submitted, submitted + 1));
		assertTrue(scene() instanceof EndScene);
		assertEquals(Set.of("New Best!", "5 Dots"), texts(scene()));
		tapStartsANewRound();
	}

	@Test
	public void noNewBestEndsInTheFailScene() throws Exception {
		// 1000 is not beaten by 5, so the stored best stays and the fail path runs.
		setting("currentLevel", 1000);
		start();
		playRoundToItsEnd();
		assertEquals(1f, scene().getBackground().getColor().getRed(), 0.05);
		assertTrue(activity.failSound.isPlaying());
		assertFalse(activity.successSound.isPlaying());
		pass(2);

		assertEquals(1000, currentLevel());
		assertTrue(scene() instanceof EndScene);
		assertEquals(Set.of("Game Over", "5 Dots"), texts(scene()));
		tapStartsANewRound();
	}

	@Test
	public void soundOffKeepsTheGameSilent() throws Exception {
		// With "sound" set to OFF before launch, no music or sound may play at any point.
		setting("sound", "OFF");
		start();
		playRoundToItsEnd();
		pass(2);

		assertTrue(scene() instanceof EndScene);
		for(BaseAudioEntity audio : List.of(activity.music, activity.dotSound, activity.successSound, activity.failSound)) {
			assertFalse(audio.isPlaying());
		}
	}
}
