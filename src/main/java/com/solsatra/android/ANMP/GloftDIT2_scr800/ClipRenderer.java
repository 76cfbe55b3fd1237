package com.solsatra.android.ANMP.GloftDIT2_scr800;

public class ClipRenderer {
	public static int scaleShiftX;
	public static int scaleShiftY;
	static byte temp_byte[];
	static int bounds_left;
	static int bounds_top;
	static int bounds_right;
	static int bounds_bottom;
	public static int clip_x;
	public static int clip_y;
	public static int clip_width;
	public static int clip_height;
	public static boolean scaleByShift;

	static int entryIndex;
	static int frameIndex;
	/**
	 * 0 means normal drawing. getBounds sets COMPUTING_BOUNDS_DRY_RUN only for its measuring
	 * paint, and checkOperation records instead of drawing under
	 * COMPUTING_BOUNDS_EXECUTE_NORMALLY.
	 */
	private static int computingBounds;
	static final int COMPUTING_BOUNDS_DRY_RUN = 1;
	static final int COMPUTING_BOUNDS_EXECUTE_NORMALLY = 2;

	Object frameData2[][];
	short frameXA[][];
	short frameXB[][];
	short frameYA[][];
	short frameYB[][];
	short frameWA[][];
	short frameWB[][];
	int frameHA[][];
	byte[] frameMappingConfigIds;
	ClipRenderer[] frameMappingSprites;
	byte[] flagBuffer;
	byte[] byteBuffer;
	int[] intBuffer;

