package com.solsatra.android.ANMP.GloftDIT2_scr400;

/**
 * Rendering and graphics utility methods
 */
public abstract class GfxUtil extends ScalableView implements Runnable
{
    /**
     * Holds the alphPass of the last applyEffects call.
     */
    static boolean alphaDirty;

/**
 * Last processed sprite width
 */  
    static int lastWidth;
/**
 * Last processed sprite height
 */  
    static int lastHeight;
    
    // Fixed-point bias applied to the start of a mirrored source span
    static final int leftEdgeMarker = 1;
    
    /**
     * Effect selection bits read by applyEffects.
     */
    static int effectFlags;
    /**
     * Per-effect parameter rows. applyEffects reads rows 5 to 15.
     */
    static int[][] effectParams;


    /**
     * Draws a w by h indexed source into a quad whose left edge is column x and right edge column
     * xdst. The top edge runs from row y at the left to xsrc at the right, and the bottom edge
     * from xend to xstart. The quad is drawn in vertical stripes sized to fit in dst, and the
     * method returns null on every path.
     */
    static final int[] rasterizeWarpedSprite(Canvas2 canvas, byte[] src, int[] pal, int[] dst, int x, int y, int w, int h, int xdst, int xsrc, int xstart, int xend , int mode)
    {
        int dstX = 0;
        int dx1, dx2;
        int y1, y2;
        int wd  = Sprite.screenHeight;
        int wdh = Sprite.canvasHeight;
        if(false)
        {
            y1  = wdh - x - w; y2  = y;
            dx1 = w;           dx2 = h;
        }
        else
        {
            y1  = y;  y2  = x;
            dx1 = h;  dx2 = w;
        }

        //Clipping
        if( xdst <= y2 || xend < y1 || xstart < xsrc || xdst <= 0 || y2 >= wd)
        {
            return null;
        }

        int ldx      = xdst - y2; //Destination width
        // Source width in 8.8 fixed point. src_dx is the source step per destination column: w =
        // 64 and ldx = 128 give 16384 / 128 = 128, half a source pixel per column.
        int stride2  = dx2 << 8;
        int dx = 0;
        int src_dx   = stride2 / ldx;

        // Bit 0 mirrors: sampling starts just inside the right end of the source and walks
        // backwards, so dx stays in [0, stride2).
        if((mode & 1) != 0)
        {
            dx = stride2 - leftEdgeMarker;
            src_dx = -src_dx;
        }

        // Per-column change of the top and bottom edges in 8.8. A top edge going from row 10 to
        // row 30 over 80 columns gives (20 << 8) / 80 = 64.
        int inc_st = ((xsrc - y1) << 8) / ldx;
        int inc_en = ((xstart - xend) << 8) / ldx;
        int stride = 0;

        // Destination columns per row of top-edge change, in 8.8. It is used to turn rows past wdh
        // into columns to skip.
        if(xsrc != y1)
        {
            stride = (ldx << 8) / Math.abs(xsrc - y1);
        }

        int st = y1 << 8;
        int en = xend << 8;

        // Clip left side
        if(y2 < 0)
        {
            int k = 0 - y2;
            ldx -=  k; //Decrease new width
            dx  += (k * src_dx);
            //check if overflow on the src
            if(dx < 0 || dx >= stride2)
            {
                return null;
            }
            en  += (k * inc_en);
            y1   = GfxUtil.roundDiv256(st  + (k * inc_st));
            xend = GfxUtil.roundDiv256(en);
        }
        else
        {
            dstX = y2;
        }

        int src_x = GfxUtil.roundDiv256( dx );

        if(src_x < 0 || src_x >= dx2 || ldx <= 0)
            return null;

        // Clip right side
        if( xdst > wd)
        {
            int k = xdst - wd;
            ldx -=  k;
            xsrc  = GfxUtil.roundDiv256( ( xsrc  << 8 ) - ( inc_st * k ) );
            xstart = GfxUtil.roundDiv256( ( xstart << 8 ) - ( k * inc_en ) );
        }
        else
        {
            wd = xdst;
        }
        // Clip the start edge against the clip height
        if(y1 >= wdh) {
            int i = GfxUtil.roundDiv256( ( (y1 - wdh + 1) * stride ) );
            ldx    -= i;
            dstX   += i;
            dx     += src_dx * i;
            if(dx < 0 || dx >= stride2)
                return null;
            xend  = GfxUtil.roundDiv256( en + (inc_en * i) );
            y1    = wdh-1;
        }
        // Clip the end edge against the clip height
        if(xsrc >= wdh)
        {
            int i = GfxUtil.roundDiv256( ( ( xsrc - wdh + 1) * stride ) );
            ldx  -= i;
            xstart = GfxUtil.roundDiv256( ( xstart << 8 ) - ( i * inc_en ) );
            xsrc  = wdh-1;
            wd    = dstX + ldx;
        }

        if(ldx <= 0)
            return null;

        // Bounding band of the whole clipped quad, from the higher top-edge end to the lower
        // bottom-edge end, capped at wdh.
        int rCurSegSize = Math.min( y1, xsrc);
        int rCurSegEnd  = Math.max( xstart, xend);

        if( rCurSegEnd >  wdh )
            rCurSegEnd = wdh;

        int rCurSegHeight = rCurSegEnd - rCurSegSize;

        if(rCurSegHeight <= 0) {
            return null;
        }

        // Columns per stripe such that a stripe of this band height fits in dst. dst.length 4096
        // and a height of 100 give 40.
        int largest = dst.length / rCurSegHeight;

        int count = (wd - dstX)/largest;

        int rLastSegEnd  = y1;
        int rLastSegSize = xend;

        /* Full stripes */
        for(int i = 0; i < count; i++)
        {
            // Edge rows at the right end of stripe i, interpolated linearly across ldx.
            int segTop    = y1 + (xsrc - y1) * largest * (i + 1) / ldx;
            int segBottom = xend + (xstart - xend) * largest * (i + 1) / ldx;
            // Each stripe is sized to its own band, taken from the edge rows at its left and right
            // ends.
            rCurSegSize = Math.min( rLastSegEnd, segTop );
            rCurSegEnd  = Math.max( segBottom, rLastSegSize );
            if( rCurSegEnd > wdh)
                rCurSegEnd = wdh;

            rCurSegHeight = rCurSegEnd - rCurSegSize;

            // PFX_DrawImpl returns the source position it reached, and the next stripe continues
            // from there.
            dx = PFX_DrawImpl(dst, src, pal, largest, rCurSegHeight, dx2, dx1, dx, dstX + (largest * i), dstX + (largest * (i+1)), rCurSegSize, rCurSegEnd, rLastSegEnd<<8, rLastSegSize<<8, src_dx,inc_st,inc_en);
            if(false)
            {
                drawRowBand(canvas, dst, 0, rCurSegHeight, wdh - rCurSegSize - largest, dstX + (largest * i), rCurSegHeight, largest, true);
            }
            else
            {
                drawRowBand(canvas, dst, 0,largest, dstX + (largest * i), rCurSegSize, largest, rCurSegHeight, true);
            }

            // The right-end rows become the next stripe's left-end rows.
            rLastSegEnd = segTop;
            rLastSegSize = segBottom;
        }

        /* Last stripe */
        int rest = ldx - ( largest * count );

        // Columns left after the full stripes. This stripe ends at wd rather than at a multiple of
        // largest.
        if(rest > 0)
        {
            rCurSegSize = Math.min( rLastSegEnd, xsrc);
            rCurSegEnd  = Math.max( xstart, rLastSegSize);

            if( rCurSegEnd >  wdh )
                rCurSegEnd = wdh;

            rCurSegHeight = rCurSegEnd - rCurSegSize;

            PFX_DrawImpl(dst, src, pal, rest, rCurSegHeight, dx2, dx1, dx, dstX + (largest * count), wd, rCurSegSize, rCurSegEnd, rLastSegEnd<<8, rLastSegSize<<8, src_dx,inc_st,inc_en);
            if(false)
            {
                drawRowBand(canvas, dst, 0, rCurSegHeight, wdh - rCurSegSize - rCurSegHeight, dstX + (largest * count), rCurSegHeight, rest, true);
            }
            else
            {
                drawRowBand(canvas, dst, 0,rest, dstX + (largest * count), rCurSegSize, rest, rCurSegHeight, true);
            }
        }

        return null;
    }

/**
 * Converts the indexed pixels to ARGB first, then runs the int[] overload. The warning is logged
 * on every call.
 */
static final int[] PFX_ApplyTransform( Canvas2 canvas, byte[] src, int[] pal, int[] dst, int x, int y, int w, int h, int mode, int filterMode, int accelVec, int internalCounter, boolean bResetCounters )
    {
    // WARNING: Palette Optimization: only calling ARGB method for now
    logDebug("WARNING: ADDITIVE/MULTIPLICATIVE/OVERLAY effects are NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
    return PFX_ApplyTransform( canvas, IntrinsicToArgb( src, pal, dst ), dst, x, y, w, h, mode, filterMode, accelVec, internalCounter, bResetCounters );
    }


    /**
     * Scales an indexed image by stepX and stepY percent and draws it in horizontal strips through
     * argb, clipped to screenHeight by canvasHeight. Returns null on every path.
     */
    private static final int[] scaleImage(Canvas2 canvas, byte[] origImage, int[] palette, int[] scalingBuffer, int x, int y, int srcWidth, int srcHeight, int stepX, int stepY, int filterColor, boolean isMask, boolean alphPass, int mirrorMode)
    {
        if(origImage == null)
            checkCondition(false, "PFX_ProcessScaling: src cannot be null!");
        int len = origImage.length;

        if(srcWidth < 0)
            checkCondition(false, "PFX_ProcessScaling: The module source width is negative!");

        if(srcHeight < 0)
            checkCondition(false, "PFX_ProcessScaling: The module source height is negative!");

        if(stepX < 0)
            checkCondition(false, "PFX_ProcessScaling: The scale X is negative!");

        if(stepY < 0)
            checkCondition(false, "PFX_ProcessScaling: The scale Y is negative!");

        // Bit 0 is normally applied while sampling, so it is kept out of the pre-transform. When
        // bit 4 is set, the whole mode goes to transformBytes and no flip is left for sampling.
        int tmode = mirrorMode & ~1;
        int flipMode;
        if((mirrorMode & 4) != 0)
        {
            flipMode = 0;
            tmode = mirrorMode;
        }
        else
        {
            flipMode = mirrorMode;
        }

        int[] argb   = scalingBuffer;
        byte[] bits = origImage;

        if(tmode != 0)
        {
            // Bit 4 swaps width and height. lastWidth and lastHeight keep the swapped pair.
            if((tmode & 4) != 0)
            {
                lastWidth = srcHeight;
                lastHeight = srcWidth;
                srcWidth  = lastWidth;
                srcHeight = lastHeight;
            }

            bits = Sprite.transformBytes(origImage, srcWidth, srcHeight, tmode, null);
            argb = Sprite.copyInts(null, srcWidth, srcHeight);
        }

        // Rounds up: width 30 at 150 gives 45, and at 33 gives 990 / 100 = 9, plus 1 = 10.
        int newWidth  = (srcWidth * stepX) / 100 + ((srcWidth * stepX) % 100 != 0 ? 1 : 0);
        int newHeight = (srcHeight * stepY) / 100 + ((srcHeight * stepY) % 100 != 0 ? 1 : 0);

        if(newWidth <= 0 || newHeight <= 0)
            return(null);

        // From here on, stepX and stepY are 8.8 source steps per scaled pixel. 30 source columns
        // over 45 give 7680 / 45 = 170, about two thirds.
        stepX = (srcWidth << 8) / newWidth;
        stepY = (srcHeight << 8) / newHeight;

        int halfWidth, halfHeight;
        if(false)
        {
            halfWidth  = Sprite.canvasHeight;
            halfHeight = Sprite.screenHeight;
        }
        else
        {
            halfWidth  = Sprite.screenHeight;
            halfHeight = Sprite.canvasHeight;
        }

        int skipX = 0; int skipY = 0;
        int visibleWidth = newWidth;

        // Scaled columns or rows left of or above the screen are skipped, not sampled. maxW is the
        // exclusive end column in scaled space.
        if(x < 0)
        {
            visibleWidth = newWidth + x;

            if( visibleWidth <= 0 )
                return( null );

            skipX = -x;
            x     = 0;
        }

        if(y < 0)
        {
            newHeight = newHeight + y;

            if( newHeight <= 0 )
                return( null );

            skipY = -y;
            y     = 0;
        }

        int maxW = skipX + visibleWidth;

        if((x + visibleWidth) > halfWidth)
        {
             visibleWidth = halfWidth - x;

             if( visibleWidth <= 0 )
                return( null );

            maxW = skipX + visibleWidth;
        }

        if((y + newHeight) > halfHeight)
        {
            newHeight = halfHeight - y;

            if(newHeight <= 0 )
                return( null );
        }

        // Rows of visibleWidth pixels that fit in argb, for example 4096 / 100 = 40. A row wider
        // than argb cannot be drawn at all.
        int pixelsPerStrip = argb.length / visibleWidth;

        if( pixelsPerStrip <= 0)
        {
            logDebug("PFX_ProcessScaling Warning: Scale size is too big for the current buffer size: "+ argb.length + " / "+ visibleWidth + ". Effect is not performed");
            
            return null;
        }

        // Not applying effect, just scaling the image without any additional alpha context
        if( filterColor < 0 )
            {
            int totalPixels = pixelsPerStrip * visibleWidth;
            int x_src;

            // Rows are filled right to left through argb[--pos]. The unflipped case therefore
            // starts at the last visible column and steps backwards, while the flipped case starts
            // at the mirrored column newWidth - maxW and steps forwards.
            if((flipMode & 1) != 0)
                {
                x_src = ((newWidth - maxW) * stepX);
                }
            else
                {
                x_src = ((maxW - 1) * stepX);
                stepX = - stepX;
                }

            // The bottom strip holds the rows left over by the full strips
            int remaining = newHeight - (newHeight / pixelsPerStrip) * pixelsPerStrip;

            // Bottom-up filling puts the partial strip first, so every later strip is full and the
            // last row empties the counter exactly. 100 rows at 40 per strip draw 20 rows at y +
            // 80, then 40 at y + 40, then 40 at y.
            if( remaining == 0 )
                remaining = pixelsPerStrip;

            int pos = remaining * visibleWidth;
            // The row position is decremented before use, so the first row sampled is scaled row
            // skipY + newHeight - 1.
            int yvel = ((skipY + newHeight) * stepY);
            int stripHeight = remaining;
            int stripCounter = y + newHeight - remaining;

            // Loop through the scaled rows from the bottom up
            for( int py = newHeight; --py >= 0 ; )
                {
                yvel -= stepY;
                // The row offset is shifted into 8.8 together with the column, so source row times
                // srcWidth must stay below 2^23.
                int pos_src = (((yvel >> 8) * srcWidth) << 8) + x_src;

                // Loop through the horizontal scaled pixels
                for( int px = maxW; --px >= skipX ; )
                    {
                    if((pos_src >> 8) >= len )
                        {
                        checkCondition(false, "PFX_ProcessScaling: Source image position it's outside image range!");
                        }
                    // Bytes are read as unsigned, so palette must cover every stored index, up to
                    // 255.
                    argb[ --pos ] = palette[ bits[ pos_src >> 8 ] & 0xFF ];

                    pos_src += stepX;
                    }
                    
                    if(( --remaining ) == 0 )
                        {
                        drawRowBand(canvas, argb, 0, visibleWidth, x, stripCounter, visibleWidth, stripHeight, isMask);

                        stripHeight = pixelsPerStrip;
                        stripCounter -= pixelsPerStrip;
                        pos = totalPixels;
                        remaining = pixelsPerStrip;
                        }
                }
            }
        else
            {
            int x_start;

            // Filling here runs left to right, so the flipped case starts at the mirrored column
            // newWidth - skipX - 1 and steps backwards.
            if(( flipMode & 1 ) != 0 )
                {
                x_start = ( ( newWidth - skipX - 1 ) * stepX );
                stepX = - stepX;
                } 
            else
                {
                x_start = ( skipX * stepX );
                } 

            int remaining;

            // Three fills: constant alpha, constant alpha with a colour key, or palette alpha
            // scaled by filterColor.
            if( !alphPass && !isMask )
                {
                // Constant alpha on every pixel
                int alphaColor = (filterColor & 0xFF) << 24;
                int yvel = ( skipY * stepY );
                remaining = pixelsPerStrip;
                int pos_dst = 0;

                for( int py = 0; py < newHeight; py++ )
                    {
                    int rowOffset = ( yvel >> 8 ) * srcWidth;
                    int pos_src = x_start;

                    for( int px = 0; px < visibleWidth ; px++ )
                        {
                        // Palette alpha is dropped and alphaColor put in its place. filterColor
                        // 0x80 gives alpha 0x80.
                        argb[ pos_dst++ ] = palette[ bits[ (pos_src >> 8) + rowOffset ] & 0xFF ] & 0x00FFFFFF | alphaColor;
                        pos_src += stepX;
                        }

                    if(( --remaining ) == 0 )
                        {
                        drawRowBand(canvas, argb, 0, visibleWidth, x, y, visibleWidth, pixelsPerStrip, true);
                        y += pixelsPerStrip;
                        pos_dst = 0;
                        remaining = pixelsPerStrip;
                        }

                    yvel += stepY;
                    }
                }
            else if( !alphPass && isMask )
                {
                // Constant alpha, transparent colour becomes fully transparent
                int alphaColor = (filterColor & 0xFF) << 24;
                int yvel = ( skipY * stepY );
                remaining = pixelsPerStrip;
                int pos_dst = 0;

                for( int py = 0; py < newHeight; py++ )
                    {
                    int rowOffset = ( yvel >> 8 ) * srcWidth;
                    int pos_src = x_start;

                    for( int px = 0; px < visibleWidth ; px++ )
                        {
                        // Alpha is stripped before the colour-key compare, so a key pixel matches
                        // whatever its palette alpha. Keyed pixels are written as 0.
                        int col = palette[ bits[ (pos_src >> 8) + rowOffset ] & 0xFF ] & 0x00FFFFFF;

                        if( col != 0xFF00FF ) // transparent  colour
                            {
                            argb[ pos_dst++ ] = col | alphaColor;
                            }
                        else 
                            {
                            argb[ pos_dst++ ] = 0;
                            }
                        pos_src += stepX;
                        }

                    if(( --remaining ) == 0 )
                        {
                        drawRowBand(canvas, argb, 0, visibleWidth, x, y, visibleWidth, pixelsPerStrip, true);
                        y += pixelsPerStrip;
                        pos_dst = 0;
                        remaining = pixelsPerStrip;
                        }

                    yvel += stepY;
                    }
                }
            else
                {
                // Source alpha scaled by the filter value
                int yvel = ( skipY * stepY );
                remaining = pixelsPerStrip;
                int pos_dst = 0;

                for( int py = 0; py < newHeight; py++ )
                    {
                    int rowOffset = ( yvel >> 8 ) * srcWidth;
                    int pos_src = x_start;

                    for( int px = 0; px < visibleWidth ; px++ )
                        {
                        int strip = (pos_src >> 8) + rowOffset;
                        // Palette alpha times filterColor over 256. Alpha 0xFF with filterColor
                        // 128 gives 127, and filterColor 256 keeps 255.
                        int col = ( ((((palette[ bits[ strip ] & 0xFF ] >> 24) & 0xFF) * filterColor) >> 8) & 0xFF) << 24;

                        // The RGB data comes from the palette
                        argb[ pos_dst++ ] = palette[ bits[ strip ] & 0xFF ] & 0x00FFFFFF | col;
                        pos_src += stepX;
                        }

                    if(( --remaining ) == 0 )
                        {
                        drawRowBand(canvas, argb, 0, visibleWidth, x, y, visibleWidth, pixelsPerStrip, true);
                        y += pixelsPerStrip;
                        pos_dst = 0;
                        remaining = pixelsPerStrip;
                        }

                    yvel += stepY;
                    }
                }

            // Top-down filling leaves the partial strip for last. remaining equal to
            // pixelsPerStrip means the loop ended right after a draw.
            if( remaining != pixelsPerStrip )  /// draw last strip
                drawRowBand(canvas, argb, 0, visibleWidth, x, y, visibleWidth, pixelsPerStrip - remaining, true);
            }

    return null;
    }

/**
 * Converts to ARGB before calling the int[] overload. The warning is logged on every call.
 */
private static final int[] PFX_ApplyShine( Canvas2 canvas, byte[] src, int[] pal, int[] dst, int x, int y, int w, int h, int transfMode, boolean bUseMask )
    {
    logDebug("WARNING: SHINE effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
    return PFX_ApplyShine( canvas, IntrinsicToArgb( src, pal, dst ), dst, x, y, w, h, transfMode, bUseMask );
    }

/**
 * Converts to ARGB before calling the int[] overload. The warning is logged on every call.
 */
private static final int[] PFX_ApplyStencil( Canvas2 canvas, byte[] src, int[] pal, int[] dst, int x, int y, boolean bUseMask, boolean bAlpha )
    {
    logDebug("WARNING: STENCIL effect is NOT OPTIMIZED yet for Palette Index Cache. It will get the ARGB array first and then apply the effect");
    return PFX_ApplyStencil( canvas, IntrinsicToArgb( src, pal, dst ), dst, x, y, bUseMask, bAlpha );
    }


    /**
     * Records alphPass and the size in statics, then picks one effect. Only the first set bit in
     * the order 0x2000, 0x1000, 0x200, 0x400, 0x20, 0x40, 0x80, 0x100, 0x4000, 0x8000 is
     * considered.
     */
    static final int[] applyEffects(Canvas2 canvas, int[] argb, int x, int y, int w, int h, int mirrorMode, boolean alphPass, boolean mask)
    {
        alphaDirty = alphPass;
        lastWidth = w;
        lastHeight = h;
        
        // For the 0x4000, 0x1000, 0x400 and 0x200 effects, the pixels are pre-transformed by
        // mirrorMode, with width and height swapped when bit 4 is set. Scaling (0x2000) and the
        // warp (0x8000) are handed mirrorMode instead.
        if((effectFlags & 0x5600) != 0)
        {
            if( ( mirrorMode & 4 ) != 0 )
            {
                lastWidth = h;
                lastHeight = w;
                w = lastWidth;
                h = lastHeight;
            }

            argb = Sprite.transformPixels(argb, w, h, mirrorMode, (int[])null);
        }

        int[] scalingBuffer = Sprite.copyInts(argb, w, h);
     
        int[] transformedPixels = null;

        if((effectFlags & 0x2000) != 0)
        {
            if(false)
            {
                boolean useMask = resolveFlag( mask, effectParams[ 13 ][ 0 ] );
                transformedPixels = scaleImage(canvas, argb, scalingBuffer, x, y, w, h, getStepX(), getStepY(), effectParams[ 13 ][ 2 ], alphPass, useMask, mirrorMode );
            }   
        }
        else if((effectFlags & 0x1000) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     PFX_ApplyAlphaBlend( argb, scalingBuffer, w * h, effectParams[ 12 ][ 1 ], alphPass, resolveFlag( mask, effectParams[ 12 ][ 0 ] ) );
            }
        }
        else if((effectFlags & 0x200) != 0)
        {
            if(false)
            {            
                transformedPixels = 
                     PFX_ApplyGrayScale( argb, scalingBuffer, w * h, effectParams[ 9 ][ 2 ], effectParams[ 9 ][ 1 ], alphPass, resolveFlag( mask, effectParams[ 9 ][ 0 ] ) );
            }            
        }
        else if((effectFlags & 0x400) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     PFX_ApplyShine( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, resolveFlag( mask, effectParams[ 10 ][ 0 ] ) );
            }            
        }
        else if((effectFlags & 0x20) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     PFX_ApplyTransform( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, effectFlags & 0x1E0, effectParams[ 5 ][ 0 ], 0, true );
            }            
        }
        else if((effectFlags & 0x40) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     PFX_ApplyTransform( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, effectFlags & 0x1E0, effectParams[ 6 ][ 0 ], 0, true );
            }
        }
        else if((effectFlags & 0x80) != 0)
        {
            if(false)
            {
                transformedPixels = 
                     PFX_ApplyTransform( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, effectFlags & 0x1E0, effectParams[ 7 ][ 0 ], effectParams[ 7 ][ 1 ], true );
            }
        }
        else if((effectFlags & 0x100) != 0)
        {
            if(false)
            {
                transformedPixels =
                     PFX_ApplyTransform( canvas, argb, scalingBuffer, x, y, w, h, mirrorMode, effectFlags & 0x1E0, effectParams[ 8 ][ 0 ], 0, true );
            }
        }
        else if((effectFlags & 0x4000) != 0)
        {
            if(false)
            {
                transformedPixels =
                     PFX_ApplyStencil( canvas, argb, scalingBuffer, w * h, effectParams[ 14 ][ 0 ], alphPass, mask );
            }
        }
        else if((effectFlags & 0x8000) != 0)
        {
            if(false)
            {
                if(effectParams[15][0] == 1 )
                {
                    logDebug("PFX_ProcessXPerspective not implemented yet!");
                }
                else if(effectParams[15][0] == 2 )
                {
                    int nwidth  = w;
                    int nheight = h;
                    transformedPixels =
                         rasterizeWarpedSprite(canvas, argb, scalingBuffer, x, y, nwidth, nheight, effectParams[15][1],effectParams[15][2], effectParams[15][4],effectParams[15][6], mirrorMode);
                }
                else
                {
                    logDebug("PFX_ProcessSpriteEffects Perspective transformation used but type not set!");
                }
            }               
        }

        return transformedPixels;
    }

    /**
     * Same clipping and stripe layout as the indexed overload above, with ARGB source pixels and
     * no palette.
     */
    static final int[] rasterizeWarpedSprite(Canvas2 canvas, int[] src, int[] dst, int x, int y, int w, int h, int xdst, int xsrc, int xstart, int xend , int mode)
    {
        int dstX = 0;
        int dx1, dx2;
        int y1, y2;
        int wd  = Sprite.screenHeight;
        int wdh = Sprite.canvasHeight;
        if(false)
        {
            y1  = wdh - x - w; y2  = y;
            dx1 = w;           dx2 = h;
        }
        else
        {
            y1  = y;  y2  = x;
            dx1 = h;  dx2 = w;
        }

        //Clipping
        if( xdst <= y2 || xend < y1 || xstart < xsrc || xdst <= 0 || y2 >= wd)
        {
            return null;
        }

        int ldx      = xdst - y2; //Destination width
        int stride2  = dx2 << 8;
        int dx = 0;
        int src_dx   = stride2 / ldx;

        if((mode & 1) != 0)
        {
            dx = stride2 - leftEdgeMarker;
            src_dx = -src_dx;
        }

        int inc_st = ((xsrc - y1) << 8) / ldx;
        int inc_en = ((xstart - xend) << 8) / ldx;
        int stride = 0;

        if(xsrc != y1)
        {
            stride = (ldx << 8) / Math.abs(xsrc - y1);
        }

        int st = y1 << 8;
        int en = xend << 8;

        // Clip left side
        if(y2 < 0)
        {
            int k = 0 - y2;
            ldx -=  k; //Decrease new width
            dx  += (k * src_dx);
            //check if overflow on the src
            if(dx < 0 || dx >= stride2)
            {
                return null;
            }
            en  += (k * inc_en);
            y1   = GfxUtil.roundDiv256(st  + (k * inc_st));
            xend = GfxUtil.roundDiv256(en);
        }
        else
        {
            dstX = y2;
        }

        int src_x = GfxUtil.roundDiv256( dx );

        if(src_x < 0 || src_x >= dx2 || ldx <= 0)
            return null;

        // Clip right side
        if( xdst > wd)
        {
            int k = xdst - wd;
            ldx -=  k;
            xsrc  = GfxUtil.roundDiv256( ( xsrc  << 8 ) - ( inc_st * k ) );
            xstart = GfxUtil.roundDiv256( ( xstart << 8 ) - ( k * inc_en ) );
        }
        else
        {
            wd = xdst;
        }
        // Clip the start edge against the clip height
        if(y1 >= wdh) {
            int i = GfxUtil.roundDiv256( ( (y1 - wdh + 1) * stride ) );
            ldx    -= i;
            dstX   += i;
            dx     += src_dx * i;
            if(dx < 0 || dx >= stride2)
                return null;
            xend  = GfxUtil.roundDiv256( en + (inc_en * i) );
            y1    = wdh-1;
        }
        // Clip the end edge against the clip height
        if(xsrc >= wdh)
        {
            int i = GfxUtil.roundDiv256( ( ( xsrc - wdh + 1) * stride ) );
            ldx  -= i;
            wd    = dstX + ldx;
            xstart = GfxUtil.roundDiv256( ( xstart << 8 ) - ( i * inc_en ) );
            xsrc  = wdh-1;
        }

        if(ldx <= 0)
            return null;

        int rCurSegSize = Math.min( y1, xsrc);
        int rCurSegEnd  = Math.max( xstart, xend);

        if( rCurSegEnd >  wdh )
            rCurSegEnd = wdh;

        int rCurSegHeight = rCurSegEnd - rCurSegSize;

        if(rCurSegHeight <= 0) {
            return null;
        }

        int largest = dst.length / rCurSegHeight;

        int count = (wd - dstX)/largest;

        int rLastSegEnd  = y1;
        int rLastSegSize = xend;

        /* Full stripes */
        for(int i = 0; i < count; i++)
        {
            int segTop    = y1 + (xsrc - y1) * largest * (i + 1) / ldx;
            int segBottom = xend + (xstart - xend) * largest * (i + 1) / ldx;
            rCurSegSize = Math.min( rLastSegEnd, segTop );
            rCurSegEnd  = Math.max( segBottom, rLastSegSize );
            if( rCurSegEnd > wdh)
                rCurSegEnd = wdh;

            rCurSegHeight = rCurSegEnd - rCurSegSize;

            dx = PFX_DrawImpl(dst, src, largest, rCurSegHeight, dx2, dx1, dx, dstX + (largest * i), dstX + (largest * (i+1)), rCurSegSize, rCurSegEnd, rLastSegEnd<<8, rLastSegSize<<8, src_dx,inc_st,inc_en);
            if(false)
            {
                drawRowBand(canvas, dst, 0, rCurSegHeight, wdh - rCurSegSize - largest, dstX + (largest * i), rCurSegHeight, largest, true);
            }
            else
            {
                drawRowBand(canvas, dst, 0,largest, dstX + (largest * i), rCurSegSize, largest, rCurSegHeight, true);
            }

            rLastSegEnd = segTop;
            rLastSegSize = segBottom;
        }

        /* Last stripe */
        int rest = ldx - ( largest * count );

        if(rest > 0)
        {
            rCurSegSize = Math.min( rLastSegEnd, xsrc);
            rCurSegEnd  = Math.max( xstart, rLastSegSize);

            if( rCurSegEnd >  wdh )
                rCurSegEnd = wdh;

            rCurSegHeight = rCurSegEnd - rCurSegSize;

            PFX_DrawImpl(dst, src, rest, rCurSegHeight, dx2, dx1, dx, dstX + (largest * count), wd, rCurSegSize, rCurSegEnd, rLastSegEnd<<8, rLastSegSize<<8, src_dx,inc_st,inc_en);
            if(false)
            {
                drawRowBand(canvas, dst, 0, rCurSegHeight, wdh - rCurSegSize - rCurSegHeight, dstX + (largest * count), rCurSegHeight, rest, true);
            }
            else
            {
                drawRowBand(canvas, dst, 0,rest, dstX + (largest * count), rCurSegSize, rest, rCurSegHeight, true);
            }
        }

        return null;
    }
}
