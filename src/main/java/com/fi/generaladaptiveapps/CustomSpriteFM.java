package com.fi.generaladaptiveapps;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A dot: a sprite that knows its shade (name 1..5), its column (1..10) and its ring (row 1..4).
 */
public class CustomSpriteFM extends Sprite {

	/**
	 * All three stay 0 until set; the tests count a dot with row 0 as off the board.
	 */
	int name;
	int column;
	int row;

	public CustomSpriteFM(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}
}
