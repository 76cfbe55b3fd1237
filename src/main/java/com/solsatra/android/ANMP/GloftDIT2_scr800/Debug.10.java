package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Abstract base for the game view. Subclasses supply renderScene. Nearly all state is static, so
 * only one instance, held in instance, is expected.
 */
public abstract class Debug extends GameView2 implements Runnable 
{
	// Class static members.
    private static RecordStore          recordStore     = null;
    private static byte[]               rmsData         = null;
    private static String               rmsVendor       = null;
    private static String               rmsSuite        = null;
    private static InputStream          packStream      = null;
    private static int                  mode;           // 1 = resources, 2 = record store, 3 = in-memory buffer.
    private static byte[]               packData2     = null;
    /**
     * Start of the pack data inside packData2, used only in mode 3.
     */
    private static int                  packOffset      = 0;
    private static String               currentName     = null;
    private static InputStream          dataStream      = null;
    static byte[][]                     mimeTypes;
    private static byte[][]             pack_binaryCache;
    private static Hashtable            indexNameToSlot;
    private static Hashtable            indexNameToSize;

    static final boolean                fullScreenSupported = false;
    
    // 开启特效
    static final void enableEffect( int nEffectIdx, boolean bInit ) {
    	// Java masks an int shift count to 5 bits, so nEffectIdx must be 0..31; 32 would set bit 0
    	// again.
    	activeFlags |= ( 1 << nEffectIdx );
    	if ( !fullScreenSupported && 0 == 0 && 1 == 0 && ( 1 << nEffectIdx & 0x9FF ) != 0 ) {
    		logError( "PFX_EnableEffect: Setting a full-screen effect when neither NokiaUI is available nor a full-screen buffer!" );
    		activeFlags &= ~0x9FF;
    	}
    	// Effects 0..4 (mask 0x1F) are also tracked in bufferIndex. disableEffect clears the same
    	// bits, so the two masks stay in step.
    	if ( (1 << nEffectIdx & 0x1F) != 0 )
    		bufferIndex |= ( 1 << nEffectIdx );
    	if ( nEffectIdx == 14 && 0 == 0 )
    		logError("PFX_EnableEffect: Stencil Effect is not enabled, you must set pfx_useSpriteEffectStencil to TRUE!"); 
    	else if ( nEffectIdx == 13 && 0 == 0 )
    		logError("PFX_EnableEffect: Scale Effect is not enabled, you must set pfx_useSpriteEffectScale to TRUE!"); 
    	else if ( nEffectIdx == 12 && 0 == 0 )
    		logError("PFX_EnableEffect: Blend Effect is not enabled, you must set pfx_useSpriteEffectBlend to TRUE!"); 
    	else if ( nEffectIdx == 9 && 0 == 0 ) 
    		logError("PFX_EnableEffect: Grayscale Effect is not enabled, you must set pfx_useSpriteEffectGrayscale to TRUE!"); 
    	else if ( nEffectIdx == 10 && 0 == 0 )
    		logError("PFX_EnableEffect: Shine Effect is not enabled, you must set pfx_useSpriteEffectShine to TRUE!"); 
    	else if ( nEffectIdx == 5 && 0 == 0 )
    		logError("PFX_EnableEffect: Additive Effect is not enabled, you must set pfx_useSpriteEffectAdditive to TRUE!"); 
    	else if ( nEffectIdx == 6 && 0 == 0 ) 
    		logError("PFX_EnableEffect: Multiplicative Effect is not enabled, you must set pfx_useSpriteEffectMultiplicative to TRUE!"); 
    	else if ( nEffectIdx == 7 && 0 == 0 ) 
    		logError("PFX_EnableEffect: Overlay Effect is not enabled, you must set pfx_useSpriteEffectOverlay to TRUE!"); 
    	else if ( nEffectIdx == 8 && 0 == 0 )
    		logError("PFX_EnableEffect: Color Dodge Effect is not enabled, you must set pfx_useSpriteEffectColorDodge to TRUE!"); 
    	else if ( nEffectIdx == 15 && 0 == 0 )
    		logError("PFX_EnableEffect: Perspective Effect is not enabled, you must set pfx_useSpriteEffectPerspective to TRUE!");
    	if (bInit) 
    		initStateEntry(nEffectIdx);
    }
    