	static void BlitARGB(int[] target, int viewport_width, int viewport_height, int target_offset, int x, int y,
			int[] source, int source_width, int source_height, int source_offset, int trans, int trans_color) {
		if (target == null)
			Debug.assertTrue(false, "BlitARGB: Target is null!");
		if (source == null)
			Debug.assertTrue(false, "BlitARGB: Source is null!");
		if (target == source)
			Debug.assertTrue(false, "BlitARGB: Target is same as Source!");
		if (target.length < viewport_width * viewport_height)
			Debug.assertTrue(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		if (source.length < source_width * source_height)
			Debug.assertTrue(false, "BlitARGB: Target array is smaller than the dimensions indicate!");
		if (source_width > 0 && source_height > 0) {
			// without rotation the source dimensions are used swapped
			if ((trans & 4) == 0) {
				int tmp = source_height;
				source_height = source_width;
				source_width = tmp;
			}
			int s_plotsx;
			int s_plotsy;
			int s_plotex;
			int s_plotey;
			if (x > 0)
				s_plotsx = x;
			else
				s_plotsx = 0;
			// After the swap above, source_height is the on-screen width in every transform and
			// source_width the on-screen height.
			if (x + source_height < viewport_width)
				s_plotex = x + source_height;
			else
				s_plotex = viewport_width;
			if (y > 0)
				s_plotsy = y;
			else
				s_plotsy = 0;
			if (y + source_width < viewport_height)
				s_plotey = y + source_width;
			else
				s_plotey = viewport_height;
			// The result is clamped to the static clip rectangle as well as the viewport, so
			// clip_* must be set before blitting.
			if (s_plotsx <= clip_x)
				s_plotsx = clip_x;
			if (s_plotex >= clip_x + clip_width)
				s_plotex = clip_x + clip_width;
			if (s_plotsy <= clip_y)
				s_plotsy = clip_y;
			if (s_plotey >= clip_y + clip_height)
				s_plotey = clip_y + clip_height;
			// An empty region (start equal to end) passes this check but runs zero iterations.
			if (s_plotsx <= s_plotex && s_plotsy <= s_plotey) {
				int clip_w = s_plotex - s_plotsx;
				int clip_h = s_plotey - s_plotsy;
				// Source pixels skipped at the end of each copied row. With a row stride of 10 and
				// 6 visible columns, 4 are skipped.
				int pixel_clip_offset = source_height - clip_w;
				int transform = trans & 7;
				int w;
				int h;
				// Rotated blits walk the source row by row while the target steps by
				// viewport_width. Row and column counts swap, and w stays the source row stride
				// either way.
				if ((transform & 4) != 0) {
					w = source_width;
					pixel_clip_offset = source_width - clip_h;
					int rows = clip_w;
					clip_w = clip_h;
					clip_h = rows;
					h = source_height;
				} else {
					w = source_height;
					h = source_width;
				}
				int px_poff = 0;
				int px_eoff = 0;
				int px_sidx = 0;
				int px_vinc = 0;
				if (transform == 0) {
					px_vinc = 1;
					px_sidx = viewport_width * s_plotsy + s_plotsx - 1;
					// Both indices start one before the first pixel because the loops
					// pre-increment. With x = -3 clipped to 0, px_poff is 2, so the first read is
					// source index 3, past the three hidden columns.
					px_poff = s_plotsx - x + (s_plotsy - y) * w - 1;
					px_eoff = viewport_width - clip_w;
				} else if (transform == 1) {
					px_vinc = -1;
					px_sidx = viewport_width * s_plotsy + s_plotex;
					px_poff = w - (s_plotex - x) + (s_plotsy - y) * w - 1;
					// Writing right to left leaves px_sidx clip_w short of its row start. Adding
					// viewport_width + clip_w lands on the next row.
					px_eoff = viewport_width + clip_w;
				} else if (transform == 2) {
					px_vinc = 1;
					px_sidx = viewport_width * (s_plotey - 1) + s_plotsx - 1;
					px_poff = (h - (s_plotey - y)) * w + (s_plotsx - x) - 1;
					px_eoff = -(viewport_width + clip_w);
				} else if (transform == 3) {
					px_vinc = -1;
					px_sidx = viewport_width * (s_plotey - 1) + s_plotex;
					px_poff = (h - (s_plotey - y)) * w + (w - (s_plotex - x)) - 1;
					px_eoff = -(viewport_width - clip_w);
				} else if (transform == 4) {
					px_vinc = viewport_width;
					px_poff = s_plotsy - y + (h - (s_plotex - x)) * w - 1;
					px_eoff = -(viewport_width * clip_w) - 1;
					px_sidx = viewport_width * (s_plotsy - 1) + s_plotex - 1;
				} else if (transform == 5) {
					px_vinc = -viewport_width;
					px_poff = w - (s_plotey - y) + (h - (s_plotex - x)) * w - 1;
					px_eoff = viewport_width * clip_w - 1;
					px_sidx = viewport_width * s_plotey + s_plotex - 1;
				} else if (transform == 6) {
					px_vinc = viewport_width;
					px_poff = s_plotsy - y + (s_plotsx - x) * w - 1;
					px_eoff = -(viewport_width * clip_w) + 1;
					px_sidx = viewport_width * (s_plotsy - 1) + s_plotsx;
				} else if (transform == 7) {
					px_vinc = -viewport_width;
					px_poff = w - (s_plotey - y) + (s_plotsx - x) * w - 1;
					px_eoff = viewport_width * clip_w + 1;
					px_sidx = viewport_width * s_plotey + s_plotsx;
				}
				// source_offset and target_offset are used as mode selectors here, not as array
				// offsets.
				if (source_offset == 0) {
					// plain copy
					for (/**/; --clip_h >= 0; px_poff += pixel_clip_offset) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							int pixel = source[px_poff];
							target[px_sidx] = pixel;
						}
						px_sidx += px_eoff;
					}
				} else if (source_offset == 1) {
					// copy only pixels with non-zero alpha
					while (--clip_h >= 0) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							// Only the alpha byte is tested. Any non-zero alpha is copied without
							// blending.
							if ((source[px_poff] & ~0xffffff) != 0)
								target[px_sidx] = source[px_poff];
						}
						px_sidx += px_eoff;
						px_poff += pixel_clip_offset;
					}
				} else if (target_offset == 0) {
					// alpha blend onto an opaque target
					while (--clip_h >= 0) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							int alpha = source[px_poff] >> 24 & 0xff;
							// Division is by 256, so alpha 255 is handled as a straight copy to
							// reach the exact source colour.
							if (alpha == 255)
								target[px_sidx] = source[px_poff];
							else if (alpha != 0) {
								// Red and blue are blended together in the 0xff00ff lanes and
								// green on its own, so no channel's carry reaches its neighbour.
								// With alpha 128, target red 0 and source red 200 give 100.
								int temp = target[px_sidx] & 0xff00ff;
								temp += ((source[px_poff] & 0xff00ff) - temp) * alpha >> 8;
								int temp2 = target[px_sidx] & 0xff00;
								temp2 += alpha * ((source[px_poff] & 0xff00) - temp2) >> 8;
								target[px_sidx] = 0xff000000 | temp & 0xff00ff | temp2 & 0xff00;
							}
						}
						px_sidx += px_eoff;
						px_poff += pixel_clip_offset;
					}
				} else if (source_offset == 3) {
					// copy all pixels except the transparent color
					for (/**/; --clip_h >= 0; px_poff += pixel_clip_offset) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							if (source[px_poff] != trans_color) {
								int pixel = source[px_poff];
								target[px_sidx] = pixel;
							}
						}
						px_sidx += px_eoff;
					}
				} else {
					// alpha blend onto a target that has its own alpha
					while (--clip_h >= 0) {
						int h_count = clip_w;
						while (--h_count >= 0) {
							px_sidx += px_vinc;
							px_poff++;
							int dst_a = target[px_sidx] >> 24 & 0xff;
							int src_a = source[px_poff] >> 24 & 0xff;
							if (dst_a == 0 || src_a == 255) {
								int pixel = source[px_poff];
								target[px_sidx] = pixel;
							} else if (src_a != 0)
								if (dst_a == 255) {
									int temp = target[px_sidx] & 0xff00ff;
									temp += ((source[px_poff] & 0xff00ff) - temp) * src_a >> 8;
									int temp2 = target[px_sidx] & 0xff00;
									temp2 += src_a * ((source[px_poff] & 0xff00) - temp2) >> 8;
									target[px_sidx] = 0xff000000 | temp & 0xff00ff | temp2 & 0xff00;
								} else {
									int rgb;
									int g;
									int b;
									// Combined coverage of two partial alphas, scaled to 0..255:
									// dst 128 and src 128 give (65025 - 127*127) >> 8 = 191.
									int new_alpha = 65025 - (255 - dst_a) * (255 - src_a) >> 8;
									if (new_alpha == 0)
										target[px_sidx] = 0;
									else {
										// Destination weight is its alpha times what the source
										// lets through. Each channel sum is divided by the new
										// alpha, so the colour is a coverage-weighted average.
										int amod = dst_a * (255 - src_a);
										rgb = (amod * (target[px_sidx] >> 16 & 0xff) >> 8)
												+ (src_a * (source[px_poff] >> 16 & 0xff));
										int r = rgb / new_alpha;
										g = (amod * (target[px_sidx] >> 8 & 0xff) >> 8)
												+ (src_a * (source[px_poff] >> 8 & 0xff));
										g /= new_alpha;
										b = (amod * (target[px_sidx] & 0xff) >> 8)
												+ (src_a * (source[px_poff] & 0xff));
										b /= new_alpha;
										// Truncating new_alpha with >> 8 can make the quotient
										// slightly exceed 255, so each channel is clamped.
										if (r > 255)
											r = 255;
										if (g > 255)
											g = 255;
										if (b > 255)
											b = 255;
										target[px_sidx] = new_alpha << 24 | r << 16 | g << 8 | b;
									}
								}
						}
						px_sidx += px_eoff;
						px_poff += pixel_clip_offset;
					}
				}
			}
		}
	}

	static void CopyArea(int[] source, int source_width, int source_height, int[] target, int target_offset,
			int target_width, int x, int y, int width, int height) {
		if (target == null)
			Debug.assertTrue(false, "CopyArea: Target is null!");
		if (source == null)
			Debug.assertTrue(false, "CopyArea: Source is null!");
		if (target == source)
			Debug.assertTrue(false, "CopyArea: Target is same as Source!");
		if (target.length < width * height)
			Debug.assertTrue(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		if (source.length < source_width * source_height)
			Debug.assertTrue(false, "CopyArea: Target array is smaller than the dimensions indicate!");
		int s_plotsx;
		int s_plotsy;
		int s_plotex;
		if (x > 0)
			s_plotsx = x;
		else
			s_plotsx = 0;
		if (x + width < source_width)
			s_plotex = x + width;
		else
			s_plotex = source_width;
		if (y > 0)
			s_plotsy = y;
		else
			s_plotsy = 0;
		int s_plotey;
		if (y + height < source_height)
			s_plotey = y + height;
		else
			s_plotey = source_height;
		if (s_plotsx <= s_plotex && s_plotsy <= s_plotey) {
			// Indices start one before the first element because the copy loop increments before
			// it copies.
			int dst_index = target_offset
					+ (width - (s_plotex - s_plotsx) + (height - (s_plotey - s_plotsy)) * target_width - 1);
			int cols = s_plotex - s_plotsx;
			int rows = s_plotey - s_plotsy;
			int src_index = x + width - (s_plotex - s_plotsx)
					+ (y + height - (s_plotey - s_plotsy)) * source_width - 1;
			while (--rows >= 0) {
				int col = cols;
				for (/**/; --col >= 0; target[dst_index] = source[src_index]) {
					dst_index++;
					src_index++;
				}
				// Moves both indices past the uncopied remainder of the row to the next row start.
				dst_index += target_width - cols;
				src_index += source_width - cols;
			}
		}
	}

	/**
	 * Logs and returns false for a null value. Any other value yields true, because the recording
	 * branch sits under a constant false condition.
	 */
	private boolean checkOperation(Object value, int xa, int xb, int ya, int yb, int h, int wa, int wb) {
		boolean result;
		if (value == null) {
			Debug.logError("ERROR\t\t: CheckOperation img is null");
			result = false;
		} else if (0 != 0) {
			if (computingBounds == 0) {
				result = true;
			} else if (computingBounds == COMPUTING_BOUNDS_EXECUTE_NORMALLY) {
				// record the operation instead of executing it
				frameData2[frameIndex][entryIndex] = value;
				frameXA[frameIndex][entryIndex] = (short) xa;
				frameXB[frameIndex][entryIndex] = (short) xb;
				frameYA[frameIndex][entryIndex] = (short) ya;
				frameYB[frameIndex][entryIndex] = (short) yb;
				frameHA[frameIndex][entryIndex] = h;
				if (1 == 0) {
					frameWA[frameIndex][entryIndex] = (short) wa;
					frameWB[frameIndex][entryIndex] = (short) wb;
				}
				entryIndex++;
				result = false;
			} else {
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns one shared 24576-byte scratch array, created on first use. Passing that same array
	 * back in returns null, since input and output would then alias.
	 */
	public static byte[] getPixelBuffer(byte[] arr) {
		byte[] buffer;
		if (arr != null && arr == ClipRenderer.temp_byte) {
			Debug.logError("GetPixelBuffer_byte: Error - passed buffer equals temp_byte");
			buffer = null;
		} else {
			if (ClipRenderer.temp_byte == null)
				ClipRenderer.temp_byte = new byte[24576];
			buffer = ClipRenderer.temp_byte;
		}
		return buffer;
	}

	/**
	 * Transform 0 returns the input array itself, not a copy. Bits 1 and 2 mirror and flip, and
	 * bit 4 rotates. For rotating transforms, width and height describe the output, and the input
	 * is read as width rows of height pixels each.
	 */
	static final byte[] transformRGB(byte[] input, int width, int height, int transform, byte[] output) {
		if ((transform & 7) == 0)
			return input;
		byte[] result;
		if (output != null) {
			if (output.length < width * height)
				Debug.assertTrue(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
			result = output;
		} else {
			result = copyBytes(input, width, height);
			if (result.length < width * height)
				Debug.assertTrue(false, (new StringBuffer())
						.append("TransformRGB ERROR: The output buffer specified is not big enough (").append(width)
						.append(" x ").append(height).append(" = ").append(width * height).append(" > ")
						.append(result.length).append(")! (increase GLLibConfig.TMP_BUFFER_SIZE)")
						.toString());
		}
		switch (transform & 7) {
		// Rows are read forward and written backward from the end, mirroring each row
		// horizontally.
		case 1:
			int m = (height - 1) * width;
			int y = width * height;
			while (--height >= 0) {
				int x = width;
				while (--x >= 0) {
					y--;
					result[y] = input[m];
					m++;
				}
				m -= width << 1;
			}
			break;
		// Rows are copied whole in reverse order, which flips vertically.
		case 2:
			m = 0;
			y = (height - 1) * width;
			while (--height >= 0) {
				System.arraycopy(input, m, result, y, width);
				y -= width;
				m += width;
			}
			break;
		// Reversing the whole array turns it 180 degrees.
		case 3:
			m = width * height - 1;
			y = 0;
			while (m >= 0) {
				result[y] = input[m];
				m--;
				y++;
			}
			break;
		// The input is read down one column at a time with stride height. The result is filled
		// from its last element backward.
		case 4:
			y = width * height;
			int height_start = height;
			while (--height_start >= 0) {
				m = height_start;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m += height;
				}
			}
			break;
		case 5:
			y = width * height;
			height_start = height;
			int height_tmp1 = height;
			while (--height_start >= 0) {
				m = height_tmp1 - 1 - height_start;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m += height;
				}
			}
			break;
		case 6:
			y = width * height;
			m = y - 1;
			height_start = height;
			while (--height_start >= 0) {
				int next_m = m - 1;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m -= height;
				}
				m = next_m;
			}
			break;
		case 7:
			y = width * height;
			m = y - height;
			height_start = height;
			while (--height_start >= 0) {
				int width_tmp = m + 1;
				int width_tmp2 = width;
				while (--width_tmp2 >= 0) {
					y--;
					result[y] = input[m];
					m -= height;
				}
				m = width_tmp;
			}
		}
		return result;
	}

	static final int[] transformRGB(int[] input, int width, int height, int transform, int[] output) {
		if ((transform & 7) == 0)
			return input;
		int[] result;
		if (output != null) {
			if (output.length < width * height)
				Debug.assertTrue(false, "TransformRGB ERROR: The output_image buffer specified is not big enough");
			result = output;
		} else {
			result = copyInts(input, width, height);
			if (result.length < width * height)
				Debug.assertTrue(false, (new StringBuffer())
						.append("TransformRGB ERROR: The output buffer specified is not big enough (").append(width)
						.append(" x ").append(height).append(" = ").append(width * height).append(" > ")
						.append(result.length).append(")! (increase GLLibConfig.TMP_BUFFER_SIZE)")
						.toString());
		}
		switch (transform & 7) {
		// Same walks as the byte version; see the comments there.
		case 1:
			int m = (height - 1) * width;
			int y = width * height;
			while (--height >= 0) {
				int x = width;
				while (--x >= 0) {
					y--;
					result[y] = input[m];
					m++;
				}
				m -= width << 1;
			}
			break;
		case 2:
			m = 0;
			y = (height - 1) * width;
			while (--height >= 0) {
				System.arraycopy(input, m, result, y, width);
				y -= width;
				m += width;
			}
			break;
		case 3:
			m = width * height - 1;
			y = 0;
			while (m >= 0) {
				result[y] = input[m];
				m--;
				y++;
			}
			break;
		case 4:
			y = width * height;
			int height_start = height;
			while (--height_start >= 0) {
				m = height_start;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m += height;
				}
			}
			break;
		case 5:
			y = width * height;
			height_start = height;
			int height_tmp1 = height;
			while (--height_start >= 0) {
				m = height_tmp1 - 1 - height_start;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m += height;
				}
			}
			break;
		case 6:
			y = width * height;
			m = y - 1;
			height_start = height;
			while (--height_start >= 0) {
				int next_m = m - 1;
				int width_tmp = width;
				while (--width_tmp >= 0) {
					y--;
					result[y] = input[m];
					m -= height;
				}
				m = next_m;
			}
			break;
		case 7:
			y = width * height;
			m = y - height;
			height_start = height;
			while (--height_start >= 0) {
				int width_tmp = m + 1;
				int width_tmp2 = width;
				while (--width_tmp2 >= 0) {
					y--;
					result[y] = input[m];
					m -= height;
				}
				m = width_tmp;
			}
		}
		return result;
	}

	private void getBounds(int[] bounds_buffer, int frame, int x, int y, int transform, boolean avoid_intermediary_buffer,
			boolean wrapping_category) {
		if (1 != 0 && !wrapping_category) {
			int tx = getGlyphLeft(frame);
			int ty = getYOffset(frame);
			int px_width = getGlyphWidth(frame);
			int px_height = getGlyphHeight(frame);
			// Mirroring moves the box to the other side of the anchor: tx 2 with width 10 becomes
			// -12, spanning -12..-2. Flips are applied before the rotation swap.
			if ((transform & 1) != 0)
				tx = -tx - px_width;
			if ((transform & 2) != 0)
				ty = -ty - px_height;
			if ((transform & 4) != 0) {
				int wt = tx;
				tx = -ty - px_height;
				ty = wt;
				wt = px_width;
				px_width = px_height;
				px_height = wt;
			}
			bounds_left = tx + x;
			bounds_top = ty + y;
			bounds_right = px_width + bounds_left;
			bounds_bottom = px_height + bounds_top;
		} else {
			// measure by painting the frame without output
			bounds_left = 2147483647;
			bounds_top = 2147483647;
			bounds_right = -2147483648;
			bounds_bottom = -2147483648;
			computingBounds = COMPUTING_BOUNDS_DRY_RUN;
			paintSubFrame(null, frame, x, y, transform, 0, 0);
			// Reset so later painting is not treated as a measuring pass.
			computingBounds = 0;
		}
		if (0 != 0 && avoid_intermediary_buffer) {
			bounds_buffer[0] = bounds_top;
			bounds_buffer[1] = Debug.screenWidth - bounds_right;
			bounds_buffer[2] = bounds_bottom;
			bounds_buffer[3] = Debug.screenWidth - bounds_left;
		} else {
			// Output order is left, top, right, bottom.
			bounds_buffer[0] = bounds_left;
			bounds_buffer[1] = bounds_top;
			bounds_buffer[2] = bounds_right;
			bounds_buffer[3] = bounds_bottom;
		}
	}

	private void scaleIntoBuffer(int[] input_buffer, int[] output_buffer, int input_width, int input_height,
			int output_width, int output_height) {
		if (0 != 0) {
			if (scaleByShift) {
				for (int i = output_height - 1; i >= 0; i--) {
					// In shift mode each output pixel takes the input at its index shifted right,
					// so the scale factors are powers of two.
					int h2 = (i >> scaleShiftY) * input_width;

					int d = (i + 1) * output_width - 1;

					for (int k = output_width - 1; k >= 0; k--) {
						output_buffer[d--] = input_buffer[(h2 + (k >> scaleShiftX))];
					}
				}
			} else {
				for (int i = output_height - 1; i >= 0; i--) {
					// Nearest-neighbour mapping, multiplying before dividing to keep precision.
					// Scaling 4 rows to 8 maps output rows 0..7 to input rows 0,0,1,1,2,2,3,3.
					int h2 = i * input_height / output_height * input_width;

					int d = (i + 1) * output_width - 1;

					for (int j = output_width - 1; j >= 0; j--) {
						output_buffer[(d--)] = input_buffer[(h2 + j * input_width / output_width)];
					}
				}
			}
		}
	}

	/**
	 * Each buffer is allocated once. Later calls with a different size keep the existing arrays.
	 */
	private void allocateBuffers(int size) {
		if (flagBuffer == null) {
			flagBuffer = new byte[size];
			for (int k = 0; k < size; k++) {
				flagBuffer[k] = 0;
			}
		}
		if (0 != 0) {
			if (byteBuffer == null) {
				byteBuffer = new byte[size];
			}
		} else if (intBuffer == null) {
			intBuffer = new int[size];
		}
	}

	private final boolean isFrameMappingEnabled(int frame) {
		if (0 == 0) {
			Debug.assertTrue(false,
					"ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		}
		return 0 != 0 && frameMappingConfigIds != null && getFrameMappingConfigId(frame) >= 0;
	}

	private final int getFrameMappingConfigId(int frame) {
		if (0 == 0) {
			Debug.assertTrue(false,
					"ASprite.GetFrameMappingConfigId: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (frameMappingConfigIds == null) {
			Debug.assertTrue(false, "ASprite.GetFrameMappingConfigId: frame mapping is not enabled for this sprite.");
		}
		// With the constant condition this always returns -1, whatever ids are stored.
		return 0 != 0 ? (int) frameMappingConfigIds[frame] : -1;
	}

	private final boolean hasFrameMappingSprite(int config) {
		if (0 == 0) {
			Debug.assertTrue(false,
					"ASprite.IsFrameMappingEnabled: you should enable sprite_useFrameMapping for using this functionality.");
		}
		return 0 != 0 && getFrameMappingSprite(config) != null;
	}

	private final ClipRenderer getFrameMappingSprite(int config) {
		if (0 == 0) {
			Debug.assertTrue(false,
					"ASprite.GetFrameMappingConfigSprite: you should enable sprite_useFrameMapping for using this functionality.");
		}
		if (frameMappingSprites == null || config >= frameMappingSprites.length) {
			Debug.assertTrue(false,
					"ASprite.GetFrameMappingConfigSprite: frame mapping data is not set or it has not the correct size.");
		}
		return 0 != 0 ? frameMappingSprites[config] : null;
	}

}
