package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.InputStream;

public abstract class GLLibConfig extends ScalableGameView implements Runnable
{
   /**
    * Receives the output of lzmaDecode and must hold at least outSize bytes before the call.
    */
   static byte[] lzmaOutput;

   /**
    * Probability table used by lzmaDecode, reset on every call. It must be allocated before
    * decoding.
    */
   private static short[] lzmaProbs;

   public static Graphics graphics = null;

   /**
    * drawRgb clips to the screen bounds only when it draws on this instance.
    */
   private static Graphics mainCanvas = null;

   /**
    * Default clip bounds that drawPixels passes to drawRgb.
    */
   static int screenWidth4 = 240;

   static int screenHeight4 = 320;

   /**
    * Reads an array from a one-byte header. The low 3 bits are the type, bit 3 chooses an unsigned
    * short length over a byte length, and the bits from 4 up give the element format. For example,
    * header 0x19 is a short[] with a 16-bit length and 16-bit elements.
    */
   public static Object readArray( InputStream is )
   {
      Object res;
      int length;
      int i;
      int elementFormat;

      if ( is == null )
      {
         checkCondition( false, "Mem_ReadArray.is is null" );
      }

      try
      {
         int temp = GLLibConfig.readByte( is );
         int type = temp & 7;

         elementFormat = temp >> 4;
         length = ( ( temp & 8 ) != 0 ) ? GLLibConfig.readUnsignedShort( is ) : GLLibConfig.readByte( is );

         switch ( type )
         {
            case 0: // byte[]
               byte[] b = new byte[length];
               res = b;
               for ( i = 0; i < length; i++ )
               {
                  b[i] = (byte)GLLibConfig.readByte( is );
               }

               break;

            case 1: // short[]
               short[] s = new short[length];
               res = s;

               // Format 0 stores elements as single bytes, and the cast to byte sign-extends them.
               if ( elementFormat == 0 )
               {
                  for ( i = 0; i < length; i++ )
                  {
                     s[i] = (byte)GLLibConfig.readByte( is );
                  }
               }
               else
               {
                  for ( i = 0; i < length; i++ )
                  {
                     s[i] = (short)GLLibConfig.readUnsignedShort( is );
                  }
               }

               break;

            case 2: // int[]
               int[] iArray = new int[length];
               res = iArray;

               if ( elementFormat == 0 )
               {
                  for ( i = 0; i < length; i++ )
                  {
                     iArray[i] = (byte)GLLibConfig.readByte( is );
                  }
               }
               else if ( elementFormat == 1 )
               {
                  for ( i = 0; i < length; i++ )
                  {
                     // The cast to short sign-extends the 16-bit value before it widens to int.
                     iArray[i] = (short)GLLibConfig.readUnsignedShort( is );
                  }
               }
               else
               {
                  for ( i = 0; i < length; i++ )
                  {
                     iArray[i] = GLLibConfig.readStreamInt( is );
                  }
               }

               break;

            default: // array of arrays of the selected element size
               // Types 3 and 7 both give int arrays here, since 3 & 3 falls to the default case.
               switch ( type & 3 )
               {
                  case 0: // 8 bits elements
                     // Element format 2 makes a two-level array. Any other value makes a
                     // three-level one.
                     res = ( elementFormat == 2 ) ? new byte[length][] : new byte[length][][];
                     break;

                  case 1: // 16 bits elements
                     res = ( elementFormat == 2 ) ? new short[length][] : new short[length][][];
                     break;

                  default: // 32 bits elements
                     res = ( elementFormat == 2 ) ? new int[length][] : new int[length][][];
                     break;
               }

               Object[] ret = (Object[])res;

               for ( i = 0; i < length; i++ )
               {
                  // Each sub-array carries its own header and is read recursively.
                  ret[i] = readArray( is );
               }

               break;
         }
      }
      catch ( Exception e )
      {
         // Any read failure, including one inside a nested array, is reported and the result is
         // null.
         checkCondition( false, "Mem_ReadArray.IO error" );
         res = null;
      }

      return res;
   }

