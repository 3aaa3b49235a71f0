/* Stand-in for AndEngine's TimerHandler: calls its callback once its time has passed, and again each
 * period while it resets itself. */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final boolean mAutoReset;
	private final ITimerCallback mTimerCallback;
	private float mSecondsElapsed;
	private boolean mTriggered;

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mTimerCallback = pTimerCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(mTriggered) {
			return;
		}
		mSecondsElapsed += pSecondsElapsed;
		if(mSecondsElapsed >= mTimerSeconds) {
			if(mAutoReset) {
				mSecondsElapsed -= mTimerSeconds;
			} else {
				mTriggered = true;
			}
			mTimerCallback.onTimePassed(this);
		}
	}
}
