/*
 * Renders palettized or ARGB sprite data with effects into a GameGraphics target, always through
 * writeRGBData and a fixed int working buffer that is filled and flushed in blocks.
 * renderSpriteEffects reads the static effectMask and the effectParams parameter table, picks one
 * effect by a fixed bit priority and hands the pixels, a working buffer from
 * Sprite.ensureIntBuffer and the transform flags to the matching routine. The palettized entry
 * points expand indices through lookupPalette and then delegate to ARGB overloads. scaleSprite and
 * the two warp routines instead sample the source directly in 8.8 fixed point. lastWidth and
 * lastHeight are shared state that hold the source size after any axis swap.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr480;

public abstract class GameLoop extends BufferedGameView implements Runnable
{
	/**
	 * Records the alpha flag of the latest renderSpriteEffects call.
	 */
	static boolean argbOutput = false;
	/**
	 * Width and height of the latest source after any axis swap; renderSpriteEffects and
	 * scaleSprite set them, and scaleSprite's swap passes through them.
	 */
	static int lastWidth;
	static int lastHeight;
	
	/**
	 *	Subtracted from the fixed point source span when the source is read mirrored
	 */
	static final int fixedStepLimit = 1;

	/**
	 * Bit set of active effects; renderSpriteEffects serves only the first set bit in its order
	 * 0x2000, 0x1000, 0x200, 0x400, 0x20, 0x40 and onward, and also passes effectMask & 0x1e0
	 * along for the 0x20 and 0x40 blends.
	 */
	static int effectMask;
	/**
	 * Per-effect parameters indexed by the effect's bit position, e.g. row 13 for 0x2000, row 12
	 * for 0x1000 and row 9 for 0x200; what each column means differs per effect.
	 */
	static int[][] effectParams;
	