    /*
     * Fills the given area, clipped to the current clip, in 16x16 tiles.
     */
    public static void drawRegion(Canvas2 canvas, int x, int y, int w, int h)
    {
        if(0 != 0 && Sprite.flagA)
        {
            if(0 != 0)
            {
                if(Sprite.flagB)
                    x <<= Sprite.scaleShiftX;
                else
                    x = x * Sprite.scaleMulX / Sprite.scaleDivX;
            }
            if(0 != 0)
            {
                if(Sprite.flagB)
                    y <<= Sprite.scaleShiftY;
                else
                    y = y * Sprite.scaleMulY / Sprite.scaleDivY;
            }
            if(0 != 0)
            {
                if(Sprite.flagB)
                    w <<= Sprite.scaleShiftX;
                else
                    w = w * Sprite.scaleMulX / Sprite.scaleDivX;
            }
            if(0 != 0)
            {
                if(Sprite.flagB)
                    h <<= Sprite.scaleShiftY;
                else
                    h = h * Sprite.scaleMulY / Sprite.scaleDivY;
            }
        }
        // Saves the caller's clip so it can be restored at 143.
        int aclipx = getClipX(canvas), aclipy = getClipY(canvas), bclipx = getClipWidth(canvas), bclipy = getClipHeight(canvas);
        int tx = x > aclipx ? x : aclipx, ty = y > aclipy ? y : aclipy;
        // Right and bottom edges are the smaller of the region's edge and the clip's edge. Width
        // and height are measured from the start clamped at 98. For example, clip (0,0,100,100)
        // and region x=-10, w=50 give tx=0, tw=40.
        int tw = (x + w < aclipx + bclipx ? w + x : aclipx + bclipx) - tx, th = (y + h < aclipy + bclipy ? h + y : aclipy + bclipy) - ty;
        // A region wholly outside the clip ends here, before the clip is touched, so nothing needs
        // restoring.
        if(tw <= 0 || th <= 0)
            return;
        // Narrows the clip to the intersection so tiles that run past the region's edge are cut
        // off. The clip saved at 97 is put back at 143, so no return may be added between these
        // two lines.
        setClip(canvas, tx, ty, tw, th);
        int drawX, drawY, drawW, drawH;
        if(0 != 0)
        {
            // Rotated screen: swap the axes.
            drawX = Sprite.mirrorAxis - ty - th;
            drawY = tx;
            drawW = th;
            drawH = tw;
        }
        else
        {
            drawX = tx;
            drawY = ty;
            drawW = tw;
            drawH = th;
        }
        // Areas under 256 pixels are drawn with one drawRgb call, using drawW as the scan length.
        // Anything larger is covered in 16x16 tiles.
        if(0 == 0 && drawW * drawH < 16 * 16)
        {
            if(0 != 0)
                drawRgb(canvas, decodeTable, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, false);
            else
                drawRgb(canvas, decodeTable, 0, drawW, drawX, drawY, drawW, drawH, true, true, 0, -1, true);
        }
        else
        {
            int endx = drawW + drawX, endy = drawH + drawY, curx, cury;
            // Tiles start at drawX and step by 16 while below the end, so the last tile may
            // overhang. For example, drawW=40 draws tiles at +0, +16 and +32, and the last one's
            // extra 8 pixels are removed by the clip.
            for(curx = drawX; curx < endx; curx += 16)
                for(cury = drawY; cury < endy; cury += 16)
                    if(0 != 0)
                    {
                        if(0 != 0)
                            drawImage(canvas, backBuffer6, curx, cury, 20, false);
                        else
                            drawImage(canvas, backBuffer6, curx, cury, 20, true);
                    }
                    else if(0 != 0)
                        drawRgb(canvas, decodeTable, 0, 16, curx, cury, 16, 16, true, true, 0, -1, false);
                    else
                        drawRgb(canvas, decodeTable, 0, 16, curx, cury, 16, 16, true, true, 0, -1, true);
        }
        setClip(canvas, aclipx, aclipy, bclipx, bclipy);
    }
    
