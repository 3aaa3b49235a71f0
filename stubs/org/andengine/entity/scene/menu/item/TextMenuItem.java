/* Stand-in for AndEngine's TextMenuItem: a Text that a menu would know by its id (no menu uses it here). */
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TextMenuItem extends Text {
	/**
	 * The id is dropped, unlike AndEngine, which keeps it for getID.
	 */
	public TextMenuItem(final int pID, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, pFont, pText, pVertexBufferObjectManager);
	}
}
