/*
 * Ends a round with a label that names the outcome and a score label centred beneath it. Both use
 * the launcher activity's fonts and camera size. A touch on the scene hands control back to the
 * SceneManager for a new round.
 */
package com.fi.generaladaptiveapps;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.menu.item.TextMenuItem;
import org.andengine.input.touch.TouchEvent;

/**
 * The scene that ends a round: it says how the round ended and shows its score, and a tap starts
 * a new round.
 */
public class EndScene extends Scene implements IOnSceneTouchListener {

	public EndScene(String title, int score) {
		setBackground(new Background(0.97541f,0.967213f,0.913934f));
		BaseActivity activity = BaseActivity.getSharedInstance();

		TextMenuItem titleLabel = new TextMenuItem(1, activity.mFontDotsLabel, title, activity.getVertexBufferObjectManager());
		// Centred horizontally: with a 480-wide camera and a 200-wide label, x = (480 - 200) / 2 =
		// 140.
		titleLabel.setPosition((BaseActivity.CAMERA_WIDTH - titleLabel.getWidth()) / 2.0f, BaseActivity.CAMERA_HEIGHT * 0.4f);
		attachChild(titleLabel);

		TextMenuItem scoreLabel = new TextMenuItem(2, activity.mFontMoveLabel, score + " Dots", activity.getVertexBufferObjectManager());
		// Placed just under the title, at 1.1 title heights: a 50-high title puts the score 55
		// units lower.
		scoreLabel.setPosition((BaseActivity.CAMERA_WIDTH - scoreLabel.getWidth()) / 2.0f, titleLabel.getY() + (titleLabel.getHeight() * 1.1f));
		attachChild(scoreLabel);

		setOnSceneTouchListener(this);
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only the down action starts a round, so one tap's down and up give one new GameScene;
		// every event is consumed.
		if(pSceneTouchEvent.isActionDown()) {
			BaseActivity.sm.setGameScene();
		}
		return true;
	}
}