    /*
     * Utility function.
     */
    static void openPackFromRms( String strFileName ) {
    	if ( 0 != 0 ) {
            if ( strFileName == null ) {
                 reportError( false, "Pack_Open.filename is null" );
            }
            if ( 0 != 0 )
            	logError( new StringBuffer().append( "Pack_OpenFromRms(" ).append( strFileName ).append( ")" ).toString() );
        	// Set the mode.
        	mode = 2;
        	openPackWithOffset( strFileName, null, 0 );
    	} else {
        	logError( "Pack_OpenFromRms: rms_usePackRead is FALSE!" );
    	}
    }
    
    static int readIntLE( byte[] array, int begin ) {
        // Assembles four bytes as a little-endian int, lowest byte first. For example, bytes 0x10
        // 0x27 0x00 0x00 give 0x2710 = 10000. The array must hold begin..begin+3 or the read
        // throws. A top byte of 0x80 or more makes the result negative.
        return  ( array[ begin++ ] & 0xff ) |
                ( array[ begin++ ] & 0xff ) << 8 |
                ( array[ begin++ ] & 0xff ) << 16 |
                ( array[ begin++ ] & 0xff ) << 24;
    }
    
	static final void disableEffect(int nEffectIdx, final boolean clear) {
        if ( 0 != 0 && nEffectIdx == 0 && effectParams[ 0 ][ 3 ] != 3 ) {
            if ( effectParams[ 0 ][ 3 ] < 2 ) {
            	effectParams[ 0 ][ 3 ] = 2;
            }
        } else {
	        // Clears only this effect's bit; other enabled effects keep theirs.
	        activeFlags &= ~(1 << nEffectIdx); // Lets disable the effect, first!
	        if ( (1 << nEffectIdx & 0x1F) != 0 ) {
        		bufferIndex &= ~(1 << nEffectIdx);
	        }
            if ( 0 != 0 && nEffectIdx == 1 ) {
            	effectEnabled = false;
            }
        }
        // With clear set, the effect's state entry is reinitialised the same way as enableEffect
        // with bInit.
        if (clear)
            initStateEntry(nEffectIdx); 
	}
    
    public static void openPackCore( String strName ) {
        // Reopening is skipped only when a stream is open and the name equals currentName. A null
        // name always forces a reopen.
        if ( dataStream == null || strName == null || strName.compareTo( currentName ) != 0 ) {
            // The mode is set before opening so getPackStream reads from resources for this pack.
            mode = 1; // Not using RMS.
            if ( 0 != 0 ) {
            	logError( new StringBuffer().append( "[CORE].Pack_Open_CORE " ).append(strName).toString());
            }
            openDataFile( strName, 0 );
        }
    }
    
    /*
     * Utility function.
     */
    static void openPackFromRmsCore( String strName ) {
    	if ( 0 != 0 ) {
            if ( strName == null ) {
                 reportError( false, "Pack_Open.packId is null" );
            }
            
            if ( 0 != 0 )
        		logError( new StringBuffer().append( "Pack_OpenFromRms_CORE(" ).append( strName ).append( ")" ).toString() );
    		// Set the mode.
    		mode = 2;
    		openDataFile( strName, 0 );
    	} else {
    		logError("Pack_OpenFromRms_CORE: rms_usePackRead is FALSE!");
    	}
    }
    
    static final void openPackDefault( String strName ) {
    	if ( 0 != 0 ) {
    		openPackCore( strName );
    	} else {
    		openPack( strName );
    	}
    }
    
