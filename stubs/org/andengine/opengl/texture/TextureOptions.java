/* Stand-in for AndEngine's TextureOptions: how a texture is filtered when drawn. */
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
