package com.fi.generaladaptiveapps;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;

/**
 * Shows the game's scenes on the engine: a new round, and the success or fail scene that ends one.
 */
public class SceneManager {

	private final Engine engine;

	public SceneManager(Engine engine) {
		this.engine = engine;
	}

	public Scene getCurrScene() {
		return engine.getScene();
	}

	public void setGameScene() {
		engine.setScene(new GameScene());
	}

	// The round's score is read from the GameScene that is still current when it ends.
	public void setSuccessScene() {
		// The cast throws ClassCastException unless a GameScene is current, so a round may end
		// only once.
		engine.setScene(new EndScene("New Best!", ((GameScene) getCurrScene()).count));
	}

	public void setFailScene() {
		engine.setScene(new EndScene("Game Over", ((GameScene) getCurrScene()).count));
	}
}