   // Groups the digits by thousands; the separator depends on the format index
   static String formatNumber( int number, int format, String separator )
   {
      String result;

      // Numbers below 1000, negatives included, are returned without separators.
      if ( number >= 1000 )
      {
         String sep;

         switch ( format )
         {
            case 0:
            case 7:
            case 8:
            case 9:
               sep = ",";
               break;

            case 1:
            case 3:
            case 5:
               sep = ".";
               break;

            case 2:
            case 4:
            case 6:
            case 10:
               // These formats leave four-digit numbers ungrouped, so 1234 becomes "1234", while
               // 12345 becomes "12" + separator + "345".
               sep = ( number >= 10000 ) ? separator : "";
               break;

            case 11:
            case 14:
               sep = ( number >= 10000 ) ? "." : "";
               break;

            case 12:
            case 13:
               sep = separator;
               break;

            // An unknown format returns the plain digits.
            default:
               return "" + number;
         }

         int group = ( number % 1000 < 0 ) ? -( number % 1000 ) : number % 1000;
         int rest = number / 1000;

         result = "";

         // Groups are built right to left. For 1005000 with format 0, the steps are "000", then
         // ",000", then "005,000", then "1,005,000".
         while ( group != 0 || rest != 0 )
         {
            // inner groups are padded to three digits
            if ( group < 10 )
            {
               result = "00" + ( group < 0 ? -group : group ) + result;
            }
            else if ( group < 100 )
            {
               result = "0" + ( group < 0 ? -group : group ) + result;
            }
            else
            {
               result = ( group < 0 ? -group : group ) + result;
            }

            group = rest % 1000;
            rest /= 1000;

            if ( rest != 0 )
            {
               result = sep + result;
               continue;
            }

            if ( group != 0 )
            {
               // The leading group is written without padding, so 1000 gives "1,000".
               result = group + sep + result;
               group = 0;
            }
         }

         return result;
      }

      result = "" + number;
      return result;
   }

