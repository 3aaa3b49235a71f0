/* Stand-in for AndEngine's EngineOptions: whether the game runs full screen, and its camera. */
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;

public class EngineOptions {
	private final boolean mFullscreen;
	private final Camera mCamera;

	public EngineOptions(final boolean pFullscreen, final Camera pCamera) {
		mFullscreen = pFullscreen;
		mCamera = pCamera;
	}

	public boolean isFullscreen() {
		return mFullscreen;
	}

	public Camera getCamera() {
		return mCamera;
	}
}
