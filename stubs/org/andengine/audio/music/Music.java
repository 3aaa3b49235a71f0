/* Stand-in for AndEngine's Music: a piece of music from the assets, with its play state. */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	public Music(final Context pContext, final String pAssetPath) throws IOException {
		super(pContext, pAssetPath);
	}
}
