/* Stand-in for AndEngine's Font: a typeface at a size and colour that measures text; it renders no glyphs. */
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Font(final Typeface pTypeface, final float pSize, final int pColor) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setColor(pColor);
	}

	public float getTextWidth(final CharSequence pText) {
		return mPaint.measureText(pText, 0, pText.length());
	}

	/** With no glyphs laid out, a line is as tall as the font's size. */
	public float getLineHeight() {
		return mPaint.getTextSize();
	}
}