   // LZMA decoder: fills lzmaOutput with outSize bytes decoded from input
   private static void lzmaDecode( int memorySize, int lc, int lp, int pb, byte[] input, int outSize )
   {
      // Each literal coder holds 768 probabilities and 1846 come before them. With lc=3 and lp=0
      // that gives 768*8+1846 = 7990 entries, so lzmaProbs must hold at least that many.
      int probsCount = ( 768 << lc + lp ) + 1846;
      short[] probs = lzmaProbs;
      int posStateMask = ( 1 << pb ) - 1;
      int literalPosMask = ( 1 << lp ) - 1;

      // the probabilities are shorts, so two bytes each
      if ( memorySize >= probsCount << 1 )
      {
         for ( int i = 0; i < probsCount; i++ )
         {
            // Every probability starts at 1024, an even chance on LZMA's 11-bit scale of 2048.
            probs[i] = 1024;
         }

         lzmaInitRangeDecoder( input, input.length );

         int outPos = 0;
         int rep3 = 1;
         int rep2 = 1;
         int rep1 = 1;
         int state = 0;
         int rep0 = 1;
         int prevByte = 0;
         int prevIsMatch = 0;

         // Decoding runs until exactly outSize bytes are written. A match that would go past the
         // end is cut short.
         while ( outPos < outSize )
         {
            // With pb=2 the mask is 3, so posState cycles 0..3 with the output position.
            int posState = outPos & posStateMask;

            // This bit chooses between a literal and a match. For a literal, the coder is chosen
            // by the top lc bits of the previous byte and the low lp bits of the position. For
            // example, with lc=3, lp=0 and previous byte 0xE5, 0xE5>>5 = 7 and the base is
            // 7*768+1846 = 7222.
            if ( lzmaDecodeBit( ( state << 4 ) + 0 + posState ) == 0 )
            {
               // literal
               int literalBase = ( ( ( prevByte & 0xff ) >> 8 - lc ) + ( ( outPos & literalPosMask ) << lc ) ) * 768 + 1846;

               // After a literal, states 0..3 go to 0, states 4..9 drop by 3 and states 10..11
               // drop by 6.
               if ( state < 4 )
               {
                  state = 0;
               }
               else if ( state < 10 )
               {
                  state -= 3;
               }
               else
               {
                  state -= 6;
               }

               // The first literal after a match is decoded against the byte at distance rep0.
               if ( prevIsMatch != 0 )
               {
                  prevByte = lzmaDecodeMatchedLiteral( literalBase, lzmaOutput[outPos - rep0] ) & 0xff;
                  prevIsMatch = 0;
               }
               else
               {
                  prevByte = lzmaDecodeLiteral( literalBase ) & 0xff;
               }

               lzmaOutput[outPos] = (byte)prevByte;
               outPos++;
               continue;
            }

            int distance;
            int length;

            // The branch picks between reusing a remembered distance and decoding a new one.
            if ( lzmaDecodeBit( state + 192 ) == 1 )
            {
               // repeated match
               if ( lzmaDecodeBit( state + 204 ) == 0 )
               {
                  // A zero here copies one byte from distance rep0 and moves to state 9 or 11.
                  if ( lzmaDecodeBit( ( state << 4 ) + 240 + posState ) == 0 )
                  {
                     // single byte at the last distance
                     state = state < 7 ? 9 : 11;
                     prevByte = lzmaOutput[outPos - rep0] & 0xff;
                     lzmaOutput[outPos] = (byte)prevByte;
                     outPos++;
                     prevIsMatch = 1;
                     continue;
                  }
               }
               else
               {
                  // Moves the chosen distance (rep1, rep2 or rep3) into rep3, keeping the order of
                  // the others.
                  if ( lzmaDecodeBit( state + 216 ) == 0 )
                  {
                     int temp = rep1;
                     rep1 = rep2;
                     rep2 = rep3;
                     rep3 = temp;
                  }
                  else if ( lzmaDecodeBit( state + 228 ) == 0 )
                  {
                     int temp = rep2;
                     rep2 = rep3;
                     rep3 = temp;
                  }

                  // Rotates so the chosen distance becomes rep0 and the rest shift back one place.
                  // Starting from A,B,C,D with rep2 chosen, the result is C,A,B,D.
                  int temp = rep2;
                  rep2 = rep1;
                  rep1 = rep0;
                  rep0 = rep3;
                  rep3 = temp;
               }

               length = lzmaDecodeLength( 1332, posState );

               if ( state < 7 )
               {
                  state = 8;
               }
               else
               {
                  state = 11;
               }

               // Shifts the history one place forward. The push after the copy shifts it back and
               // puts distance in rep0, so a rep0 match leaves A,B,C,D unchanged.
               distance = rep0;
               rep0 = rep1;
               rep1 = rep2;
               rep2 = rep3;
            }
            else
            {
               // new match
               state = state < 7 ? 7 : 10;
               // New matches read their length from a separate length table than repeated matches.
               length = lzmaDecodeLength( 818, posState );
               // The slot context uses the raw length capped at 3, so lengths 2, 3, 4 and
               // 5-or-more map to contexts 0..3.
               distance = lzmaDecodeBitTree( ( ( length < 4 ? length : 3 ) << 6 ) + 432, 6 );

               if ( distance >= 4 )
               {
                  // Slots 0..3 are the distance itself. For slot 9, directBits = 3 and base = 3<<3
                  // = 24, so the distance is 24..31 after the low bits are added.
                  int directBits = ( distance >> 1 ) - 1;
                  int base = ( distance & 1 | 2 ) << directBits;

                  // Slots under 14 read all low bits from a reverse bit tree. Larger slots read
                  // directBits-4 raw bits and then 4 bits from a reverse tree. For slot 20 that is
                  // 5 raw bits above 4 tree bits, on top of base 1024.
                  if ( distance < 14 )
                  {
                     distance = lzmaDecodeReverseBitTree( base + 688 - distance - 1, directBits ) + base;
                  }
                  else
                  {
                     distance = ( lzmaDecodeDirectBits( directBits - 4 ) << 4 ) + base + lzmaDecodeReverseBitTree( 802, 4 );
                  }
               }

               // Distances are stored 1-based, so lzmaOutput[outPos - distance] with distance 1 is
               // the previous byte.
               distance++;
            }

            // The shortest match is 2 bytes.
            length += 2;

            // Bytes are copied one at a time so a match may overlap its own output. Distance 1
            // with length 5 repeats the last byte five times.
            do
            {
               prevByte = lzmaOutput[outPos - distance] & 0xff;
               lzmaOutput[outPos++] = (byte)prevByte;
            }
            while ( --length > 0 && outPos < outSize );

            // Pushes the used distance onto the history and marks that the next literal follows a
            // match.
            rep3 = rep2;
            rep2 = rep1;
            rep1 = rep0;
            rep0 = distance;
            prevIsMatch = 1;
         }
      }
   }

