/*
 * Runs one round of a tap-to-clear dots game on a circular board of ten columns, spaced 36 degrees
 * apart, and four rings. A press is hit-tested against the live dots in allArray.
 * searchForConnectionsAroundDot gathers linked dots of the same kind and updates moves and score.
 * drawLines shows the chain for half a second, and removeLines then hands on to
 * sendToFinishFunction, which shifts column dots outward, refills empty slots from the ring centre
 * and either reopens taps or ends the round. canTouch is the lock across this timed chain, and the
 * round ends through cleanUpStuff plus a scene swap on the engine's update thread.
 */
package com.fi.generaladaptiveapps;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;

/**
 * The scene registers itself as its own touch listener, so every scene touch reaches
 * onSceneTouchEvent.
 */
public class GameScene extends Scene implements IOnSceneTouchListener {

	private TextMenuItem moveLabel;
	private TextMenuItem scoreLabel;
	
	Sprite circleBackground;

	boolean startUpdating = false;
	boolean canTap = false;
	/**
	 * Set once when the round is decided; together with gOver they make onSceneTouchEvent ignore
	 * every later press.
	 */
	boolean gamePassed = false;
	boolean gameFailed = false;
	/**
	 * Tap lock: a press that hits a dot clears it, and it is set again only by the refill timer
	 * while moves remain, or by the tap handler's catch.
	 */
	boolean canTouch = true;
	float angle = 0;
	boolean addItIn = false;

	
	/**
	 * The live dots on the board; the hit test, neighbour search, outward shifts and refill all
	 * read it, and a dot stays listed until its chain is cleared.
	 */
	private ArrayList<CustomSpriteFM> allArray = new ArrayList<CustomSpriteFM>();
	private ArrayList<CustomSpriteFM> arrayOfPoints = new ArrayList<CustomSpriteFM>();
	/**
	 * The chain for the current tap, in discovery order; drawLines joins consecutive entries and
	 * sendToFinishFunction takes each entry off the board.
	 */
	private ArrayList<CustomSpriteFM> dotsConnectedToTapDot = new ArrayList<CustomSpriteFM>();
	private ArrayList<CustomSpriteFM> tempSmashLines = new ArrayList<CustomSpriteFM>();
	private ArrayList<CustomSpriteFM> fig10Arrrays = new ArrayList<CustomSpriteFM>();
	/**
	 * Lines currently shown for a chain; removeLines empties it.
	 */
	private ArrayList<Line> lineArray = new ArrayList<Line>();
	
	/**
	 * Scale of the invisible probe dot used in the hit test.
	 */
	private float dotScale = 0;
	/**
	 * Score: the total number of dots cleared this round, compared with the stored best when moves
	 * run out.
	 */
	int count = 0;
	
	/**
	 * Starts at 5; a chain of under five dots costs one move, and a longer chain adds between 1
	 * and 12.
	 */
	private int movesLeft = 5;
	/**
	 * Delay before the refill timer; sendToFinishFunction resets it to 0.01 and every animated
	 * shift adds 0.1.
	 */
	float possibleDelay1T = 0.01f;
	/**
	 * Delay before the next shifting stage of a column; each stage resets it to 0.001 and adds 0.1
	 * per shift, the length of each MoveModifier.
	 */
	float possibleDelayIn = 0.01f;
	
	/**
	 * Ring centre, recorded by createPlane; later spawns start from this point.
	 */
	float midX;
	float midY;

	private Timer countdownTimer;

	BaseActivity activity; 
	private Display display;
	private Point size;
	/**
	 * Camera size, so all ring geometry is in camera units rather than display pixels.
	 */
	float width, height;
	private BuildableBitmapTextureAtlas spriteTexture;
	private ITextureRegion spriteImageTReg;
	float perceY;
	/**
	 * Suffix appended to the dot image name when the texture is loaded.
	 */
	private String imageExt;
	private Date sinceTap;




