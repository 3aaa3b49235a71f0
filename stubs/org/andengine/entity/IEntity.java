/* Stand-in for AndEngine's IEntity: what an entity modifier moves. */
package org.andengine.entity;

public interface IEntity {
	void setPosition(float pX, float pY);
}
