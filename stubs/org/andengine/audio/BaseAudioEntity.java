/* Stand-in for AndEngine's BaseAudioEntity: an audio asset that must exist; it keeps its play state
 * and sends nothing to a speaker. */
package org.andengine.audio;

import android.content.Context;

import java.io.IOException;

public abstract class BaseAudioEntity {
	private boolean mPlaying;

	protected BaseAudioEntity(final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(pAssetPath).close();
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}
}