   static void drawFrame( Graphics g, int x, int y, int w, int h, int color )
   {
      // The top byte of color is the alpha and the low 24 bits are the RGB.
      int alpha = ( ( color >> 24 ) & 0xff );
      color &= 0xffffff;

      drawSegment( g, x + 1, y, x + w, y, color, alpha, alpha );
      drawSegment( g, x, y, x, y + h, color, alpha, alpha );
      drawSegment( g, x + w, y + h, x + w, y, color, alpha, alpha );
      drawSegment( g, x + w + 1, y + h, x, y + h, color, alpha, alpha );
   }

   /**
    * Draws a rectangle of ARGB pixels. Source coordinates are rows of pitch ints.
    */
   public static final void drawRgb( Graphics g, int screenWidthBmp, int screenHeightBmp, int[] bmpColors, int pitch, int xBmpSource, int yBmpSource, int xDestDraw, int yDestDraw,
         int widthDraw, int heightDraw, boolean transFlag )
   {
      int xTrans = 0;
      int yTrans = 0;

      if ( true )
      {
         xTrans = g.getTranslateX();
         yTrans = g.getTranslateY();

         // The translation is removed so the clipping below works in absolute screen coordinates.
         // It is put back after drawing.
         g.translate( -xTrans, -yTrans );

         xDestDraw += xTrans;
         yDestDraw += yTrans;
      }

      // Turns the source x,y into one array offset. For x=5, y=2 and pitch=240 the offset is 485.
      xBmpSource += yBmpSource * pitch;

      // Clipping to screenWidthBmp by screenHeightBmp is done only when drawing on mainCanvas.
      // Fully hidden rectangles return early.
      if ( g == mainCanvas )
      {
         if ( xDestDraw >= screenWidthBmp || xDestDraw + widthDraw <= 0 || yDestDraw >= screenHeightBmp || yDestDraw + heightDraw <= 0 )
         {
            return;
         }

         if ( false )
         {
            int clipx0 = GLLibConfig.getClipX( graphics );
            int clipy0 = GLLibConfig.getClipY( graphics );
            int clipw = GLLibConfig.getWidth2( graphics );
            int cliph = GLLibConfig.getHeight3( graphics );

            if ( clipx0 >= screenWidthBmp || clipx0 + clipw <= 0 || clipy0 >= screenHeightBmp || clipy0 + cliph <= 0 )
            {
               return;
            }
         }

         // For a left edge at -10, the source moves 10 pixels right and the width shrinks by 10.
         if ( xDestDraw <= 0 )
         {
            int px = 0 - xDestDraw;
            xDestDraw = 0;
            xBmpSource += px;
            widthDraw -= px;
         }

         if ( xDestDraw + widthDraw >= screenWidthBmp )
         {
            widthDraw = screenWidthBmp - xDestDraw;
         }

         if ( yDestDraw + heightDraw >= screenHeightBmp )
         {
            heightDraw = screenHeightBmp - yDestDraw;
         }

         // Clipping at the top skips whole source rows, so the offset moves by py*pitch.
         if ( yDestDraw <= 0 )
         {
            int py = 0 - yDestDraw;
            yDestDraw = 0;
            xBmpSource += py * pitch;
            heightDraw -= py;
         }
      }

      if ( false && xBmpSource > 0 )
      {
         int toCopy = bmpColors.length - xBmpSource;
         int dest = 0;

         while ( toCopy-- > 0 )
         {
            bmpColors[dest++] = bmpColors[xBmpSource++];
         }

         xBmpSource = 0;
      }

      g.drawRGB( bmpColors, xBmpSource, pitch, xDestDraw, yDestDraw, widthDraw, heightDraw, transFlag );

      if ( true )
      {
         g.translate( xTrans, yTrans );
      }
   }

