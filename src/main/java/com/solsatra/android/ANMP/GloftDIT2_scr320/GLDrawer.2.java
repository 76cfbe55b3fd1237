/*
 * Copies, blends, mirrors and rotates raw pixel arrays, and computes where a frame will land on
 * screen. blitArgb writes an ARGB source into a target array, trimmed to the target and to the
 * static clip rectangle, so the clip fields must be set before drawing. copyArea copies one
 * rectangle between arrays, and transformBytes and transformInts produce mirrored or rotated
 * copies of whole images. getFrameRect fills the static bounds fields, either from frame metrics
 * or by painting the frame with boundsPass switched to 1. getPixelBuffer lazily creates one byte
 * buffer shared by all callers, and allocateScratch creates per-instance scratch arrays once. The
 * blit and copy loops pre-increment their indices, so every start index points one element before
 * the first pixel touched.
 */
package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GLDrawer
{	
	/** Shift amounts used by the power-of-two path of scaleRows (columns, rows). */
	public static int 			scaleShiftX, scaleShiftY;
	
	/** Reusable buffer for raw pixel data (see getPixelBuffer(byte[])). */
	static byte []				tempByteBuffer;

	/** Current clip rectangle. */
	public static int 			clipX, clipY, clipWidth, clipHeight;     
	/** Left-most coordinate of any affected area */
	static int 					boundsLeft,
	/** Top-most coordinate of any affected area */
								boundsTop, 			
	/** Right-most coordinate of any affected area */
								boundsRight,
	/** Bottom-most coordinate of any affected area */
								boundsBottom; 
	/** If true, scaleRows scales with shifts instead of divisions. */
	public static boolean 		scaleByShift			= false;
	/** Current slot and list in the recorded operation tables. */
	static int 					recordIndex,
								recordList;
	/** Paint mode: 0 paints normally, 1 only computes the bounding box, 2 records the operations. */
	private static int 			boundsPass; 

	/**
	 * Per-list tables that recordOperation indexes as [recordList][recordIndex], one slot per
	 * stored image with its position, size and value.
	 */
	Object 						recordImages[][];
 	short  						recordX[][],
 								recordY[][],
 								recordWidth[][],
 								recordHeight[][],
 								recordOffsetX[][],
 								recordOffsetY[][];
 	int   						recordValues[][];
 	
 	/**
 	 * Scratch arrays created by allocateScratch on its first call and kept afterwards; later calls
 	 * do not resize them.
 	 */
 	byte []						byteScratch;
	byte []						byteScratch2;
	int  []						intScratch;
 							
	/**	Draws the ARGB pixels of 'source' into 'target' at (place_x, place_y), clipped to the
		target and to the clip rectangle.
		@param transform bit 1 mirrors horizontally, bit 2 vertically, bit 4 rotates.
		@param mix_mode 0 copies, 1 copies pixels with any alpha, 3 skips <em>key_color</em>;
		otherwise the pixels are alpha blended (onto an opaque target when <em>mix</em> is 0). */
   	static void blitArgb	(int[]				target,
							 int				target_width,
							 int				target_height,
							 int 				mix,

							 int				place_x,
							 int				place_y,

							 int[]				source,
							 int				source_width,
							 int				source_height,
							 int				mix_mode,
							 int 				transform,
							 int				key_color)
	{
		if(null == target) Debug.checkCondition(false, "BlitARGB: Target is null!");
		if(null == source) Debug.checkCondition(false, "BlitARGB: Source is null!");
		
		//	If target contains the same reference as source, we have a really big problem!
		if(target == source) Debug.checkCondition(false, "BlitARGB: Target is same as Source!");
		
		//	Is the length of target array smaller than the value indicated by the actual 
		//	dimensions? If yes, we have a problem!
		if(target.length < target_width*target_height) Debug.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		if(source.length < source_width*source_height) Debug.checkCondition(false, "BlitARGB: Target array is smaller than the dimensions indicate!");

		//	Nothing to draw for an empty source.
		if(source_width <= 0 || source_height <= 0) return;
		
		int width	= source_width;
		int height	= source_height;
		
		//	After this, 'height' is the horizontal span on the target and 'width' the vertical one.
		if((transform & 4) == 0)
		{
			// Example: an unrotated 4x2 source gives height 4 (target columns) and width 2;
			// rotated, the same source keeps height 2 and width 4, so it covers 2 target columns
			// and 4 rows.
			int tmp_width	= width;
			width			= height;
			height			= tmp_width;
		}
		
		//	Here we set up some bounds so that we don't write outside the screen due to the rotations.
		final int lowerX	= place_x > 0 					? place_x : 0;
		// The placed area spans place_x..place_x+height and place_y..place_y+width, trimmed to the
		// target; the upper values are exclusive.
		final int upperX	= place_x+height < target_width ? place_x+height : target_width;
		final int lowerY	= place_y > 0 					? place_y : 0;
		final int upperY	= place_y+width < target_height ? place_y+width : target_height;
		
		// The span is then intersected with the static clip rectangle, so clipX, clipY, clipWidth
		// and clipHeight must describe the current clip before the call.
		final int starting_x 		= lowerX 				  > clipX ? lowerX 				  : clipX;
		final int second_ending_x	= upperX 				  < clipX+clipWidth  ? upperX 				  : clipX+clipWidth;
		final int starting_y 		= lowerY 				  > clipY ? lowerY 				  : clipY;
		final int second_ending_y	= upperY				  < clipY+clipHeight ? upperY				  : clipY+clipHeight;
				
		// Equal bounds give zero columns or rows, which the loops treat as nothing to draw; only
		// negative spans return here.
		if(starting_x > second_ending_x || starting_y > second_ending_y) return;

		// src_skip is how many source pixels to jump after each visible run; for an unrotated draw
		// it is the source row width minus the visible columns.
		int columns			= second_ending_x-starting_x;
		final int rows		= second_ending_y-starting_y;
		int src_skip		= height-columns;
		final int trsf		= transform & 7;
		int src_stride, outer_count;
		
		if((trsf & 4) != 0)
		{
			//	Rotated: the source is walked column by column of the target.
			src_stride	= width;
			// Rotated draws run the outer loop over target columns and the inner loop down each
			// column, reading one source row per target column, so stride and skip come from
			// source_width and the visible rows.
			src_skip	= width-rows;
			outer_count	= columns;
			columns		= rows;
		}
		else
		{
			src_stride	= height;
			outer_count	= rows;
			//	'height' now holds the extent mirrored by the vertical flip.
			height		= width;
		}
		
		int dst_step, dst_index, src_index, dst_row_adv;
		// Each case sets where writing starts (one step before the first pixel), the per-pixel
		// step, and the jump between runs; the source is always read forward one pixel at a time,
		// with src_skip between runs.
		switch(trsf)
		{
			case 0:	dst_step	= 1;
					// Example: target_width 10, a 4x2 source at (2, 3), clip covering the target:
					// columns 4, rows 2, dst_index 31 and src_index -1; the first write lands at
					// 32 from source 0, and after 4 pixels dst_row_adv 6 moves 35 to 41, so the
					// next write is 42, the start of the next row.
					dst_index	= target_width*starting_y+starting_x-1;
					src_index	= starting_x-place_x+(starting_y-place_y)*src_stride-1;
					dst_row_adv	= target_width-columns;
					break;
					
			case 1:	dst_step	= -1;
					// Writing starts one past the right edge and steps left; dst_row_adv of
					// target_width+columns returns to one past the right edge on the next row.
					dst_index	= target_width*starting_y+second_ending_x;
					src_index	= src_stride-(second_ending_x-place_x)+(starting_y-place_y)*src_stride-1;
					dst_row_adv	= target_width+columns;
					break;
					
			// Vertical flip starts on the bottom visible row and climbs; with the whole source
			// visible, source row 0 lands on the bottom row.
			case 2:	dst_row_adv	= -(target_width+columns);
					dst_step	= 1;
					dst_index	= target_width*(second_ending_y-1)+starting_x-1;
					src_index	= (height-(second_ending_y-place_y))*src_stride+(starting_x-place_x)-1;
					break;
			
			case 3:	dst_row_adv	= -(target_width-columns);
					dst_step	= -1;
					dst_index	= target_width*(second_ending_y-1)+second_ending_x;
					src_index	= (height-(second_ending_y-place_y))*src_stride+(src_stride-(second_ending_x-place_x))-1;
					break;
			
			// Starts one row above the top in the rightmost visible column and steps down by
			// target_width; dst_row_adv returns above the top, one column further left. With the
			// whole source visible, source row 0 fills the rightmost column and source x runs
			// downward.
			case 4:	dst_step	= target_width;
					src_index	= (height-(second_ending_x-place_x))*src_stride+(starting_y-place_y)-1;
					dst_row_adv	= -(target_width*columns)-1;
					dst_index	= (starting_y-1)*target_width+second_ending_x-1;
					break;
			
			// Cases 5 and 7 start one row below the bottom and step upward, so source x runs up
			// each column; case 5 moves leftward between columns, case 7 rightward.
			case 5:	dst_row_adv	= target_width*columns-1;
					dst_step	= -target_width;
					dst_index	= target_width*second_ending_y+second_ending_x-1;
					src_index	= src_stride-(second_ending_y-place_y)+(height-(second_ending_x-place_x))*src_stride-1;
					break;
			
			// Same downward walk as case 4 but starting in the leftmost column and moving right,
			// so source row 0 fills the leftmost column and the source is transposed.
			case 6:	dst_step	= target_width;
					src_index	= (starting_x-place_x)*src_stride+(starting_y-place_y)-1;
					dst_row_adv	= -(target_width*columns)+1;
					dst_index	= (starting_y-1)*target_width+starting_x;
					break;
			
			case 7:	dst_row_adv	= target_width*columns+1;
					dst_step	= -target_width;
					dst_index	= target_width*second_ending_y+starting_x;
					src_index	= src_stride-(second_ending_y-place_y)+(starting_x-place_x)*src_stride-1;
					break;
					
			default:
					src_index	= 0;
					dst_index	= 0;
					dst_row_adv	= 0;
					dst_step	= 0;
					break;
		}
		
		// Modes are tested in this order: mix_mode 0 and 1 first, then mix == 0 sends every other
		// mode to the opaque-target blend, so the key-color and full compositing loops run only
		// when mix is nonzero.
		if(mix_mode == 0)
		{
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					target[dst_index] = source[src_index];
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
		}
		else if(mix_mode == 1)
		{
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					// Any nonzero alpha byte counts as visible, so alpha 1 is copied as fully as
					// alpha 255; nothing is blended in this mode.
					if((source[src_index] & 0xff000000) != 0) target[dst_index] = source[src_index];
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
		}
		else if(mix == 0)
		{
			//	Blend onto a target that is treated as opaque.
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					// Alpha 255 copies directly and alpha 0 leaves the target as it is, skipping
					// the arithmetic for both.
					int src_alpha = source[src_index]>>24 & 0xFF;
					if(src_alpha == 0xFF)
					{
						target[dst_index] = source[src_index];
						continue;
					}
					if(src_alpha != 0)
					{
						int dst_rb	= target[dst_index] & 0xff00ff;
						// Red and blue blend together in one int: each 8-bit lane moves from
						// target toward source by alpha/256 and the mask drops spill between
						// lanes. Example: target red 0, source red 255, alpha 128 gives 0 +
						// (255*128 >> 8) = 127. The result alpha is forced to 0xFF.
						int rb		= 0xff000000 | dst_rb+(((source[src_index] & 0xff00ff)-dst_rb)*src_alpha>>8) & 0xff00ff;
						int dst_g	= target[dst_index] & 0xff00;
						// Green is blended the same way on its own and merged with the red/blue
						// result.
						target[dst_index] = (src_alpha*((source[src_index] & 0xff00)-dst_g)>>8)+dst_g & 0xff00 | rb;
					}
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
		}
		else if(mix_mode == 3)
		{
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					// The whole 32-bit value, alpha included, must equal key_color for a pixel to
					// be skipped.
					if(source[src_index] != key_color) target[dst_index] = source[src_index];
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
 		}
		else
		{
			//	Full alpha compositing of source over target.
			while(--outer_count >= 0)
			{
				int x = columns;
				while(--x >= 0)
				{
					dst_index += dst_step;
					src_index++;
					int dst_a	= target[dst_index]>>24 & 0xFF;
					int src_a	= source[src_index]>>24 & 0xFF;
					
					// A fully transparent target or an opaque source takes the source pixel as is,
					// so over a transparent target even an alpha-0 source pixel is copied; an
					// alpha-0 source over any other target leaves it unchanged.
					if(dst_a != 0 && src_a != 0xFF)
					{
						if(src_a != 0)
						{
							if(dst_a == 0xFF)
							{
								int dst_rb	= target[dst_index] & 0xff00ff;
								int rb		= 0xff000000
											| dst_rb+(((source[src_index] & 0xff00ff)-dst_rb)*src_a>>8) & 0xff00ff;
								int dst_g	= target[dst_index] & 0xff00;
								target[dst_index] = rb | (src_a*((source[src_index] & 0xff00)-dst_g)>>8)+dst_g & 0xff00;
								continue;
							}
							// Combined alpha is full minus the product of the two transparencies,
							// shifted to a 0..254 scale: target 128 and source 128 give (65025 -
							// 127*127) >> 8 = 191.
							int out_a = 65025-(255-dst_a)*(255-src_a)>>8;
							if(out_a == 0)
							{
								target[dst_index] = 0;
								continue;
							}
							// Each channel is the target weighted by its alpha times the source
							// transparency (divided by 256) plus the source weighted by its alpha,
							// all divided by the combined alpha; red 0 under red 255 at alphas
							// 128/128 gives 32640 / 191 = 170. Channels above 255 are clamped
							// before packing.
							int dst_weight	= dst_a*(255-src_a);
							int r			= (((target[dst_index]>>16 & 0xFF)*dst_weight>>8)+(source[src_index]>>16 & 0xFF)*src_a)
											/ out_a;
							int g			= (((target[dst_index]>>8 & 0xFF)*dst_weight>>8)+(source[src_index]>>8 & 0xFF)*src_a)/out_a;
							int b			= ((dst_weight*(target[dst_index] & 0xFF)>>8)+src_a*(source[src_index] & 0xFF))/out_a;
							int r_clamped	= r > 255 ? 255 : r;
							int g_clamped	= g > 255 ? 255 : g;
							if(b > 255) b = 255;
							target[dst_index] = b | (r_clamped<<16 | out_a<<24 | g_clamped<<8);
						}
						continue;
					}
					target[dst_index] = source[src_index];
				}
				dst_index += dst_row_adv;
				src_index += src_skip;
			}
		}
	}

	/**	Stores the bounding box of a frame drawn at (x, y) with the given flags into
		<em>rect</em> as left, top, right, bottom. When <em>exact</em> is set, the box is
		measured by painting the frame in bounds-only mode. */
	private void getFrameRect(int [] rect, int frame, int x, int y, int flags, boolean rotate, boolean exact)
	{
		// Without exact, the box is derived from the frame's offset and size alone, without
		// painting.
		if(true && !exact)
		{
			int offsetX		= getFrameOffsetX(frame);
			int offsetY		= getFrameOffsetY(frame);
			int frameWidth	= getFrameWidth(frame);
			int frameHeight	= getFrameHeight(frame);
			// Mirroring reflects the box around the anchor: offsetX 0 with width 10 becomes -10,
			// so a box at 0..10 moves to -10..0.
			if((flags & 1) != 0) offsetX = -offsetX-frameWidth;
			if((flags & 2) != 0) offsetY = -offsetY-frameHeight;
			int left, top, rectWidth, rectHeight;
			if((flags & 4) != 0)
			{
				// Rotation swaps width and height; the left edge comes from the possibly flipped
				// vertical offset and the top from the horizontal one, e.g. offsetY 0 and height
				// 10 put the left edge at -10.
				left		= -offsetY-frameHeight;
				top			= offsetX;
				rectWidth	= frameHeight;
				rectHeight	= frameWidth;
			}
			else
			{
				left		= offsetX;
				top			= offsetY;
				rectWidth	= frameWidth;
				rectHeight	= frameHeight;
			}
			// Translated by (x, y); right and bottom are exclusive, left plus width and top plus
			// height.
			boundsLeft		= left+x;
			boundsTop		= top+y;
			boundsRight		= rectWidth+boundsLeft;
			boundsBottom	= rectHeight+boundsTop;
		}
		else
		{
			// Exact mode starts from an inverted empty box so any coordinate recorded during the
			// paint replaces it; if nothing is recorded, rect receives MAX_VALUE, MAX_VALUE,
			// MIN_VALUE, MIN_VALUE.
			boundsLeft		= Integer.MAX_VALUE;
			boundsTop		= Integer.MAX_VALUE;
			boundsRight		= Integer.MIN_VALUE;
			boundsBottom	= Integer.MIN_VALUE;
			// boundsPass is 1 only for this paint and set back to 0 right after it, so later
			// paints run in mode 0.
			boundsPass		= 1;
			paintFrame(null, frame, x, y, flags, 0, 0);
			boundsPass		= 0;
		}
		if(false && rotate)
		{
			rect[0] = boundsTop;
			rect[1] = Debug.screenWidth-boundsRight;
			rect[2] = boundsBottom;
			rect[3] = Debug.screenWidth-boundsLeft;
		}
		else
		{
			// The static bounds fields keep these values after the call.
			rect[0] = boundsLeft;
			rect[1] = boundsTop;
			rect[2] = boundsRight;
			rect[3] = boundsBottom;
		}
	}

	/**	Copies a rectangle of <em>source</em> into <em>dest</em>, clipped to the source bounds.
		@param dest_offset where to start writing in the destination.
		@param dest_next_row_offset the row width of the destination. */
	static void copyArea(int [] source, int source_screen_width, int source_screen_height,
						 int [] dest, int dest_offset, int dest_next_row_offset,
						 int region_of_interest_source_x, int region_of_interest_source_y,
						 int rectangle_width, int rectangle_height)
	{
		if(null == dest) Debug.checkCondition(false, "CopyArea: Target is null!");
		if(null == source) Debug.checkCondition(false, "CopyArea: Source is null!");
		
		//	If target contains the same reference as source, we have a really big problem!
		if(dest == source) Debug.checkCondition(false, "CopyArea: Target is same as Source!");
		
		//	Is the length of target array smaller than the value indicated by the actual 
		//	dimensions? If yes, we have a problem!
		if(dest.length < rectangle_width*rectangle_height) Debug.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		if(source.length < source_screen_width*source_screen_height) Debug.checkCondition(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		
		// The requested rectangle is trimmed to the source; upper values are exclusive.
		final int lower_x			= region_of_interest_source_x > 0 				  ? region_of_interest_source_x					  : 0;
		final int upper_x			= region_of_interest_source_x+rectangle_width < source_screen_width  ? region_of_interest_source_x+rectangle_width : source_screen_width;
		final int lower_y			= region_of_interest_source_y > 0 				  ? region_of_interest_source_y 				  : 0;
		final int upper_y			= region_of_interest_source_y+rectangle_height < source_screen_height ? region_of_interest_source_y+rectangle_height : source_screen_height;

		if(lower_x > upper_x || lower_y > upper_y) return;

		// Start offsets shift by the number of trimmed columns and rows. Example: a 10x10 source,
		// x -2, width 5, height 3: the visible width is 3, writing begins at dest_offset + 2 and
		// reading at source index 0.
		final int dst_start_offset	= dest_offset+(rectangle_width-(upper_x-lower_x)+(rectangle_height-(upper_y-lower_y))*dest_next_row_offset-1);
		final int dst_width_adv		= upper_x-lower_x;
		final int dst_height		= upper_y-lower_y;
		final int src_start_offset	= region_of_interest_source_x+rectangle_width-(upper_x-lower_x)+(region_of_interest_source_y+rectangle_height-(upper_y-lower_y))*source_screen_width-1;
		final int src_next_row_offset	= source_screen_width-(upper_x-lower_x);

		// After each row, k skips the rest of the destination row and L the rest of the source
		// row, leaving both one before the next run.
		for(int k = dst_start_offset, L = src_start_offset, Y = dst_height; --Y >= 0;
			k += dest_next_row_offset-dst_width_adv,
			L += src_next_row_offset)
			for(int x = dst_width_adv; --x >= 0;)
			{
				k++; L++;
				dest[k] = source[L];
			}
	}

	/**	Nearest-neighbour scaling of <em>source</em> into <em>target</em>.
		@param source_offset the row width of the source.
		@param pixel_indicator the number of source rows.
		@param source_width,source_height the size of the scaled result. */
	private void scaleRows(int [] source, int [] target, int source_offset, int pixel_indicator, int source_width, int source_height)
	{
		if(false)
			//	Power-of-two scaling with shifts.
			if(scaleByShift)
				for(int k = source_height-1; k >= 0; k--)
				{
					final int aux1	= source_offset*(k>>GLDrawer.scaleShiftY);
					for(int L = (1+k)*source_width-1, x = source_width-1; x >= 0; x--, L--) target[L] = source[(x>>GLDrawer.scaleShiftX) + aux1];
				}
			
			else for(int k = source_height-1; k >= 0; k--)
				{
					final int aux2	= k*pixel_indicator/source_height*source_offset;
					for(int L = (1+k)*source_width-1, x = source_width-1; x >= 0; x--, L--) target[L] = source[x*source_offset/source_width + aux2];
				}
	}
	
	
	private boolean recordOperation(Object img, int opt_x, int opt_y, int opt_color2, int opt_anchor2, int sub_x, int sub_y, int b)
	{
		// A null image is logged and reported as false before any mode check.
		if(null == img)
		{
			Debug.logText("ERROR\t\t: CheckOperation img is null");
			return false;
		}
		if(false)
		{
			if(boundsPass == 0)
				return true;
			else if(boundsPass == 2)
			{
				recordImages[recordList][recordIndex]			= img;
				recordX[recordList][recordIndex]			= (short)opt_x;
				recordY[recordList][recordIndex]			= (short)opt_y;
				recordWidth[recordList][recordIndex]	= (short)opt_color2;
				recordHeight[recordList][recordIndex]		= (short)opt_anchor2;
				recordValues[recordList][recordIndex]		= sub_x;
				if(false)
				{
					recordOffsetX[recordList][recordIndex]	= (short)sub_y;
					recordOffsetY[recordList][recordIndex]	= (short)b;
				}
				recordIndex++;
				return false;
			}
			else
				return false;
		}
		else
			return true;
	}
	
	/**	Returns the shared pixel buffer, allocating it on first use.
		@return the shared buffer of 24576 bytes, or null if &lt;buffer&gt; is the shared buffer itself. */
	public static byte [] getPixelBuffer(byte [] buffer)
	{
		// Returning the shared buffer to a caller that already passes it in would give it the same
		// array as both input and output, so null is returned instead.
		if(buffer != null && buffer == tempByteBuffer)
		{
			Debug.logText("GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
			return null;
		}
		else
		{
			// Created once and kept; every caller shares the same array, so its contents last only
			// until the next user writes to it.
			if(tempByteBuffer == null) tempByteBuffer = new byte[24576];
			return tempByteBuffer;
		}
	}
	
	/**	Give me an input image and I will give you the same image under a given transformation.
		@param transformation A combination of (1 or 0) plus (2 or 0) plus (4 or 0)
		@param output_image Where the transformed data will be written. <b>Important</b>:
		Please make sure the image is sufficiently big.
		@return The transformed image. Always use the result!! Without a transformation the input
		is returned; if you specify null as the output buffer, a temporary buffer is used. */
	static final byte [] transformBytes(final byte [] input_image, final int width, int height,
									   final int transformation, byte output_image [])
	{
		// Without a transformation the input array itself comes back, so writing to the result
		// also changes the input.
		if((transformation & 7) == 0) return input_image;
		
		//	Without an output buffer from the caller, the temporary buffer is used.
		if(output_image != null)
		{
			if(output_image.length < width*height)
				Debug.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
		}
		else
		{
			// Without a caller buffer, the array from getTempBytes is used and must still hold
			// width*height bytes.
			output_image	= getTempBytes(input_image, width, height);
			if(output_image.length < width*height)
				Debug.checkCondition(false, "TransformRGB ERROR: The output buffer specified is not big enough ("
										+width+" x "+height+" = "+(width*height)+" > "+output_image.length+")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
		}
		
		int k, L;
		// Only the low three bits choose the walk; the output is width pixels wide and height
		// tall, and the rotating cases read the input with a stride of height.
		switch(transformation & 7)
		{
			case 1:
				// Each row is reversed in place: the last output row is filled from its end while
				// reading the last input row from its start. height is the loop counter here and
				// in case 2, which is why it is not final.
				for(k = (height-1)*width, L = width*height; --height >= 0; k -= width<<1)
						for(int aux3 = width; --aux3 >= 0;)
						{
							L--;
							output_image[L] = input_image[k];
							k++;
						}
				
				break;
			// Input row 0 goes to the last output row, and so on upward.
			case 2:
				//	Fast version -- Just copy the rows in a reverse order.
				for(k = 0, L = (height-1)*width; --height >= 0; L -= width, k += width) System.arraycopy(input_image, k, output_image, L, width);
				
				break;
			// Reversing the whole array mirrors both axes: rows [a b c / d e f] become [f e d / c
			// b a].
			case 3:
				for(k = width*height-1, L = 0; k >= 0; k--, L++) output_image[L] = input_image[k];
				
				break;
			// Example with width 2, height 3 and input [a b c / d e f]: the output is [d a / e b /
			// f c].
			case 4:
				for(L = width*height, k = height; --k >= 0;)
					for(int aux1 = k, aux2 = width; --aux2 >= 0; aux1 += height)
					{
						L--;
						output_image[L] = input_image[aux1];
					}
				
				break;
			// Same walk as case 4 but starting each read from the opposite end: the example input
			// becomes [f c / e b / d a].
			case 5:
				for(L = width*height, k = height; --k >= 0;)
					for(int aux1 = height-1-k, aux2 = width; --aux2 >= 0; aux1 += height)
					{
						L--;
						output_image[L] = input_image[aux1];
					}
				
				break;
			// Reads backward with a stride of height, so the example input becomes [a d / b e / c
			// f], a transpose.
			case 6:
				L = width*height;
				k = L-1;
				for(int row = height; --row >= 0;)
				{
					final int aux0 = k-1;
					for(int aux2 = width; --aux2 >= 0; k -= height)
					{
						L--;
						output_image[L] = input_image[k];
					}
					k = aux0;
				}
				
				break;
			// Starts at the first element of the last input stride: the example input becomes [c f
			// / b e / a d].
			case 7:
				L = width*height;
				k = L-height;
				for(int row = height; --row >= 0;)
				{
					final int aux0 = k+1;
					for(int aux2 = width; --aux2 >= 0; k -= height)
					{
						L--;
						output_image[L] = input_image[k];
					}
					k = aux0;
				}
				break;
		}
		
		return output_image;
	}
	
	static final int [] transformInts(final int [] input_image, final int width, int height,
			   						  final int transformation, int output_image [])
	{
		// Same index walks and examples as transformBytes on int pixels; without a caller buffer
		// the array from cloneIntArray is used.
		if((transformation & 7) == 0) return input_image;

		//	Without an output buffer from the caller, the temporary buffer is used.
		if(output_image != null)
		{
			if(output_image.length < width*height)
				Debug.checkCondition(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
		}
		else
		{
			output_image	= cloneIntArray(input_image, width, height);
			if(output_image.length < width*height)
				Debug.checkCondition(false, "TransformRGB ERROR: The output buffer specified is not big enough ("
										+width+" x "+height+" = "+(width*height)+" > "+output_image.length+")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
		}

		int k, L;
		switch(transformation & 7)
		{
			case 1 :
				for(k = (height-1)*width, L = width*height; --height >= 0; k -= width<<1)
					for(int aux3 = width; --aux3 >= 0;)
					{
						L--;
						output_image[L] = input_image[k];
						k++;
					}

				break;
			case 2 :
				//	Fast version -- Just copy the rows in a reverse order.
				for(k = 0, L = (height-1)*width; --height >= 0; L -= width, k += width) System.arraycopy(input_image, k, output_image, L, width);
               
				break;
				
			case 3 :
				for(k = width*height-1, L = 0; k >= 0; k--, L++) output_image[L] = input_image[k];
				break;

			case 4 :
				for(L = width*height, k = height; --k >= 0;)
					for(int aux1 = k, aux2 = width; --aux2 >= 0; aux1 += height)
					{
						L--;
						output_image[L] = input_image[aux1];
					}
				break;
				
			case 5 :
				for(L = width*height, k = height; --k >= 0;)
					for(int aux1 = height-1-k, aux2 = width; --aux2 >= 0; aux1 += height)
					{
						L--;
						output_image[L] = input_image[aux1];
					}
				break;
				
			case 6 :
				L = width*height;
				k = L-1;
				for(int row = height; --row >= 0;)
				{
					final int aux0 = k-1;
					for(int aux2 = width; --aux2 >= 0; k -= height)
					{
						L--;
						output_image[L] = input_image[k];
					}
					k = aux0;
				}
				break;
				
			case 7 :
				L = width*height;
				k = L-height;
				for(int row = height; --row >= 0;)
				{
					final int aux0 = k+1;
					for(int aux2 = width; --aux2 >= 0; k -= height)
					{
						L--;
						output_image[L] = input_image[k];
					}
					k = aux0;
				}
				break;
		}
		return output_image;
	}
	
	/**
	 * Sizes are fixed by the first call; later calls with another n keep the existing arrays.
	 */
	private void allocateScratch(int n)
	{
		// Every byte of byteScratch is written to zero right after creation.
		if(byteScratch == null) { byteScratch = new byte[n]; for(int i = 0; i < n; i++) byteScratch[i] = 0;	}
		if(false)
		{
			if(byteScratch2 == null) byteScratch2 = new byte[n];
		}
		else
		{
			// intScratch is created with n ints on the first call that finds it null.
			if(intScratch == null) intScratch = new int[n];
		}
	}
}