    static void openPackAuto( String packFilename ) {
    	if ( 0 != 0 )
    		openPackFromRmsCore( packFilename );
    	else
    		openPackFromRms( packFilename );
    }

    private static InputStream getPackStream( String filename ) {
    	// Mode 3 wraps packData2 from packOffset to its end. ByteArrayInputStream reads the array
    	// in place, so changes to packData2 show through the stream.
    	if ( mode == 3 ) {
    		return new ByteArrayInputStream( packData2, packOffset, packData2.length - packOffset );
    	} else if ( mode == 2 ) {
    		if ( 0 != 0 ) {
    			return readRmsStream( filename );
    		} else {
    			logError( "Pack_GetInputStream: rms_usePackRead is FALSE!" );
    			return null;
    		}
    	} else if ( mode == 1 ) {
    		if ( 1 == 0 ) {
	    		if ( indexNameToSlot == null ) { // This is first time we are reading, read the index file.
	    			indexNameToSlot = new Hashtable();
	    			indexNameToSize = new Hashtable();
	    			try {
	            		packStream = instance.getResourceStream( "/999" );
    	        		int nSize = readInt32(); // The first integer is the number of entries in the list.
    	        		pack_binaryCache = new byte[ nSize ][];
    	        		for ( int i = 0; i < nSize; i++ ) { // Lets read the entries one by one.
    	            		byte[] abFilename = new byte[ readInt32() ]; // Get the size of the filename.
    	            		packStream.read( abFilename ); // Get the filename.
    	            		String entryName = new String( abFilename );
    	            		int nSizeOfDataBuffer = readInt32(); // get size of data buffer.
    	            		indexNameToSlot.put( "/" + entryName, new Integer( i ) );
    	            		indexNameToSize.put( "/" + entryName, new Integer( nSizeOfDataBuffer ) );
    	        		}
                		releaseCachedPack();
	    			} catch ( Exception e ) {
	                	logError( "   Exception while reading file INDEX"  );
	    			}
	    		}
	    		int nDataIndex = ( ( Integer ) indexNameToSlot.get( filename ) ).intValue(); // Slot of this file in the cache.

	    		if ( pack_binaryCache[ nDataIndex ] == null ) {
	    			// File not cached yet, read and store it to the cache.
	    			int nSizeOfDataBuffer = ( ( Integer ) indexNameToSize.get( filename ) ).intValue();
		    		pack_binaryCache[ nDataIndex ] = new byte[ nSizeOfDataBuffer ];
	            	try {// Lets read the data into the buffer.
	            		packStream = instance.getResourceStream( filename );
	            		packStream.read( pack_binaryCache[ nDataIndex ] );
	            		packStream.close();
	            		packStream = null;
	            	} catch ( Exception e ) {
	            		logError( "   Exception while reading file to cache : " + filename );
	            	}
	    		}
	    		if ( pack_binaryCache[ nDataIndex ] == null ) {
	    			reportError( false, "   s_pack_BinaryCache[nDataIndex]==null error" )  ;
	    		}
	    		return new ByteArrayInputStream( pack_binaryCache[ nDataIndex ] );
    		} else {
    			// Each call opens a fresh resource stream, and the caller owns it and must close
    			// it.
    			return instance.getResourceStream( filename ); // No indexing used.
    		}
    	}
		// Any other mode, including 0 before any pack is opened, yields null.
		return null;
	}
    