//----------------------------------------------------------------------------------------------------------
   /**
    * Draws a palettized source warped into a quadrilateral with vertical left and right edges
    * 
    * @param u destination left X
    * @param v destination left top Y
    * @param su source object width
    * @param sv source object height
    * @param rightX destination right X
    * @param rightTopY destination right top Y
    * @param rightBottomY destination right bottom Y
    * @param leftBottomY destination left bottom Y
    * @param transform transformation flags, bit 0 mirrors the source
    *
    * @return always null
    */
	static final int[] drawWarpedQuad(Graphics g, byte[] src, int src_palette[], int[] downScaleData, int u, int v, int su, int sv, int rightX, int rightTopY, int rightBottomY, int leftBottomY, int transform)
	{
		// startX stays 0 when the left edge is clipped and otherwise takes leftX; columns are
		// drawn from startX up to endX.
		int startX = 0;
		// becomes the last destination X once clipped
		int endX = Sprite.screenWidth;
		// Sprite.screenHeight serves as the destination height limit, while Sprite.screenWidth in endX
		// is the width limit.
		int clipHeight = Sprite.screenHeight;
		int leftX, leftTopY, srcSpan, srcLines;

		if (false) // for 90 and 270 degrees
		{
			leftTopY = clipHeight - u - su;
			srcLines = su;
			leftX = v;
			srcSpan = sv;
		}
		else
		{
			srcLines = sv;
			srcSpan = su;
			leftTopY = v;
			leftX = u;
		}

		// Rejects quads with no width or inverted edges, and quads lying wholly left of 0 or right
		// of endX, before anything divides by seg_w.
		if (rightX > leftX && leftBottomY >= leftTopY && rightBottomY >= rightTopY && (rightX > 0 && leftX < endX))
		{
			int seg_w = rightX - leftX;
			// The source column is tracked in 8.8 fixed point and dx is the source step per
			// destination column, e.g. a 64 wide source over 128 columns gives spanFixed 16384 and
			// dx 128, half a source column per column.
			int spanFixed = srcSpan << 8;
			int dx = spanFixed / seg_w;
			int srcPos;
			if ((transform & 1) != 0)
			{
				// Mirrored reading starts fixedStepLimit below spanFixed and walks backwards with
				// a negated step.
				srcPos = spanFixed - fixedStepLimit;
				dx = -dx;
			}
			else
			{
				srcPos = 0;
			}

			// Get deltas for Y interpolation
			int dTop = (rightTopY - leftTopY << 8) / seg_w;
			// dTop and dBottom are per-column 8.8 slopes of the top and bottom edges; subtraction
			// binds before the shift, so a top going from 10 to 30 over 80 columns gives (20 << 8)
			// / 80 = 64, a quarter pixel per column.
			int dBottom = (rightBottomY - leftBottomY << 8) / seg_w;
			int dsu = 0;
			if (rightTopY != leftTopY)
			{
				// dsu is the inverse slope, columns per pixel of top-edge change in 8.8: 80
				// columns and a 20 pixel rise give 1024, four columns per row. It turns rows
				// beyond clipHeight into columns to skip, and stays 0 for a flat top.
				dsu = (seg_w << 8) / Math.abs(rightTopY - leftTopY);
			}
			int topFixed = leftTopY << 8;
			int bottomFixed = leftBottomY << 8;

			// Clip on the left side
			if (leftX < 0)
			{
				// The start_x columns left of 0 are skipped by advancing the source position and
				// both edge Ys by that many steps.
				int start_x = 0 - leftX;
				seg_w -= start_x;
				srcPos = dx * start_x + srcPos;
				// Gives up when the skipped columns carry the source position outside 0 to
				// spanFixed.
				if (srcPos < 0 || srcPos >= spanFixed)
				{
					return null;
				}
				bottomFixed = start_x * dBottom + bottomFixed;
				leftTopY = roundFixed(dTop * start_x + topFixed);
				leftBottomY = roundFixed(bottomFixed);
			}
			else
			{
				startX = leftX;
			}

			// srcColumn is the whole source column reached after left clipping; nothing is drawn
			// unless it lies inside the source and some columns remain.
			int srcColumn = roundFixed(srcPos);
			if (srcColumn >= 0 && srcColumn < srcSpan && seg_w > 0)
			{
				// Clip on the right side
				if (rightX > endX)
				{
					// Columns beyond endX are dropped and the right edge Ys are pulled back along
					// the slopes, so endX stays the limit; otherwise endX moves in to rightX.
					int num = rightX - endX;
					seg_w -= num;
					rightTopY = roundFixed((rightTopY << 8) - dTop * num);
					rightBottomY = roundFixed((rightBottomY << 8) - num * dBottom);
				}
				else
				{
					endX = rightX;
				}

				if (leftTopY >= clipHeight)
				{
					// A left top at or beyond clipHeight means the first columns lie fully under
					// the destination; the overhanging rows times dsu give the columns to skip,
					// and the left top restarts on the last row inside.
					int num = roundFixed((leftTopY - clipHeight + 1) * dsu);
					seg_w -= num;
					startX += num;
					srcPos += dx * num;
					if (srcPos < 0 || srcPos >= spanFixed)
					{
						return null;
					}
					leftBottomY = roundFixed(bottomFixed + dBottom * num);
					leftTopY = clipHeight - 1;
					topFixed = leftTopY << 8;
				}

				if (rightTopY >= clipHeight)
				{
					// The same conversion trims columns from the right end when the right top is
					// at or beyond clipHeight, and endX is recomputed from the shortened width.
					int num = roundFixed((rightTopY - clipHeight + 1) * dsu);
					seg_w -= num;
					rightBottomY = roundFixed((rightBottomY << 8) - num * dBottom);
					rightTopY = clipHeight - 1;
					endX = startX + seg_w;
				}

				if (seg_w > 0)
				{
					// The drawn height runs from the higher of the two tops to the lower of the
					// two bottoms, capped at clipHeight.
					int count_v = Math.min(leftTopY, rightTopY);
					int seg_h = Math.max(rightBottomY, leftBottomY);
					// Check if the end goes outside the destination image height
					seg_h = (seg_h > clipHeight ? clipHeight : seg_h) - count_v;

					if (seg_h > 0)
					{
						// Get the number of columns that fit in the buffer
						int columns = downScaleData.length / seg_h;
						int segment_count = (endX - startX) / columns;

						// ds_u and ds_v carry the top and bottom Y where the previous strip ended,
						// starting at the left edge.
						int ds_u = leftTopY;
						int i = 0;
						int ds_v = leftBottomY;

						while (i < segment_count)
						{
							// The edge Ys at the right end of strip i are interpolated in whole
							// pixels across seg_w from the clipped corners, separately from the
							// 8.8 slopes.
							int nextTopY = leftTopY + (rightTopY - leftTopY) * columns * (i + 1) / seg_w;
							int nextBottomY = leftBottomY + (rightBottomY - leftBottomY) * columns * (i + 1) / seg_w;

							// Each strip is drawn in its bounding box, from the smaller of its two
							// tops to the larger of its two bottoms, capped at clipHeight.
							int startY = Math.min(ds_u, nextTopY);
							int endY = Math.max(nextBottomY, ds_v);
							if (endY > clipHeight)
							{
								endY = clipHeight;
							}
							int height = endY - startY;

							// drawSegment fills the buffer for this strip and returns the source
							// position it reached, so the next strip carries on from there.
							srcPos = blitPaletteRows(downScaleData, src, src_palette, columns, height, srcSpan, srcLines, srcPos, startX + columns * i, startX + (i + 1) * columns, startY, endY, ds_u << 8, ds_v << 8, dx, dTop, dBottom);

							if (false)
							{
								writeRGBData(g, downScaleData, 0, height, clipHeight - startY - columns, startX + columns * i, height, columns, true);
							}
							else
							{
								// The filled block, columns wide and height tall, is written at
								// the strip's top left corner.
								writeRGBData(g, downScaleData, 0, columns, startX + columns * i, startY, columns, height, true);
							}

							i++;
							ds_u = nextTopY;
							ds_v = nextBottomY;
						}

						// If there is still something left to be drawn
						int count_w = seg_w - columns * segment_count;
						if (count_w > 0)
						{
							int destinationStartY = Math.min(ds_u, rightTopY);
							int destinationEndY = Math.max(rightBottomY, ds_v);
							if (destinationEndY > clipHeight)
							{
								destinationEndY = clipHeight;
							}
							int height = destinationEndY - destinationStartY;

							// The returned source position is dropped because no strip follows.
							blitPaletteRows(downScaleData, src, src_palette, count_w, height, srcSpan, srcLines, srcPos, startX + columns * segment_count, endX, destinationStartY, destinationEndY, ds_u << 8, ds_v << 8, dx, dTop, dBottom);

							if (false)
							{
								writeRGBData(g, downScaleData, 0, height, clipHeight - destinationStartY - height, startX + columns * segment_count, height, count_w, true);
							}
							else
							{
								writeRGBData(g, downScaleData, 0, count_w, startX + columns * segment_count, destinationStartY, count_w, height, true);
							}
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 *	Blend effect using Alpha and Additive/Multiplicative/Overlay effects
	 */
	static final int[] applyBlendEffect(Graphics g, byte src[], int src_palette[], int pixels[], int du, int dv, int su, int sv, int sh, int sw, int alpha, int blend_type, boolean usePixelsArray)
	{
		logMessage( "WARNING: ADDITIVE/MULTIPLICATIVE/OVERLAY effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect" );

		// Indices are expanded to ARGB through lookupPalette with pixels as the buffer argument,
		// then the ARGB transformSprite path runs with blend_type and alpha, and its result is
		// returned.
		int transformed[] = lookupPalette(src, src_palette, pixels);

		// apply the effect (MULTIPLICATIVE, OVERLAY, etc)
		transformed = transformSprite(g, transformed , pixels , du , dv , su , sv , sh , sw , alpha , blend_type , usePixelsArray );
		return transformed;
	}
	
	/**
	 *	Scale effect
	 */
	private static final int[] scaleSprite(Graphics g, byte src[], int src_palette[], int pixels[], int du, int dv, int su, int sv, int du_scale, int dv_scale, int alpha, boolean ignoreTransform, boolean usePixelsArray, int inTransform)
	{
		// Argument problems are only reported through logError; src.length is read right after,
		// which needs a non-null src.
		if (src == null)
		{
			logError( false, "PFX_ProcessScaling: src cannot be null!" );
		}
		int src_size = src.length;
		if (su < 0)
		{
			logError( false, "PFX_ProcessScaling: The module source width is negative!" );
		}
		if (sv < 0)
		{
			logError( false, "PFX_ProcessScaling: The module source height is negative!" );
		}
		if (du_scale < 0)
		{
			logError( false, "PFX_ProcessScaling: The scale X is negative!" );
		}
		if (dv_scale < 0)
		{
			logError( false, "PFX_ProcessScaling: The scale Y is negative!" );
		}

		// The flip is done while scaling, unless the source is rotated
		int noFlip = inTransform & ~1;
		int flipFlags;
		if ((inTransform & 4) != 0)
		{
			flipFlags = 0;
		}
		else
		{
			flipFlags = inTransform;
			inTransform = noFlip;
		}

		int sourceData[];
		byte src_rotated[];
		
		// if the source image needs to be transformed
		if (inTransform != 0)
		{
			if ((inTransform & 4) != 0)
			{
				// swap width and height
				lastWidth = sv;
				lastHeight = su;
				su = lastWidth;
				sv = lastHeight;
			}

			src_rotated = Sprite.transformRGB(src , su , sv , inTransform , (byte[]) null );
			sourceData = Sprite.ensureIntBuffer(null, su, sv);
		}
		else
		{
			sourceData = pixels;
			src_rotated = src;
		}
		
		// Destination size is source size times a percentage, rounded up: 30 wide at 133 gives
		// 3990 / 100 = 39, plus 1 for the remainder, so 40.
		int scaleDestWidth = (su * du_scale / 100 + (du_scale * su % 100 != 0 ? 1 : 0));
		int scaleDestHeight = (sv * dv_scale / 100 + (dv_scale * sv % 100 != 0 ? 1 : 0));

		// Check scale factors
		if (scaleDestWidth > 0 && scaleDestHeight > 0)
		{
			// Source steps in 8.8 fixed format
			int u = (su << 8) / scaleDestWidth;
			// With 30 source columns over 40 destination columns, u is 7680 / 40 = 192, three
			// quarters of a source pixel per destination pixel; v is the same step per row.
			int v = (sv << 8) / scaleDestHeight;

			// Set the limitation for the destination
			int half;
			int scale;
			if (false)
			{
				half = Sprite.screenHeight;
				scale = Sprite.screenWidth;
			}
			else
			{
				// half is the destination width limit and scale the height limit.
				half = Sprite.screenWidth;
				scale = Sprite.screenHeight;
			}

			int skipX;
			int drawWidth;
			// Clip horizontally (left side)
			if (du < 0)
			{
				// Left clipping narrows the drawn width and records skipX destination columns to
				// skip; a sprite wholly left of 0 draws nothing.
				drawWidth = scaleDestWidth + du;
				if (drawWidth <= 0)
				{
					return null;
				}
				skipX = -du;
				du = 0;
			}
			else
			{
				drawWidth = scaleDestWidth;
				skipX = 0;
			}

			int skipY;
			// Clip vertically (top)
			if (dv < 0)
			{
				// Top clipping shortens the height and records skipY rows to skip.
				scaleDestHeight += dv;
				if (scaleDestHeight <= 0)
				{
					return null;
				}
				skipY = -dv;
				dv = 0;
			}
			else
			{
				skipY = 0;
			}

			int endColumn;
			// Clip horizontally (right)
			if (du + drawWidth > half)
			{
				// Right clipping limits drawWidth to the room before half; endColumn is one past
				// the last drawn column, counted from the unclipped left edge.
				drawWidth = half - du;
				if (drawWidth <= 0)
				{
					return null;
				}
				endColumn = skipX + drawWidth;
			}
			else
			{
				endColumn = scaleDestWidth;
			}

			// Clip vertically (bottom)
			if (dv + scaleDestHeight > scale)
			{
				// Bottom clipping only shortens scaleDestHeight, which alone bounds the rows
				// drawn.
				scaleDestHeight = scale - dv;
				if (scaleDestHeight <= 0)
				{
					return null;
				}
				int endRow = skipY + scaleDestHeight;
			}

			// Number of lines that fit in the buffer
			int segments_w = sourceData.length / drawWidth;

			// segments_w is how many destination rows of drawWidth fit in the buffer; when not
			// even one fits, only the warning is logged.
			if (segments_w <= 0)
			{
				logMessage( new StringBuffer().append( "PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: " ).append( sourceData.length ).append( " / " ).append( drawWidth ).append( ". Effect is not performed" ).toString() );
			}
			// No alpha
			else if (alpha < 0)
			{
				// The opaque path, taken for a negative alpha, fills the buffer backwards, bottom
				// row first and right to left in a row, with temp counting down.
				int line_max = segments_w * drawWidth;
				int srcX;
				// When mirrored, the rightmost drawn column endColumn - 1 samples column
				// scaleDestWidth - endColumn and the step stays positive; otherwise sampling
				// starts at endColumn - 1 with a negated step.
				if ((flipFlags & 1) != 0)
				{
					srcX = (scaleDestWidth - endColumn) * u;
				}
				else
				{
					srcX = (endColumn - 1) * u;
					u = -u;
				}

				// The first block drawn is the last one, with the remaining lines
				int linesLeft = scaleDestHeight - scaleDestHeight / segments_w * segments_w;
				if (linesLeft == 0)
				{
					linesLeft = segments_w;
				}
				int temp = linesLeft * drawWidth;
				// srcY starts one row past the last drawn row and steps back before each use, so
				// the bottom row is sampled first.
				int srcY = (skipY + scaleDestHeight) * v;
				int blockLines = linesLeft;
				int blockY = dv + scaleDestHeight - linesLeft;

				// Fill the buffer from the bottom up
				while (--scaleDestHeight >= 0)
				{
					srcY -= v;
					// m is an 8.8 offset into the source, the sampled row times su shifted up plus
					// the column position; m >> 8 is the byte index.
					int m = ((srcY >> 8) * su << 8) + srcX;
					int i = endColumn;
					while (true)
					{
						i--;
						if (i < skipX)
						{
							break;
						}
						if (m >> 8 >= src_size)
						{
							logError( false, "PFX_ProcessScaling: Source image position it's outside image range!" );
						}
						temp--;
						// Palette indices are bytes, so & 0xff maps them to 0 to 255 before the
						// lookup.
						sourceData[temp] = src_palette[src_rotated[m >> 8] & 0xff];
						m += u;
					}

					if (--linesLeft == 0)
					{
						// Flushes blockLines rows at blockY, then sets up full blocks one block
						// higher, with temp back at the end of the used buffer.
						writeRGBData(g, sourceData, 0, drawWidth, du, blockY, drawWidth, blockLines, ignoreTransform);
						blockLines = segments_w;
						blockY -= segments_w;
						temp = line_max;
						linesLeft = segments_w;
					}
				}
			}
			// RGB with Alpha
			else
			{
				int startSourceX;
				if ((flipFlags & 1) != 0)
				{
					// The alpha paths fill top down and left to right; when mirrored they start at
					// the mirrored first column and step backwards.
					startSourceX = (scaleDestWidth - skipX - 1) * u;
					u = -u;
				}
				else
				{
					startSourceX = skipX * u;
				}

				int linesLeft;
				if (!usePixelsArray && !ignoreTransform)
				{
					// Replace the palette alpha with the alpha param
					int alphaBits = (alpha & 0xff) << 24;
					int row = 0;
					int srcY = skipY * v;
					linesLeft = segments_w;
					int pos = 0;
					while (row < scaleDestHeight)
					{
						int lineStart = (srcY >> 8) * su;
						int i = 0;
						int dst_row = startSourceX;
						while (i < drawWidth)
						{
							sourceData[pos] = src_palette[src_rotated[(dst_row >> 8) + lineStart] & 0xff] & 0xffffff | alphaBits;
							i++;
							dst_row += u;
							pos++;
						}
						if (--linesLeft == 0)
						{
							// Each full block of segments_w rows is written at dv, then dv moves
							// down by one block.
							writeRGBData(g, sourceData, 0, drawWidth, du, dv, drawWidth, segments_w, true);
							dv += segments_w;
							pos = 0;
							linesLeft = segments_w;
						}
						row++;
						srcY += v;
					}
				}
				else if (!usePixelsArray && ignoreTransform)
				{
					// Replace the palette alpha with the alpha param, magenta stays transparent
					int alphaBits = (alpha & 0xff) << 24;
					int row = 0;
					int srcY = skipY * v;
					linesLeft = segments_w;
					int pos = 0;
					while (row < scaleDestHeight)
					{
						int lineStart = (srcY >> 8) * su;
						int i = 0;
						int dst_row = startSourceX;
						while (i < drawWidth)
						{
							// A color equal to 0xff00ff once its alpha is dropped becomes 0, fully
							// transparent, instead of taking alpha.
							int c = src_palette[src_rotated[(dst_row >> 8) + lineStart] & 0xff] & 0xffffff;
							if (c != 0xff00ff)
							{
								sourceData[pos] = c | alphaBits;
								pos++;
							}
							else
							{
								sourceData[pos] = 0;
								pos++;
							}
							i++;
							dst_row += u;
						}
						if (--linesLeft == 0)
						{
							writeRGBData(g, sourceData, 0, drawWidth, du, dv, drawWidth, segments_w, true);
							dv += segments_w;
							pos = 0;
							linesLeft = segments_w;
						}
						row++;
						srcY += v;
					}
				}
				else
				{
					// Apply alpha param onto the source palette alpha
					int row = 0;
					int srcY = skipY * v;
					linesLeft = segments_w;
					int pos = 0;
					while (row < scaleDestHeight)
					{
						int lineStart = (srcY >> 8) * su;
						int i = 0;
						int dst_row = startSourceX;
						while (i < drawWidth)
						{
							int index = (dst_row >> 8) + lineStart;
							// The palette alpha is scaled by the alpha parameter: palette alpha
							// 255 with a parameter of 128 gives 32640 >> 8 = 127.
							int alphaBits = ((src_palette[src_rotated[index] & 0xff] >> 24 & 0xff) * alpha >> 8 & 0xff) << 24;
							sourceData[pos] = src_palette[src_rotated[index] & 0xff] & 0xffffff | alphaBits;
							i++;
							dst_row += u;
							pos++;
						}
						if (--linesLeft == 0)
						{
							writeRGBData(g, sourceData, 0, drawWidth, du, dv, drawWidth, segments_w, true);
							dv += segments_w;
							pos = 0;
							linesLeft = segments_w;
						}
						row++;
						srcY += v;
					}
				}

				// Draw the lines left in the buffer
				if (linesLeft != segments_w)
				{
					// A partial last block has segments_w - linesLeft rows, e.g. 50 rows at 16 per
					// block leave 14 free and write 2; an exact multiple writes nothing more.
					writeRGBData(g, sourceData, 0, drawWidth, du, dv, drawWidth, segments_w - linesLeft, true);
				}
			}
		}

		return null;
	}
	
	/**
	 *	Shine effect
	 */
	private static final int[] applyShineEffect(Graphics g, byte[] src, int[] src_palette, int[] pixels, int du, int dv, int su, int sv, int sh, boolean needsFrameBuffer)
	{
		logMessage( "WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect" );

		// Indices are expanded through lookupPalette, then the ARGB overload of applyShineEffect
		// gets the result with the same placement and transform arguments.
		int transformed[] = lookupPalette(src, src_palette, pixels);

		transformed = applyShineEffect(g, transformed , pixels , du , dv , su , sv , sh , needsFrameBuffer );

		return transformed;
	}
	
	/**
	 * Stencil for palettized sources: indices go through lookupPalette, then the ARGB overload of
	 * applyStencilEffect gets the result with the threshold and both flags.
	 */
	private static final int[] applyStencilEffect(Graphics g, byte src[], int src_palette[], int pixels[], int pixels_size, int threshold, boolean removeTransparentPixels, boolean userDefInTransformFlag)
	{
		logMessage( "WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect" );

		int transformed[] = lookupPalette(src , src_palette , pixels);

		transformed = applyStencilEffect(g, transformed , pixels , pixels_size , threshold , removeTransparentPixels , userDefInTransformFlag );

		return transformed;
	}
	
	/**
	 *	Rendering function
	 */
	static final int[] renderSpriteEffects(Graphics g, int[] pixels, int du, int dv, int su, int sv, int sh, boolean alpha, boolean usePixelsArray)
	{
		int transformed_data[];

		// The alpha flag and the source size are recorded in the statics before any swap.
		argbOutput = alpha;
		lastWidth = su;
		lastHeight = sv;

		// These effects need the source already transformed
		if ((effectMask & 0x5600) != 0)
		{
			// 0x5600 covers 0x200, 0x400, 0x1000 and 0x4000; for these the pixels are transformed
			// first, with width and height swapped when sh has the 4 flag, while scaling and the
			// 0x20 and 0x40 blends get sh passed on instead.
			if ((sh & 4) != 0)
			{
				lastWidth = sv;
				lastHeight = su;
				su = lastWidth;
				sv = lastHeight;
			}
			transformed_data = Sprite.transformRGB(pixels, su, sv, sh, null);
		}
		else
		{
			transformed_data = pixels;
		}

		// Sprite.ensureIntBuffer supplies the working buffer passed as the second array to every
		// effect.
		int downscale[] = Sprite.ensureIntBuffer(transformed_data, su, sv);
		if ((effectMask & 0x2000) != 0)
		{
			if (true)
			{
				// The flag handed on comes from resolveTriState over usePixelsArray and the
				// effect's first parameter, with the scale factors taken from getScaleStart and
				// getScaleEnd.
				boolean c = resolveTriState(usePixelsArray, effectParams[13][0]);
				return scaleSprite(g, transformed_data, downscale, du, dv, su, sv, getScaleStart(), getScaleEnd(), effectParams[13][2], alpha, c, sh);
			}
		}
		else if ((effectMask & 0x1000) != 0)
		{
			if (true)
			{
				boolean c = resolveTriState(usePixelsArray, effectParams[12][0]);
				// Alpha blend gets the pixel count su * sv and its second parameter.
				return applyAlphaBlend(transformed_data, downscale, su * sv, effectParams[12][1], alpha, c);
			}
		}
		else if ((effectMask & 0x200) != 0)
		{
			if (true)
			{
				boolean c = resolveTriState(usePixelsArray, effectParams[9][0]);
				return applyGrayscale(transformed_data, downscale, su * sv, effectParams[9][2], effectParams[9][1], alpha, c);
			}
		}
		else if ((effectMask & 0x400) != 0)
		{
			if (true)
			{
				return applyShineEffect(g, transformed_data, downscale, du, dv, su, sv, sh, resolveTriState(usePixelsArray, effectParams[10][0]));
			}
		}
		else if ((effectMask & 0x20) != 0)
		{
			if (true)
			{
				// The 0x20 and 0x40 blends pass sh, effectMask & 0x1e0 and their own first
				// parameter to transformSprite.
				return transformSprite(g, transformed_data, downscale, du, dv, su, sv, sh, effectMask & 0x1e0, effectParams[5][0], 0, true);
			}
		}
		else if ((effectMask & 0x40) != 0)
		{
			if (true)
			{
				return transformSprite(g, transformed_data, downscale, du, dv, su, sv, sh, effectMask & 0x1e0, effectParams[6][0], 0, true);
			}
		}
		else if ((effectMask & 0x80) != 0)
		{
			if (false)
			{
				return transformSprite(g, transformed_data, downscale, du, dv, su, sv, sh, effectMask & 0x1e0, effectParams[7][0], effectParams[7][1], true);
			}
		}
		else if ((effectMask & 0x100) != 0)
		{
			if (false)
			{
				return transformSprite(g, transformed_data, downscale, du, dv, su, sv, sh, effectMask & 0x1e0, effectParams[8][0], 0, true);
			}
		}
		else if ((effectMask & 0x4000) != 0)
		{
			if (true)
			{
				return applyStencilEffect(g, transformed_data, downscale, su * sv, effectParams[14][0], alpha, usePixelsArray);
			}
		}
		else if ((effectMask & 0x8000) != 0 && false)
		{
			if (effectParams[15][0] == 1)
			{
				logMessage( "PFX_ProcessXPerspective not implemented yet!" );
			}
			else
			{
				if (effectParams[15][0] == 2)
				{
					return drawWarpedQuadArgb(g, transformed_data, downscale, du, dv, su, sv, effectParams[15][1], effectParams[15][2], effectParams[15][4], effectParams[15][6], sh);
				}
				logMessage( "PFX_ProcessSpriteEffects Perspective transformation used but type not set!" );
			}
		}

		// Returns null when no handled bit is set.
		return null;
	}
	
	
	/**
	 *	Perspective, draws an ARGB source warped into a quadrilateral with vertical left and right edges
	 */
	static final int[] drawWarpedQuadArgb(Graphics g, int[] sourceData, int[] downScaleData, int u, int v, int su, int sv, int rightX, int rightTopY, int rightBottomY, int leftBottomY, int transform)
	{
		// Same clipping and strip drawing as drawWarpedQuad, but drawSegment samples ARGB values
		// from sourceData with no palette.
		int startX = 0;
		// becomes the last destination X once clipped
		int endX = Sprite.screenWidth;
		int clipHeight = Sprite.screenHeight;
		int leftX, leftTopY, srcSpan, srcLines;
		
		if (false) // for 90 and 270 degrees
		{
			leftTopY = clipHeight - u - su;
			srcLines = su;
			leftX = v;
			srcSpan = sv;
		}
		else
		{
			srcLines = sv;
			srcSpan = su;
			leftTopY = v;
			leftX = u;
		}

		// Same rejection of empty, inverted or off-screen quads as the palettized version.
		if (rightX > leftX && leftBottomY >= leftTopY && rightBottomY >= rightTopY && (rightX > 0 && leftX < endX))
		{
			int seg_w = rightX - leftX;
			int spanFixed = srcSpan << 8;
			int dx = spanFixed / seg_w;
			int srcPos;
			if ((transform & 1) != 0)
			{
				// Mirrored sampling starts fixedStepLimit below spanFixed and steps backwards.
				srcPos = spanFixed - fixedStepLimit;
				dx = -dx;
			}
			else
			{
				srcPos = 0;
			}

			// Get deltas for Y interpolation
			int dTop = (rightTopY - leftTopY << 8) / seg_w;
			int dBottom = (rightBottomY - leftBottomY << 8) / seg_w;
			int dsu = 0;
			if (rightTopY != leftTopY)
			{
				// Columns per pixel of top-edge change in 8.8, used to turn rows past clipHeight
				// into columns to skip.
				dsu = (seg_w << 8) / Math.abs(rightTopY - leftTopY);
			}
			int topFixed = leftTopY << 8;
			int bottomFixed = leftBottomY << 8;

			// Check if the start goes outside the destination image X
			if (leftX < 0)
			{
				// Columns left of 0 are skipped by moving the source position and both edge Ys
				// forward together.
				int start_x = 0 - leftX;
				seg_w -= start_x;
				srcPos = dx * start_x + srcPos;
				// Check if the start goes outside the source image
				if (srcPos < 0 || srcPos >= spanFixed)
				{
					return null;
				}
				bottomFixed = start_x * dBottom + bottomFixed;
				leftTopY = roundFixed(dTop * start_x + topFixed);
				leftBottomY = roundFixed(bottomFixed);
			}
			else
			{
				startX = leftX;
			}

			int srcColumn = roundFixed(srcPos);
			if (srcColumn >= 0 && srcColumn < srcSpan && seg_w > 0)
			{
				// Check if the end goes outside the destination image X
				if (rightX > endX)
				{
					int num = rightX - endX;
					seg_w -= num;
					rightTopY = roundFixed((rightTopY << 8) - dTop * num);
					rightBottomY = roundFixed((rightBottomY << 8) - num * dBottom);
				}
				else
				{
					endX = rightX;
				}

				if (leftTopY >= clipHeight)
				{
					int num = roundFixed((leftTopY - clipHeight + 1) * dsu);
					seg_w -= num;
					startX += num;
					srcPos += dx * num;
					if (srcPos < 0 || srcPos >= spanFixed)
					{
						return null;
					}
					leftBottomY = roundFixed(bottomFixed + dBottom * num);
					leftTopY = clipHeight - 1;
					topFixed = leftTopY << 8;
				}

				if (rightTopY >= clipHeight)
				{
					// A right top at or beyond clipHeight trims columns from the right end, and
					// endX follows the shortened width.
					int num = roundFixed((rightTopY - clipHeight + 1) * dsu);
					seg_w -= num;
					endX = startX + seg_w;
					rightBottomY = roundFixed((rightBottomY << 8) - num * dBottom);
					rightTopY = clipHeight - 1;
				}

				if (seg_w > 0)
				{
					int count_v = Math.min(leftTopY, rightTopY);
					int seg_h = Math.max(rightBottomY, leftBottomY);
					// Check if the end goes outside the destination image height
					seg_h = (seg_h > clipHeight ? clipHeight : seg_h) - count_v;

					if (seg_h > 0)
					{
						// Get the number of columns that fit in the buffer
						int columns = downScaleData.length / seg_h;
						// columns strips of height seg_h fill the buffer, and segment_count whole
						// strips cover startX to endX.
						int segment_count = (endX - startX) / columns;

						// iDefVdest5 and ySampleBaseEnd hold the top and bottom Y at the end of
						// the previous strip.
						int iDefVdest5 = leftTopY;
						int i = 0;
						int ySampleBaseEnd = leftBottomY;

						while (i < segment_count)
						{
							int vDestinationY = leftTopY + (rightTopY - leftTopY) * columns * (i + 1) / seg_w;
							// vDestinationY is the top and hDestinationX the bottom Y at the right
							// end of strip i, interpolated across seg_w.
							int hDestinationX = leftBottomY + (rightBottomY - leftBottomY) * columns * (i + 1) / seg_w;

							int startY = Math.min(iDefVdest5, vDestinationY);
							int endY = Math.max(hDestinationX, ySampleBaseEnd);
							if (endY > clipHeight)
							{
								endY = clipHeight;
							}
							int height = endY - startY;

							// The returned source position seeds the next strip.
							srcPos = blitRows(downScaleData, sourceData, columns, height, srcSpan, srcLines, srcPos, startX + columns * i, startX + (i + 1) * columns, startY, endY, iDefVdest5 << 8, ySampleBaseEnd << 8, dx, dTop, dBottom);

							if (false)
							{
								writeRGBData(g, downScaleData, 0, height, clipHeight - startY - columns, startX + columns * i, height, columns, true);
							}
							else
							{
								writeRGBData(g, downScaleData, 0, columns, startX + columns * i, startY, columns, height, true);
							}

							i++;
							iDefVdest5 = vDestinationY;
							ySampleBaseEnd = hDestinationX;
						}

						// If there is still something left to be drawn
						int count_w = seg_w - columns * segment_count;
						// The narrower remaining strip runs to endX and is bounded by the right
						// corner Ys.
						if (count_w > 0)
						{
							int destinationStartY = Math.min(iDefVdest5, rightTopY);
							int destinationEndY = Math.max(rightBottomY, ySampleBaseEnd);
							if (destinationEndY > clipHeight)
							{
								destinationEndY = clipHeight;
							}
							int height = destinationEndY - destinationStartY;

							blitRows(downScaleData, sourceData, count_w, height, srcSpan, srcLines, srcPos, startX + columns * segment_count, endX, destinationStartY, destinationEndY, iDefVdest5 << 8, ySampleBaseEnd << 8, dx, dTop, dBottom);

							if (false)
							{
								writeRGBData(g, downScaleData, 0, height, clipHeight - destinationStartY - height, startX + columns * segment_count, height, count_w, true);
							}
							else
							{
								writeRGBData(g, downScaleData, 0, count_w, startX + columns * segment_count, destinationStartY, count_w, height, true);
							}
						}
					}
				}
			}
		}
		
		// Always returns null; output goes only through writeRGBData.
		return null;
	}
}
