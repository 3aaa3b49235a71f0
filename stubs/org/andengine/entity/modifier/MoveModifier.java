/* Stand-in for AndEngine's MoveModifier (GLES2 argument order): moves an entity in a straight line
 * from (fromX, fromY) to (toX, toY) over its duration. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveModifier implements IEntityModifier {
	private final float mDuration, mFromX, mToX, mFromY, mToY;
	private float mSecondsElapsed;
	private boolean mStarted;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
		mDuration = pDuration;
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
	}

	@Override
	public boolean onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if(!mStarted) {
			mStarted = true;
			onModifierStarted(pItem);
		}
		// Unlike AndEngine, updates after the end still run and call onModifierFinished again.
		mSecondsElapsed = Math.min(mSecondsElapsed + pSecondsElapsed, mDuration);
		final float percentage = mSecondsElapsed / mDuration;
		pItem.setPosition(mFromX + (mToX - mFromX) * percentage, mFromY + (mToY - mFromY) * percentage);
		if(mSecondsElapsed < mDuration) {
			return false;
		}
		onModifierFinished(pItem);
		return true;
	}

	protected void onModifierStarted(final IEntity pItem) {
	}

	protected void onModifierFinished(final IEntity pItem) {
	}
}
