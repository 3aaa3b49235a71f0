/* Stand-in for AndEngine's TextureManager: nothing is drawn here, so it only keeps which textures are loaded. */
package org.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {
	private final Set<Object> mTexturesLoaded = new HashSet<Object>();

	public void loadTexture(final Object pTexture) {
		mTexturesLoaded.add(pTexture);
	}

	public void unloadTexture(final Object pTexture) {
		mTexturesLoaded.remove(pTexture);
	}

	public int getTexturesLoadedCount() {
		return mTexturesLoaded.size();
	}
}