   static final void drawImage( Graphics g, BackBuffer data, int x, int y, int anchor, boolean check )
   {
      if ( data == null )
      {
         checkCondition( false, "DrawImage.data is null" );
      }

      // Anchor bits 0x10, 0x20 and 2 give the vertical position. Bits 4, 8 and 1 give the
      // horizontal one.
      if ( ( anchor & 0x32 ) == 0 )
      {
         checkCondition( false, "DrawImage.anchor miss vertical positioning" );
      }

      if ( ( anchor & 0xd ) == 0 )
      {
         checkCondition( false, "DrawImage.anchor miss horizontal positioning" );
      }

      int width = 0;
      int height = 0;

      if ( false )
      {
         width = data.getWidth();
         height = data.getHeight();
      }

      if ( true && BitmapFont.targetPixels != null )
      {
         int wimg = data.getWidth();
         int himg = data.getHeight();

         // Turns the anchor into a top-left position, because the pixel-array path draws from the
         // top-left corner.
         if ( ( anchor & 8 ) == 8 )
         {
            x -= wimg;
         }
         else if ( ( anchor & 1 ) == 1 )
         {
            x = x - ( wimg >> 1 );
         }

         if ( ( anchor & 0x20 ) == 0x20 )
         {
            y -= himg;
         }
         else if ( ( anchor & 2 ) == 2 )
         {
            y = y - ( himg >> 1 );
         }

         // nothing more to clip here - drawRGB will do all needed

         // line-by-line
         int[] pixels = BitmapFont.getIntBuffer( null );
         int offset = pixels.length / wimg; // calculate how many lines should be drawn given the available buffer length
         int ys = 0; // y origin in the source image

         // The image is copied in bands as tall as the shared buffer allows. A buffer of 9600 ints
         // with a 240-wide image gives 40 rows per band. A buffer smaller than one row draws
         // nothing.
         while ( offset != 0 )
         {
            // cut last chunk
            if ( offset >= ( himg - ys ) )
            {
               offset = himg - ys; // last line to be written
            }

            getRgbData( data, pixels, 0, wimg, 0, ys, wimg, offset );
            drawRgbBlock( g, pixels, 0, wimg, x, y + ys, wimg, offset, false, true, 0, -1, true );
            ys = ys + offset;
         }
      }
      else if ( ( false ) && ( ( width > 1000 ) || ( height > 1000 ) ) )
      {
         // take into account clipping area
         int clipx;
         int clipy;
         int clipw;
         int cliph;
         int xo = 0;
         int yo = 0;
         int rw = 1000; // use 1000 below these dimensions
         int rh = 1000;

         if ( ( anchor & 8 ) == 8 )
         {
            x -= width;
         }
         else if ( ( anchor & 1 ) == 1 )
         {
            x = x - ( width >> 1 );
         }

         if ( ( anchor & 0x20 ) == 0x20 )
         {
            y -= height;
         }
         else if ( ( anchor & 2 ) == 2 )
         {
            y = y - ( height >> 1 );
         }

         if ( false && !check )
         {
            clipx = BitmapFont.screenHeight - GLLibConfig.getClipY( g ) - GLLibConfig.getHeight3( g );
            clipy = GLLibConfig.getClipX( g );
            clipw = GLLibConfig.getHeight3( g );
            cliph = GLLibConfig.getWidth2( g );
         }
         else
         {
            clipx = GLLibConfig.getClipX( g );
            clipy = GLLibConfig.getClipY( g );
            clipw = GLLibConfig.getWidth2( g );
            cliph = GLLibConfig.getHeight3( g );
         }

         if ( clipx > x )
         {
            xo = clipx - x;
            width -= xo;
            x = clipx;
         }

         if ( ( clipx + clipw ) < ( x + width ) )
         {
            width -= ( x + width - ( clipx + clipw ) );
         }

         if ( clipy > y )
         {
            yo = clipy - y;
            height -= yo;
            y = clipy;
         }

         if ( clipy + cliph < y + height )
         {
            height -= ( y + height - ( clipy + cliph ) );
         }

         rw = width < rw ? width : rw;
         rh = height < rh ? height : rh;

         while ( height > 0 )
         {
            int w = rw;
            int x0 = x;
            int width0 = width;
            int xo0 = xo;

            while ( width0 > 0 )
            {
               drawRegion( data, xo0, yo, w, rh, 0, x0, y, 20, check );

               width0 -= w;
               xo0 += w;
               x0 += w;
               w = ( width0 < w ) ? width0 : w;
            }

            height -= rh;
            yo += rh;
            y += rh;
            rh = ( height < rh ) ? height : rh;
         }
      }
      else
      {
         try
         {
            if ( false && check )
            {
               drawImageRegion( data, 0, 0, data.getWidth(), data.getHeight(), 0, x, y, anchor );
            }
            else
            {
               // Any exception from the draw is dropped.
               g.drawImage( data, x, y, anchor );
            }
         }
         catch ( Exception e )
         {
         } // ignore all problems
      }
   }

