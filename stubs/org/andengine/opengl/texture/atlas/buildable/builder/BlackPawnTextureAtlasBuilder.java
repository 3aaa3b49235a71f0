/* Stand-in for AndEngine's BlackPawnTextureAtlasBuilder: places each source, with its padding and spacing,
 * in the first free area it fits, and splits what is left into the area to its right and the area below it. */
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T extends BitmapTextureAtlas> implements ITextureAtlasBuilder<S, T> {
	private final int mTextureAtlasBorderSpacing, mTextureAtlasSourceSpacing, mTextureAtlasSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing, final int pTextureAtlasSourcePadding) {
		mTextureAtlasBorderSpacing = pTextureAtlasBorderSpacing;
		mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
		mTextureAtlasSourcePadding = pTextureAtlasSourcePadding;
	}

	@Override
	public void build(final T pTextureAtlas, final List<S> pTextureAtlasSources) throws TextureAtlasBuilderException {
		// Each free area is {width, height}; the spacing counts only between sources, not at the border.
		final List<int[]> freeAreas = new ArrayList<int[]>();
		freeAreas.add(new int[] {pTextureAtlas.getWidth() - 2 * mTextureAtlasBorderSpacing + mTextureAtlasSourceSpacing, pTextureAtlas.getHeight() - 2 * mTextureAtlasBorderSpacing + mTextureAtlasSourceSpacing});
		// Sources go in list order, but AndEngine's builder sorts them largest first, so a set may
		// fit there and not here.
		for(S source : pTextureAtlasSources) {
			final int width = source.getTextureWidth() + 2 * mTextureAtlasSourcePadding + mTextureAtlasSourceSpacing;
			final int height = source.getTextureHeight() + 2 * mTextureAtlasSourcePadding + mTextureAtlasSourceSpacing;
			int[] area = null;
			for(int[] freeArea : freeAreas) {
				if(freeArea[0] >= width && freeArea[1] >= height) {
					area = freeArea;
					break;
				}
			}
			if(area == null) {
				throw new TextureAtlasBuilderException("Could not place a " + source.getTextureWidth() + "x" + source.getTextureHeight() + " source in the " + pTextureAtlas.getWidth() + "x" + pTextureAtlas.getHeight() + " atlas.");
			}
			freeAreas.remove(area);
			freeAreas.add(new int[] {area[0] - width, height});
			freeAreas.add(new int[] {area[0], area[1] - height});
		}
	}
}