    /*
     * Utility function.
     */
    static void loadMime( String mimeFilename ) {
        if ( mimeFilename == null ) {
             reportError( false, "Pack_LoadMIME.filename is null" );
        }
    	// MIME types load only once. Later calls do nothing, even with a different file name.
    	if ( mimeTypes == null ) {
    		// packStream is swapped for the MIME file's stream and put back at 313, so the pack
    		// that was open before stays current afterwards.
    		InputStream oldPackStream = packStream;
			packStream = getPackStream( mimeFilename );
	  		// Layout: one count byte, then for each entry a length byte followed by that many
	  		// bytes. Both count and lengths are 0..255. For example, 02 | 03 a b c | 01 x gives
	  		// two entries of 3 and 1 bytes.
	  		mimeTypes = new byte[ readUnsignedByte() ][];
	  		if ( 0 != 0 )
	  			logError( new StringBuffer().append( "nb Of MIME type : " ).append( mimeTypes.length ).toString() );
	  		for ( int i = 0; i < mimeTypes.length; i++ ) {
	  			mimeTypes[ i ] = new byte[ readUnsignedByte() ];
	  			readFully( mimeTypes[ i ], 0, mimeTypes[ i ].length );
	  		}
        	try {
            	// A close failure is reported, but packStream is still restored afterwards.
            	packStream.close();
        	} catch( Exception e ) {
        		reportError( false, "Pack_LoadMIME.IO Error" );
        	}
	  		packStream = oldPackStream;
    	}
    }
    
    private static void openRecordStore( String strName ) {
        if ( 0 != 0 && rmsVendor != null && rmsSuite != null ) {
        	logError( new StringBuffer().append( " Open recordstore with name : " ).append( strName ).append( ", vendor : " ).append( rmsVendor ).append( ", suite : " ).append( rmsSuite ).toString() );
        	recordStore = RecordStore.openRecordStore( strName, rmsVendor, rmsSuite );
        } else {
        	logError( new StringBuffer().append( " Open recordstore : " ).append( strName ).toString() );
        	// The second argument creates the store if it does not exist, so a missing store opens
        	// empty instead of failing.
        	recordStore = RecordStore.openRecordStore( strName, true );
        }
    }
    
    static byte[] readRmsAll( String strName ) {
    	if ( -1 > 0 ) { // Reads a record split over several numbered stores.
    		byte[] info = null;
        	int nEntries = 0;
        	int nSize = 0;
        	for ( boolean exit = false; !exit; ) {
        		try {
        			openRecordStore( new StringBuffer().append( strName ).append( nEntries ).toString() );
        			if ( recordStore.getNumRecords() > 0 ) {
        				if ( recordStore.getRecordSize( 1 ) > -1 ) {
        					logError("Rms_Read: Using rms_maxRecordSize and while reading a records had size larger than this!");
        				}
        				nSize += recordStore.getRecordSize( 1 );
        				nEntries++;
        			} else {
        				exit = true;
        			}
        			closeRecordStore();
        		} catch ( Exception e ) {
            		logError( new StringBuffer().append( "ERROR! Failed reading from RMS: " ).append( e ).toString() );
        			break;
        		}
        	}
        	if( nSize > 0 ) {
        		info = new byte[ nSize ];
        		nSize = 0;
	        	for ( int i = 0; i < nEntries; i++ ) {
	        		byte[] info0 = readRmsRecord( new StringBuffer().append( strName ).append( i ).toString() );
	        		System.arraycopy( info0, 0, info, nSize, info0.length );
	        		nSize += info0.length;
	        		if ( i == nEntries - 1 && info0.length != -1 ) {
	    				logError("Rms_Read: Using rms_maxRecordSize and while reading a none-last records had size other than this!");
	        		}
	        	}
	        	return info;
        	} else {
        		logError("ERROR! Failed reading from RMS!");
        		return null;
        	}
        } else {
        	// The whole payload is read from a single store named strName.
        	return readRmsRecord( strName );
        }
    }

    private static byte[] readRmsRecord(String str)
    {
        byte arrayOfByte[] = null;
        try
        {
            openRecordStore(str);
            // Only record 1 is read. An empty store yields null, the same as a failed read.
            arrayOfByte = recordStore.getNumRecords() > 0 ? recordStore.getRecord(1) : null;
        }
        catch(RecordStoreException recordstoreexception)
        {
            logError((new StringBuilder()).append("ERROR! Failed reading from RMS: ").append(recordstoreexception).toString());
            arrayOfByte = null;
        }
        // Closes the store on both the success and the failure path.
        closeRecordStore();
        return arrayOfByte;
    }

