package com.solsatra.android.ANMP.GloftDIT2_scr800;

/**
 * Holds the palettes, per-module sizes and module image data that readSpriteData fills from a byte
 * array.
 */
public class Sprite
{
    public int moduleCount;
    short[] moduleWidths;
    short[] moduleHeights;
    byte[] moduleWidthsBytes;
    byte[] moduleHeightsBytes;
    byte[] _CompressedDataShort;
    short[] _ModuleOffShort;
    /**
     * The start of each module's data, measured in bytes from the beginning of the module data.
     */
    int[] _ModuleOff;
    byte[][] _CompressedFrame;
    int flags;
    short[][] shortPalettes;
    /**
     * Up to 16 palettes of colorCount ARGB ints, with alpha in bits 24-31.
     */
    int[][] palettes;
    public int paletteCount;
    int colorCount;
    /**
     * Set when any palette entry is not fully opaque. Set only to true here, except through the
     * 0888 reset of _has_alpha2.
     */
    boolean _has_alpha;
    boolean _has_alpha2;
    short _data_format;
    int _ColorsNO;
    int _ColorsShift;
    int[] _FrameCRCTable;
    int[] cacheInts;
    byte[] moduleUsage;
    Frame[][][] bitmapCache3d;
    Frame[][] bitmapCache;
    int[] frameTableA;
    int[] frameTableB;
    int[] frameOffsets2;