   public static final void drawPixels( Graphics g, int[] colorsbuffer, int pitch, int xsrc, int ysrc, int xdest, int ydest, int w, int h, boolean semitones )
   {
      if ( false )
      {
         drawRgb( g, GLLibConfig.screenHeight4, GLLibConfig.screenWidth4, colorsbuffer, pitch, xsrc, ysrc, xdest, ydest, w, h, semitones );
      }
      else
      {
         // Clips against screenWidth4 by screenHeight4.
         drawRgb( g, GLLibConfig.screenWidth4, GLLibConfig.screenHeight4, colorsbuffer, pitch, xsrc, ysrc, xdest, ydest, w, h, semitones );
      }
   }

   private static final void drawPixelData( Graphics g, int[] pixels, int offset, int scanlength, int x, int y, int width, int height, boolean alpha )
   {
      if ( pixels == null )
      {
         checkCondition( false, "Error in PFX_WritePixelData: source buffer is null!" );
      }

      if ( false )
      {
         drawRgbBlock( g, pixels, offset, scanlength, x, y, width, height, alpha, true, 0, -1, false );
      }
      else
      {
         drawRgbBlock( g, pixels, offset, scanlength, x, y, width, height, alpha, true, 0, -1, true );
      }
   }

   static final void drawRgbBlock( Graphics g, int[] pixels, int offset, int scanlength, int x, int y, int w, int h, boolean alpha, boolean fullAlpha, int transform,
         int alphaIntensity, boolean emulator16bits )
   {
      // param check
      if ( pixels == null )
      {
         checkCondition( false, "DrawRGB. invalid parameter: rgbData is null" );
      }

      if ( offset < 0 )
      {
         checkCondition( false, "DrawRGB. invalid parameter: offset < 0" );
      }

      if ( w < 0 )
      {
         checkCondition( false, "DrawRGB. invalid parameter: width < 0" );
      }

      if ( h < 0 )
      {
         checkCondition( false, "DrawRGB. invalid parameter: height < 0" );
      }

      if ( scanlength <= 0 )
      {
         checkCondition( false, "DrawRGB. invalid parameter: scanlength <= 0" );
      }

      // the last pixel read must lie inside the array
      if ( offset + w + ( h - 1 ) * scanlength > pixels.length )
      {
         // For example, w=10, h=3, scanlength=12 and offset 0 need at least 0+10+2*12 = 34 ints.
         checkCondition( false, "DrawRGB. invalid parameter(s) out of array bounds" );
      }

      // A transform needs packed rows, with scanlength equal to w.
      if ( ( transform != 0 ) && ( scanlength != w ) )
      {
         checkCondition( false, "DrawRGB. invalid parameter mix: flags are not 0 and scanlength is not the width!" );
      }

      if ( false && emulator16bits )
      {
         int size;

         // rotate
         if ( ( transform & 4 ) != 0 )
         {
            int temp = transform & ~4;

            if ( ( temp & 2 ) != 0 )
            {
               temp &= ~2;
            }
            else
            {
               temp |= 2;
            }

            if ( ( temp & 1 ) != 0 )
            {
               transform = temp & ~1;
            }
            else
            {
               transform = temp | 1;
            }

            size = w;
         }
         else
         {
            transform |= 4;
            size = h;
         }

         // transform the graphics positions
         int temp = x;
         x = BitmapFont.screenHeight - y - size;
         y = temp;
      }

      if ( true && BitmapFont.targetPixels != null )
      {
         // Blitting into the target pixel array needs packed rows that start at index 0.
         if ( offset != 0 )
         {
            checkCondition( false, "DrawRGB (graphics is pixel array): offset must be 0! Easy to add this if needed though..." );
         }

         if ( scanlength != w )
         {
            checkCondition( false, "DrawRGB (graphics is pixel array): scanlength must be equal to the width!" );
         }

         if ( false && alphaIntensity >= 0 )
         {
            BitmapFont.blitArgb( BitmapFont.targetPixels, BitmapFont.targetWidth, BitmapFont.targetHeight, BitmapFont.targetScanlength, x, y, pixels, w, h, 3, transform,
                  alphaIntensity );
         }
         else
         {
            // Blend mode 0 ignores alpha, 1 uses alpha, and 2 is used when fullAlpha is also set.
            BitmapFont.blitArgb( BitmapFont.targetPixels, BitmapFont.targetWidth, BitmapFont.targetHeight, BitmapFont.targetScanlength, x, y, pixels, w, h, alpha ? ( fullAlpha ? 2
                  : 1 ) : 0, transform, -1 );
         }
      }
      else
      {
         int[] imagedata;
         int drawWidth;

         if ( transform != 0 )
         {
            // When bit 4 of transform is set, the output is h wide and w tall. Otherwise the width
            // stays w.
            if ( ( transform & 4 ) != 0 )
            {
               drawWidth = h;
               scanlength = h;
            }
            else
            {
               drawWidth = w;
               w = h;
            }

            imagedata = BitmapFont.transformInts( pixels, drawWidth, w, transform, null );
            h = w;
         }
         else
         {
            drawWidth = w;
            imagedata = pixels;
         }

         if ( false )
         {
            g.drawImage( wrapPixels( imagedata, drawWidth, h, alpha ), x, y, 0 );
         }
         else if ( false )
         {
            if ( g == mainCanvas )
            {
               drawPixels( g, imagedata, scanlength, ( offset % scanlength ), ( offset / scanlength ), x, y, drawWidth, h, alpha );
            }
            else
            {
               drawRgb( g, ( g.getClipX() + g.getClipWidth() ), ( g.getClipY() + g.getClipHeight() ), imagedata, scanlength, ( offset % scanlength ), ( offset / scanlength ), x, y, drawWidth, h, alpha );
            }
         }
         else
         {
            int xts = 0;
            int yts = 0;

            if ( true )
            {
               // drawRGB is given absolute coordinates, with the translation removed and then
               // restored.
               xts = g.getTranslateX();
               yts = g.getTranslateY();
               g.translate( -xts, -yts );

               x += xts;
               y += yts;

               g.drawRGB( imagedata, offset, scanlength, x, y, drawWidth, h, alpha );

               g.translate( xts, yts );
            }
            else
            {
               g.drawRGB( imagedata, offset, scanlength, x, y, drawWidth, h, alpha );
            }
         }
      }
   }