    private static InputStream readRmsStream(String name)
    {
        // Cleared first so a failed read cannot hand back the previous call's data.
        rmsData = null;
        try {
            rmsData = readRmsAll(name);
        }
        catch(Exception exception)
        {
            logError((new StringBuilder()).append("   Exception while reading from rms : ").append(name).toString());
        }
        // Returns null when the store is empty or the read failed. Callers must check for it.
        return rmsData != null ? ((InputStream) (new ByteArrayInputStream(rmsData))) : null;
    }
    
    
    static final void setEffectParam( int nEffectIdx, int nParamIdx, int nValue ) {
    	// nEffectIdx must be 0..15, and effectParams[nEffectIdx] must have been allocated first.
    	// nParamIdx is not checked here.
    	if ( nEffectIdx < 0 || nEffectIdx >= 16 ) {
    		reportError(false,new StringBuffer().append("PFX_SetParam: Invalid effect ID: ").append(nEffectIdx).toString());
    	}
    	if ( effectParams == null ) {
    		reportError(false, "PFX_SetParam: Parameters are null, did you call PFX_Init?");
    	}
    	if ( effectParams[ nEffectIdx ] == null) {
    		reportError(false, "PFX_SetParam: Parameters for this effect are null, did you call PFX_Init? Did you enable this effect in GLLibConfig?");
    	}
    	effectParams[ nEffectIdx ][ nParamIdx ] = nValue;
    }
    
	private static boolean namedEventActive;
    
    static void beginProfileEvent( final String name ) {
    	if ( namedEventActive && System.getProperty( "EMU://BeginNamedEvent:" + name ) == null ) {
    		reportError( false, "Failed to call BeginNamedEvent" );
    	}
        if ( profilerEnabled ) {
            // The profiler holds at most 200 events per run. The check comes before the array
            // writes at 425.
            if ( profileEventCount >= 200 ) {
                reportError(false,new StringBuffer().append("Profiler: Too many events ").append(profileEventCount).toString());
            }
            profileNames[ profileEventCount ] = name;
            profileStartTimes[ profileEventCount ] = System.currentTimeMillis();
            // Each event records the nesting depth at which it began.
            profileStackDepths[ profileEventCount ] = ( short )(profileDepth);
            // The open event at each depth is indexed by depth, so the matching end can find its
            // start.
            profileStackIndices[ profileDepth ] = ( short )( profileEventCount );
            profileEventCount++;
            profileDepth++;
        }
    }
    
