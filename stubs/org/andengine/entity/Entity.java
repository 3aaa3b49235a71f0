/* Stand-in for AndEngine's Entity: it draws nothing. It keeps the entity tree with each entity's
 * position (top left), size, scale, scale centre, colour, alpha, visibility and z-index, and updates
 * its handlers, modifiers and children on each step of the engine's loop. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	private final List<Entity> mChildren = new ArrayList<Entity>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final List<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private Entity mParent;
	private Color mColor = new Color(1, 1, 1, 1);
	private float mX, mY, mScaleX = 1, mScaleY = 1, mScaleCenterX, mScaleCenterY;
	protected float mWidth, mHeight;
	private int mZIndex;
	private boolean mVisible = true;
	private boolean mDisposed;

	public Entity() {
	}

	public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getWidthScaled() {
		return mWidth * mScaleX;
	}

	public float getHeightScaled() {
		return mHeight * mScaleY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public void setScale(final float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public Color getColor() {
		return mColor;
	}

	public void setColor(final Color pColor) {
		mColor = pColor;
	}

	public void setAlpha(final float pAlpha) {
		mColor = new Color(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), pAlpha);
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	public int getZIndex() {
		return mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		mZIndex = pZIndex;
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public Entity getChildByIndex(final int pIndex) {
		return mChildren.get(pIndex);
	}

	/**
	 * An entity that already has a parent is moved here in this stub; AndEngine instead throws an
	 * IllegalStateException for it.
	 */
	public void attachChild(final Entity pEntity) {
		pEntity.detachSelf();
		pEntity.mParent = this;
		mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity) {
		if(!mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.mParent = null;
		return true;
	}

	public boolean detachSelf() {
		return mParent != null && mParent.detachChild(this);
	}

	public void detachChildren() {
		for(Entity child : mChildren) {
			child.mParent = null;
		}
		mChildren.clear();
	}

	/** Orders the children by z-index; children of equal z-index keep their order. */
	public void sortChildren() {
		mChildren.sort(Comparator.comparingInt(Entity::getZIndex));
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	/** A disposed entity takes no further part in the update loop. */
	public void dispose() {
		mDisposed = true;
	}

	public void onUpdate(final float pSecondsElapsed) {
		if(mDisposed) {
			return;
		}
		for(IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(mUpdateHandlers)) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		for(IEntityModifier entityModifier : new ArrayList<IEntityModifier>(mEntityModifiers)) {
			if(entityModifier.onUpdate(pSecondsElapsed, this)) {
				mEntityModifiers.remove(entityModifier);
			}
		}
		for(Entity child : new ArrayList<Entity>(mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}
}
