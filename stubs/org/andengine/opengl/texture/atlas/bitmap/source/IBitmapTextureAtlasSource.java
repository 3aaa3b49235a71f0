/* Stand-in for AndEngine's IBitmapTextureAtlasSource: a bitmap to be placed in a texture atlas. */
package org.andengine.opengl.texture.atlas.bitmap.source;

public interface IBitmapTextureAtlasSource {
	int getTextureWidth();

	int getTextureHeight();
}