    // Reads the palettes and the module image data; returns the offset just past what was read.
    private int readSpriteData(int offset, byte _data[], int flag, int flagVal)
    {
        // Runs only when flags bit 0x1000000 is set and offset still lies inside _data. Otherwise
        // offset is returned unchanged and nothing is read. The layout is: pixel format, palette
        // count, colour count, the palettes, the data format, and then one size-prefixed block per
        // module.
        if((1 == 0 || (flags & 0x1000000) != 0) && offset < _data.length)
        {
            // pixel format id, 16-bit little endian
            int low = _data[offset++] & 0xff;
            // This is a signed little-endian short, so bytes 0x88 0x88 give 0x8888, which is
            // -30584. The branches below compare against these signed values. The assertion
            // messages below name them: -30584 is 8888, -30712 is 0888, 17476 is 4444, 21781 is
            // 1555, 25861 is 0565 and 12803 is 0332.
            short _pixel_format = (short)(((_data[offset++] & 0xff) << 8) + low);
            if(0 != 0)
                Debug.log("_pixel_format = 0x" + Integer.toHexString(_pixel_format));
            // The count is one unsigned byte, 0-255. Only 16 palette slots are allocated below, so
            // more than 16 is reported as an error.
            paletteCount = _data[offset++] & 0xff;
            if(0 != 0)
                Debug.log("_palettes = " + paletteCount);
            if(paletteCount > 16)
                Debug.assertTrue(false, "Sprite is using more palettes than MAX_SPRITE_PALETTES, please increase this value in GLLibConfig!");
            colorCount = _data[offset++] & 0xff;
            // The colour count is also one byte, so 0 stands for 256. An existing palettes array
            // is reused, and slots 0 to paletteCount-1 get new arrays.
            if((1 != 0 || 1 != 0 || 1 != 0) && colorCount == 0)
                colorCount = 256;
            if(0 != 0)
                Debug.log("colors = " + colorCount);
            if(0 != 0)
            {
                if(shortPalettes == null)
                    shortPalettes = new short[16][];
            } else
            if(palettes == null)
                palettes = new int[16][];
            for(int k = 0; k < paletteCount; k++)
            {
                if(0 != 0 && (1 << k & flag) == 0)
                {
                    offset += _pixel_format == -30584 ? colorCount * 4 : colorCount * 2;
                    continue;
                }
                if(0 != 0)
                    shortPalettes[k] = new short[colorCount];
                else
                    palettes[k] = new int[colorCount];
                if(1 != 0 && _pixel_format == -30584)
                {
                    for(int j = 0; j < colorCount; j++)
                        if(0 != 0)
                        {
                            int rgb = (_data[offset++] & 0xf0) >> 4;
                            rgb += _data[offset++] & 0xf0;
                            rgb += (_data[offset++] & 0xf0) << 4;
                            rgb += (_data[offset++] & 0xf0) << 8;
                            if((0xf000 & rgb) != 61440)
                            {
                                _has_alpha = true;
                                if((0xf000 & rgb) != 0)
                                    _has_alpha2 = true;
                            }
                            shortPalettes[k][j] = (short)(rgb & 0xffff);
                        } else
                        {
                            int rgb = _data[offset++] & 0xff;
                            rgb += (_data[offset++] & 0xff) << 8;
                            rgb += (_data[offset++] & 0xff) << 16;
                            rgb += (_data[offset++] & 0xff) << 24;
                            // Alpha is the fourth byte. _has_alpha is set when any entry is not
                            // fully opaque. _has_alpha2 is set when an entry is also not fully
                            // transparent, meaning it is partly see-through.
                            if((~0xffffff & rgb) != -16777216)
                            {
                                _has_alpha = true;
                                if((~0xffffff & rgb) != 0)
                                    _has_alpha2 = true;
                            }
                            palettes[k][j] = rgb;
                        }

                } else
                if(1 != 0 && _pixel_format == 17476)
                {
                    for(int j = 0; j < colorCount; j++)
                    {
                        short rgb = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                        // The top nibble is alpha. The same rules apply as for 8888: any nibble
                        // other than 0xF sets _has_alpha, and any nibble other than 0 or 0xF also
                        // sets _has_alpha2.
                        if((0xf000 & rgb) != 61440)
                        {
                            _has_alpha = true;
                            if((0xf000 & rgb) != 0)
                                _has_alpha2 = true;
                        }
                        if(0 != 0)
                            shortPalettes[k][j] = (short)(rgb & 0xffff);
                        else
                            palettes[k][j] = rgb & 0xf | ((0xf000 & rgb) << 16 | (0xf000 & rgb) << 12 | (rgb & 0xf00) << 12 | (rgb & 0xf00) << 8 | (rgb & 0xf0) << 8 | (rgb & 0xf0) << 4 | (rgb & 0xf) << 4);
                    }

                } else
                if(1 != 0 && _pixel_format == 21781)
                {
                    for(int j = 0; j < colorCount; j++)
                    {
                        short rgb = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                        // Bit 15 decides alpha: set means fully opaque, clear means fully
                        // transparent. With only these two alpha values, only _has_alpha can be
                        // set here.
                        int alpha = -16777216;
                        if((0x8000 & rgb) != 32768)
                        {
                            alpha = 0;
                            _has_alpha = true;
                        }
                        if(0 != 0)
                        {
                            int lrgb = (rgb & 0x1f) << 3 | (alpha | (rgb & 0x7c00) << 9 | (rgb & 0x3e0) << 6);
                            shortPalettes[k][j] = (short)((lrgb & 0xf0) >> 4 | ((lrgb >> 24 & 0xf0) << 8 | (lrgb >> 16 & 0xf0) << 4 | lrgb >> 8 & 0xf0));
                        } else
                        {
                            // Red (0x7C00) moves to bits 19-23, green (0x3E0) to bits 11-15 and
                            // blue (0x1F) to bits 3-7. A full 5-bit channel therefore reads 0xF8,
                            // not 0xFF.
                            int lrgb = (rgb & 0x1f) << 3 | (alpha | (rgb & 0x7c00) << 9 | (rgb & 0x3e0) << 6);
                            // A transparent entry with full red and blue and no green expands to
                            // 0x00F800F8, because the low three bits of each channel stay zero. It
                            // is raised to 0x00FF00FF, the same value the 0888 branch tests for.
                            // Opaque entries carry alpha 0xFF000000, so they never match.
                            if(lrgb == 16253176)
                                lrgb = 16711935;
                            palettes[k][j] = lrgb;
                        }
                    }

                } else
                if(1 != 0 && _pixel_format == 25861)
                {
                    for(int j = 0; j < colorCount; j++)
                    {
                        short rgb = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                        int alpha = -16777216;
                        // In 0565 there is no alpha bit, so the single value 0xF81F marks the
                        // transparent colour. Every other entry is opaque.
                        if((0xffff & rgb) == 63519)
                        {
                            alpha = 0;
                            _has_alpha = true;
                        }
                        if(0 != 0)
                        {
                            int lrgb = (rgb & 0x1f) << 3 | (alpha | (0xf800 & rgb) << 8 | (rgb & 0x7e0) << 5);
                            shortPalettes[k][j] = (short)((lrgb & 0xf0) >> 4 | ((lrgb >> 24 & 0xf0) << 8 | (lrgb >> 16 & 0xf0) << 4 | lrgb >> 8 & 0xf0));
                        } else
                        {
                            // Red (0xF800) moves to bits 19-23, green (0x7E0) to bits 10-15 and
                            // blue to bits 3-7. Key 0xF81F therefore becomes 0x00F800F8, which the
                            // next check raises to 0x00FF00FF.
                            int lrgb = (rgb & 0x1f) << 3 | (alpha | (0xf800 & rgb) << 8 | (rgb & 0x7e0) << 5);
                            if(lrgb == 16253176)
                                lrgb = 16711935;
                            palettes[k][j] = lrgb;
                        }
                    }

                } else
                if(0 != 0 && _pixel_format == 12803)
                {
                    for(int j = 0; j < colorCount; j++)
                    {
                        int rgb = _data[offset++] & 0xff;
                        int alpha = -16777216;
                        if(rgb == 192)
                        {
                            alpha = 0;
                            _has_alpha = true;
                        }
                        if(0 != 0)
                        {
                            int lrgb = (rgb & 3) << 6 | (alpha | (rgb & 0xe0) << 16 | (rgb & 0x1c) << 11);
                            shortPalettes[k][j] = (short)((lrgb & 0xf0) >> 4 | ((lrgb >> 24 & 0xf0) << 8 | (lrgb >> 16 & 0xf0) << 4 | lrgb >> 8 & 0xf0));
                        } else
                        {
                            palettes[k][j] = (rgb & 3) << 6 | (alpha | (rgb & 0xe0) << 16 | (rgb & 0x1c) << 11);
                        }
                    }

                } else
                if(1 != 0 && _pixel_format == -30712)
                {
                    // 0888 holds no partial alpha, so the flag is cleared again for each palette
                    // read in this format.
                    _has_alpha2 = false;
                    for(int j = 0; j < colorCount; j++)
                        if(0 != 0)
                        {
                            int rgb = (_data[offset++] & 0xf0) >> 4;
                            rgb += _data[offset++] & 0xf0;
                            rgb += (_data[offset++] & 0xf0) << 4;
                            if(rgb == 3855)
                                _has_alpha = true;
                            else
                                rgb |= 0xf000;
                            shortPalettes[k][j] = (short)(rgb & 0xffff);
                        } else
                        {
                            int rgb = _data[offset++] & 0xff;
                            rgb += (_data[offset++] & 0xff) << 8;
                            rgb += (_data[offset++] & 0xff) << 16;
                            // 0xFF00FF is kept with alpha 0 and flags the sprite as having alpha.
                            // Every other colour gets alpha 0xFF, so 0888 palettes only ever hold
                            // fully opaque or fully transparent entries.
                            if(rgb == 16711935)
                                _has_alpha = true;
                            else
                                rgb |= 0xff000000;
                            palettes[k][j] = rgb;
                        }

                } else
                {
                    // The palette bytes of an unknown format are not stepped over, so offset stays
                    // at the start of that palette.
                    Debug.assertTrue(false, "Sprite Pixel Format Error: Unsupported format! Format ID: 0x" + Integer.toHexString(_pixel_format));
                }
                if(_pixel_format == -30584)
                {
                    if(1 == 0)
                        Debug.assertTrue(false, "Sprite Pixel Format Error: Using 8888 but it is not enabled! Set sprite_usePixelFormat8888 to TRUE!");
                } else
                if(_pixel_format == -30712)
                {
                    if(1 == 0)
                        Debug.assertTrue(false, "Sprite Pixel Format Error: Using 0888 but it is not enabled! Set sprite_usePixelFormat0888 to TRUE!");
                } else
                if(_pixel_format == 17476)
                {
                    if(1 == 0)
                        Debug.assertTrue(false, "Sprite Pixel Format Error: Using 4444 but it is not enabled! Set sprite_usePixelFormat4444 to TRUE!");
                } else
                if(_pixel_format == 21781)
                {
                    if(1 == 0)
                        Debug.assertTrue(false, "Sprite Pixel Format Error: Using 1555 but it is not enabled! Set sprite_usePixelFormat1555 to TRUE!");
                } else
                if(_pixel_format == 25861)
                {
                    if(1 == 0)
                        Debug.assertTrue(false, "Sprite Pixel Format Error: Using 0565 but it is not enabled! Set sprite_usePixelFormat0565 to TRUE!");
                } else
                if(_pixel_format == 12803 && 0 == 0)
                    Debug.assertTrue(false, "Sprite Pixel Format Error: Using 0332 but it is not enabled! Set sprite_usePixelFormat0332 to TRUE!");
            }

            int lowFormat = _data[offset++] & 0xff;
            // The data format is a signed little-endian short that follows the last palette.
            _data_format = (short)(((_data[offset++] & 0xff) << 8) + lowFormat);
            if(0 != 0)
                Debug.log("_data_format = 0x" + Integer.toHexString(_data_format));
            // For data formats -23978 and -23198, both alpha flags are forced on whatever the
            // palette entries held.
            if(0 != 0 && _data_format == -22976 || 0 != 0 && _data_format == -24281 || 1 != 0 && _data_format == -23978 || 0 != 0 && _data_format == -24476 || 0 != 0 && _data_format == -24280 || 1 != 0 && _data_format == -23198 || 0 != 0 && _data_format == 933 || 0 != 0 && _data_format == 1443)
            {
                _has_alpha = true;
                _has_alpha2 = true;
            }
            // bit mask and bit count needed to index colorCount colors
            if((1 != 0 || 0 != 0) && (_data_format == 25840 || _data_format == -22976))
            {
                // This runs for data format 25840. Examples: colorCount 256 gives tmp 255, 8 loop
                // steps, _ColorsNO 255 and _ColorsShift 8. colorCount 5 gives tmp 4, 3 steps, mask
                // 7 and shift 3. colorCount 1 skips the loop, leaving mask 0 and shift 0.
                int tmp = colorCount - 1;
                _ColorsNO = 1;
                _ColorsShift = 0;
                while(tmp != 0)
                {
                    tmp >>= 1;
                    _ColorsNO <<= 1;
                    _ColorsShift++;
                }
                _ColorsNO--;
            }
            // With no modules, nothing past the data format is read, and the returned offset
            // points just after it.
            if(moduleCount > 0)
            {
                if(0 != 0)
                {
                    if(0 == 0 && (1 != 0 || 1 != 0))
                    {
                        if(0 == 0 && 0 != 0)
                            Debug.log("GLLibConfig.sprite_useOperationMark = true must be defined!");
                        renderAllFrames(true, flagVal);
                        if(bitmapCache3d == null)
                            bitmapCache3d = new Frame[paletteCount][][];
                    } else
                    if(bitmapCache == null)
                        bitmapCache = new Frame[paletteCount][];
                    for(int j = 0; j < paletteCount; j++)
                    {
                        if(0 == 0 && (1 != 0 || 1 != 0))
                        {
                            if((1 << j & flag) != 0 && bitmapCache3d[j] == null)
                            {
                                bitmapCache3d[j] = new Frame[moduleCount][];
                                for(int l = 0; l < moduleCount; l++)
                                {
                                    int usages = 1;
                                    for(int shift = 0; shift < 3; shift++)
                                        if(0 != 0 && (moduleUsage[l] & 1 << shift) != 0)
                                            usages = shift + 1;

                                    bitmapCache3d[j][l] = new Frame[usages];
                                }

                            }
                        } else
                        if((1 << j & flag) != 0 && bitmapCache[j] == null)
                            bitmapCache[j] = new Frame[moduleCount];
                    }

                    if(0 == 0)
                    {
                        if(0 != 0)
                            Debug.log("LoadData WITHOUT sprite_usePrecomputedCRC");
                        int dataStart = offset;
                        for(int j = 0; j < paletteCount; j++)
                        {
                            if((1 << j & flag) == 0)
                                continue;
                            boolean deleted = false;
                            offset = dataStart;
                            for(int l = 0; l < moduleCount; l++)
                            {
                                short _size = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                                int mw;
                                if(1 != 0)
                                    mw = moduleWidths[l] & 0xffff;
                                else
                                    mw = moduleWidthsBytes[l] & 0xff;
                                int mh;
                                if(1 != 0)
                                    mh = moduleHeights[l] & 0xffff;
                                else
                                    mh = moduleHeightsBytes[l] & 0xff;
                                byte tempdata[] = null;
                                if(0 == 0 && (1 != 0 || 1 != 0))
                                {
                                    for(int i = 0; i < 3 && i < bitmapCache3d[j][l].length; i++)
                                    {
                                        if((0 == 0 || (1 << i & moduleUsage[l]) != 0) && bitmapCache3d[j][l][i] == null)
                                        {
                                            if(tempdata == null)
                                                tempdata = getTempBytes(_data, offset, mw, mh);
                                            if(0 != 0)
                                            {
                                                mw += mw % 2;
                                                mh += mh % 2;
                                            }
                                            bitmapCache3d[j][l][i] = buildPng8(j, deleted, tempdata, mw, mh, i);
                                            deleted = true;
                                        }
                                    }

                                } else
                                if(bitmapCache[j][l] == null)
                                {
                                    if(0 == 0)
                                        tempdata = getTempBytes(_data, offset, mw, mh);
                                    if(0 != 0)
                                    {
                                        mw += mw % 2;
                                        mh += mh % 2;
                                    }
                                    bitmapCache[j][l] = buildPng8(j, deleted, tempdata, mw, mh, 0);
                                    deleted = true;
                                }
                                offset += _size;
                            }

                        }

                        return offset;
                    }
                    if(0 != 0)
                        Debug.log("LoadData with sprite_usePrecomputedCRC");
                    if(0 != 0)
                    {
                        _CompressedFrame = new byte[moduleCount][];
                    } else
                    {
                        if(0 != 0)
                            _ModuleOffShort = new short[moduleCount];
                        else
                            _ModuleOff = new int[moduleCount];
                        int scan = offset;
                        int _offset = 0;
                        for(int l = 0; l < moduleCount; l++)
                        {
                            int _size;
                            if((flags & 0x80) != 0)
                            {
                                _size = (_data[scan++] & 0xff) +
                                ((_data[scan++] & 0xff) << 8) +
                                ((_data[scan++] & 0xff) << 16) +
                                ((_data[scan++] & 0xff) << 24);
                            } else
                            {
                                _size = (short)((_data[scan++] & 0xff) + ((_data[scan++] & 0xff) << 8));
                                if(_size < 0)
                                    Debug.assertTrue(false, "LoadingModules: module " + l + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                            }
                            if(0 != 0)
                                _ModuleOffShort[l] = (short)_offset;
                            else
                                _ModuleOff[l] = _offset;
                            _offset += _size;
                            scan += _size;
                        }

                        _CompressedDataShort = new byte[_offset];
                    }
                    for(int j = 0; j < moduleCount; j++)
                    {
                        int _size;
                        if((flags & 0x80) != 0)
                        {
                            _size = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);
                        } else
                        {
                            _size = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                            if(_size < 0)
                                Debug.assertTrue(false, "LoadingModules: module " + j + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                        }
                        if(0 != 0)
                            Debug.log("module[" + j + "] size = " + _size);
                        if(0 != 0)
                            _CompressedFrame[j] = new byte[_size];
                        System.arraycopy(_data, offset, getImageData(j), readHeaderOffset(j, 0), _size);
                        offset += _size;
                    }

                    if(1 == 0 || (flags & 0x2000000) != 0)
                    {
                        frameTableA = new int[paletteCount];
                        frameTableB = new int[paletteCount];
                        frameOffsets2 = new int[moduleCount];
                        _FrameCRCTable = new int[moduleCount];
                        cacheInts = new int[moduleCount];
                        for(int l = 0; l < paletteCount; l++)
                            frameTableA[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        for(int l = 0; l < paletteCount; l++)
                            frameTableB[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        for(int l = 0; l < moduleCount; l++)
                            frameOffsets2[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        for(int l = 0; l < moduleCount; l++)
                            _FrameCRCTable[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        for(int l = 0; l < moduleCount; l++)
                            cacheInts[l] = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);

                        return offset;
                    }
                } else
                {
                    if(0 != 0)
                        Debug.log("LoadData: Loading Module Offsets");
                    if(0 != 0)
                    {
                        _CompressedFrame = new byte[moduleCount][];
                    } else
                    {
                        if(0 != 0)
                            _ModuleOffShort = new short[moduleCount];
                        else
                            _ModuleOff = new int[moduleCount];
                        // The first pass walks the size headers with its own cursor, so offset
                        // stays at the first module. That lets the total size be known before the
                        // buffer is allocated and the second pass copies the data.
                        int scan = offset;
                        int _offset = 0;
                        for(int l = 0; l < moduleCount; l++)
                        {
                            // With flags bit 0x80 set, each size is a 4-byte little-endian int.
                            // Otherwise it is a 2-byte signed short, and sizes of 32768 or more
                            // read as negative. Example: bytes 0x10 0x80 give -32752.
                            int _size;
                            if((flags & 0x80) != 0)
                            {
                                _size = (_data[scan++] & 0xff) +
                                ((_data[scan++] & 0xff) << 8) +
                                ((_data[scan++] & 0xff) << 16) +
                                ((_data[scan++] & 0xff) << 24);
                            } else
                            {
                                _size = (short)((_data[scan++] & 0xff) + ((_data[scan++] & 0xff) << 8));
                                if(_size < 0)
                                    Debug.assertTrue(false, "LoadingModules: module " + l + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                            }
                            if(0 != 0)
                                Debug.log("    Module[" + l + "] is located at offset " + _offset + " and has image data size: " + _size);
                            if(0 != 0)
                            {
                                if(_offset > 65535)
                                    Debug.assertTrue(false, "Module data offset is larger than a short! This means your sprite image data is larger than 64K and you need to set sprite_useModuleDataOffAsShort to FALSE.");
                                _ModuleOffShort[l] = (short)_offset;
                            } else
                            {
                                // Offsets count only module data, not the size headers, and start
                                // at 0. Example: sizes 10 and 6 give offsets 0 and 10 and a buffer
                                // of 16 bytes.
                                _ModuleOff[l] = _offset;
                            }
                            _offset += _size;
                            scan += _size;
                        }

                        if(0 != 0)
                            Debug.log("LoadData: Loading Module Data");
                        _CompressedDataShort = new byte[_offset];
                    }
                    // The second pass re-reads the same size headers from the start. Both passes
                    // must decode sizes the same way, or the copies fall out of step with the
                    // computed offsets.
                    for(int j = 0; j < moduleCount; j++)
                    {
                        int _size;
                        if((flags & 0x80) != 0)
                        {
                            _size = (_data[offset++] & 0xff) +
                            ((_data[offset++] & 0xff) << 8) +
                            ((_data[offset++] & 0xff) << 16) +
                            ((_data[offset++] & 0xff) << 24);
                        } else
                        {
                            _size = (short)((_data[offset++] & 0xff) + ((_data[offset++] & 0xff) << 8));
                            if(_size < 0)
                                Debug.assertTrue(false, "LoadingModules: module " + j + " size read as short is negative. You need to add BS_IMAGE_SIZE_INT to this sprites export flags");
                        }
                        if(0 != 0)
                            Debug.log("module[" + j + "] size = " + _size);
                        if(0 != 0)
                            _CompressedFrame[j] = new byte[_size];
                        // This copies exactly _size bytes, with offset then stepping past the
                        // block to the next size header.
                        System.arraycopy(_data, offset, getImageData(j), readHeaderOffset(j, 0), _size);
                        offset += _size;
                    }

                }
            }
        }
        // This points just past the last byte consumed, so the caller can continue reading from
        // here.
        return offset;
    }

}
