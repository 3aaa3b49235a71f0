/* Stand-in for AndEngine's IEntityModifier: changes an entity over time. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	/** Moves the modifier on by pSecondsElapsed; true once it has finished. */
	boolean onUpdate(float pSecondsElapsed, IEntity pItem);
}