    public static void pointerChangeState(int pointerId, int x, int y) {
        if (0 != 0) {
            if(pointerId >= 1)
                reportError(false, (new StringBuilder()).append("Pointer_ChangeStateCallback: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            if(1 <= 1)
                updatePointerState(x, y);
        }
    }
    
    public static void beginProfiler( final String functionName ) {
    	if ( 1 == 0 && profilerActive && profilerCount > 0 ) {
    		int emptyLine = -1;
    		int nameLine = -1;

    		for ( int r2 = profilerCount - 1; r2 > 0; r2-- ) { // Starting from the bottom, find slot for the string, or empty slot, whichever is first.
    			if ( profileLabels[ r2 ] == functionName ) { // found existing one. reset time.
    				nameLine = r2;
    				break;
    			} else if ( profileLabels[ r2 ] == null ) { // can not use this right away, since we must make sure we arent already in queue.
    				emptyLine = r2;
    			}
    		}
    		if ( nameLine != -1 ) {
        		profileStats[ nameLine ][ 5 ] = System.currentTimeMillis(); // profile start time
                return;
    		} else {
    			if ( emptyLine == -1 ) {
    				logError( "NO MORE EMPTY SLOTS FOR PROFILER!" );
    				return;
    			}
                profileLabels[ emptyLine ] = functionName;
    			profileStats[ emptyLine ][ 5 ] = System.currentTimeMillis(); // profile start time
    			overlayRows++;
    		}
    	}
    }
    
    private void pointerReleased(int pointerId, int x, int y) {
        if (0 != 0) {
            if(pointerId >= 1)
                reportError(false, (new StringBuilder()).append("pointerReleased: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            if(1 > 1)
            {
                if(pointerId == 0)
                {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointerId] = x;
                pointerYs[pointerId] = y;
                if(0 != 0 || 0 != 0)
                    adjustPointerRotation(pointerId);
                pointerReleasedArr[pointerId] = true;
                if(pointerId == 0)
                {
                    pendingActionB = true;
                }
            } else
            {
                pointerX = x;
                pointerY = y;
                if(0 != 0 || 0 != 0)
                    resetFrame();
                pendingActionB = true;
            }
        }
    }
    
    public static void endProfiler(String functionName) {
    	if ( 1 == 0 && profilerActive && profilerCount > 0 ) {
    		int r2 = profilerCount - 1;
    		// Starting from the bottom, find the slot for the string.
    		while ( r2 > 0 ) {
    			if ( profileLabels[ r2 ] == functionName ) { // found existing one. update totals, max, min.
	    			long r4 = System.currentTimeMillis();
	    			long delta = r4 - profileStats[ r2 ][ 5 ];
	    			if ( delta < profileStats[ r2 ][ 12 ] ) {
	    				profileStats[ r2 ][ 12 ] = delta;
	    			}
	    			if ( delta > profileStats[ r2 ][ 13 ] ) {
	    				profileStats[ r2 ][ 13 ] = delta;
	    			}
	    			profileStats[ r2 ][ 6 ] += delta;
	    			profileStats[ r2 ][ 2 ]++;
	    			profileStats[ r2 ][ 3 ]++;
	    			break;
    			}
    			r2--;
    		}
    	}
    }
    
    private void pointerPressed(int pointerId, int x, int y) {
        if (0 != 0) {
            if(pointerId >= 1) {
                reportError(false, (new StringBuilder()).append("pointerPressed: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            }
            if(1 > 1) {
                if(pointerId == 0)
                {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointerId] = x;
                pointerYs[pointerId] = y;
                if(0 != 0 || 0 != 0)
                    adjustPointerRotation(pointerId);
                pointerPressedArr[pointerId] = true;
                if(pointerId == 0) {
                    pendingActionA = true;
                }
            } else {
                pointerX = x;
                pointerY = y;
                if(0 != 0 || 0 != 0)
                    resetFrame();
                pendingActionA = true;
            }
        }
    }
    
    private void pointerDragged(int pointerId, int x, int y) {
        if (0 != 0) {
            if(pointerId >= 1)
                reportError(false, (new StringBuilder()).append("pointerDragged: pointer ID ").append(pointerId).append(" out of range.  Change GLLibConfig.touchScreen_numPointers.").toString());
            if(1 > 1)
            {
                if(pointerId == 0)
                {
                    pointerX = x;
                    pointerY = y;
                }
                pointerXs[pointerId] = x;
                pointerYs[pointerId] = y;
                if(0 != 0 || 0 != 0)
                    adjustPointerRotation(pointerId);
                pointerDraggedArr[pointerId] = true;
                if(pointerId == 0)
                {
                    pendingActionC = true;
                }
            } else
            {
                pointerX = x;
                pointerY = y;
                if(0 != 0 || 0 != 0)
                    resetFrame();
                pendingActionC = true;
            }
        }
    }
    
    @Override
    public void onSizeChanged(int width, int height) {
        if ( 0 == 0 && 0 == 0 ) {
        	// Stores the size reported by the view. Until the first call, the defaults at 669 and
        	// 670 are used.
        	screenWidth6 = width;
        	screenHeight6 = height;
        }
    }
    
    @Override
    public void drawFrame(Canvas2 canvas) {
        paintFrame(canvas);
    }
    
    @Override
    public void dispatchEvent(InputListener event) {
        if(0 != 0 && 1 > 1 && event.getName() == "GLSetPointer")
            setCurrentPointer(event.getParam());
        else
            super.dispatchEvent(event);
    }
    
    @Override
    protected void onKeyPressed(int key) {
         if ( 0 != 0 ) {
              if ( currentKey != key && currentKey != -9999 ) { // If we are holding one key and press another, lets cancel the previous key press since we have pressed something else.
                     onKeyReleased( currentKey );
              }
              currentKey = key;
         }
         if ( 0 != 0 ) {
              Debug.lastKey = key;
              byte index = lookupByte( key );
              if ( Debug.bufferOut != null && Debug.bufferOut[ index ] <= 0 ) {
                   if ( Debug.bufferOut[ index ] < 0 ) {
                        Debug.bufferOut[ index ] = 0; // We released this key recently, reset, return to the positive state.
                   }
                   if ( Debug.bufferOut[ index ] < 126 ) { // If increase goes over this limit, lets do nothing.
                        ++Debug.bufferOut[ index ];
                   }
                   
              }
         } else {
              Debug.lastKey = key;
              // lookupByte gives a bit index, so it must be 0..31 to fit the int masks.
              int shifted = 1 << lookupByte( key );
              // Always set(=1) both.
              Debug.keyPressedMask |= shifted; // Pressed.
              // keyDownMask holds a level, while keyPressedMask records the edge. Both are set
              // together so one press shows in each.
              Debug.keyDownMask |= shifted; // Now key down.
         }
    }
    
    @Override
    protected void onKeyReleased(int key) {
         if ( 0 != 0 ) {
              if ( key == currentKey ) {
                   currentKey = -9999;
              }
         }
         
         if ( 0 != 0 ) {
              byte index = lookupByte( key );
              if ( Debug.bufferOut != null && Debug.bufferOut[ index ] > 0 ) {
                   Debug.bufferOut[ index ] *= -1;
              }
         } else {
              // On release, the key's bit is set in keyReleasedMask and cleared from keyDownMask,
              // the mirror of onKeyPressed.
              int shifted = 1 << lookupByte( key );
              Debug.keyReleasedMask |= shifted; // released.
              Debug.keyDownMask &= ( ~shifted ); // not down anymore.
         }
    }
    
    abstract void renderScene();
    
    @Override
    public void onWindowUnfocused() {
        // Losing window focus pauses the game.
        onPause();
    }
    
    @Override
    public void onWindowRefocused() 
    {
        // Regaining focus resumes it.
        onResume();
    }
    
    /**
     * Default screen size until onSizeChanged reports the real one.
     */
    static int screenWidth6 = 480;
    static int screenHeight6 = 800;
    static Debug instance = null;
    private static Frame backBuffer6 = null;
    static int bufferIndex;
    static int activeFlags; // Effects that are currently enabled, one bit each.

    private static int    decodeTable[];
    private static String profileNames[];
    private static long profileStartTimes[];
    private static short profileStackDepths[];
    private static short profileStackIndices[];
    private static int profileEventCount;
    private static int profileDepth;
    private static boolean profilerEnabled;

    static boolean effectEnabled = false;
    static int effectParams[][]; 
    
	public static boolean profilerActive;
	public static int profilerCount = 0;
	public static long[][] profileStats = null;
	public static String[] profileLabels = null;
	public static int overlayRows = 0;
	
	private static boolean pendingActionA; // Apply events on the next update.
	private static boolean pendingActionB;
	private static boolean pendingActionC;
	public static int pointerX;
    public static int pointerY;
    public static int pointerXs[];
    public static int pointerYs[];
    private static boolean pointerPressedArr[];
    private static boolean pointerReleasedArr[];
    private static boolean pointerDraggedArr[];
    
    static int keyDownMask = 0x00000000;
    static int keyPressedMask = 0x00000000; // Up --> Down
    static int keyReleasedMask = 0x00000000; // Down --> Up

	static int                  currentKey      = -9999; // Key currently held, -9999 when none.
    static int                  lastKey         = -9999;
    static byte[]               bufferOut       = null; // Used by key-repeat.
    
}