   /**
    * Draws on the static graphics field, not on a context passed in, so graphics must be set
    * first.
    */
   private static final void drawRegion( BackBuffer backBuffer, int xSrc, int ySrc, int width, int height, int transform, int x, int y, int anchor, boolean check )
   {
      int temp;

      if ( backBuffer == null )
      {
         checkCondition( false, "DrawRegion.src is null" );
      }

      if ( ( anchor & 0x32 ) == 0 )
      {
         checkCondition( false, "DrawRegion.anchor miss vertical positionning" );
      }

      if ( ( anchor & 0xd ) == 0 )
      {
         checkCondition( false, "DrawRegion.anchor miss horizontal positionning" );
      }

      if ( transform < 0 )
      {
         checkCondition( false, "DrawRegion.transform is invalid" );
      }

      if ( transform > 7 )
      {
         checkCondition( false, "DrawRegion.transform is invalid" );
      }

      if ( xSrc < 0 )
      {
         checkCondition( false, "DrawRegion.x_src is negative" );
      }

      if ( ySrc < 0 )
      {
         checkCondition( false, "DrawRegion.y_src is negative" );
      }

      if ( false && check )
      {
         // rotate the flags
         temp = 0;

         if ( ( anchor & 4 ) != 0 )
         {
            temp |= 0x10;
         }

         if ( ( anchor & 8 ) != 0 )
         {
            temp |= 0x20;
         }

         if ( ( anchor & 0x10 ) != 0 )
         {
            temp |= 8;
         }

         if ( ( anchor & 0x20 ) != 0 )
         {
            temp |= 4;
         }

         if ( ( anchor & 1 ) != 0 )
         {
            temp |= 2;
         }

         if ( ( anchor & 2 ) != 0 )
         {
            temp |= 1;
         }

         anchor = temp;

         switch ( transform )
         {
            case 0:
               transform = 5;
               break;

            case 5:
               transform = 3;
               break;

            case 3:
               transform = 6;
               break;

            case 6:
               transform = 0;
               break;

            case 2:
               transform = 7;
               break;
         }

         // transform the graphics positions
         temp = x;
         x = BitmapFont.screenHeight - y;
         y = temp;
      }

      // check bounds
      if ( xSrc + width > backBuffer.getWidth() )
      {
         checkCondition( false, "DrawRegion.x_src+width is bigger than source image" );
      }

      if ( ySrc + height > backBuffer.getHeight() )
      {
         checkCondition( false, "DrawRegion.x_src+height is bigger than source image" );
      }

      if ( true )
      {
         // Clamps the region to the source image. A region that ends up empty draws nothing.
         if ( xSrc < 0 )
         {
            width += xSrc;
            xSrc = 0;
         }

         if ( xSrc + width >= backBuffer.getWidth() )
         {
            width += ( backBuffer.getWidth() - ( xSrc + width ) );
         }

         if ( ySrc < 0 )
         {
            height += ySrc;
            ySrc = 0;
         }

         if ( ySrc + height >= backBuffer.getHeight() )
         {
            height += ( backBuffer.getHeight() - ( ySrc + height ) );
         }

         if ( height <= 0 || width <= 0 )
         {
            return;
         }
      }

      if ( false && ( transform == 5 || transform == 6 || transform == 7 ) )
      {
         // width and height are swapped by these transforms
         if ( ( anchor & 8 ) != 0 )
         {
            x -= height;
         }
         else if ( ( anchor & 1 ) != 0 )
         {
            x = x - ( height >> 1 );
         }

         if ( ( anchor & 0x20 ) != 0 )
         {
            y -= width;
         }

         if ( ( anchor & 2 ) != 0 )
         {
            y = y - ( width >> 1 );
         }

         anchor = 20;
      }

      try
      {
         if ( false )
         {
            BackBuffer backBuffer2 = BackBuffer.createImage( backBuffer, xSrc, ySrc, width, height, transform );

            graphics.drawImage( backBuffer2, x, y, anchor );
         }
         else
         {
            graphics.drawRegion( backBuffer, xSrc, ySrc, width, height, transform, x, y, anchor );
         }
      }
      catch ( IllegalArgumentException iae )
      {
         // An IllegalArgumentException from the draw is reported. Any other exception is dropped.
         checkCondition( false, "DrawRegion.src cannot be the current graphic context" );
      }
      catch ( Exception e )
      {
         // ignore other problems..
      }
   }

   public static final void getRgbData( BackBuffer backBuffer, int[] colorsbuffer, int offset, int pitch, int xsrc, int ysrc, int w, int h )
   {
      // Fills w*h pixels starting at offset, with pitch ints between rows.
      backBuffer.getRGB( colorsbuffer, offset, pitch, xsrc, ysrc, w, h );

      if ( false )
      {
         int imax = offset + ( w * h );

         while ( imax-- > offset )
         {
            if ( ( colorsbuffer[imax] & 0x00ffffff ) == 0x00ff00ff )
            {
               colorsbuffer[imax] = 0x00ff00ff;
            }
         }
      }
   }
}