	public GameScene(){		
		setBackground(new Background(0.97541f,0.967213f,0.913934f));

		activity = BaseActivity.getSharedInstance();

		setOnSceneTouchListener(this);

		// Tracking runs on the UI thread, and an exception from send is swallowed so it cannot
		// stop the scene.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
				if(analytics != null) {
					Tracker t = analytics.newTracker("UA-00000000-0");
					
					t.setScreenName("fiGameDroid");
					if(t != null)
						try {
							t.send(new HitBuilders.AppViewBuilder().build());
						} catch(Exception e) {}
				}
			}
		});

		display = activity.getWindowManager().getDefaultDisplay();
		size = new Point();
		display.getSize(size);

		count = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;

		width = activity.CAMERA_WIDTH;
		height = activity.CAMERA_HEIGHT;
		perceY = 0.3f;
		if(height <= 320)
			perceY = 0.2f;
		else if(height >= 1184)
			perceY = 0.3f;

		dotScale = 0.25f;


		if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			imageExt = "_small.png";
		}
		else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			imageExt = "_normal.png";
		}
		else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			imageExt = "_large.png";
		}
		else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			imageExt = "_extralarge.png";
		}
		else
			imageExt = "_normal.png";

		// Every branch of this chain assigns imageExt, so screen density decides the asset.
		// Densities between the named buckets fall to the else: 213 dpi is not 120, 160, 240 or
		// 320 and not above 320, so it gets _normal.png, while 480 dpi gets _extraextralarge.png.
		if(densityDpi == DisplayMetrics.DENSITY_LOW) {
			imageExt = "_small.png";

		} else if(densityDpi == DisplayMetrics.DENSITY_MEDIUM) { //mdpi =160dpi
			imageExt = "_normal.png";

		} else if(densityDpi == DisplayMetrics.DENSITY_HIGH) { //240
			imageExt = "_large.png";

		}else if(densityDpi == DisplayMetrics.DENSITY_XHIGH){ //320
			imageExt = "_extralarge.png";

		}else if(densityDpi > DisplayMetrics.DENSITY_XHIGH){ //above 320
			imageExt = "_extraextralarge.png";

		}else {
			imageExt = "_normal.png";
		}


		// The labels go first, then createPlane, which needs imageExt for the texture, and the
		// music starts last.
		initialLevelSetup();
		createPlane();
		playMusic();
	}


	/**
	 * Only a press-down is acted on. Every path returns false, so the event is never reported as
	 * handled.
	 */
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {

		try {

			if(pSceneTouchEvent.isActionDown()) { 
				if(!gameFailed && !gamePassed && !gOver && canTouch) {
					if(allArray != null) {

						// An invisible probe dot of scale dotScale is centred on the touch point
						// so that the hit test compares two sprite centres.
						CustomSpriteFM checkerDot = new CustomSpriteFM(0, 0, spriteImageTReg, activity.getVertexBufferObjectManager());
						checkerDot.setScale(dotScale);
						checkerDot.setVisible(false);
						checkerDot.setScaleCenter(0, 0);
						checkerDot.setPosition((pSceneTouchEvent.getX() - (checkerDot.getWidthScaled() / 2.0f)), (pSceneTouchEvent.getY() - (checkerDot.getHeightScaled() / 2.0f)));
						attachChild(checkerDot);

						ArrayList<CustomSpriteFM> allArrayCOPY = new ArrayList<CustomSpriteFM>(allArray);
						for(CustomSpriteFM t : allArrayCOPY) { 
							// Hit test: the distance between centres times 0.25 is compared with
							// the sum, over both sprites, of scaled width times scale, halved. For
							// a texture width W, the probe gives 0.25W*0.25/2 = 0.03125W and a
							// ring-4 dot gives 0.215W*0.215/2 ≈ 0.0231W, so the press hits when
							// the centres are within 4*0.0544W ≈ 0.218W.
							if(((float)(Math.sqrt(Math.pow(((checkerDot.getX()+(checkerDot.getWidthScaled() / 2.0f))-(t.getX()+(t.getWidthScaled() / 2.0f))),2)+Math.pow(((checkerDot.getY()+(checkerDot.getHeightScaled() / 2.0f))-(t.getY()+(t.getHeightScaled() / 2.0f))),2)))*0.25f) <= ((checkerDot.getWidthScaled() * checkerDot.getScaleX()/2.0)+(t.getWidthScaled() * t.getScaleX()/2.0))) {

								// The first dot in allArray order that passes wins; the lock then
								// stays off until the refill timer runs.
								canTouch = false;
								fig15InAction = false;
								playDotSound();
								searchForConnectionsAroundDot(t);
								break;
							}
						}
						checkerDot.dispose();
						allArrayCOPY.clear();
					}
				} 
			}
		} catch (Exception e) {
			// A tap that fails before drawLines registers its timer starts no refill, and only the
			// refill would let taps in again.
			Log.e("GameScene", "Tap failed", e);
			canTouch = true;
		}

		return false;
	}


	/**
	 * Collects the tapped dot plus dots with the same name linked to it through the next or
	 * previous row in the same column, or the same row in an adjacent column. It then updates
	 * moves, score and both labels and starts drawLines.
	 */
	protected void searchForConnectionsAroundDot(CustomSpriteFM tappedDot) {

		// The list is rebuilt for each tap, so the tapped dot is always entry 0 and drawLines
		// starts from it.
		dotsConnectedToTapDot.clear(); 

		if(!dotsConnectedToTapDot.contains(tappedDot)) {
			dotsConnectedToTapDot.add(tappedDot);
		}

		// columns 1..10 wrap around the circle
		int previousColumn = 0;
		int nextColumn = 0;
		if(tappedDot.column == 10) {
			nextColumn = 1;
			previousColumn = tappedDot.column-1;
		} else if(tappedDot.column == 1) {		
			previousColumn = 10;
			nextColumn = tappedDot.column+1;
		} else {
			previousColumn = tappedDot.column-1;
			nextColumn = tappedDot.column+1;
		}

		// First step: the direct neighbours of the tapped dot that share its name.
		ArrayList<CustomSpriteFM> allArrayCOPY = new ArrayList<CustomSpriteFM>(allArray);
		for(CustomSpriteFM sDot : allArrayCOPY) {
			if(sDot.name == tappedDot.name) {
				if(sDot.column == tappedDot.column && sDot.row == tappedDot.row+1) {
					if(!dotsConnectedToTapDot.contains(sDot)) {
						dotsConnectedToTapDot.add(sDot);
					}
				} else if(sDot.column == tappedDot.column && sDot.row == tappedDot.row-1) {
					if(!dotsConnectedToTapDot.contains(sDot)) {
						dotsConnectedToTapDot.add(sDot);
					}
				} else if(sDot.column == previousColumn && sDot.row == tappedDot.row) {
					if(!dotsConnectedToTapDot.contains(sDot)) {
						dotsConnectedToTapDot.add(sDot);
					}
				} else if(sDot.column == nextColumn && sDot.row == tappedDot.row) {
					if(!dotsConnectedToTapDot.contains(sDot)) {
						dotsConnectedToTapDot.add(sDot);
					}		
				}
			}

		}

		// Five further passes, each over a snapshot, so a dot added during a pass is expanded only
		// in the next one. The chain therefore reaches at most six neighbour steps from the tapped
		// dot. The contains checks keep the list free of duplicates, which indexOf in drawLines
		// relies on.
		for(int i=0; i<5; i++) {
			ArrayList<CustomSpriteFM> dotsConnectedToTapDotCOPY = new ArrayList<CustomSpriteFM>(dotsConnectedToTapDot);
			for(CustomSpriteFM toConnectD : dotsConnectedToTapDotCOPY) {
				int previousColumnOfDot = 0;
				int nextColumnOfDot = 0;
				if(toConnectD.column == 10) {
					nextColumnOfDot = 1;
					previousColumnOfDot = toConnectD.column-1;
				} else if(toConnectD.column == 1) {
					nextColumnOfDot = toConnectD.column+1;		
					previousColumnOfDot = 10;
				} else {
					previousColumnOfDot = toConnectD.column-1;
					nextColumnOfDot = toConnectD.column+1;
				}

				for(CustomSpriteFM sDot : allArrayCOPY) {
					if(sDot.name == toConnectD.name) {
						if(sDot.column == toConnectD.column && sDot.row == toConnectD.row+1) {
							if(!dotsConnectedToTapDot.contains(sDot)) {
								dotsConnectedToTapDot.add(sDot);
							}
						} else if(sDot.column == toConnectD.column && sDot.row == toConnectD.row-1) {
							if(!dotsConnectedToTapDot.contains(sDot)) {
								dotsConnectedToTapDot.add(sDot);
							}
						} else if(sDot.column == previousColumnOfDot && sDot.row == toConnectD.row) {
							if(!dotsConnectedToTapDot.contains(sDot)) {
								dotsConnectedToTapDot.add(sDot);
							}
						} else if(sDot.column == nextColumnOfDot && sDot.row == toConnectD.row) {
							if(!dotsConnectedToTapDot.contains(sDot)) {
								dotsConnectedToTapDot.add(sDot);
							}
						}
					}
				}

			}
		}


		

		// awardedCounter is 1 plus one for each index from 5 to 15 that lies below the chain size.
		// A 5-dot chain adds 1, a 7-dot chain adds 3 (indices 5 and 6), and 16 or more dots add
		// the cap of 12. Chains of 1 to 4 dots cost one move.
		if(dotsConnectedToTapDot.size()>=5) {
			int awardedCounter = 1;
			for(int i=1; i<dotsConnectedToTapDot.size(); i++) {
				if(i>=5 && i<=15) {
					awardedCounter++;
				} 
			}
			movesLeft += awardedCounter;
		} else {
			movesLeft--;
		}
		
		String move;
		// Singular only when exactly one move is left.
		if(movesLeft==1) {
			move = "Move";
		} else {
			move = "Moves";
		}
		moveLabel.setText(movesLeft + " " + move);
		
		// Each cleared dot scores one, whatever the chain length.
		count = count + dotsConnectedToTapDot.size();
		scoreLabel.setText(count + " Dots");
		
		drawLines();

	}
	
	
	/**
	 * Joins each chain entry to the next in discovery order, so a line need not follow a neighbour
	 * link. A one-dot chain draws no line but still goes through the same timer.
	 */
	protected void drawLines() {
		for(CustomSpriteFM s : dotsConnectedToTapDot) {
			int i = dotsConnectedToTapDot.indexOf(s);
			if(dotsConnectedToTapDot.size() > i+1) {
				CustomSpriteFM s2 = dotsConnectedToTapDot.get(i+1);
				Line line = new Line(s.getX()+(s.getWidthScaled()/2.0f), s.getY()+(s.getHeightScaled()/2.0f), s2.getX()+(s2.getWidthScaled()/2.0f), s2.getY()+(s2.getHeightScaled()/2.0f), activity.getVertexBufferObjectManager());
				// Line width scales with camera width: 0.0035 of 480 gives 1.68.
				line.setLineWidth(activity.CAMERA_WIDTH*0.0035f);
				line.setColor(Color.BLACK);
				// A negative z index followed by sortChildren keeps the lines drawn beneath
				// children left at the default z index of 0, such as the dots.
				line.setZIndex(-50);
				line.setScaleCenter(0, 0);
				line.setVisible(true);
				// Line alpha follows the dot name; names 1 to 5 go from opaque to faint.
				if(s.name == 1) {
					line.setAlpha(1.0f);
				} else if(s.name == 2) {
					line.setAlpha(0.75f);
				} else if(s.name == 3) {
					line.setAlpha(0.5f);
				} else if(s.name == 4) {
					line.setAlpha(0.2f);
				} else if(s.name == 5) {
					line.setAlpha(0.1f);
				}
				attachChild(line);
				sortChildren();
				lineArray.add(line);
			}
		}
		
		// One-shot 0.5 s timer: the lines stay visible for that long, then removeLines continues
		// the clear.
		TimerHandler spriteTimerHandler = new TimerHandler(0.5f, false, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				removeLines();
			}
		});
		registerUpdateHandler(spriteTimerHandler);
	}
	
	
	/**
	 * Iterates a copy because lineArray shrinks inside the loop, then passes control to
	 * sendToFinishFunction.
	 */
	protected void removeLines() {
		ArrayList<Line> lineCopy = new ArrayList<Line>(lineArray);
		for(Line s : lineCopy) {
			detachChild(s);
			lineArray.remove(s);
		}
		sendToFinishFunction();
	}
	
	

	
	/**
	 * Takes every chain dot off the board. For each removed dot, the remaining dots of its column
	 * shift outward in three timed stages that fill ring 4, then ring 3, then ring 2, each waiting
	 * for the previous stage's 0.1 s moves. A final timer, set from the accumulated delay, spawns
	 * new dots into every empty slot and then ends the round or reopens taps.
	 */
	protected void sendToFinishFunction() {
		possibleDelay1T = 0.01f;
		for(CustomSpriteFM dotToRemoveAndReplace : dotsConnectedToTapDot) {
			
			int column = dotToRemoveAndReplace.column;
			// The dot is taken off allArray, hidden and zeroed, so no later scan of allArray finds
			// it.
			allArray.remove(dotToRemoveAndReplace);
			dotToRemoveAndReplace.setVisible(false);
			dotToRemoveAndReplace.row = 0;
			dotToRemoveAndReplace.column = 0;
			dotToRemoveAndReplace.name = 0;
			
			
			ArrayList<CustomSpriteFM> allACOPY = new ArrayList<CustomSpriteFM>(allArray);
			// Slot positions in this column for rings 4, 3 and 2: radius width*0.1*ring around
			// (width/2, height/2 - width*0.2) at an angle of column*36 degrees. With width 480,
			// ring 4 of column 5 (180 degrees) lies at x = 240, y = centre y + 192.
			float x4 = (float) (width/2.0f + (width * 0.1f) * 4.0f * (Math.sin((column*36) * 3.14159265/180)));
			float y4 = (float) (height/2.0f - (width * 0.2f) + (width * 0.1f) * 4.0f * (-Math.cos((column*36) * 3.14159265/180)));
			float x3 = (float) (width/2.0f + (width * 0.1f) * 3.0f * (Math.sin((column*36) * 3.14159265/180)));
			float y3 = (float) (height/2.0f - (width * 0.2f) + (width * 0.1f) * 3.0f * (-Math.cos((column*36) * 3.14159265/180)));
			float x2 = (float) (width/2.0f + (width * 0.1f) * 2.0f * (Math.sin((column*36) * 3.14159265/180)));
			float y2 = (float) (height/2.0f - (width * 0.2f) + (width * 0.1f) * 2.0f * (-Math.cos((column*36) * 3.14159265/180)));
				
			possibleDelayIn = 0.001f;
			// Stage 1 runs at once: if ring 4 of this column is empty, the ring-3 dot moves out to
			// it; if ring 3 has none, the ring-2 dot moves; if ring 2 has none either, the ring-1
			// dot moves.
			boolean notInRow4 = true;
			for(CustomSpriteFM anyDot : allACOPY) { 
				if(anyDot.column == column) {
					if(anyDot.row == 4) {
						notInRow4 = false;
					}
				}
			}
			if(notInRow4) {
				boolean row3To4 = false;
				for(CustomSpriteFM anyDot : allACOPY) { 
					if(anyDot.column == column) {
						if(anyDot.row == 3) {
							row3To4 = true;
							anyDot.row = 4;
							MoveModifier moveMod = new MoveModifier(0.1f, anyDot.getX(), x4, anyDot.getY(), y4);
							anyDot.registerEntityModifier(moveMod);
							// Each animated shift adds its 0.1 s to both delays, so the next stage
							// and the refill wait for it to finish.
							possibleDelay1T = possibleDelay1T+0.1f;
							possibleDelayIn = possibleDelayIn+0.1f;
						}
					}
				}
				if(!row3To4) {
					boolean row2To4 = false;
					if(!row3To4) {//move from row2 to row4
						for(CustomSpriteFM anyDot : allACOPY) { 
							if(anyDot.column == column) {
								if(anyDot.row == 2) {
									row2To4 = true;
									anyDot.row = 4;
									MoveModifier moveMod = new MoveModifier(0.1f, anyDot.getX(), x4, anyDot.getY(), y4);
									anyDot.registerEntityModifier(moveMod);
									possibleDelay1T = possibleDelay1T+0.1f;
									possibleDelayIn = possibleDelayIn+0.1f;
								}
							}
						}
					}
					if(!row2To4) { //it didnt get moved from a higher up row into this row
						if(!row2To4) {//move from row1 to row4
							for(CustomSpriteFM anyDot : allACOPY) { 
								if(anyDot.column == column) {
									if(anyDot.row == 1) {
										anyDot.row = 4;
										MoveModifier moveMod = new MoveModifier(0.1f, anyDot.getX(), x4, anyDot.getY(), y4);
										anyDot.registerEntityModifier(moveMod);
										possibleDelay1T = possibleDelay1T+0.1f;
										possibleDelayIn = possibleDelayIn+0.1f;
									}
								}
							}
						}
					}
				}

				// Scale follows the ring: 0.075 + 0.035*row gives 0.11, 0.145, 0.18 and 0.215 for
				// rings 1 to 4, the same values the refill sets.
				for(CustomSpriteFM s : new ArrayList<CustomSpriteFM>(allArray)) {
					s.setScale((float)(0.075f+(0.035*s.row)));
				}
			}
			// Final copies for the timer callbacks; this snapshot is taken after stage 1 changed
			// rows, so stage 2 sees a shifted dot already in ring 4.
			final float x3Target = x3;
			final float y3Target = y3;
			final int columnForRow3 = column;
			final float x2Target = x2;
			final float y2Target = y2;
			final int columnForRow2 = column;
			final ArrayList<CustomSpriteFM> allACOPY2 = new ArrayList<CustomSpriteFM>(allArray);
			// Stage 2 waits for stage 1's moves (0.001 s plus 0.1 s per shift), fills an empty
			// ring 3 from ring 2 or else from ring 1, and then schedules stage 3 in the same way.
			TimerHandler possibleDelay1 = new TimerHandler(possibleDelayIn, false, new ITimerCallback() 
			{
				public void onTimePassed(final TimerHandler pTimerHandler) 
				{
					// possibleDelayIn is shared by the stages of all columns, so it is reset here
					// and read again before this callback returns, giving stage 3 only this
					// stage's delay.
					possibleDelayIn = 0.001f;
					boolean notInRow3 = true;
					for(CustomSpriteFM anyDot : allACOPY2) { 
						if(anyDot.column == columnForRow3) {
							if(anyDot.row == 3) {
								notInRow3 = false;
							}
						}
					}
					if(notInRow3) {
						boolean row2To3 = false;
						for(CustomSpriteFM anyDot : allACOPY2) { 
							if(anyDot.column == columnForRow3) {
								if(anyDot.row == 2) {
									row2To3 = true;
									anyDot.row = 3;
									MoveModifier moveMod = new MoveModifier(0.1f, anyDot.getX(), x3Target, anyDot.getY(), y3Target);
									anyDot.registerEntityModifier(moveMod);
									possibleDelay1T = possibleDelay1T+0.1f;
									possibleDelayIn = possibleDelayIn+0.1f;
								}
							}
						}
						if(!row2To3) { // it wasnt an easy spot to fill a 3 in! check 1
							if(!row2To3) {//move from row1 to row3
								for(CustomSpriteFM anyDot : allACOPY2) { 
									if(anyDot.column == columnForRow3) {
										if(anyDot.row == 1) {
											anyDot.row = 3;
											MoveModifier moveMod = new MoveModifier(0.1f, anyDot.getX(), x3Target, anyDot.getY(), y3Target);
											anyDot.registerEntityModifier(moveMod);
											possibleDelay1T = possibleDelay1T+0.1f;
											possibleDelayIn = possibleDelayIn+0.1f;
										}
									}
								}
							}
						}
					}
					
					ArrayList<CustomSpriteFM> setScaleArray = new ArrayList<CustomSpriteFM>(allArray);
					for(CustomSpriteFM s : setScaleArray) {
						s.setScale((float)(0.075f+(0.035*s.row)));
					}
					
					final ArrayList<CustomSpriteFM> allACOPY3 = new ArrayList<CustomSpriteFM>(allArray);
					TimerHandler possibleDelay2 = new TimerHandler(possibleDelayIn, false, new ITimerCallback() 
					{
						public void onTimePassed(final TimerHandler pTimerHandler) 
						{
							boolean notInRow2 = true;
							for(CustomSpriteFM anyDot : allACOPY3) { 
								if(anyDot.column == columnForRow2) {
									if(anyDot.row == 2) {
										notInRow2 = false;
									}
								}
							}
							// Stage 3: an empty ring 2 takes the ring-1 dot, which leaves ring 1
							// for the refill.
							if(notInRow2) {//move from row1 to row2
								for(CustomSpriteFM anyDot : allACOPY3) { 
									if(anyDot.column == columnForRow2) {
										if(anyDot.row == 1) {
											anyDot.row = 2;
											MoveModifier moveMod = new MoveModifier(0.1f, anyDot.getX(), x2Target, anyDot.getY(), y2Target);
											anyDot.registerEntityModifier(moveMod);
											possibleDelay1T = possibleDelay1T+0.1f;
										}
									}
								}
							}
							
							ArrayList<CustomSpriteFM> setScaleArray = new ArrayList<CustomSpriteFM>(allArray);
							for(CustomSpriteFM s : setScaleArray) {
								s.setScale((float)(0.075f+(0.035*s.row)));
							}
						}
					});
					registerUpdateHandler(possibleDelay2);
				}
			});
			registerUpdateHandler(possibleDelay1);
		}
		
		// The extra 0.1 s lets the last 0.1 s move finish before empty slots are counted. The row-3
		// and row-2 stages add their moves only once they run, after this timer is set, so their
		// 0.1 s each is added here; otherwise the refill can run first and fill a slot twice.
		possibleDelay1T = possibleDelay1T+0.1f+0.2f;
		
		// The refill runs after possibleDelay1T; for one removed dot whose column shifted one dot
		// in stage 1, that is 0.01 + 0.1 + 0.3 = 0.41 s.
		TimerHandler spriteTimerHandler = new TimerHandler(possibleDelay1T, false, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler) 
			{
				// In each column, every ring with no live dot gets a new dot with a random name
				// from 1 to 5. The dot is attached at the ring centre and moves to its slot in 0.2
				// s, so the inner rings emptied by the outward shifts fill again.
				for(int col = 1; col <= 10; col++) {
					boolean hadRow1 = false;
					boolean hadRow2 = false;
					boolean hadRow3 = false;
					boolean hadRow4 = false;
					for(CustomSpriteFM anyDot : new ArrayList<CustomSpriteFM>(allArray)) { 
						if(anyDot.column == col) {
							if(anyDot.row == 1) {
								hadRow1 = true;
							} else if(anyDot.row == 2) {
								hadRow2 = true;
							} else if(anyDot.row == 3) {
								hadRow3 = true;
							} else if(anyDot.row == 4) {
								hadRow4 = true;
							} 
						}
					}


					if(!hadRow1) {
						float x = (float) (width/2.0f + (width * 0.1f) * 1.0f * (Math.sin((col*36) * 3.14159265/180)));
						float y = (float) (height/2.0f - (width * 0.2f) + (width * 0.1f) * 1.0f * (-Math.cos((col*36) * 3.14159265/180)));

						CustomSpriteFM circle = new CustomSpriteFM(0, 0, spriteImageTReg, activity.getVertexBufferObjectManager());
						Random randomGen = new Random();
						// As in createPlane, the name picks the dot kind and the alpha is its only
						// visual difference.
						int randDot = randomGen.nextInt(5)+1;	
						if(randDot == 1) {
							circle.setAlpha(1.0f);
						} else if (randDot == 2) {
							circle.setAlpha(0.75f);
						} else if (randDot == 3) {
							circle.setAlpha(0.4f);
						} else if (randDot == 4) {
							circle.setAlpha(0.2f);
						} else if (randDot == 5) {
							circle.setAlpha(0.1f);
						}
						circle.setScale(0.11f);
						circle.name = randDot;
						circle.column = col;
						circle.row = 1;
						circle.setPosition((width/2.0f), (height/2.0f - (width * 0.2f)));
						circle.setScaleCenter(0, 0);
						attachChild(circle);
						allArray.add(circle);
						MoveModifier moveMod = new MoveModifier(0.2f, circle.getX(), x, circle.getY(), y);
						circle.registerEntityModifier(moveMod);
					}

					if(!hadRow2) {
						float x = (float) (width/2.0f + (width * 0.1f) * 2.0f * (Math.sin((col*36) * 3.14159265/180)));
						float y = (float) (height/2.0f - (width * 0.2f) + (width * 0.1f) * 2.0f * (-Math.cos((col*36) * 3.14159265/180)));

						CustomSpriteFM circle = new CustomSpriteFM(0, 0, spriteImageTReg, activity.getVertexBufferObjectManager());
						Random randomGen = new Random();
						int randDot = randomGen.nextInt(5)+1;	
						if(randDot == 1) {
							circle.setAlpha(1.0f);
						} else if (randDot == 2) {
							circle.setAlpha(0.75f);
						} else if (randDot == 3) {
							circle.setAlpha(0.4f);
						} else if (randDot == 4) {
							circle.setAlpha(0.2f);
						} else if (randDot == 5) {
							circle.setAlpha(0.1f);
						}
						circle.setScale(0.145f);
						circle.name = randDot;
						circle.column = col;
						circle.row = 2;
						circle.setPosition((width/2.0f), (height/2.0f - (width * 0.2f)));
						circle.setScaleCenter(0, 0);
						attachChild(circle);
						allArray.add(circle);
						MoveModifier moveMod = new MoveModifier(0.2f, circle.getX(), x, circle.getY(), y);
						circle.registerEntityModifier(moveMod);
					}

					if(!hadRow3) {
						float x = (float) (width/2.0f + (width * 0.1f) * 3.0f * (Math.sin((col*36) * 3.14159265/180)));
						float y = (float) (height/2.0f - (width * 0.2f) + (width * 0.1f) * 3.0f * (-Math.cos((col*36) * 3.14159265/180)));

						CustomSpriteFM circle = new CustomSpriteFM(0, 0, spriteImageTReg, activity.getVertexBufferObjectManager());
						Random randomGen = new Random();
						int randDot = randomGen.nextInt(5)+1;	
						if(randDot == 1) {
							circle.setAlpha(1.0f);
						} else if (randDot == 2) {
							circle.setAlpha(0.75f);
						} else if (randDot == 3) {
							circle.setAlpha(0.4f);
						} else if (randDot == 4) {
							circle.setAlpha(0.2f);
						} else if (randDot == 5) {
							circle.setAlpha(0.1f);
						}			
						circle.setScale(0.18f);
						circle.name = randDot;
						circle.column = col;
						circle.row = 3;
						circle.setPosition((width/2.0f), (height/2.0f - (width * 0.2f)));
						circle.setScaleCenter(0, 0);
						attachChild(circle);
						allArray.add(circle);
						MoveModifier moveMod = new MoveModifier(0.2f, circle.getX(), x, circle.getY(), y);
						circle.registerEntityModifier(moveMod);
					}

					if(!hadRow4) {
						float x = (float) (width/2.0f + (width * 0.1f) * 4.0f * (Math.sin((col*36) * 3.14159265/180)));
						float y = (float) (height/2.0f - (width * 0.2f) + (width * 0.1f) * 4.0f * (-Math.cos((col*36) * 3.14159265/180)));

						CustomSpriteFM circle = new CustomSpriteFM(0, 0, spriteImageTReg, activity.getVertexBufferObjectManager());
						Random randomGen = new Random();
						int randDot = randomGen.nextInt(5)+1;	
						if(randDot == 1) {
							circle.setAlpha(1.0f);
						} else if (randDot == 2) {
							circle.setAlpha(0.75f);
						} else if (randDot == 3) {
							circle.setAlpha(0.4f);
						} else if (randDot == 4) {
							circle.setAlpha(0.2f);
						} else if (randDot == 5) {
							circle.setAlpha(0.1f);
						}
						circle.setScale(0.215f);
						circle.name = randDot;
						circle.column = col;
						circle.row = 4;
						circle.setPosition((width/2.0f), (height/2.0f - (width * 0.2f)));
						circle.setScaleCenter(0, 0);
						attachChild(circle);
						allArray.add(circle);
						MoveModifier moveMod = new MoveModifier(0.2f, circle.getX(), x, circle.getY(), y);
						circle.registerEntityModifier(moveMod);
					}
				}
				
				// All scales are reset from the ring values, which also covers dots moved in the
				// earlier stages.
				for(CustomSpriteFM s : new ArrayList<CustomSpriteFM>(allArray)) {
					s.setScale((float)(0.075f+(0.035*s.row)));
				}
				
				// Moves are checked only here, once the board is full again; zero or fewer ends
				// the round.
				if(movesLeft <= 0) {
					startUpdating = false;
					canTap = false;

					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
					SharedPreferences.Editor editor = pref.edit();
					// currentLevel holds the best score. Beating it stores the new count, passes
					// the round and schedules successGame. Any other result, a tie included, fails
					// the round and schedules failedGame.
					int currentL = pref.getInt("currentLevel", 0);
					if(count > currentL) {
						editor.putInt("currentLevel", count);
						editor.commit();
						if(pref.getString("sound", null).equals("ON")) {
							activity.stopMusic();
							playSuccessSound();
						}
						gamePassed = true;
						setBackground(new Background(0, 1.045082f, 0.196721f));

						// Registered as repeating every 1.25 s; its first firing, 1.25 s after the
						// background change, starts the teardown.
						TimerHandler spriteTimerHandler = new TimerHandler(1.25f, true, new ITimerCallback() 
						{
							public void onTimePassed(final TimerHandler pTimerHandler) 
							{
								successGame();
							}
						});
						registerUpdateHandler(spriteTimerHandler);
					} else {
						if(pref.getString("sound", null).equals("ON")) {
							activity.stopMusic();
							playFailSound();
						}
						gameFailed = true;
						setBackground(new Background(1.045082f, 0, 0.29918f));

						TimerHandler spriteTimerHandler = new TimerHandler(1.25f, true, new ITimerCallback() 
						{
							public void onTimePassed(final TimerHandler pTimerHandler) 
							{
								failedGame();
							}
						});
						registerUpdateHandler(spriteTimerHandler);
					}
				} else {
					// Moves remain, so taps reopen; apart from the tap handler's catch, this is
					// the only place that lifts the lock.
					canTouch = true;
				}

			}
		});
		registerUpdateHandler(spriteTimerHandler);
		
	}
	
	
	
	
	
	
	
	

	boolean fig15InAction = false;
	/**
	 * Read by the tap handler together with gamePassed and gameFailed.
	 */
	boolean gOver = false;
	boolean complete = false;



	/**
	 * Loads the dot texture and lays out the 40 starting dots, four rings by ten columns, each
	 * animating from the screen centre to its slot in 0.2 s.
	 */
	protected void createPlane() {

		// The atlas and region are built once, so the one atlas that the teardown unloads is the
		// only one loaded. All dots, later ones too, share its region.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The dot image is packed into a 256 by 256 atlas by the BlackPawn builder, with a border
		// spacing, source spacing and padding of 1 pixel each.
		spriteTexture = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		spriteImageTReg = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spriteTexture, activity.getAssets(), "black_circle"+imageExt);
		try {
			spriteTexture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(1, 1, 1));
			spriteTexture.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Log.d("", ""+e);
		}

		// Rows are rings 1 (innermost) to 4, and columns are spokes at column*36 degrees. Column
		// 10 sits at 360 degrees, next to column 1, which is why the neighbour search wraps.
		for(int row = 1; row <= 4; row++) {


			for(int column = 1; column <= 10; column++) {

				CustomSpriteFM circle = new CustomSpriteFM(0, 0, spriteImageTReg, activity.getVertexBufferObjectManager());
				Random randomGen = new Random();
				int randDot = randomGen.nextInt(5)+1;	
				if(randDot == 1) {
					circle.setAlpha(1.0f);
				} else if (randDot == 2) {
					circle.setAlpha(0.75f);
				} else if (randDot == 3) {
					circle.setAlpha(0.4f);
				} else if (randDot == 4) {
					circle.setAlpha(0.2f);
				} else if (randDot == 5) {
					circle.setAlpha(0.1f);
				}
				circle.name = randDot;
				circle.column = column;
				circle.row = row;
				// The starting dots fly out from the screen centre, whereas refill dots start from
				// the ring centre recorded below.
				circle.setPosition((width/2.0f), (height/2.0f));
				circle.setScaleCenter(0, 0);
				attachChild(circle);
				allArray.add(circle);

				midX = width/2.0f;
				midY = height/2.0f - (width * 0.2f);

				// Same slot formula as in sendToFinishFunction; with width 480, ring 1 of column
				// 10 lies 48 units from the ring centre along the zero-degree direction.
				float x = (float) (width/2.0f + (width * 0.1f) * row * (Math.sin((column*36) * 3.14159265/180)));
				float y = (float) (height/2.0f - (width * 0.2f) + (width * 0.1f) * row * (-Math.cos((column*36) * 3.14159265/180)));
				MoveModifier moveMod = new MoveModifier(0.2f, circle.getX(), x, circle.getY(), y) {
					@Override
					protected void onModifierStarted(IEntity pItem) {
						super.onModifierStarted(pItem);
					}

					@Override
					protected void onModifierFinished(IEntity pItem) {
						super.onModifierFinished(pItem);

					}
				};
				circle.registerEntityModifier(moveMod);

				// Same ring-based scale as the later rescales: ring 1 gets 0.11 and ring 4 gets
				// 0.215.
				circle.setScale((float)(0.075f+(0.035*row)));
			}
		}
	}
	
	
	

	protected void initialLevelSetup() {

		scoreLabel = new TextMenuItem(1, activity.mFontDotsLabel, count + " "+ "Dots", activity.getVertexBufferObjectManager());
		// The score label sits at 0.8 of the camera height, less its own height, and the move
		// label goes 1.1 label heights beyond it.
		scoreLabel.setPosition(width/2.0f, (height*0.8f) - scoreLabel.getHeight());
		attachChild(scoreLabel);

		moveLabel = new TextMenuItem(1, activity.mFontMoveLabel, movesLeft + " "+ "Moves Left", activity.getVertexBufferObjectManager());
		moveLabel.setPosition(width/2.0f, scoreLabel.getY()+(scoreLabel.getHeightScaled()*1.1f));
		attachChild(moveLabel);

	}

	protected void finalLevelSetup() {
	}

	/**
	 * Clears the round's lists, then tears the scene down into the fail scene.
	 */
	protected void failedGame() {

		cleanUpStuff();
		removeAllEntitiesAndFailScene();
	}

	/**
	 * Writes the count as the best score again (the refill already did so when the old value was
	 * beaten), submits it to the leaderboard only while the Play Games client is connected,
	 * ignores any submit error, then tears down.
	 */
	protected void successGame() {



		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("currentLevel", count);
		editor.commit();
		
		//Google Play
		if (activity.mGoogleApiClient.isConnected()) {
			try {
				Games.Leaderboards.submitScore(activity.mGoogleApiClient, "LEADERBOARD_ID", count);
			} catch(Exception e) {
			}
		}

		cleanUpStuff();
		removeAllEntitiesAndSuccessScene();
	}

	private void removeAllEntitiesAndSuccessScene() { 

		// Queued to the engine's update thread, so detaching and disposing happen on the thread
		// that updates the scene's entities.
		activity.runOnUpdateThread(new Runnable() {
			public void run() {
				if(circleBackground != null) {
					try {
						circleBackground.detachSelf();
						circleBackground.dispose();
					} catch (Exception e){}
				}

				if(spriteTexture != null) {
					spriteTexture.unload();
					if(spriteTexture != null) {
						spriteTexture = null;
					}
				}

				if(sinceTap != null) {
					sinceTap = null;
				}

				if(spriteImageTReg != null) {
					spriteImageTReg = null;
				}
				try {
					// Empties and disposes whichever scene the manager holds as current, then
					// switches to the success scene; an exception here skips the remaining steps
					// without any report.
					BaseActivity.sm.getCurrScene().detachChildren();
					BaseActivity.sm.getCurrScene().dispose();
					BaseActivity.sm.setSuccessScene();
				} catch(Exception e) {
				}
			}
		});
	}

	/**
	 * On the UI thread, clears and drops the per-round lists and cancels countdownTimer if one is
	 * set. Taps are already blocked at this point, because it is only called after gamePassed or
	 * gameFailed is set.
	 */
	protected void cleanUpStuff() {
		activity.runOnUiThread(new Runnable() {
			public void run() {


				if(arrayOfPoints != null) {
					arrayOfPoints.clear();
					if(arrayOfPoints != null) {
						arrayOfPoints = null;
					}
				}

				if(dotsConnectedToTapDot != null) {
					dotsConnectedToTapDot.clear();
					if(dotsConnectedToTapDot != null) {
						dotsConnectedToTapDot = null;
					}
				}

				if(fig10Arrrays != null) {
					fig10Arrrays.clear();
					fig10Arrrays = null;
				}

				if(tempSmashLines != null) {
					tempSmashLines.clear();
					if(tempSmashLines != null) {
						tempSmashLines = null;
					}
				}

				if(lineArray != null) {
					lineArray.clear();
					if(lineArray != null) {
						lineArray = null;
					}
				}
				if(countdownTimer != null) {
					countdownTimer.cancel();
				}
			}
		});

	}


	/**
	 * The same teardown as removeAllEntitiesAndSuccessScene, except that it leaves sinceTap as it
	 * is and switches to the fail scene.
	 */
	private void removeAllEntitiesAndFailScene() { 
		activity.runOnUpdateThread(new Runnable() {
			public void run() {
				if(circleBackground != null) {
					try {
						circleBackground.detachSelf();
						circleBackground.dispose();
					} catch (Exception e){}
				}

				if(spriteTexture != null) {
					spriteTexture.unload();
					if(spriteTexture != null) {
						spriteTexture = null;
					}
				}
				
				if(spriteImageTReg != null) {
					spriteImageTReg = null;
				}

				try {		
					BaseActivity.sm.getCurrScene().detachChildren();
					BaseActivity.sm.getCurrScene().dispose();
					BaseActivity.sm.setFailScene();
				
				} catch(Exception e) {
				}
			}
		});
	}
	
	/**
	 * Each sound helper plays only when the stored sound setting equals ON.
	 */
	protected void playSuccessSound() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		if(pref.getString("sound", null).equals("ON")) {
			activity.playSuccessSound();
		}
	}
	protected void playFailSound() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		if(pref.getString("sound", null).equals("ON")) {
			activity.playFailSound();
		}
	}
	protected void playDotSound() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		if(pref.getString("sound", null).equals("ON")) {
			activity.playDotSound();
		}
	}
	protected void playMusic() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		if(pref.getString("sound", null).equals("ON")) {
			activity.playMusic();
		}
	}

	
}
