package com.solsatra.android.ANMP.GloftDIT2_scr480;

public class GLDrawer {
	// Desplazamientos usados por resampleRows cuando las dimensiones son potencia de 2
	public static int shiftX;
	public static int shiftY;
	
	// buffer auxiliar de bytes devuelto por getPixelBufferByte
	static byte[] tempByteBuffer;
	
	// variables globales auxiliares para calcular el Recuadro Limite de una instruccion de dibujo, es decir, las
	//  coordenadas minima y maxima (para cada eje x,y) que abarcan una instruccion de dibujo completa. Estas
	// coordenadas tambien se pueden obtener mediante el metodo getBounds
	static int boundLeft;
	static int boundTop;
	static int boundRight;
	static int boundBottom;
	
	// Rectangulo de recorte usado por blitARGB
	public static int clipX;
	public static int clipY;
	public static int clipWidth;
	public static int clipHeight;
	
	// Indica si la resolucion es potencia de 2: (e.g. 128x256)
	public static boolean isPow2;
	
	// Indices de columna y fila de la operacion registrada por checkOperation
	static int opCount;
	static int opSlot;
	
	private static int bounds_mode;
	
	// Operaciones de dibujo registradas por checkOperation: imagen de cada una
	Object [][] opImages;
	// Coordenadas en (x,y) en 2D que usa cada modulo para dibujar
	short [][] opX;
	short [][] opY;
	// Ancho y Alto de cada modulo
	short [][] opWidth;
	short [][] opHeight;
	// Coordenadas en (x,y) en 2D que usa cada modulo para acomodar el origen del animador
	short [][] opAnchorX;
	short [][] opAnchorY;
	// Flags de transformacion para cada modulo
	int [][] opFlags;
	
	// Datos de frame mapping: paleta, configuracion y sprite por frame
	byte[] codeTable2;
	byte[] repeatDelay;
	GLDrawer[] codeTable1;
	
	byte[] charExtras;
	byte[] moduleColorIdx;
	int[] moduleColors;
	
