/* Stand-in for AndEngine's IUpdateHandler: called on each step of the update loop. */
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
}