	static void blitARGB(int [] target_image, int target_width, int target_height, int bb, int tx, int ty, int[] source_image, int source_width, int source_height, int mode, int transform, int transparent_color) {
		// Validations START
		if (target_image == null) GLLibConfig.logError(false, "BlitARGB: Target is null!");
		if (source_image == null) GLLibConfig.logError(false, "BlitARGB: Source is null!");
		if (target_image == source_image) GLLibConfig.logError(false, "BlitARGB: Target is same as Source!");
		if (target_image.length < target_width*target_height) GLLibConfig.logError(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		if (source_image.length < source_width*source_height) GLLibConfig.logError(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		// Validations END
		
		if (source_width <= 0 || source_height <= 0)
			return;
		
		// Calculate clipping boundaries
		int sx1 = 0, sx2 = 0, sy1 = 0, sy2 = 0;
		sx1 = (tx > 0) ? tx : 0;
		// Bit 4 of transform swaps the drawn width and height. Right and bottom edges are
		// exclusive.
		sx2 = (tx + (((transform & 4) == 0) ? source_width : source_height)  < target_width) ?  tx + (((transform & 4) == 0) ? source_width : source_height)  : target_width;
		sy1 = (ty > 0) ? ty : 0;
		sy2 = (ty + (((transform & 4) == 0) ? source_height: source_width) < target_height) ? ty + (((transform & 4) == 0) ? source_height: source_width): target_height;

		// Intersect with the static clip rectangle. clipX + clipWidth is an exclusive edge, like
		// target_width.
		sx1 = (sx1 > clipX) ? sx1 : clipX;
		sx2 = (sx2 < (clipX + clipWidth)) ? sx2 : (clipX + clipWidth);
		sy1 = (sy1 > clipY) ? sy1 : clipY;
		sy2 = (sy2 < (clipY + clipHeight)) ? sy2 : (clipY + clipHeight);
		
		// Equal edges give an empty area, and the loops then run zero times.
		if (sx1 > sx2 || sy1 > sy2)
			return;
		
		// Calculate pointers to data
		// "skip" is the leftover of each line when we jump to the structure of next line
		int tx0 = 0, sx0 = 0;
		int tx_inc = 0;
		int t_skip = 0, s_skip = 0;
		int rx = sx2 - sx1, ry = sy2 - sy1;
		
		// We might need to swap them
		if ((transform & 4) != 0) {
			s_skip = source_width - ry;
			int aux = rx;
			rx = ry;
			ry = aux;
		} else {
			s_skip = source_width - rx;
		}
		
		// Find the starting coordinates, get the pointers and start drawing
		switch (transform & 7) {
		case 0:
			tx_inc = 1;
			// sx0 skips the (sx1 - tx) columns and (sy1 - ty) rows clipped off the source.
			tx0 = target_width * sy1 + sx1 - 1;
			sx0 = sx1 - tx + (sy1 - ty) * source_width - 1;
			t_skip = target_width - rx;
			break;
		case 1:
			tx_inc = -1;
			// Mirrored: start just past the right edge and walk left. t_skip adds rx back plus one
			// row.
			tx0 = target_width * sy1 + sx2;
			sx0 = source_width - (sx2 - tx) + (sy1 - ty) * source_width - 1;
			t_skip = target_width + rx;
			break;
		case 2:
			tx_inc = 1;
			// Vertical flip: target rows are filled from sy2 - 1 upward while the source is read
			// top-down.
			tx0 = target_width * (sy2 - 1) + sx1 - 1;
			sx0 = (source_height - (sy2 - ty)) * source_width + (sx1 - tx) - 1;
			t_skip = -(target_width + rx);
			break;
		case 3:
			tx_inc = -1;
			tx0 = target_width * (sy2 - 1) + sx2;
			sx0 = (source_height - (sy2 - ty)) * source_width + (source_width - (sx2 - tx)) - 1;
			t_skip = -(target_width - rx);
			break;
		case 4:
			tx_inc = target_width;
			tx0 = (sy1 - 1) * target_width + sx2 - 1;
			sx0 = (source_height - (sx2 - tx)) * source_width + (sy1 - ty) - 1;
			t_skip = -(target_width * rx) - 1;
			break;
		case 5:
			tx_inc = -target_width;
			tx0 = target_width * sy2 + sx2 - 1;
			sx0 = source_width - (sy2 - ty) + (source_height - (sx2 - tx)) * source_width - 1;
			t_skip = target_width * rx - 1;
			break;
		case 6:
			tx_inc = target_width;
			tx0 = (sy1 - 1) * target_width + sx1;
			sx0 = (sx1 - tx) * source_width + (sy1 - ty) - 1;
			t_skip = -(target_width * rx) + 1;
			break;
		case 7:
			tx_inc = -target_width;
			tx0 = target_width * sy2 + sx1;
			sx0 = source_width - (sy2 - ty) + (sx1 - tx) * source_width - 1;
			t_skip = target_width * rx + 1;
			break;
		}
		
		if (mode == 0) {
			// Solid copy
			for (int y = ry; --y >= 0; ) {
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					target_image[tx0] = source_image[sx0];
				}
				tx0 += t_skip;
				sx0 += s_skip;
			}
		} else if (mode == 1) {
			// Only source but check alpha component of the source
			int alpha;
			for (int y = ry; --y >= 0;) {
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					// Any nonzero alpha counts as opaque, so a pixel is copied whole or skipped,
					// never blended.
					alpha = source_image[sx0] & 0xFF000000;
					if (alpha != 0) {
						target_image[tx0] = source_image[sx0];
					}
				}
				tx0 += t_skip;
				sx0 += s_skip; 
			}
		} else if (bb == 0) {
			// Translucid superposition of the source over an opaque target
			for (int y = ry; --y >= 0;) {
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					int dest = target_image[tx0];
					// Alpha de la fuente
					int src = source_image[sx0] >> 24 & 0xFF ;
					
					if (src == 255){
						// Si es opaco copiar RGB
						target_image[tx0] = source_image[sx0];
					} else if (src != 0) {
						// Si no es transparente
				        int rb = (dest & 0x00FF00FF);
						int gg = (dest & 0x0000FF00);
						// Translucid
						target_image[tx0] = (0xFF << 24) | ((rb + ((((source_image[sx0] & 0x00FF00FF) - rb)*src) >> 8)) & 0x00FF00FF) | ((gg + ((((source_image[sx0] & 0x0000FF00) - gg)*src) >> 8)) & 0x0000FF00);
					} 
					// Si es transparente no dibuja nada
				}
				tx0 += t_skip;
				sx0 += s_skip; 
			}
		} else if (mode == 3) {
			// Transparent color: pixels equal to it are skipped
			for (int y = ry; --y >= 0;) {
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					// The comparison covers all 32 bits, alpha included.
					if (source_image[sx0] != transparent_color){
						target_image[tx0] = source_image[sx0];
					}
				}
				tx0 += t_skip;
				sx0 += s_skip; 
			}
		} else {
			// DEFAULT: Translucid superposition with alpha component
			for (int y = ry; --y >= 0;){
				for (int x = rx; --x >= 0;) {
					tx0 += tx_inc;
					sx0++;
					
					// Get alpha of target
					int target_alpha = (target_image[tx0]>>24 & 0x0FF);
					// Get alpha of source
					int alpha = (source_image[sx0]>>24 & 0x0FF);
					// An empty target or an opaque source takes the source pixel unchanged.
					if (target_alpha == 0 || alpha == 255) {
						target_image[tx0] = source_image[sx0];
						continue;
					}
					if (alpha == 0) {
						continue;
					}
					if (target_alpha == 255) {
						// Opaque target: plain blend, result stays opaque
						int rb = (target_image[tx0] & 0x00FF00FF);
						int gg = (target_image[tx0] & 0x0000FF00);
						target_image[tx0] = (0xFF << 24) | ((rb + ((((source_image[sx0] & 0x00FF00FF) - rb)*alpha) >> 8)) & 0x00FF00FF) | ((gg + ((((source_image[sx0] & 0x0000FF00) - gg)*alpha) >> 8)) & 0x0000FF00);
						continue;
					}
					
					// Porter-Duff style "over" for two partly transparent pixels, 1 - (1-ta)(1-a)
					// on a 0..255 scale, divided by 256 through >> 8. For ta = a = 128: (65025 -
					// 127*127) >> 8 = 191.
					int result_alpha = (255*255 - ((255 - target_alpha)*(255 - alpha))) >> 8;
					if (result_alpha == 0) {
						// Alpha result is 0 so the image results in a fully transparent image
						target_image[tx0] = 0;
						continue;
					}
					// Weight of the target colour
					int target_weight = target_alpha * (255 - alpha);
					// Calculate each RGB component
					int sv_red = ((((target_image[tx0]>>16 & 0x0FF)*target_weight)>>8) + (source_image[sx0]>>16 & 0x0FF)*alpha) / result_alpha;
					int sv_green = ((((target_image[tx0]>>8 & 0x0FF)*target_weight)>>8) + (source_image[sx0]>>8 & 0x0FF)*alpha) / result_alpha;
					int sv_blue = ((((target_image[tx0] & 0x0FF)*target_weight)>>8) + (source_image[sx0] & 0x0FF)*alpha) / result_alpha;
					// CLIP VALUE TO 255
					sv_red = (sv_red > 255)?255:sv_red;
					sv_green = (sv_green > 255)?255:sv_green;
					sv_blue = (sv_blue > 255)?255:sv_blue;
					
					// Result: Make each component position 8 bits (ARGB)
					target_image[tx0] = (result_alpha<<24 | sv_red<<16 | sv_green<<8 | sv_blue);
				}
				tx0 += t_skip;
				sx0 += s_skip;
			}
		}
	}
	
	/**
	 * Writes left, top, right and bottom of a module or frame placed at the anchor into
	 * recuadro[0..3] and the static bound fields. recuadro needs at least four entries.
	 */
	private void getBounds(int[] recuadro, int source_index, int anchor_x, int anchor_y, int transform, boolean use_screen, boolean sprite_has_anchors) {
		if (!sprite_has_anchors) {
			boundLeft = getModuleLeft(source_index);
			boundTop = getModuleTop(source_index);
			// Until the last two additions, boundRight and boundBottom hold width and height.
			boundRight = getModuleWidth(source_index);
			boundBottom = getModuleHeight(source_index);
			if ((transform & 1) != 0) {
				// Mirror around the anchor: a module at left 2 with width 10 spans 2..12 and
				// becomes -12..-2.
				boundLeft = -boundLeft - boundRight;
			}
			if ((transform & 2) != 0) {
				boundTop = -boundTop - boundBottom;
			}
			if ((transform & 4) != 0) {
				int aux = boundLeft;
				// Quarter turn: the new left is the mirrored top, the new top is the old left, and
				// width and height trade places.
				boundLeft = -boundTop - boundBottom;
				boundTop = aux;
				// swap right and bottom
				aux = boundRight;
				boundRight = boundBottom;
				boundBottom = aux;
			}
			boundLeft += anchor_x;
			boundTop += anchor_y;
			// Turn the sizes into right and bottom edges.
			boundRight += boundLeft;
			boundBottom += boundTop;
		} else {
			// Simulate the Draw Procedure
			boundLeft = Integer.MAX_VALUE;
			boundTop = Integer.MAX_VALUE;
			boundRight = Integer.MIN_VALUE;
			boundBottom = Integer.MIN_VALUE;
			bounds_mode = 1;
			paintFrame(null, source_index, anchor_x, anchor_y, transform, 0, 0);
			bounds_mode = 0;
		}
		if (false && use_screen) {
			recuadro[0] = boundTop;
			recuadro[1] = GLLibConfig.screenHeight2 - boundRight;
			recuadro[2] = boundBottom;
			recuadro[3] = GLLibConfig.screenHeight2 - boundLeft;
		} else {
			recuadro[0] = boundLeft;
			recuadro[1] = boundTop;
			recuadro[2] = boundRight;
			recuadro[3] = boundBottom;				
		}
	}
	
	/**
	 * Copies a w*h window at (sx, sy) of src into dst from index dst_pos, with dst rows dst_width
	 * long. The window is clipped to the source image only; dst is not clipped.
	 */
	static void copyArea(int [] src, int src_width, int src_height, int[] dst, int dst_pos, int dst_width, int sx, int sy, int w, int h) {
		// Validations START
		if (dst == null) GLLibConfig.logError(false, "CopyArea: Target is null!");
		if (src == null) GLLibConfig.logError(false, "CopyArea: Source is null!");
		if (dst == src) GLLibConfig.logError(false, "CopyArea: Target is same as Source!");
		if (dst.length < w*h) GLLibConfig.logError(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		if (src.length < src_width*src_height) GLLibConfig.logError(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		// Validations END
		
		// Calculate clipping boundaries
		int sx1 = 0, sx2 = 0, sy1 = 0, sy2 = 0;
		sx1 = (sx > 0) ? sx : 0;
		sx2 = (sx + w < src_width) ? sx + w : src_width;
		sy1 = (sy > 0) ? sy : 0;
		sy2 = (sy + h < src_height) ? sy + h : src_height;
		if (sx1 > sx2 || sy1 > sy2) {
			return;
		}
		// Calculate pointers to data
		// "skip" is the leftover of each line when we jump to the structure of next line
		int rx = sx2 - sx1, ry = sy2 - sy1;
		int tx0 = dst_pos + (w - rx + (h - ry)*dst_width - 1);
		int sx0 = sx + w - rx + (sy + h - ry)*src_width - 1;
		// Row strides: after rx pixels each pointer moves to the same column of its next row.
		int t_skip = dst_width - rx;
		int s_skip = src_width - rx;
		
		for (int y = ry;--y >= 0;) {
			for (int x = rx; --x >= 0;) {
				tx0++;
				sx0++;
				dst[tx0] = src[sx0];
			}
			tx0 += t_skip;
			sx0 += s_skip;
		}
	}

	
	private void resampleRows( int[] src, int [] target, int source_width, int source_height, int target_width, int target_height) { 
		// Resampling is compiled out in this build
		if (false) {
			if (isPow2) {
				for (int y = target_height - 1; y >= 0; y--) {
					int sy_pos = (y >> shiftY) * source_width;
					int t_pos = (y + 1) * target_width - 1;
					for (int x = target_width - 1; x >= 0; x--, t_pos--) {
						target[t_pos] = src[(x >> shiftX) + sy_pos];
					}
				}
			} else {
				for (int y = target_height - 1; y >= 0; y--) {
					int sy_pos = y * source_height / target_height * source_width;
					int t_pos = (y + 1) * target_width - 1;
					for (int x = target_width - 1; x >= 0; x--, t_pos--) {
						target[t_pos] = src[x * source_width / target_width + sy_pos];
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns false only for a null image. Every other call returns true and records nothing.
	 */
	private boolean checkOperation(Object image, int x, int y, int width, int height, int flags, int anchor_x, int anchor_y) {
		if (image == null){
			GLLibConfig.LogMessage("ERROR\t\t: CheckOperation img is null");
			return false;
		}
		/////////////////////////////////////////////////////////////////////////////

		// Operation recording is compiled out in this build
		if (true) {
			return true;
		}

		if (bounds_mode == 0) {
			return true;
		} else if (bounds_mode == 2) {
			opImages[opSlot][opCount] = image;
			opX[opSlot][opCount] = (short) x;
			opY[opSlot][opCount] = (short) y;
			opWidth[opSlot][opCount] = (short) width;
			opHeight[opSlot][opCount] = (short) height;
			opFlags[opSlot][opCount] = flags;

			if (false) {
				opAnchorX[opSlot][opCount] = (short) anchor_x;
				opAnchorY[opSlot][opCount] = (short) anchor_y;
			}
			opCount ++;
		}
		return false;
	}
	
	/**
	 * Returns one shared 24576-byte buffer, allocated on first use. Every caller gets the same
	 * array, so its contents last only until the next user writes it. Returns null when handed
	 * that same buffer, so it cannot serve as both input and scratch. Any other argument is
	 * ignored.
	 */
	public static byte[] getPixelBufferByte(byte[] external_buffer) {
		if (external_buffer != null && external_buffer == tempByteBuffer) {
			GLLibConfig.LogMessage( "GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
			return null;
		}
		
		if (tempByteBuffer == null) {
			tempByteBuffer = new byte[24576];
		}
		return tempByteBuffer;
	}

	/**
	 * Mirrors or rotates a width*height image. For codes 4-7, width and height are the output size
	 * and the source rows are height long. target_image must not be src, since the cases would
	 * overwrite source pixels not yet read. Transform 0 returns src itself, not a copy.
	 */
	static final byte[] transformRGB(byte [] src, int width, int height, int transform, byte [] target_image) {
		// No transformation: the source is returned as is
		if ((transform & 7) == 0) {
			return src;
		}
		if (target_image!=null){
			if (target_image.length < width*height) {
				GLLibConfig.logError(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
			}
		} else {
			target_image = cloneBytes(src, width, height);
			if (target_image.length < width*height) {
				GLLibConfig.logError(false, "TransformRGB ERROR: The output buffer specified is not big enough ("+width+" x "+height+" = "+(width*height)+" > "+target_image.length+")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
			}
		}
		
		int src_pos = 0, target_pos = 0, next_pos = 0, j = 0, i = 0;
		switch (transform & 7) {
		case 1:
			// src_pos ends each row width past its start, so stepping back 2*width reaches the
			// start of the row above. Rows are read bottom-up and written from the end backwards,
			// which mirrors each row.
			for (src_pos=(height-1)*width, target_pos=width*height, i = height; --i >= 0; src_pos -= width << 1){
				for (j = width; --j >= 0; ) {
					target_image[--target_pos] = src[src_pos++];
				}
			}
			break;
		case 2:
			for (src_pos=0, target_pos=(height-1)*width, i = height; --i >= 0;src_pos+=width,target_pos-=width){
				System.arraycopy(src, src_pos, target_image, target_pos, width);
			}
			break;
		case 3:
			// Reversing the whole array flips both axes, a half turn.
			for (src_pos=width*height-1, target_pos=0; src_pos >= 0; src_pos--, target_pos++) {
				target_image[target_pos] = src[src_pos];
			}
			break;
		// Fills the target from the end. With width 2, height 3 and source rows "abc","def", the
		// result rows are "da","eb","fc": a quarter turn clockwise.
		case 4:
			target_pos = width*height;
			for (i = height; --i >= 0; ) {
				for (src_pos = i, j = width; --j >= 0; src_pos += height) {
					target_image[--target_pos] = src[src_pos];
				}
			}
			break;
		case 5:
			target_pos = width*height;
			for (i = height; --i >= 0; ) {
				for (src_pos = height - 1 - i, j = width; --j >= 0; src_pos += height) {
					target_image[--target_pos] = src[src_pos];
				}
			}
			break;
		case 6:
			target_pos = width*height;
			src_pos = target_pos - 1;
			for (i = height; --i >= 0; ) {
				// next_pos keeps the next source column, since the inner loop moves src_pos by
				// whole source rows.
				next_pos = src_pos - 1;
				for (j = width; --j >= 0; src_pos -= height) {
					target_image[--target_pos] = src[src_pos];
				}
				src_pos = next_pos;
			}
			break;
		case 7:
			target_pos = width*height;
			src_pos = target_pos - height;
			for (i = height; --i >= 0; ) {
				next_pos = src_pos + 1;
				for (j = width; --j >= 0; src_pos -= height) {
					target_image[--target_pos] = src[src_pos];
				}
				src_pos = next_pos;
			}
			break;
		}
		return target_image;
	}
	
	/**
	 * Same layout rules as the byte version, applied to ARGB ints.
	 */
	static final int[] transformRGB(int [] src, int width, int height, int transform, int [] target_image) {
		// No transformation: the source is returned as is
		if ((transform & 7) == 0) {
			return src;
		}
		if (target_image!=null){
			if (target_image.length < width*height) {
				GLLibConfig.logError(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
			}
		} else {
			target_image = cloneInts(src, width, height);
			if (target_image.length < width*height) {
				GLLibConfig.logError(false, "TransformRGB ERROR: The output buffer specified is not big enough ("+width+" x "+height+" = "+(width*height)+" > "+target_image.length+")! (increase GLLibConfig.TMP_BUFFER_SIZE)");
			}
		}
		
		int src_pos = 0, target_pos = 0, next_pos = 0, j = 0, i = 0;
		switch (transform & 7) {
			case 1:
				for (src_pos=(height-1)*width, target_pos=width*height, i = height; --i >= 0; src_pos -= width << 1){
					for (j = width; --j >= 0; ) {
						target_image[--target_pos] = src[src_pos++];
					}
				}
				break;
			case 2:
				for (src_pos=0, target_pos=(height-1)*width, i = height; --i >= 0;src_pos+=width,target_pos-=width){
					System.arraycopy(src, src_pos, target_image, target_pos, width);
				}
				break;
			case 3:
				for (src_pos=width*height-1, target_pos=0; src_pos >= 0; src_pos--, target_pos++) {
					target_image[target_pos] = src[src_pos];
				}
				break;
			case 4:
				target_pos = width*height;
				for (i = height; --i >= 0; ) {
					for (src_pos = i, j = width; --j >= 0; src_pos += height) {
						target_image[--target_pos] = src[src_pos];
					}
				}
				break;
			case 5:
				target_pos = width*height;
				for (i = height; --i >= 0; ) {
					for (src_pos = height - 1 - i, j = width; --j >= 0; src_pos += height) {
						target_image[--target_pos] = src[src_pos];
					}
				}
				break;
			case 6:
				target_pos = width*height;
				src_pos = target_pos - 1;
				for (i = height; --i >= 0; ) {
					next_pos = src_pos - 1;
					for (j = width; --j >= 0; src_pos -= height) {
						target_image[--target_pos] = src[src_pos];
					}
					src_pos = next_pos;
				}
				break;
			case 7:
				target_pos = width*height;
				src_pos = target_pos - height;
				for (i = height; --i >= 0; ) {
					next_pos = src_pos + 1;
					for (j = width; --j >= 0; src_pos -= height) {
						target_image[--target_pos] = src[src_pos];
					}
					src_pos = next_pos;
				}
				break;
		}
		return target_image;
	}
	/**
	 * Allocates only the missing arrays. Arrays already set are kept even when chars_len differs.
	 */
	private void allocateBuffers(int chars_len) {
		if (charExtras == null) {
			charExtras = new byte[chars_len];
			for (int i = 0; i < chars_len; i++) {
				charExtras[i] = 0;
			}
		}

		if (false) {
			if (moduleColorIdx == null) {
				moduleColorIdx = new byte[chars_len];
			}
		} else if (moduleColors == null) {
			moduleColors = new int[chars_len];
		}
	}
	
	// Frame mapping is compiled out in this build: each accessor reports it
	private final boolean isFrameMappingEnabled(int source_index) {
		GLLibConfig.logError(false, "ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		return false && (repeatDelay!=null) && (getFrameMappingConfigId(source_index) >= 0);
	}
	
	/**
	 * Logs, then always returns -1.
	 */
	private final int getFrameMappingConfigId(int source_index) {
		GLLibConfig.logError(false, "ASprite.GetFrameMappingConfigId: you should enable sprite_useFrameMapping for using this functionality.");
		if (repeatDelay == null) GLLibConfig.logError(false, "ASprite.GetFrameMappingConfigId: frame mapping is not enabled for this sprite.");
		return false ? (int)repeatDelay[source_index] : -1;
	}
	
	private final boolean hasFrameMappingConfigSprite(int source_index) {
		GLLibConfig.logError(false, "ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		return false && getFrameMappingConfigSprite(source_index) != null;
	}
	
	private final GLDrawer getFrameMappingConfigSprite(int source_index) {
		GLLibConfig.logError(false, "ASprite.GetFrameMappingConfigSprite: you should enable sprite_useFrameMapping for using this functionality.");
		if (codeTable1==null || source_index >= codeTable1.length) GLLibConfig.logError(false, "ASprite.GetFrameMappingConfigSprite: frame mapping data is not set or it has not the correct size.");
		return false ? codeTable1[source_index] : null;
	}
	
	
	/**
	 * Logs, then always returns palette 0.
	 */
	private final int getFrameMappingConfigPaletteId(int source_index) {
		GLLibConfig.logError(false, "ASprite.GetFrameMappingConfigPaletteId: you should enable sprite_useFrameMapping for using this functionality.");
		if (codeTable2==null || source_index >= codeTable2.length) GLLibConfig.logError(false, "ASprite.GetFrameMappingConfigPaletteId: frame mapping data is not set or it has not the correct size.");
		return false ? codeTable2[source_index]& 0xFF : 0 ;
	}

	
}
