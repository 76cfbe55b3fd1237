package com.solsatra.android.ANMP.GloftDIT2_scr320;

import java.io.InputStream;
import java.util.Hashtable;

public class Dialog implements ViewBinder, Runnable {
    private static int state;
    public static String platformRequestUrl;
    private static TextStyle font;
    private static int softkeyAreaTop;
    private static int topMargin;
    private static int halfScreenHeight;
    private static int bottomLimit;
    private static int releaseChunkId;
    private static int promoPageId;
    private static int wnPageId;
    private static int bsPageId;
    private static int operatorPageId;
    private static int extraPageId;
    private static int extraTitleStrId;
    private static int extraTextStrId;
    private static int press5StrId;
    private static int press5PromoStrId;
    private static int pressOkStrId;
    private static BackBuffer[] fontImages;
    private static int fontIndex;
    private static int[] lineWidths;
    private static int textHeight;
    private static int maxLineWidth;
    private static boolean measureOnly;
    private static String gameTemplateUrl;
    private static boolean useAdTracking;
    private static boolean urlTemplateMode;
    public static String gameCode;
    private static String operatorCode;
    private static String screenWidthText;
    private static String screenHeightText;
    private static String genericsSize;
    private static String[] wnCodes;
    private static String[] bsCodes;
    private static String[] operatorFeatures;
    private static int promoCount;
    private static int pressOkPromoStrId;
    private static int okCommandStrId;
    private static int backCommandStrId;
    private static int touchStrId;
    private static int touchPromoStrId;
    private static int reservedStrId;
    private static int secondReservedStrId;
    private static int popupStrId;
    private static int wnStrBase;
    private static int wnStrEnd;
    private static int bsStrBase;
    private static int bsStrEnd;
    private static int listEndStrId;
    private static int loadingStrId;
    private static int chunkCount;
    private static int[] chunkOffsets;
    private static byte[][] chunkCache;
    private static int readPos;
    private static byte[] charMetrics;
    private static int lineHeight;
    private static int loadStep;
    private static int loadStepCount;
    private static BackBuffer[] globalImages;
    private static BackBuffer[] pageImages;
    private static BackBuffer promoOverlayImage;
    private static BackBuffer operatorTextImage;
    private static BackBuffer[] frameImages;
    private static BackBuffer customOkIcon;
    private static BackBuffer customBackIcon;
    private static BackBuffer customSoftkeyImage;
    private static BackBuffer customSoftkeyPressedImage;
    private static BackBuffer customLeftArrowPressed;
    private static BackBuffer customRightArrowPressed;
    private static BackBuffer customLeftArrow;
    private static BackBuffer customRightArrow;
    private static BackBuffer customLeftShadowPressed;
    private static BackBuffer customRightShadowPressed;
    private static BackBuffer customLeftShadow;
    private static BackBuffer customRightShadow;
    private static BackBuffer[] genericImages;
    private static BackBuffer customHeaderLogo;
    private static BackBuffer backBuffer;
    private static BackBuffer backgroundImage;
    private static BackBuffer[][] listIcons;
    private static String[][] listUrls;
    private static int[][] listEntryIndices;
    private static int pageCount;
    private static String[] strings;
    private static short[] stringOffsets;
    private static int arrowPressFrames;
    private static boolean leftPressed;
    private static boolean rightPressed;
    static GameBaseActivity midlet;
    private static GameDelegate gameCanvas;
    private static String popupUrl;
    private static int currentAction;
    private static int selectedPage;
    private static int previousPage;
    private static int cursorX;
    private static int cursorY;
    private static int languageIndex;
    private static BackBuffer extraImage;
    private static String ptMessage;
    private static String loadingMessage;
    private static String zvipUrl;
    private static String moreGamesUrl;
    private static int ptLineCount;
    private static int ptMaxWidth;
    private static int screenWidth;
    private static int screenHeight;
    private static int centerX;
    private static int centerY;
    private static GameEvent okCommand;
    private static GameEvent backCommand;
    private static int[][] listTextIds;
    private static int[] listCounts;
    private static int listCategory;
    private static int listItemCount;
    private static int visibleRows;
    private static int firstVisibleRow;
    private static int selectedRow;
    private static int selectedRowOffset;
    private static int listX;
    private static int selectionY;
    private static int listWidth;
    private static int rowHeight;
    private static String[] pageUrls;
    private static int[] pageTypes;
    private static boolean[] pageAvailable;
    private static int pageStrId;
    private static boolean showCursor;
    private static byte softkeyIconFlags;
    private static byte softkeyBackgroundFlags;
    private static int softkeyBarHeight;
    private static boolean listMode;
    private static int cursorStrId;
    private static int cursorWidth;
    private static int cursorHeight;
    private static int listTop;
    private static int upArrowY;
    private static int downArrowY;
    public static String version = "2.2";
    public static String signatureString = new StringBuffer().append("IGP-Signature=").append(Dialog.version).toString();
    private static String DATA_VERSION = "";
    private static int logIndent = 0;
    private static int cursorColor = 13568256;
    private static int leftSoftkeyOffset = 2;
    private static int rightSoftkeyOffset = 2;
    private static int headerBottom = 0;
    private static int letterSpacing = 0;
    private static boolean[] extraPageFlags = new boolean[1];
    private static int[] extraPageChunkIds = new int[1];
    public static int nextNegativePageId = -1;
    public static int pageIdCounter = 8;
    private static int unusedChunkId = -1;
    private static int globalImageCount = 15;
    private static int metricX = 0;
    private static int metricY = 1;
    private static int metricWidth = 2;
    private static int metricHeight = 3;
    private static final String[] urlKeyPrefixes = {"URL-WN", "URL-BS", "URL"};
    private static String moreGamesUrlProperty = null;
    private static String moreGamesStatus = null;
    private static String activeStatus = "on";
    private static boolean useLowDetail = false;
    private static boolean useLowDetailSplashes = false;
    private static boolean useAlphaBanners = true;
    public static String[] languages = new String[0];
    private static int fontRecordSize = 6;
    private static int fontRecordHalf = 3;
    private static boolean igpVisited = false;
    private static boolean igpVisitRecorded = false;
    private static boolean popupBackgroundDirty = true;
    private static long startTime = 0L;
    private static boolean firstRun = true;
    private static boolean useSoftkeyCommands = false;
    private static ViewBinder commandListener = null;
    public static Dialog instance = null;
    private static volatile boolean requestThreadAlive = false;
    private static volatile String pendingRequestUrl = null;
    private static boolean available = false;
    private static boolean zvipAvailable = false;
    private static int availablePageCount = -1;
    private static int promoLinkCounter = 0;
    private static boolean hasTopBanner = true;
    private static String operatorUrl = "";
    private static boolean oviMode = false;
    private static int highlightedAction = 0;
    private static int touchState = 0;
    private static boolean touchActionPending = false;
    private static boolean softkeyHighlighted = false;
    private static boolean touchMoved = false;
    private static int savedRow = 0;
    private static int hotspotX = -1;
    private static int hotspotY = -1;
    private static int hotspotW = -1;
    private static int hotspotH = -1;
    static int reservedMarkerX = -1;
    static int reservedMarkerY = -1;
    private static Hashtable hardcodedLinks = new Hashtable<>();
    private static boolean zvipMode = false;
    private static int extendedMetrics = 0;
    private static boolean skipNextTick = false;
    private static short[] lineBreaks = new short[50];

    private static void logLine(String line) {
        logIndented(line, logIndent);
    }

    private static InputStream openResource(String name) {
        return openResourceStream("a".getClass(), name);
    }

    private static String stripPipes(String input) {
        char[] chars = input.toCharArray();
        String filtered = "";
        for (int i = 0; i < input.length(); i++) {
            if (chars[i] != '|') {
                filtered = new StringBuffer().append(filtered).append(chars[i]).toString();
            }
        }
        return filtered;
    }

    public static void paint(Graphics g) {
        int transform = 5;
        if (!oviMode) {
            if (0 != 0 && gameCanvas.getWidth() != screenWidth) {
                swapDimensions();
            }
            if (available || zvipMode) {
                if (platformRequestUrl != null && 2 == 1) {
                    handlePlatformRequest();
                } else if (!zvipMode) {
                    Graphics igpGraphics;
                    if (0 == 0 && 0 == 0) {
                        clipToScreen(g, 0, 0, screenWidth, screenHeight);
                        igpGraphics = g;
                    } else {
                        if (backBuffer == null) {
                            return;
                        }
                        igpGraphics = backBuffer.getGraphics();
                        clipToScreen(igpGraphics, 0, 0, screenWidth, screenHeight);
                    }
                    switch (state) {
                        case 0:
                            igpGraphics.setColor(0);
                            igpGraphics.fillRect(0, 0, screenWidth, screenHeight);
                            drawProgressBar(igpGraphics, centerY, screenWidth * 3 / 4, loadStep, loadStepCount);
                            if (loadingMessage != null && !loadingMessage.trim().equals("")) {
                                igpGraphics.setColor(16777215);
                                igpGraphics.setFont(font);
                                igpGraphics.drawString(loadingMessage, centerX, centerY - 5, 33);
                            }
                            break;
                        case 1:
                            drawMainPage(igpGraphics);
                            if (System.currentTimeMillis() % 1000L <= 500L && (highlightedAction != 27 || softkeyHighlighted)) {
                                break;
                            }
                            drawCursor(igpGraphics);
                            break;
                        case 2: {
                            int fontHeight = font.getHeight();
                            igpGraphics.setColor(6324884);
                            if (0 != 0) {
                                drawThickRect(igpGraphics, 0, centerY - fontHeight - 5, screenWidth, fontHeight * 2);
                            } else {
                                igpGraphics.fillRect(0, centerY - fontHeight - 5, screenWidth, fontHeight * 2);
                            }
                            int oldFontIndex = fontIndex;
                            fontIndex = 0;
                            drawLocalizedText(loadingStrId, igpGraphics, centerX, centerY - fontHeight, 65);
                            fontIndex = oldFontIndex;
                            break;
                        }
                        case 3: {
                            drawMainPage(igpGraphics);
                            int popupY = screenHeight * 40 / 100;
                            int popupWidth = screenWidth;
                            if (1 != 0) {
                                fillArgbRect(igpGraphics, 0, popupY, popupWidth, screenHeight - popupY * 2, -220209185);
                                popupBackgroundDirty = false;
                            } else {
                                igpGraphics.setColor(14671839);
                                if (0 != 0) {
                                    drawThickRect(igpGraphics, 0, popupY, popupWidth, screenHeight - popupY * 2);
                                } else {
                                    igpGraphics.fillRect(0, popupY, popupWidth, screenHeight - popupY * 2);
                                }
                            }
                            igpGraphics.setColor(39423);
                            igpGraphics.drawRect(0, popupY, popupWidth - 1, screenHeight - popupY * 2 - 1);
                            igpGraphics.drawRect(1, popupY + 1, popupWidth - 3, screenHeight - popupY * 2 - 3);
                            drawLocalizedText(popupStrId, igpGraphics, centerX, centerY, 3);
                            drawSoftkeys(igpGraphics);
                            break;
                        }
                        default:
                            break;
                    }
                    if (0 != 0 || 0 != 0) {
                        if (0 != 0) {
                            int tileWidth = backBuffer.getWidth() / 1 + backBuffer.getWidth() % 1;
                            int tileHeight = backBuffer.getHeight() / 1 + backBuffer.getHeight() % 1;
                            BackBuffer source = backBuffer;
                            switch (0) {
                                case 1:
                                case 3:
                                    g.setClip(0, 0, screenHeight, screenWidth);
                                    source = rotateImage(backBuffer, 0);
                                    tileWidth = source.getWidth() / 1 + source.getWidth() % 1;
                                    tileHeight = source.getHeight() / 1 + source.getHeight() % 1;
                                    break;
                                case 2:
                                    g.setClip(0, 0, screenWidth, screenHeight);
                                    source = rotateImage(backBuffer, 0);
                                    break;
                                default:
                                    break;
                            }
                            for (int col = 0; col < 1; col++) {
                                for (int row = 0; row < 1; row++) {
                                    g.drawRegion(source, col * tileWidth, row * tileHeight, tileWidth, tileHeight, 0,
                                            col * tileWidth, row * tileHeight, 0);
                                }
                            }
                        } else {
                            if (2 == 0) {
                                g.setClip(0, 0, screenWidth, screenHeight);
                                transform = 3;
                            } else {
                                g.setClip(0, 0, screenHeight, screenWidth);
                                if (1 != 0) {
                                    if (3 == 0) {
                                        transform = 6;
                                    } else {
                                        transform = 0;
                                    }
                                }
                            }
                            int tileWidth = backBuffer.getWidth() / 1 + backBuffer.getWidth() % 1;
                            int tileHeight = backBuffer.getHeight() / 1 + backBuffer.getHeight() % 1;
                            switch (0) {
                                case 1:
                                    for (int col = 0; col < 1; col++) {
                                        for (int row = 0; row < 1; row++) {
                                            g.drawRegion(backBuffer, col * tileWidth, row * tileHeight, tileWidth, tileHeight,
                                                    transform, (1 - row - 1) * tileHeight, col * tileWidth, 0);
                                        }
                                    }
                                    break;
                                case 2:
                                    for (int col = 0; col < 1; col++) {
                                        for (int row = 0; row < 1; row++) {
                                            g.drawRegion(backBuffer, col * tileWidth, row * tileHeight, tileWidth, tileHeight,
                                                    transform, (1 - col - 1) * tileWidth, (1 - row - 1) * tileHeight, 0);
                                        }
                                    }
                                    break;
                                case 3:
                                    for (int col = 0; col < 1; col++) {
                                        for (int row = 0; row < 1; row++) {
                                            g.drawRegion(backBuffer, row * tileWidth, col * tileHeight, tileWidth, tileHeight,
                                                    transform, col * tileHeight, (1 - row - 1) * tileWidth, 0);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    private static int findChunk(byte[] data, int start, int end, String tag) {
        char[] tagChars = tag.toCharArray();
        for (; start < end - 4; start++) {
            if ((data[start] & 0xff) == tagChars[0] && (data[start + 1] & 0xff) == tagChars[1]
                    && (data[start + 2] & 0xff) == tagChars[2] && (data[start + 3] & 0xff) == tagChars[3]) {
                return start;
            }
        }
        start = -1;
        return start;
    }

    private static BackBuffer rotateImage(BackBuffer image, int rotation) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] source = new int[width * height];
        int[] rotated = new int[width * height];
        image.getRGB(source, 0, width, 0, 0, width, height);
        BackBuffer result;
        switch (rotation) {
            case 1:
                for (int yp = 0; yp < height; yp++) {
                    for (int xp = 0; xp < width; xp++) {
                        rotated[height - 1 - yp + xp * height] = source[yp * width + xp];
                    }
                }
                result = BackBuffer.createRGBImage(rotated, height, width, true);
                break;
            case 2:
                for (int yp = 0; yp < height; yp++) {
                    for (int xp = 0; xp < width; xp++) {
                        rotated[width - 1 - xp + (height - 1 - yp) * width] = source[yp * width + xp];
                    }
                }
                result = BackBuffer.createRGBImage(rotated, width, height, true);
                break;
            case 3:
                for (int yp = 0; yp < height; yp++) {
                    for (int xp = 0; xp < width; xp++) {
                        rotated[(width - 1 - xp) * height + yp] = source[yp * width + xp];
                    }
                }
                result = BackBuffer.createRGBImage(rotated, height, width, true);
                break;
            default:
                result = image;
                break;
        }
        return result;
    }

    // Swaps a palette colour of an indexed PNG, fixes the PLTE CRC, decodes it, then restores the bytes
    private static BackBuffer decodePng(byte[] data, int offset, int length, int color, int replacement) {
        int[] paletteIndices = new int[10];
        int[] originalColors = new int[10];
        for (int i = 0; i < paletteIndices.length; i++) {
            paletteIndices[i] = -1;
            originalColors[i] = -1;
        }
        int plte = findChunk(data, offset, length, "PLTE");
        int trns = findChunk(data, offset, length, "tRNS");
        if (plte > 0 && trns > 0) {
            int paletteLength = (data[plte - 4] << 24 & ~0xffffff) + (data[plte - 3] << 16 & 0xff0000)
                    + (data[plte - 2] << 8 & 0xff00) + (data[plte - 1] << 0 & 0xff);
            int hasExtremeColor = 0;
            for (int i = 0; i < paletteLength / 3; i++) {
                if (data[trns + 4 + i] != 0) {
                    int red = data[plte + 4 + i * 3] & 0xff;
                    int green = data[plte + 4 + i * 3 + 1] & 0xff;
                    int blue = data[plte + 4 + i * 3 + 2] & 0xff;
                    if (red == 255 || green == 255 || blue == 255) {
                        hasExtremeColor = 1;
                        break;
                    }
                    if (red == 0 || green == 0 || blue == 0) {
                        hasExtremeColor = 1;
                        break;
                    }
                }
            }
            if (hasExtremeColor == 0) {
                int alpha = (0xff0000 & color) >> 24 & 0xff;
                int red = (0xff0000 & color) >> 16 & 0xff;
                int green = (0xff00 & color) >> 8 & 0xff;
                int blue = color & 0xff;
                if (red == 255) {
                    red = 254;
                }
                if (green == 255) {
                    green = 254;
                }
                if (blue == 255) {
                    blue = 254;
                }
                color = (blue == 0 ? 1 : blue) & 0xff
                        | ((alpha & 0xff) << 24 | 0 | ((red == 0 ? 1 : red) & 0xff) << 16 | ((green == 0 ? 1 : green) & 0xff) << 8);
                logLine("fixPNG used for this dataIGP");
            }
            int replaced = 0;
            for (int i = 0; i < paletteLength / 3; i++) {
                if (data[trns + 4 + i] != 0 && (data[plte + 4 + i * 3] & 0xff) == ((0xff0000 & color) >> 16 & 0xff)
                        && (data[plte + 4 + i * 3 + 1] & 0xff) == ((0xff00 & color) >> 8 & 0xff)
                        && (data[plte + 4 + i * 3 + 2] & 0xff) == (color & 0xff)) {
                    paletteIndices[replaced] = i;
                    int original = readInt(data, plte + 4 + i * 3, 3);
                    writeInt(data, plte + 4 + i * 3, 3, replacement);
                    originalColors[replaced] = original;
                    replaced++;
                }
            }
            byte[] paletteChunk = new byte[paletteLength + 4];
            System.arraycopy(data, plte, paletteChunk, 0, paletteLength + 4);
            long[] crcTable = new long[256];
            for (int n = 0; n < 256; n++) {
                long c = n;
                for (int bit = 0; bit < 8; bit++) {
                    if ((1L & c) == 1L) {
                        c = c >> 1 ^ 0xedb88320L;
                    } else {
                        c >>= 1;
                    }
                }
                crcTable[n] = c;
            }
            long crc = 4294967295L;
            for (int i = 0; i < paletteChunk.length; i++) {
                crc = crc >> 8 ^ crcTable[(int) (paletteChunk[i] ^ crc) & 0xff];
            }
            int oldCrc = readInt(data, plte + 4 + paletteLength, 4);
            writeInt(data, plte + 4 + paletteLength, 4, (int) (0xffffffffL ^ crc));
            if (0 == 0) {
                System.gc();
            }
            byte[] imageData;
            if (0 != 0) {
                byte[] copy;
                imageData = copy = new byte[length];
                System.arraycopy(data, offset, copy, 0, length);
                offset = 0;
            } else {
                imageData = data;
            }
            BackBuffer image = BackBuffer.createImage(imageData, offset, length);
            for (int i = 0; i < replaced; i++) {
                writeInt(imageData, paletteIndices[i] * 3 + (plte + 4), 3, originalColors[i]);
            }
            writeInt(imageData, plte + 4 + paletteLength, 4, oldCrc);
            return image;
        }
        return null;
    }

    public static final InputStream openResourceStream(Class baseClass, String resourcePath) {
        return GameContext.getResourceAsStream(resourcePath);
    }

    private static void drawLocalizedText(int strId, Graphics g, int x, int y, int anchor) {
        drawText(getString(strId), g, screenWidth, x, y, anchor);
    }

    private static void loadPromoUrl(int page, String code, int validation, String property, String template) {
        try {
            String url;
            if (urlTemplateMode) {
                url = lookupUrlParam(getProperty(property), code, template);
            } else {
                url = getProperty(new StringBuffer().append("URL-").append(code).toString());
            }
            if (isValidUrl(url, validation) && (url.toUpperCase().compareTo("NO") != 0 || url.toUpperCase().compareTo("0") != 0)) {
                pageAvailable[page] = true;
                pageUrls[page] = url;
                if (pageAvailable[page] && page != promoPageId) {
                    promoLinkCounter++;
                    pageTypes[page] = 4;
                    if (useAdTracking) {
                        StringBuffer buffer = new StringBuffer();
                        pageUrls[page] = buffer.append(pageUrls[page]).append("&ctg=SC").append(promoLinkCounter < 10 ? "0" : "")
                                .append(promoLinkCounter).toString();
                    }
                }
            }
        } catch (Exception e) {}
    }

    private static void loadCategoryItems(int category, String[] codes, int validation, int lastTextId, String property) {
        int count = codes.length;
        listUrls[category] = new String[count];
        listEntryIndices[category] = new int[count];
        listTextIds[category] = new int[count];
        if (!extraPageFlags[0]) {
            String urlTemplate = "";
            String propertyValue;
            if (urlTemplateMode) {
                try {
                    property = getProperty(property);
                    if (category != 2) {
                        urlTemplate = gameTemplateUrl;
                    } else if (operatorUrl.length() > 0 && useAdTracking) {
                        urlTemplate = new StringBuffer().append(operatorUrl).append("&ctg=XXXX").toString();
                    } else if (operatorUrl.length() > 0) {
                        urlTemplate = operatorUrl;
                    }
                    propertyValue = property;
                } catch (Exception e) {
                    propertyValue = property;
                }
            } else {
                propertyValue = property;
                urlTemplate = "";
            }
            int found = 0;
            for (int i = 0; i < codes.length; i++) {
                int[] indices;
                int next;
                try {
                    String url = "";
                    if (category != 2 && i == count - 1) {
                        if (!urlTemplateMode) {
                            url = getProperty(urlKeyPrefixes[category]);
                        } else if (operatorUrl.length() > 0) {
                            url = lookupUrlParam(getProperty("IGP-CATEGORIES"), codes[i],
                                    new StringBuffer().append(operatorUrl).append(useAdTracking ? "&ctg=XXXX" : "").toString());
                        }
                    } else if (urlTemplateMode) {
                        if (codes[i].compareTo("GLDT") == 0) {
                            url = lookupUrlParam(propertyValue, codes[i], gameTemplateUrl);
                        } else if (codes[i].compareTo("CATALOG") == 0) {
                            url = operatorUrl;
                        } else {
                            url = lookupUrlParam(propertyValue, codes[i], urlTemplate);
                        }
                    } else {
                        url = getProperty(new StringBuffer().append(urlKeyPrefixes[category]).append("-").append(codes[i]).toString());
                    }
                    if (!isValidUrl(url, 7)) {
                        continue;
                    }
                    listUrls[category][found] = url;
                    indices = listEntryIndices[category];
                    next = found + 1;
                } catch (Exception e) {
                    continue;
                }
                try {
                    indices[found] = i;
                    int textId = lastTextId - (codes.length - 1) + i;
                    listTextIds[category][i] = textId;
                    found = next;
                } catch (Exception e) {
                    found = next;
                }
            }
            if (found > 0) {
                pageAvailable[wnPageId + category] = true;
                listCounts[category] = found;
            }
        }
    }

    private static void drawGradientRect(Graphics g, int x, int y, int w, int h, int startRgb, int endRgb, boolean mirrored) {
        if (y + h > screenHeight) {
            h = screenHeight - y;
        }
        if (x + w > screenWidth) {
            w = screenWidth - x;
        }
        if (1 != 0) {
            int startR = startRgb >> 16;
            int startG = startRgb >> 8 & 0xff;
            int startB = startRgb & 0xff;
            int endR = endRgb >> 16;
            int endG = endRgb >> 8 & 0xff;
            int endB = endRgb & 0xff;
            int rSpan = endR - startR;
            int gSpan = endG - startG;
            int bSpan = endB - startB;
            int currentB = startB;
            int currentG = startG;
            int currentR = startR;
            for (int row = y; row < y + h; row++) {
                if (mirrored) {
                    int delta;
                    if (row < h / 2) {
                        delta = row;
                    } else if (row == h / 2) {
                        delta = 0;
                        currentB = endB;
                        currentG = endG;
                        currentR = endR;
                    } else {
                        delta = h / 2 - row;
                    }
                    g.setColor(rSpan * delta / (screenHeight / 2) + currentR, gSpan * delta / (screenHeight / 2) + currentG,
                            delta * bSpan / (screenHeight / 2) + currentB);
                } else {
                    g.setColor((row - y) * rSpan / h + startR, (row - y) * gSpan / h + startG, (row - y) * bSpan / h + startB);
                }
                if (0 != 0) {
                    drawThickLine(g, x, row, x + w, row);
                } else {
                    g.drawLine(x, row, x + w, row);
                }
            }
        } else {
            g.setColor(endRgb);
            if (0 != 0) {
                drawThickRect(g, x, y, w, h);
            } else {
                g.fillRect(x, y, w, h);
            }
        }
    }

    private static void drawArrow(Graphics g, int x, int y, int size, int color, boolean vertical, boolean flipped) {
        int direction;
        if (flipped) {
            direction = -1;
        } else {
            direction = 1;
        }
        if (size % 2 == 0) {
            size--;
        }
        g.setColor(16545540);
        if (vertical) {
            paintTriangle(g, x, y, x - (size >> 1), y + (size >> 1) * direction, x + (size >> 1), y + (size >> 1) * direction);
        } else {
            paintTriangle(g, x, y, x - (size >> 1) * direction, y - (size >> 1), x - (size >> 1) * direction, y + (size >> 1));
        }
        g.setColor(color);
        if (vertical) {
            paintTriangle(g, x, y + direction, x - (size >> 1) + 2, (size >> 1) * direction + y - direction, (size >> 1) + x - 2,
                    y + (size >> 1) * direction - direction);
        } else {
            paintTriangle(g, x - direction, y, x - (size >> 1) * direction + direction, y - (size >> 1) + 2,
                    x - (size >> 1) * direction + direction, (size >> 1) + y - 2);
        }
    }

    private static void placeImage(Graphics g, BackBuffer image, int x, int y, int anchor) {
        if (1 != 0) {
            g.drawImage(image, x, y, anchor);
        } else {
            if ((anchor & 1) != 0) {
                x -= image.getWidth() >> 1;
            }
            if ((anchor & 2) != 0) {
                y -= image.getHeight() >> 1;
            }
            g.drawImage(image, (anchor & 8) != 0 ? x - image.getWidth() : x, (anchor & 0x20) != 0 ? y - image.getHeight() : y, 0);
        }
    }

    private static void drawImageEx(Graphics g, BackBuffer image, int srcX, int srcY, int width, int height, int x, int y) {
        g.drawRegion(image, srcX, srcY, width, height, 0, x, y, 20);
    }

    public static void init(GameBaseActivity gameMidlet, GameDelegate canvas, int width, int height) {
        initializeWithListener(gameMidlet, canvas, width, height, null);
    }

    public static void initializeWithListener(GameBaseActivity gameMidlet, GameDelegate canvas, int width, int height, ViewBinder listener) {
        logLine(new StringBuffer().append("initialize(midlet = ").append(gameMidlet).append(", game = ").append(canvas)
                .append(", screenWidth = ").append(width).append(", screenHeight = ").append(height).append(", cmdListener = ")
                .append(listener).append(")").toString());
        logConfig();
        screenWidth = width;
        screenHeight = height;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        softkeyAreaTop = screenHeight;
        hasTopBanner = screenHeight >= 160;
        topMargin = screenHeight * 2 / 100;
        halfScreenHeight = screenHeight / 2;
        bottomLimit = screenHeight * 93 / 100;
        if (2 < 0 || 2 > screenWidth) {
            leftSoftkeyOffset = 2;
        }
        if (2 < 0 || 2 > screenWidth) {
            rightSoftkeyOffset = 2;
        }
        if (midlet != null) {
            logLine("MIDlet instance was already initialized");
        } else {
            if (gameMidlet == null) {
                logLine("MIDlet instance can't be null");
            }
            if (canvas == null) {
                logLine("Canvas instance can't be null");
            } else {
                if (listener != null) {
                    useSoftkeyCommands = true;
                    if (instance == null) {
                        instance = new Dialog();
                    }
                    commandListener = listener;
                }
                midlet = gameMidlet;
                gameCanvas = canvas;
                if (0 != 0) {
                    registerUrlOverrides();
                }
                loadData();
                String signature = signatureString;
                new StringBuffer().append(signature).append("").toString();
                zvipAvailable = checkZvip();
                if (zvipAvailable && oviMode) {
                    zvipAvailable = false;
                    throw new RuntimeException("You cannot use both ZVip and OVI features.");
                }
            }
        }
    }

    private static void drawText(String text, Graphics g, int width, int x, int y, int anchor) {
        drawTextLines(text, g, width, x, y, anchor, 10);
    }

    private static void drawTextLines(String text, Graphics g, int width, int x, int y, int anchor, int maxLines) {
        char[] unusedChars = new char[text.length()];
        char[] chars = text.toCharArray();
        lineWidths[0] = 0;
        maxLineWidth = 0;
        int length = text.length();
        int extraLineSpace;
        if (screenWidth <= 176 && pageTypes[selectedPage] == 4) {
            extraLineSpace = 0 + 2;
        } else {
            extraLineSpace = 0;
        }
        int line = 0;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            boolean underLimit = line < 10;
            boolean isNewline = c == '\n';
            boolean isBackslash = c == '\\';
            boolean nextIsUpperN = i != length - 1 && chars[i + 1] == 'N';
            boolean nextIsLowerN = i != length - 1 && chars[i + 1] == 'n';
            if (underLimit && (isNewline || isBackslash && (nextIsUpperN || nextIsLowerN))) {
                if (isBackslash && (nextIsUpperN || nextIsLowerN)) {
                    i++;
                }
                lineWidths[line] -= letterSpacing;
                if (lineWidths[line] > maxLineWidth) {
                    maxLineWidth = lineWidths[line];
                }
                line++;
                lineWidths[line] = 0;
            } else if (c != '\0' && c != '\u0001') {
                lineWidths[line] = charWidth(c, metricWidth) + letterSpacing + lineWidths[line];
            }
        }
        lineWidths[line] -= letterSpacing;
        if (lineWidths[line] > maxLineWidth) {
            maxLineWidth = lineWidths[line];
        }
        textHeight = (line + 1) * lineHeight + (extraLineSpace + 0) * line;
        if (!measureOnly) {
            int drawY = y + (extraLineSpace + 0) * line / 2;
            if ((anchor & 0x20) != 0) {
                drawY -= textHeight;
            } else if ((anchor & 2) != 0) {
                drawY -= textHeight >> 1;
            }
            boolean lineStart = true;
            clipToScreen(g, 0, 0, screenWidth, screenHeight);
            int currentLine = 0;
            boolean afterBreak = false;
            int drawX = x;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                if (lineStart) {
                    if ((anchor & 8) != 0) {
                        drawX = x - lineWidths[currentLine];
                    } else if ((anchor & 1) != 0) {
                        drawX = x - (lineWidths[currentLine] >> 1);
                    } else {
                        drawX = x;
                    }
                    lineStart = false;
                }
                boolean underLimit = currentLine < 10;
                boolean isNewline = c == '\n';
                boolean isBackslash = c == '\\';
                boolean nextIsUpperN = i != length - 1 && chars[i + 1] == 'N';
                boolean nextIsLowerN = i != length - 1 && chars[i + 1] == 'n';
                if (underLimit && (isNewline || isBackslash && (nextIsUpperN || nextIsLowerN))) {
                    i = isBackslash && (nextIsUpperN || nextIsLowerN) ? i + 1 : i;
                    drawY = lineHeight + 0 + extraLineSpace - 1 + drawY;
                    lineStart = true;
                    currentLine++;
                    afterBreak = true;
                } else {
                    if (afterBreak) {
                        afterBreak = false;
                        char previous = chars[i - 2];
                        if (previous == ' ') {
                            drawX -= (charWidth(previous, metricWidth) + letterSpacing) >> 1;
                        }
                        if (c == ' ') {
                            drawX += (charWidth(c, metricWidth) + letterSpacing) >> 1;
                            continue;
                        }
                    }
                    clipToScreen(g, drawX, drawY, charWidth(c, metricWidth), charWidth(c, metricHeight));
                    drawImageEx(g, fontImages[fontIndex], charWidth(c, metricX), charWidth(c, metricY), charWidth(c, metricWidth),
                            charWidth(c, metricHeight), drawX, drawY);
                    drawX = charWidth(c, metricWidth) + letterSpacing + drawX;
                }
            }
            clipToScreen(g, 0, 0, screenWidth, screenHeight);
        } else {
            measureOnly = false;
        }
    }

    private static void updateSoftkeys(boolean addOk, boolean addBack) {
        if (backCommand != null) {
            gameCanvas.removeCommand(backCommand);
        }
        if (okCommand != null) {
            gameCanvas.removeCommand(okCommand);
        }
        if (1 != 0) {
            if (addOk) {
                gameCanvas.addCommand(okCommand);
            }
            if (addBack) {
                gameCanvas.addCommand(backCommand);
            }
        } else {
            if (addBack) {
                gameCanvas.addCommand(backCommand);
            }
            if (addOk) {
                gameCanvas.addCommand(okCommand);
            }
        }
    }

    private static void computeLayoutIndices(String[] promoCodes) {
        int index;
        if (promoCodes.length - 1 > 0) {
            index = promoCodes.length - 1;
        } else {
            index = 0;
        }
        index += 4;
        extraTitleStrId = index + 1;
        extraTextStrId = extraTitleStrId + 1;
        press5StrId = extraTextStrId + 1;
        press5PromoStrId = press5StrId + 1;
        pressOkStrId = press5PromoStrId + 1;
        pressOkPromoStrId = pressOkStrId + 1;
        okCommandStrId = pressOkPromoStrId + 1;
        backCommandStrId = okCommandStrId + 1;
        touchStrId = backCommandStrId + 1;
        touchPromoStrId = touchStrId + 1;
        reservedStrId = touchPromoStrId + 1;
        secondReservedStrId = reservedStrId + 1;
        popupStrId = secondReservedStrId + 1;
        int lastWn = popupStrId;
        if (wnCodes.length > 1) {
            lastWn++;
            wnStrBase = lastWn;
            wnStrEnd = wnStrBase + (wnCodes.length - 1);
        } else {
            lastWn++;
            wnStrEnd = lastWn;
        }
        int lastBs = wnStrEnd;
        if (bsCodes.length > 1) {
            lastBs++;
            bsStrBase = lastBs;
            bsStrEnd = bsStrBase + (bsCodes.length - 1);
        } else {
            lastBs++;
            bsStrEnd = lastBs;
        }
        listEndStrId = bsStrEnd + 1;
        loadingStrId = listEndStrId + 1;
    }

    private static void drawMainPage(Graphics g) {
        drawPageTitle();
        g.setColor(16777215);
        if (extraPageFlags[0]) {
            g.setColor(0);
        }
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        } else if (1 != 0) {
            drawGradientRect(g, 0, 0, screenWidth, screenHeight, 0, 7247016, false);
        } else {
            g.setColor(2964805);
            if (0 != 0) {
                drawThickRect(g, 0, 0, screenWidth, screenHeight);
            } else {
                g.fillRect(0, 0, screenWidth, screenHeight);
            }
        }
        drawSoftkeys(g);
        int contentBottom = screenHeight - globalImages[1 != 0 ? 12 : 9].getHeight() - softkeyBarHeight;
        if (listMode) {
            drawListPage(g);
        } else if (selectedPage == extraPageId) {
            int imageX = screenWidth / 2;
            int imageY = topMargin;
            placeImage(g, pageImages[extraPageId], imageX, imageY, 17);
            measureOnly = true;
            drawLocalizedText(extraTitleStrId, null, 0, 0, 0);
            int titleHeight = textHeight;
            if (Math.abs((cursorY - pageImages[selectedPage].getHeight() - titleHeight) / 3) < 3) {}
            if (extraPageFlags[0]) {
                fontIndex = 0;
            }
            drawText(getString(extraTextStrId), g, screenWidth - (globalImages[4].getWidth() + 8) * 2, screenWidth >> 1,
                    screenHeight >> 1, 3);
        } else if (selectedPage == promoPageId) {
            boolean tallScreen = screenHeight >= 128;
            boolean hasPtMessage = ptMessage != null && ptMessage.length() > 0;
            int logoHeight = tallScreen ? globalImages[10].getHeight() : 0;
            int currentY;
            if (hasTopBanner) {
                drawTopBar(g, false);
                currentY = logoHeight + topMargin * 2 + 1;
            } else {
                currentY = 0;
            }
            if (pageImages[promoPageId].getWidth() > 220) {
                g.setColor(13421772);
                if (0 != 0) {
                    drawThickRect(g, centerX + 14, currentY, 3, 20);
                } else {
                    g.fillRect(centerX + 14, currentY, 3, 20);
                }
                currentY += 20;
            } else if (pageImages[promoPageId].getWidth() > 140) {
                g.setColor(14145495);
                if (0 != 0) {
                    drawThickRect(g, centerX + 8, currentY, 2, 11);
                } else {
                    g.fillRect(centerX + 8, currentY, 2, 11);
                }
                currentY += 11;
            } else if (pageImages[promoPageId].getWidth() > 100) {
                g.setColor(13487565);
                if (0 != 0) {
                    drawThickRect(g, centerX + 6, currentY, 1, 10);
                } else {
                    g.fillRect(centerX + 6, currentY, 1, 10);
                }
                currentY += 10;
            }
            int imageBottom = currentY + (pageImages[promoPageId].getHeight() - 1);
            placeImage(g, pageImages[promoPageId], centerX, imageBottom, 33);
            placeImage(g, promoOverlayImage, centerX + (pageImages[promoPageId].getWidth() >> 1) + 1, imageBottom, 40);
            if (0 != 0) {
                hotspotW = pageImages[promoPageId].getWidth();
                hotspotH = pageImages[promoPageId].getHeight();
                hotspotX = centerX - 1 - hotspotW / 2;
                hotspotY = imageBottom - pageImages[promoPageId].getHeight();
            }
            if (hasPtMessage) {
                fontIndex = 0;
                int freeSpace = contentBottom - imageBottom;
                int textY;
                if (lineHeight * 2 > freeSpace) {
                    textY = imageBottom + lineHeight / 3;
                } else {
                    textY = imageBottom + (freeSpace - lineHeight * ptLineCount) / 2;
                }
                g.setColor(0);
                int boxX = centerX - ptMaxWidth / 2;
                int boxY = textY - screenHeight * 2 / 100;
                int boxWidth = ptMaxWidth;
                int textBlock = ptLineCount * lineHeight;
                drawFrame(g, boxX, boxY, boxWidth, 2 * screenHeight * 2 / 100 + textBlock, 0);
                drawText(ptMessage, g, screenWidth, centerX, textY, 17);
            }
        } else if (selectedPage == operatorPageId) {
            if (hasTopBanner) {
                drawTopBar(g, false);
            }
            int imageY = (softkeyAreaTop + headerBottom) / 2;
            if (useAlphaBanners) {
                g.drawRegion(pageImages[selectedPage], 0, 0, pageImages[selectedPage].getWidth(), pageImages[selectedPage].getHeight(), 0,
                        centerX, imageY, 10);
                g.drawRegion(pageImages[selectedPage], 0, 0, pageImages[selectedPage].getWidth(), pageImages[selectedPage].getHeight(), 2,
                        centerX, imageY, 6);
            } else {
                placeImage(g, pageImages[selectedPage], centerX, imageY, 3);
            }
            if (0 != 0) {
                hotspotW = pageImages[selectedPage].getWidth();
                hotspotW -= globalImages[5].getWidth() * 2;
                hotspotH = pageImages[selectedPage].getHeight();
                hotspotX = centerX - hotspotW / 2;
                hotspotY = imageY - hotspotH / 2;
            }
            if (operatorTextImage == null) {
                measureOnly = true;
                drawText(getString(pageStrId), null, 0, 0, 0, 0);
                int textY = imageY - textHeight / 2;
                int oldFontIndex = fontIndex;
                fontIndex = 0;
                drawText(getString(pageStrId), g, pageImages[selectedPage].getWidth() / 2, centerX, textY, 17);
                fontIndex = oldFontIndex;
            } else {
                placeImage(g, operatorTextImage, centerX, screenHeight / 2, 3);
            }
        } else {
            measureOnly = true;
            drawText(getString(pageStrId), g, 0, 0, 0, 0);
            int imageHeight = pageImages[selectedPage].getHeight();
            int arrowSpace = 0;
            int textAreaWidth = screenWidth - (2 + 2) - globalImages[1 != 0 ? 12 : 9].getWidth() * 2;
            if (maxLineWidth > textAreaWidth) {
                arrowSpace = globalImages[1 != 0 ? 12 : 9].getHeight();
            }
            if (1 != 0 && 0 != 0) {
                arrowSpace = 0;
            }
            int contentHeight = textHeight + imageHeight + arrowSpace;
            int freeSpace = Math.max(0, screenHeight - contentHeight);
            int lineExtra;
            if (screenWidth <= 176) {
                lineExtra = 2;
            } else {
                lineExtra = 0;
            }
            if (textHeight > lineHeight * 2 + lineExtra && freeSpace / 3 > (lineHeight + lineExtra) / 2) {
                int twoLineHeight = lineHeight * 2 + imageHeight + arrowSpace;
                freeSpace = Math.max(0, screenHeight - twoLineHeight);
            }
            int defaultImageY = freeSpace / 3;
            int imageY;
            if (arrowSpace > 0) {
                int softkeyTop = screenHeight - (1 != 0 ? globalImages[12].getHeight() : globalImages[9].getHeight());
                int noArrowHeight = textHeight + imageHeight;
                int noArrowFree = Math.max(0, screenHeight - noArrowHeight);
                if (textHeight > lineHeight * 2 + lineExtra && noArrowFree / 3 > textHeight - (lineExtra + lineHeight) * 2) {
                    int twoLineHeight = imageHeight + lineHeight * 2;
                    noArrowFree = Math.max(0, screenHeight - twoLineHeight);
                }
                imageY = noArrowFree / 3;
                if (imageY * 2 + textHeight + pageImages[selectedPage].getHeight() >= softkeyTop) {
                    imageY = defaultImageY;
                }
            } else {
                imageY = defaultImageY;
            }
            placeImage(g, pageImages[selectedPage], centerX, imageY, 17);
            if (0 != 0) {
                hotspotW = pageImages[selectedPage].getWidth();
                hotspotW -= globalImages[5].getWidth() * 2;
                hotspotH = pageImages[selectedPage].getHeight();
                hotspotX = centerX - hotspotW / 2;
                hotspotY = imageY;
            }
            int textY = (imageY + pageImages[selectedPage].getHeight() + contentBottom - textHeight) / 2;
            if (extraPageFlags[0]) {
                fontIndex = 0;
            }
            fontIndex = 0;
            drawText(getString(pageStrId), g, 0, centerX, textY, 17);
        }
        if (availablePageCount > 1) {
            int offset = Math.abs((int) (System.currentTimeMillis() / 80L % 8L) - 4);
            int leftIndex = 5;
            int rightIndex = 7;
            int leftShadowIndex = 1;
            int rightShadowIndex = 3;
            if (leftPressed || 1 != 0 && highlightedAction == 23) {
                leftIndex = 4;
                leftShadowIndex = 0;
                arrowPressFrames++;
            }
            if (rightPressed || 1 != 0 && highlightedAction == 24) {
                rightIndex = 6;
                rightShadowIndex = 2;
                arrowPressFrames++;
            }
            offset++;
            int arrowX = offset + globalImages[leftIndex].getWidth();
            int shadowX = arrowX - globalImages[leftIndex].getWidth() * 20 / 100;
            placeImage(g, globalImages[leftIndex], arrowX, centerY, 10);
            if (1 == 0 && 0 == 0) {
                placeImage(g, globalImages[leftShadowIndex], shadowX, centerY, 10);
            }
            placeImage(g, globalImages[rightIndex], screenWidth - arrowX, centerY, 6);
            if (1 == 0 && 0 == 0) {
                placeImage(g, globalImages[rightShadowIndex], screenWidth - shadowX, centerY, 6);
            }
            if (arrowPressFrames > 4) {
                leftPressed = false;
                rightPressed = false;
                arrowPressFrames = 0;
            }
        }
    }

    private static void drawListPage(Graphics g) {
        int top = topMargin;
        if (hasTopBanner) {
            drawTopBar(g, true);
            top += pageImages[selectedPage].getHeight();
        }
        int bottomSpace = (1 != 0 ? globalImages[13].getHeight() : globalImages[8].getHeight()) + softkeyBarHeight;
        int areaY = top + topMargin;
        int areaWidth = screenWidth;
        int areaHeight = screenHeight - areaY - bottomSpace;
        int iconHeight = listIcons[listCategory][listEntryIndices[listCategory][0]].getHeight();
        int rowH = Math.max(maxLinesForRow(listCategory) * lineHeight, iconHeight + iconHeight / 4);
        int arrowSize = globalImages[5].getWidth();
        int rows = areaHeight / rowH;
        if (listItemCount * rowH + screenHeight * 2 * 2 / 100 > areaHeight) {
            areaHeight -= ((arrowSize >> 1) + arrowSize) * 2;
            rows = areaHeight / rowH;
            areaY += (arrowSize >> 1) + arrowSize;
        }
        g.setColor(16711935);
        g.drawRect(0, areaY, areaWidth, areaHeight);
        int shownRows;
        if (listItemCount < rows) {
            shownRows = listItemCount;
        } else {
            shownRows = rows;
        }
        int firstRowY = areaY + ((areaHeight >> 1) - (shownRows * rowH >> 1));
        int frameHeight = rowH * shownRows + screenHeight * 2 * 2 / 100;
        visibleRows = shownRows;
        if (rows < listItemCount) {
            if (selectedRow > 0) {
                int color = highlightedAction == 21 ? 16545540 : 16777215;
                drawArrow(g, centerX, firstRowY - arrowSize, arrowSize, color, true, false);
                upArrowY = firstRowY - arrowSize;
            }
            if (selectedRow != listItemCount - 1) {
                int color = highlightedAction == 32 ? 16545540 : 16777215;
                drawArrow(g, centerX, visibleRows * rowH + firstRowY + arrowSize, arrowSize, color, true, true);
                downArrowY = visibleRows * rowH + firstRowY;
            }
        }
        int rowCenterY = rowH / 2 + firstRowY + 1;
        listWidth = screenWidth - (globalImages[5].getWidth() * 2 + globalImages[5].getWidth() / 4 + 8);
        if (screenWidth > screenHeight) {
            listWidth -= globalImages[5].getWidth() / 2;
        }
        listX = (screenWidth >> 1) - (listWidth >> 1);
        int padding = screenWidth * 2 / 100;
        int iconX = listX + padding;
        int textX = listIcons[listCategory][0].getWidth() + iconX + padding;
        int textWidth = listWidth - padding - listIcons[listCategory][0].getWidth();
        g.setColor(0);
        drawFrame(g, listX - screenWidth * 2 / 100, firstRowY - screenHeight * 2 / 100, listWidth + screenWidth * 2 * 2 / 100,
                frameHeight, 0);
        int row = firstVisibleRow;
        while (row < firstVisibleRow + shownRows) {
            int entry = listEntryIndices[listCategory][row];
            placeImage(g, listIcons[listCategory][entry], iconX, rowCenterY, 6);
            fontIndex = 5;
            if (listCategory == 2 || entry == listTextIds[listCategory].length - 1) {
                fontIndex = 2;
            }
            drawTextLines(getString(listTextIds[listCategory][entry]), g, textWidth, textX, rowCenterY, 6, 2);
            row++;
            rowCenterY += rowH;
        }
        selectedRowOffset = selectedRow - firstVisibleRow;
        selectionY = selectedRowOffset * rowH + firstRowY;
        rowHeight = rowH;
        listTop = firstRowY;
        g.setColor(16545540);
        if (0 != 0) {
            g.drawRoundRect(listX, selectionY, listWidth, rowHeight, screenWidth * 5 / 100, screenHeight * 5 / 100);
            g.drawLine(listX + 50, selectionY, screenWidth - listX - screenWidth * 5 / 100 / 2, selectionY);
            g.drawLine(listX + 50, selectionY + rowHeight, screenWidth - listX - screenWidth * 5 / 100 / 2, selectionY + rowHeight);
        } else {
            g.drawRoundRect(listX, selectionY, listWidth, rowHeight, screenWidth * 5 / 100, screenHeight * 5 / 100);
        }
    }

    private static void drawCursor(Graphics g) {
        if (showCursor) {
            g.setColor(cursorColor);
            int halfFrame = frameImages[0].getWidth() / 2;
            cursorX -= halfFrame;
            cursorWidth = halfFrame * 2 + cursorWidth;
            cursorHeight++;
            if (extraPageFlags[0]) {
                g.setColor(16744192);
            }
            if (1 != 0 && !softkeyHighlighted && highlightedAction == 27) {
                g.setColor(14588928);
                drawFrame(g, cursorX - 2, cursorY - 2, cursorWidth + 4, cursorHeight + 4, 3);
                g.setColor(5767410);
                drawFrame(g, cursorX, cursorY, cursorWidth, cursorHeight, 2);
            } else {
                drawFrame(g, cursorX, cursorY, cursorWidth, cursorHeight, 1);
            }
            fontIndex = 0;
            drawLocalizedText(cursorStrId, g, centerX, cursorY + (cursorHeight >> 1), 3);
        }
    }

    private static void drawSoftkeys(Graphics g) {
        int backFlag = 2;
        if (!useSoftkeyCommands) {
            int y = screenHeight - 2;
            int leftX = leftSoftkeyOffset;
            int rightX = screenWidth - rightSoftkeyOffset;
            boolean framed = screenHeight >= 295 && (0 == 0 && 1 == 0 ? 0 : 1) == 0;
            int iconHeight = globalImages[9].getHeight();
            softkeyAreaTop = y - iconHeight;
            int framePadding;
            if (framed) {
                if (1 != 0) {
                    iconHeight = globalImages[12].getHeight();
                }
                y -= 4;
                leftX += 4;
                rightX -= 4;
                g.setColor(0);
                int frameY = y - iconHeight - 4;
                int frameWidth = screenWidth - 2 * 2;
                int unusedPadding = 4 * 2;
                iconHeight += 8;
                drawFrame(g, 2, frameY, frameWidth, iconHeight, 0);
                softkeyAreaTop -= 4;
                framePadding = 4;
            } else {
                framePadding = 0;
            }
            softkeyBarHeight = framePadding + (screenHeight - y);
            if (1 != 0) {
                BackBuffer leftBackground = globalImages[12];
                BackBuffer rightBackground = globalImages[12];
                if (highlightedAction == 26) {
                    if (1 != 0) {
                        rightBackground = globalImages[13];
                    } else {
                        leftBackground = globalImages[13];
                    }
                } else if (highlightedAction == 25 && softkeyHighlighted) {
                    if (1 != 0) {
                        leftBackground = globalImages[13];
                    } else {
                        rightBackground = globalImages[13];
                    }
                }
                if (1 == 0) {
                    softkeyBackgroundFlags |= 1 != 0 ? 1 : 2;
                    softkeyIconFlags |= 1;
                }
                if (0 == 0) {
                    softkeyBackgroundFlags = (byte) ((1 == 0 ? 1 : backFlag) | softkeyBackgroundFlags);
                    softkeyIconFlags |= 2;
                }
                if ((softkeyBackgroundFlags & 1) != 0) {
                    placeImage(g, leftBackground, leftX, y, 36);
                }
                if ((softkeyBackgroundFlags & 2) != 0) {
                    placeImage(g, rightBackground, rightX, y, 40);
                }
                leftX = globalImages[12].getWidth() / 2 - globalImages[9].getWidth() / 2 + leftX;
                rightX = -globalImages[12].getWidth() / 2 + globalImages[8].getWidth() / 2 + rightX;
                y = -globalImages[12].getHeight() / 2 + globalImages[9].getHeight() / 2 + y;
            }
            if (1 == 0) {
                softkeyIconFlags |= 1;
            }
            if (0 == 0) {
                softkeyIconFlags |= 2;
            }
            if (1 != 0) {
                if ((softkeyIconFlags & 1) != 0) {
                    placeImage(g, globalImages[9], leftX, y, 36);
                }
                if ((softkeyIconFlags & 2) != 0) {
                    placeImage(g, globalImages[8], rightX, y, 40);
                }
            } else {
                if ((softkeyIconFlags & 2) != 0) {
                    placeImage(g, globalImages[8], leftX, y, 36);
                }
                if ((softkeyIconFlags & 1) != 0) {
                    placeImage(g, globalImages[9], rightX, y, 40);
                }
            }
        }
    }

    private static int charWidth(int ch, int metric) {
        return extendedMetrics != 0
                ? metric != metricX && metric != metricY ? charMetrics[ch * 6 + metric] & 0xff
                : charMetrics[ch * 6 + metric] & 0xff & 0xff | ((charMetrics[ch * 6 + metric + 1] & 0xff & 0xff) << 8 | 0)
                : charMetrics[(ch << 2) + metric] & 0xff;
    }

    public static void pointerPressed(int x, int y) {
        int action = hitTest(x, y);
        if (action != 0) {
            currentAction = action;
            touchMoved = false;
            touchActionPending = true;
        }
        highlightedAction = 0;
        touchState = 0;
        softkeyHighlighted = false;
    }

    public static void pointerDragged(int x, int y) {
        int action = hitTest(x, y);
        if (action != 0) {
            if (listMode) {
                savedRow = selectedRow;
            }
            highlightedAction = action;
        }
    }

    public static void pointerReleased(int x, int y) {
        if (!touchActionPending) {
            currentAction = 0;
        }
        highlightedAction = 0;
        softkeyHighlighted = false;
        pointerDragged(x, y);
    }

    private static int hitTest(int x, int y) {
        int result;
        if (1 == 0) {
            result = 0;
        } else {
            int touchX = y;
            int touchY;
            if (1 != 0 && 1 != 0) {
                touchY = y;
                touchX = x;
            } else {
                touchY = screenHeight - x;
            }
            if (2 == 0 || 2 == 0) {
                touchX = screenWidth - touchX;
                touchY = screenHeight - touchY;
            }
            if (3 == 0 || 3 == 0) {
                int swapped = screenWidth - touchY;
                touchY = touchX;
                touchX = swapped;
            }
            if (touchX >= 0 && touchY >= 0) {
                if (state != 0 && requestThreadAlive) {
                    if (listMode) {
                        int arrowArea = screenHeight * 5 / 100 + 1 + globalImages[5].getWidth();
                        int padding = screenWidth * 1 / 100;
                        int arrowHitSize = arrowArea + listIcons[listCategory][0].getWidth() + padding;
                        int sidePadding = padding * 3;
                        boolean insideList = touchX > listX + sidePadding && touchX < listX + listWidth - sidePadding;
                        for (int row = firstVisibleRow; row < firstVisibleRow + visibleRows; row++) {
                            if (insideList && touchY > listTop + rowHeight * (row - firstVisibleRow)
                                    && touchY < listTop + rowHeight * (row - firstVisibleRow) + rowHeight) {
                                if (selectedRow == row) {
                                    return 25;
                                }
                                selectedRow = row;
                                return 0;
                            }
                        }
                        if (insideList) {
                            insideList = touchX > globalImages[12].getWidth() * 3 / 2 + 2
                                    && touchX < screenWidth - (globalImages[12].getWidth() * 3 / 2 - 2);
                        }
                        if (visibleRows < listItemCount && insideList) {
                            if (selectedRow > 0 && touchY > upArrowY - (arrowHitSize - 2) / 2 && touchY < upArrowY + (arrowHitSize - 2)) {
                                return 21;
                            }
                            if (selectedRow < listItemCount - 1 && touchY > downArrowY - (arrowHitSize - 2) / 2
                                    && touchY < arrowHitSize - 2 + downArrowY) {
                                return 32;
                            }
                        }
                    } else {
                        if (touchX > cursorX && touchX < cursorX + cursorWidth && touchY > cursorY && touchY < cursorY + cursorHeight) {
                            return 27;
                        }
                        if (0 != 0 && touchX > hotspotX && touchX < hotspotX + hotspotW && touchY > hotspotY && touchY < hotspotY + hotspotH) {
                            return 27;
                        }
                    }
                    int rightArrowX = screenWidth - globalImages[7].getWidth();
                    int arrowY = (screenHeight >> 1) - globalImages[7].getHeight();
                    int arrowH = globalImages[7].getHeight() * 2;
                    int arrowW = globalImages[7].getWidth() * 2;
                    if (touchY >= arrowY && touchY <= arrowY + arrowH) {
                        if (touchX >= 0 && touchX <= 0 + arrowW) {
                            return 23;
                        }
                        if (touchX >= rightArrowX - arrowW / 2 && touchX <= rightArrowX + arrowW) {
                            return 24;
                        }
                    }
                    int scale;
                    if (0 != 0) {
                        scale = 2;
                    } else {
                        scale = 1;
                    }
                    if (useSoftkeyCommands) {
                        result = 0;
                    } else {
                        if (touchY >= screenHeight - globalImages[13].getHeight() * scale && touchY <= screenHeight) {
                            if (touchX > leftSoftkeyOffset && touchX < globalImages[13].getWidth() * scale + leftSoftkeyOffset) {
                                if (1 != 0) {
                                    if (1 != 0) {
                                        return 0;
                                    }
                                    softkeyHighlighted = true;
                                    return 25;
                                }
                                return 0 != 0 ? 0 : 26;
                            }
                            if (touchX > screenWidth - rightSoftkeyOffset - scale * globalImages[13].getWidth()
                                    && touchX < screenWidth - rightSoftkeyOffset) {
                                if (1 != 0) {
                                    return 0 != 0 ? 0 : 26;
                                }
                                if (1 != 0) {
                                    return 0;
                                }
                                softkeyHighlighted = true;
                                return 25;
                            }
                        }
                        result = 0;
                    }
                } else {
                    result = 0;
                }
            } else {
                result = 0;
            }
        }
        return result;
    }

    private static BackBuffer recolorPng(byte[] data, int offset, int length, int index, int color) {
        int plte = 0;
        for (int i = offset; plte == 0 && i < offset + length; i++) {
            if ((data[i] & 0xff) == 80 && (data[i + 1] & 0xff) == 76 && (data[i + 2] & 0xff) == 84 && (data[i + 3] & 0xff) == 69) {
                plte = i;
            }
        }
        int paletteLength = (data[plte - 4] << 24 & ~0xffffff) + (data[plte - 3] << 16 & 0xff0000)
                + (data[plte - 2] << 8 & 0xff00) + (data[plte - 1] << 0 & 0xff);
        data[plte + 4 + index * 3] = (byte) ((0xff0000 & color) >> 16);
        data[plte + 4 + index * 3 + 1] = (byte) ((0xff00 & color) >> 8);
        data[index * 3 + (plte + 4) + 2] = (byte) (color & 0xff);
        byte[] paletteChunk = new byte[paletteLength + 4];
        System.arraycopy(data, plte, paletteChunk, 0, paletteLength + 4);
        long[] crcTable = new long[256];
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int bit = 0; bit < 8; bit++) {
                if ((1L & c) == 1L) {
                    c = c >> 1 ^ 0xedb88320L;
                } else {
                    c >>= 1;
                }
            }
            crcTable[n] = c;
        }
        long c = 4294967295L;
        for (int i = 0; i < paletteChunk.length; i++) {
            c = c >> 8 ^ crcTable[(int) (paletteChunk[i] ^ c) & 0xff];
        }
        long crc = 0xffffffffL ^ c;
        data[plte + 4 + paletteLength] = (byte) (int) ((~0xffffffL & crc) >> 24);
        data[plte + 4 + paletteLength + 1] = (byte) (int) ((0xff0000L & crc) >> 16);
        data[plte + 4 + paletteLength + 2] = (byte) (int) ((0xff00L & crc) >> 8);
        plte += 4;
        data[paletteLength + plte + 3] = (byte) (int) ((crc & 0xffL) >> 0);
        if (0 == 0) {
            System.gc();
        }
        return createImage(data, offset, length);
    }

    private static String wrapText(String text, int maxWidth, int maxLines, boolean normalize) {
        String source;
        if (normalize) {
            source = normalizeText(text, maxWidth);
        } else {
            source = text;
        }
        short[] breaks = computeLineBreaks(source, maxWidth, 0, normalize);
        char[] chars = source.toCharArray();
        int lines = 0;
        int start = 0;
        String result = "";
        for (int i = 0; i < breaks[0]; i++) {
            if (start != 0) {
                lines++;
                result = result.trim();
                if (lines >= maxLines) {
                    return result;
                }
                result = new StringBuffer().append(result).append("\n").toString();
            }
            result = new StringBuffer().append(result).append(source.substring(start, breaks[(i << 1) + 1])).toString();
            start = breaks[(i << 1) + 1];
            if (source.length() != start && chars[breaks[(i << 1) + 1]] == '\n') {
                start++;
            }
        }
        return result;
    }

    // Reads "key=value;" from a list and puts the value into the XXXX slot of the template
    private static String lookupUrlParam(String list, String key, String template) {
        String result;
        try {
            if (template != null && list != null && key != null) {
                int index = list.indexOf(new StringBuffer().append(key).append("=").toString());
                String trimmedTemplate = template.trim();
                if (index >= 0 && trimmedTemplate.length() > 0) {
                    int start = index + (key.length() + 1);
                    int end = list.indexOf(";", start);
                    result = list.substring(start, end < 0 ? list.length() : end).trim();
                    if (result.length() != 0 && result.compareTo("0") != 0 && result.toUpperCase().compareTo("NO") != 0) {
                        if (result.toUpperCase().compareTo("DEL") != 0 && key.compareTo("OP") != 0) {
                            int slot = trimmedTemplate.indexOf("XXXX");
                            if (slot >= 0) {
                                return new StringBuffer().append(trimmedTemplate.substring(0, slot)).append(result)
                                        .append(trimmedTemplate.substring(slot + "XXXX".length())).toString();
                            }
                            result = trimmedTemplate;
                        }
                        return result;
                    }
                    return "";
                }
            }
            result = "";
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    private static void fillArgbRect(Graphics g, int x, int y, int w, int h, int argb) {
        int[] rgbData = new int[w * h];
        for (int i = 0; i < rgbData.length; i++) {
            rgbData[i] = argb;
        }
        g.drawRGB(rgbData, 0, w, x, y, w, h, true);
    }

    private static void drawTopBar(Graphics g, boolean drawTitle) {
        int logoX = screenWidth * 3 / 100;
        int logoY = topMargin;
        int lineY = globalImages[10].getHeight() + logoY + topMargin;
        int width = screenWidth;
        int lineCount = screenHeight >= 400 ? 2 : 1;
        placeImage(g, globalImages[10], logoX, logoY, 20);
        if (drawTitle) {
            fontIndex = 0;
            drawLocalizedText(pageStrId, g, width, lineY - topMargin + 3, 40);
        }
        g.setColor(10862283);
        int line;
        for (line = 0; line < lineCount; line++) {
            if (0 != 0) {
                drawThickLine(g, 0, lineY + line, width, lineY + line);
            } else {
                g.drawLine(0, lineY + line, width, lineY + line);
            }
        }
        headerBottom = line + lineY;
    }

    private static void drawFrame(Graphics g, int x, int y, int w, int h, int frameIndex) {
        if (0 != 0 && frameIndex != 0) {
            g.fillRect(x, y, w, h);
        } else {
            BackBuffer corner = frameImages[frameIndex];
            g.fillRect(corner.getWidth() + x, y, w - corner.getWidth() * 2, h);
            if (0 != 0) {
                g.fillRect(x, corner.getHeight() + y, w, h - corner.getHeight() * 2);
            } else {
                g.fillRect(x, corner.getHeight() + y, w, h - corner.getHeight() * 2 + 1);
            }
            g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 0, x, y, 20);
            g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 5, x + w - corner.getWidth(), y, 20);
            g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, w + x - corner.getWidth(), y + h, 36);
            g.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 6, x, y + h, 36);
        }
    }

    // Fills lineBreaks with [count, end0, width0, end1, width1, ...]
    private static short[] computeLineBreaks(String text, int maxWidth, int startIndex, boolean breakOnPipes) {
        int length = text.length();
        char[] chars = text.toCharArray();
        short lineWidth = 0;
        int lastBreak = 0;
        int canBreak = 0;
        short wordWidth = 0;
        short count = 1;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            if (c == ' ') {
                lineWidth = (short) (charWidth(c, metricWidth) + lineWidth);
                short position = (short) i;
                int breakPos;
                if (position == length - 2 && charWidth(chars[position + 1], metricWidth) + lineWidth > maxWidth) {
                    lineBreaks[count] = (short) (lastBreak + 1);
                    lineBreaks[count + 1] = (short) (lineWidth - 0);
                    count = (short) (count + 2);
                    lineWidth = 0;
                    breakPos = lastBreak;
                } else {
                    breakPos = position;
                }
                boolean overflow = lineWidth > maxWidth;
                if (overflow) {
                    int back = breakPos;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= charWidth(32, metricWidth);
                    }
                    int blanks = 0;
                    while (breakPos < length && chars[breakPos] == ' ') {
                        breakPos++;
                        breakPos = (short) breakPos;
                        blanks++;
                    }
                    if (blanks == 1 && i == length - 2) {
                        canBreak = 0;
                    } else {
                        i = (short) (breakPos - 1);
                        canBreak = 0;
                        lastBreak = i;
                    }
                } else {
                    lastBreak = breakPos;
                    canBreak = 1;
                }
                if (overflow) {
                    lineBreaks[count] = (short) (lastBreak + 1);
                    lineBreaks[count + 1] = (short) (lineWidth - 0);
                    count = (short) (count + 2);
                    lineWidth = 0;
                    wordWidth = 0;
                } else {
                    wordWidth = 0;
                }
            } else if (c == '|') {
                if (!breakOnPipes) {
                    break;
                }
                lineWidth = (short) (charWidth(c, metricWidth) + lineWidth);
                short position = (short) i;
                if (lineWidth > maxWidth) {
                    int back = position;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= charWidth(32, metricWidth);
                    }
                    int forward;
                    for (forward = position; forward < length && chars[forward] == ' '; forward++, forward = (short) forward) {}
                    short end = (short) (forward - 1);
                    lineBreaks[count] = (short) (end + 1);
                    lineBreaks[count + 1] = (short) (lineWidth - 0);
                    count = (short) (count + 2);
                    lastBreak = end;
                    lineWidth = 0;
                    canBreak = 0;
                    i = end;
                    wordWidth = 0;
                } else {
                    wordWidth = 0;
                    canBreak = 1;
                    lastBreak = position;
                }
            } else if (c == '\n') {
                lineBreaks[count] = (short) i;
                lineBreaks[count + 1] = lineWidth;
                count = (short) (count + 2);
                lineWidth = 0;
                wordWidth = 0;
            } else {
                int width = charWidth(c, metricWidth) + letterSpacing;
                wordWidth += width;
                lineWidth += width;
                if (lineWidth > maxWidth && canBreak != 0) {
                    int back = lastBreak;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= charWidth(32, metricWidth);
                    }
                    lineBreaks[count] = (short) (lastBreak + 1);
                    lineBreaks[count + 1] = (short) (lineWidth - wordWidth);
                    count = (short) (count + 2);
                    lineWidth = 0;
                    canBreak = 0;
                    i = lastBreak;
                }
            }
        }
        if (lineWidth != 0) {
            lineBreaks[count] = (short) length;
            lineBreaks[count + 1] = lineWidth;
            count = (short) (count + 2);
        }
        lineBreaks[0] = (short) (count / 2);
        return lineBreaks;
    }

    private static byte[] readChunk(int chunk) {
        byte[] data;
        if (chunk >= 0 && chunk < chunkCount - 1) {
            int size = chunkOffsets[chunk + 1] - chunkOffsets[chunk];
            if (size == 0) {
                data = null;
            } else if (chunkCache != null) {
                data = chunkCache[chunk];
            } else {
                data = null;
                try {
                    InputStream stream = openResource("/dataIGP");
                    Debug.skipFully(stream, chunkCount * 4 + 2 + chunkOffsets[chunk]);
                    data = new byte[size];
                    int filled = 0;
                    while (filled < data.length) {
                        int read = stream.read(data, filled, data.length - filled);
                        if (read < 0) {
                            break;
                        }
                        filled += read;
                    }
                    stream.close();
                } catch (Exception e) {}
            }
        } else {
            data = null;
        }
        return data;
    }

    private static int getPageChunkIndex(int page) {
        int chunk;
        if (pageTypes[page] == 4) {
            chunk = pageTypes[page];
        } else if (page == promoPageId) {
            chunk = 5;
        } else if (page == wnPageId) {
            chunk = 6;
        } else if (page == bsPageId) {
            chunk = 7;
        } else if (page == operatorPageId) {
            chunk = 8;
        } else if (page == extraPageId) {
            chunk = extraPageChunkIds[0];
        } else {
            logLine(new StringBuffer().append("Error at getPageChunkIndex(), no return for: ").append(page).toString());
            chunk = -1;
        }
        return chunk;
    }

    private static void loadChunk(int chunk) {
        readPos = 0;
        switch (chunk) {
            case -1:
                globalImages = new BackBuffer[globalImageCount];
                pageImages = new BackBuffer[pageCount];
                listIcons = new BackBuffer[3][];
                listIcons[0] = new BackBuffer[wnCodes.length];
                listIcons[1] = new BackBuffer[bsCodes.length];
                listIcons[2] = new BackBuffer[operatorFeatures.length];
                break;
            case 0: {
                readDataHeader();
                break;
            }
            case 1: {
                byte[] data = readChunk(chunk);
                for (int i = 0; i < languageIndex; i++) {
                    readPos = readU16(data) + readPos;
                }
                readU16(data);
                int stringBytesLength = readU16(data);
                strings = new String[stringBytesLength];
                byte[] stringBytes = new byte[stringBytesLength];
                System.arraycopy(data, readPos, stringBytes, 0, stringBytesLength);
                readPos += stringBytesLength;
                readU16(data);
                int offsetCount = data[readPos++] & 0xff | (data[readPos++] & 0xff) << 8;
                stringOffsets = new short[offsetCount];
                for (int i = 0; i < offsetCount - 1; i++) {
                    stringOffsets[i] = (short) ((data[readPos++] & 0xff) + ((data[readPos++] & 0xff) << 8));
                }
                stringOffsets[offsetCount - 1] = (short) stringBytesLength;
                for (int i = 0; i < offsetCount; i++) {
                    int start;
                    if (i == 0) {
                        start = 0;
                    } else {
                        start = stringOffsets[i - 1] & 0xffff;
                    }
                    int stringLength = (stringOffsets[i] & 0xffff) - start;
                    if (stringLength != 0) {
                        try {
                            if (1 != 0) {
                                strings[i] = new String(stringBytes, start, stringLength, "UTF-8");
                            } else {
                                StringBuffer buffer = new StringBuffer(stringLength / 2 + 2);
                                int pos = start;
                                while (pos < start + stringLength) {
                                    if ((stringBytes[pos] & 0x80) == 0) {
                                        buffer.append((char) (stringBytes[pos] & 0xff));
                                        pos++;
                                    } else if ((stringBytes[pos] & 0xe0) == 192) {
                                        if (pos + 1 >= start + stringLength || (stringBytes[pos + 1] & 0xc0) != 128) {
                                            throw new Exception();
                                        }
                                        int second = pos + 1;
                                        buffer.append((char) ((stringBytes[pos] & 0x1f) << 6 | stringBytes[second] & 0x3f));
                                        pos = second + 1;
                                    } else {
                                        if ((stringBytes[pos] & 0xf0) != 224) {
                                            throw new Exception();
                                        }
                                        if (pos + 2 >= start + stringLength || (stringBytes[pos + 1] & 0xc0) != 128
                                                || (stringBytes[pos + 2] & 0xc0) != 128) {
                                            throw new Exception();
                                        }
                                        int second = pos + 1;
                                        int high = (stringBytes[pos] & 0xf) << 12;
                                        int third = second + 1;
                                        buffer.append((char) (high | (stringBytes[second] & 0x3f) << 6 | stringBytes[third] & 0x3f));
                                        pos = third + 1;
                                    }
                                    strings[i] = buffer.toString().toUpperCase();
                                }
                            }
                        } catch (Exception e) {}
                    }
                }
                if (useSoftkeyCommands) {
                    okCommand = new GameEvent(getString(okCommandStrId), 4, 1);
                    backCommand = new GameEvent(getString(backCommandStrId), 2, 1);
                    updateSoftkeys(true, true);
                }
                break;
            }
            case 2: {
                fontImages = new BackBuffer[7];
                byte[] data = readChunk(chunk);
                byte[] dataCopy = new byte[data.length];
                System.arraycopy(data, 0, dataCopy, 0, data.length);
                int fontImageLength = readU16(data);
                readPos = 0;
                fontImages[0] = readImage(data);
                if (genericsSize.equals("128x")) {
                    fontImages[5] = recolorPng(dataCopy, 2, fontImageLength, 1, 4084831);
                } else {
                    fontImages[5] = recolorPng(dataCopy, 2, fontImageLength, 1, 8956605);
                }
                if (1 != 0) {
                    fontImages[2] = recolorPng(dataCopy, 2, fontImageLength, 1, 16711680);
                } else {
                    fontImages[2] = fontImages[0];
                }
                int metricsLength = readU16(data);
                charMetrics = new byte[(readU16(data) + 1) * (extendedMetrics + 4)];
                int charCount = metricsLength / (extendedMetrics + 6);
                for (int i = 0; i < charCount; i++) {
                    int target = readU16(data) * (extendedMetrics + 4);
                    System.arraycopy(data, readPos, charMetrics, target, extendedMetrics + 4);
                    readPos += extendedMetrics + 4;
                }
                lineHeight = charMetrics[(extendedMetrics + 4) * 32 + metricHeight];
                letterSpacing = lineHeight == 13 ? 0 : -1;
                layoutCaption();
                break;
            }
            case 3: {
                byte[] data = readChunk(chunk);
                for (int i = 0; i < globalImageCount; i++) {
                    if (1 == 0 && (i == 13 || i == 12)) {
                        globalImages[i] = null;
                    }
                    if (i == 14) {
                        frameImages = new BackBuffer[4];
                        byte[] frameBytes = readBytes(data);
                        frameImages[0] = decodePng(frameBytes, 0, frameBytes.length, 0, 0);
                        frameImages[1] = decodePng(frameBytes, 0, frameBytes.length, 0, extraPageFlags[0] ? 16744192 : 13568256);
                        frameImages[2] = decodePng(frameBytes, 0, frameBytes.length, 0, 5767410);
                        frameImages[3] = decodePng(frameBytes, 0, frameBytes.length, 0, 14588928);
                        globalImages[i] = frameImages[0];
                    } else {
                        globalImages[i] = readImage(data);
                    }
                }
                if (customBackIcon != null) {
                    globalImages[8] = customBackIcon;
                    globalImages[9] = customOkIcon;
                }
                if (customLeftArrow != null) {
                    globalImages[4] = customLeftArrowPressed;
                    globalImages[5] = customLeftArrow;
                    globalImages[6] = customRightArrowPressed;
                    globalImages[7] = customRightArrow;
                }
                if (customSoftkeyImage != null) {
                    globalImages[13] = customSoftkeyPressedImage;
                    globalImages[12] = customSoftkeyImage;
                }
                if (customHeaderLogo != null) {
                    globalImages[10] = customHeaderLogo;
                }
                if (customHeaderLogo != null) {
                    globalImages[10] = customHeaderLogo;
                }
                if (customLeftShadowPressed != null) {
                    globalImages[0] = customLeftShadowPressed;
                }
                if (customRightShadowPressed != null) {
                    globalImages[2] = customRightShadowPressed;
                }
                if (customLeftShadow != null) {
                    globalImages[1] = customLeftShadow;
                }
                if (customRightShadow != null) {
                    globalImages[3] = customRightShadow;
                }
                break;
            }
            case 4:
                if (1 == 0) {
                    byte[] data = readChunk(chunk);
                    readPos = 0;
                    for (int i = 0; i <= selectedPage; i++) {
                        if (i == selectedPage) {
                            pageImages[selectedPage] = readImage(data);
                        } else {
                            readPos = readU16(data) + readPos;
                        }
                    }
                    break;
                }
                for (int i = 0; i < promoCount; i++) {
                    pageImages[i] = readImage(readChunk(chunk));
                }
                break;
            case 5: {
                byte[] data = readChunk(chunk);
                byte[] promoBytes = readBytes(data);
                pageImages[promoPageId] = createImage(promoBytes, 0, promoBytes.length);
                for (int i = 0; i < languageIndex; i++) {
                    readImage(data);
                }
                promoOverlayImage = readImage(data);
                break;
            }
            case 6:
            case 7: {
                int iconCount = (chunk == 6 ? wnCodes.length : bsCodes.length) - 1;
                int category;
                if (chunk == 6) {
                    category = 0;
                } else {
                    category = 1;
                }
                byte[] data = readChunk(chunk);
                int i;
                for (i = 0; i < iconCount; i++) {
                    listIcons[category][i] = readImage(data);
                }
                listIcons[category][i] = globalImages[11];
                pageImages[chunk == 6 ? wnPageId : bsPageId] = globalImages[10];
                break;
            }
            case 8: {
                byte[] data = readChunk(chunk);
                pageImages[operatorPageId] = readImage(data);
                if (!languages[languageIndex].equals("JP") && !languages[languageIndex].equals("DOCOMO") || operatorTextImage != null) {
                    break;
                }
                operatorTextImage = readImage(data);
                break;
            }
            default:
                if (chunk == extraPageChunkIds[0]) {
                    byte[] data = readChunk(chunk);
                    pageImages[extraPageId] = readImage(data);
                    break;
                }
                if (chunk == releaseChunkId) {
                    releaseChunkIndex();
                }
                break;
        }
    }

    public static boolean update(int action) {
        boolean done;
        if (oviMode) {
            done = true;
        } else if (zvipMode) {
            done = !zvipAvailable ? true : state == 4;
        } else if (!available) {
            done = true;
        } else {
            if (1 != 0 && touchActionPending) {
                touchActionPending = false;
            } else {
                currentAction = action;
            }
            stateSwitch: switch (state) {
                case 0:
                    if (loadStep >= loadStepCount) {
                        wrapStrings();
                        state = 1;
                        enterPage();
                    } else {
                        loadChunk(loadStep);
                    }
                    loadStep++;
                    break;
                case 1:
                    switch (currentAction) {
                        case 21:
                            if (listMode && selectedRow > 0) {
                                selectedRow--;
                                if (selectedRow - firstVisibleRow < 0) {
                                    firstVisibleRow--;
                                }
                            }
                            break stateSwitch;
                        case 23:
                            if (availablePageCount > 1) {
                                if (selectedPage == 0) {
                                    selectedPage = pageCount - 1;
                                } else {
                                    selectedPage--;
                                }
                                while (!pageAvailable[selectedPage]) {
                                    if (selectedPage == 0) {
                                        selectedPage = pageCount - 1;
                                        continue;
                                    }
                                    selectedPage--;
                                }
                                leftPressed = true;
                                break;
                            }
                            break stateSwitch;
                        case 24:
                            leftPressed = false;
                            break;
                        case 25:
                        case 27:
                            state = 6;
                            break stateSwitch;
                        case 26:
                            state = 4;
                            break stateSwitch;
                        case 32:
                            if (listMode && selectedRow < listItemCount - 1) {
                                selectedRow++;
                                if (selectedRow - firstVisibleRow >= visibleRows) {
                                    firstVisibleRow++;
                                }
                            }
                            break stateSwitch;
                        default:
                            break stateSwitch;
                    }
                    if (availablePageCount > 1) {
                        if (!leftPressed) {
                            if (selectedPage == pageCount - 1) {
                                selectedPage = 0;
                            } else {
                                selectedPage++;
                            }
                            while (!pageAvailable[selectedPage]) {
                                if (selectedPage == pageCount - 1) {
                                    selectedPage = 0;
                                    continue;
                                }
                                selectedPage++;
                            }
                            rightPressed = true;
                        }
                        firstVisibleRow = 0;
                        selectedRow = 0;
                        enterPage();
                    }
                    break;
                case 2:
                    if (skipNextTick) {
                        skipNextTick = false;
                        break;
                    }
                    unloadResources(false);
                    if (1 == 0) {
                        readDataHeader();
                    }
                    loadStep = getPageChunkIndex(selectedPage);
                    loadChunk(loadStep);
                    if (1 == 0) {
                        releaseChunkIndex();
                    }
                    wrapStrings();
                    state = 1;
                    break;
                case 3:
                    switch (currentAction) {
                        case 25:
                            if (2 == 2) {
                                pendingRequestUrl = popupUrl;
                                break;
                            }
                            platformRequestUrl = popupUrl;
                            break;
                        case 26:
                            state = 1;
                            popupUrl = null;
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    unloadResources(true);
                    if (useSoftkeyCommands) {
                        gameCanvas.setCommandListener(commandListener);
                        releaseSoftkeys();
                    }
                    requestThreadAlive = false;
                    return true;
                case 6: {
                    String url = pageUrls[selectedPage];
                    if (listMode) {
                        url = listUrls[listCategory][selectedRow];
                    }
                    if (url != null && url.length() > 0) {
                        if (useAdTracking) {
                            int langIndex = url.indexOf("&lg=");
                            if (langIndex == -1) {
                                url = new StringBuffer().append(url).append("&lg=").append(languages[languageIndex]).toString();
                            } else {
                                url = new StringBuffer().append(url.substring(0, langIndex)).append("&lg=").append(languages[languageIndex])
                                        .append(url.substring(langIndex + "&lg=".length() + 2)).toString();
                            }
                        }
                        if (2 == 2) {
                            synchronized (Dialog.class) {
                                if (state == 6) {
                                    pendingRequestUrl = url;
                                }
                            }
                            break;
                        }
                        platformRequestUrl = url;
                    }
                    break;
                }
                default:
                    break;
            }
            done = false;
        }
        return done;
    }

    private static void clipToScreen(Graphics g, int x, int y, int w, int h) {
        g.setClip(Math.max(x, 0), Math.max(y, 0), Math.min(w, screenWidth), Math.min(h, screenHeight));
    }

    private static void writeInt(byte[] target, int offset, int size, int value) {
        for (int shift = size - 1; shift >= 0; shift--) {
            target[offset + size - 1 - shift] = (byte) ((255 << shift * 8 & value) >> shift * 8);
        }
    }

    private static int maxLinesForRow(int category) {
        int maxLines = 0;
        for (int row = 0; row < listTextIds[listCategory].length; row++) {
            int lines = 1;
            int from = 0;
            while (getString(listTextIds[category][row]).indexOf("\n", from) != -1) {
                from = getString(listTextIds[category][row]).indexOf("\n", from) + 1;
                lines++;
            }
            if (lines > maxLines) {
                maxLines = lines;
            }
        }
        return Math.max(2, maxLines);
    }

    private static int readU16(byte[] bytes) {
        return (bytes[readPos++] & 0xff) + ((bytes[readPos++] & 0xff) << 8);
    }

    // Mode bits: 1 = not empty, 2 = not "DEL", 4 = not "NO"/"0"
    private static boolean isValidUrl(String s, int mode) {
        boolean valid;
        if (s == null) {
            valid = (mode & 1) == 0;
        } else {
            String trimmed = s.trim();
            valid = ((mode & 1) == 0 || trimmed.length() != 0) && ((mode & 2) == 0 || trimmed.toUpperCase().compareTo("DEL") != 0)
                    && ((mode & 4) == 0 || trimmed.toUpperCase().compareTo("NO") != 0 && trimmed.toUpperCase().compareTo("0") != 0);
        }
        return valid;
    }

    private static BackBuffer createImage(byte[] source, int offset, int length) {
        byte[] imageData;
        if (0 != 0) {
            imageData = new byte[length];
            System.arraycopy(source, offset, imageData, 0, length);
            offset = 0;
        } else {
            imageData = source;
        }
        return BackBuffer.createImage(imageData, offset, length);
    }

    private static void paintTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public static void enter(String message, int language) {
        logLine(new StringBuffer().append("enterIGP(loadingMsg = ").append(message).append(", appLanguage = ").append(language)
                .append(" (").append(languages[language]).append(")").toString());
        if (0 != 0 || 0 != 0) {
            backBuffer = BackBuffer.createImage(screenWidth, screenHeight);
        }
        if (oviMode) {
            logLine("Using OVI feature, standard IGP is deactivated!");
            if (2 == 2) {
                startPlatformRequestThread();
                requestThreadAlive = true;
                pendingRequestUrl = moreGamesUrl;
            } else {
                platformRequestUrl = moreGamesUrl;
                handlePlatformRequest();
            }
        } else {
            if (1 != 0) {
                resetInput();
            }
            zvipMode = false;
            initLanguage(message, language);
            if (0 == 0) {
                loadStepCount = pageCount + 4;
            } else {
                loadStepCount = 4;
            }
            selectedPage = findFirstEnabledPage();
            if (useSoftkeyCommands) {
                gameCanvas.setCommandListener(instance);
            }
        }
        initRecordStore();
    }

    private static byte[] readBytes(byte[] data) {
        if (data == null || data.length == 0) {
            throw new RuntimeException("IGP:: getImageBytes received null parameter or image lenght is 0");
        }
        int size = readU16(data);
        byte[] bytes = new byte[size];
        System.arraycopy(data, readPos, bytes, 0, size);
        readPos = size + readPos;
        return bytes;
    }

    // Reads the chunk offset table at the start of /dataIGP
    private static boolean readDataHeader() {
        releaseChunkIndex();
        boolean loaded = false;
        try {
            InputStream stream = openResource("/dataIGP");
            chunkCount = stream.read() & 0xff;
            chunkCount += (stream.read() & 0xff) << 8;
            chunkOffsets = new int[chunkCount];
            for (int i = 0; i < chunkCount; i++) {
                chunkOffsets[i] = stream.read() & 0xff;
                chunkOffsets[i] += (stream.read() & 0xff) << 8;
                chunkOffsets[i] += (stream.read() & 0xff) << 16;
                chunkOffsets[i] += (stream.read() & 0xff) << 24;
            }
            stream.close();
            loaded = true;
        } catch (Exception e) {}
        return loaded;
    }

    private static void releaseChunkIndex() {
        chunkOffsets = null;
        chunkCache = (byte[][]) null;
        chunkCount = 0;
        if (0 == 0) {
            System.gc();
        }
    }

    private static void loadData() {
        String[] promoCodes;
        try {
            if (!readDataHeader()) {
                logLine("dataIGP file can't be loaded or found.");
                available = false;
                return;
            }
            byte[] header = readChunk(0);
            readU16(header);
            int gameCodeLength = readU16(header);
            gameCode = new String(header, readPos, gameCodeLength);
            readPos = gameCodeLength + readPos;
            int operatorCodeLength = readU16(header);
            operatorCode = new String(header, readPos, operatorCodeLength);
            readPos = operatorCodeLength + readPos;
            int widthLength = readU16(header);
            screenWidthText = new String(header, readPos, widthLength);
            readPos = widthLength + readPos;
            int heightLength = readU16(header);
            screenHeightText = new String(header, readPos, heightLength);
            readPos = heightLength + readPos;
            int genericsLength = readU16(header);
            genericsSize = new String(header, readPos, genericsLength);
            readPos = genericsLength + readPos;
            useLowDetail = readU16(header) == 1;
            useLowDetailSplashes = readU16(header) == 1;
            useAlphaBanners = readU16(header) == 1;
            languages = readStringArray(header);
            promoCodes = readStringArray(header);
            wnCodes = readStringArray(header);
            bsCodes = readStringArray(header);
            operatorFeatures = readStringArray(header);
            logLine("dataIGP values: ");
            logIndent = 4;
            logLine(new StringBuffer().append("Game Code: ").append(gameCode).toString());
            logLine(new StringBuffer().append("Operator Code: ").append(operatorCode).toString());
            logLine(new StringBuffer().append("Screen width: ").append(screenWidthText).toString());
            logLine(new StringBuffer().append("Screen height: ").append(screenHeightText).toString());
            logLine(new StringBuffer().append("Generics size: ").append(genericsSize).toString());
            logLine(new StringBuffer().append("UseLowDetail: ").append(useLowDetail).toString());
            logLine(new StringBuffer().append("UseLowDetailSplashes: ").append(useLowDetailSplashes).toString());
            for (int i = 0; i < languages.length; i++) {
                logLine(new StringBuffer().append("Language ").append(i).append(": ").append(languages[i]).toString());
            }
            for (int i = 0; i < promoCodes.length; i++) {
                logLine(new StringBuffer().append("Promo ").append(i).append(": ").append(promoCodes[i]).toString());
            }
            for (int i = 0; i < wnCodes.length; i++) {
                logLine(new StringBuffer().append("WN ").append(i).append(": ").append(wnCodes[i]).toString());
            }
            for (int i = 0; i < bsCodes.length; i++) {
                logLine(new StringBuffer().append("BS ").append(i).append(": ").append(bsCodes[i]).toString());
            }
            for (int i = 0; i < operatorFeatures.length; i++) {
                logLine(new StringBuffer().append("Operator Feature ").append(i).append(": ").append(operatorFeatures[i]).toString());
            }
            logIndent = 0;
            for (int i = 0; i < extraPageFlags.length; i++) {
                extraPageFlags[i] = readU16(header) == 1;
            }
            try {
                int versionLength = readU16(header);
                DATA_VERSION = new String(header, readPos, versionLength);
                logLine(new StringBuffer().append("IGP dataIGP version: ").append(DATA_VERSION).toString());
                if (DATA_VERSION.equals("2.2z")) {
                    extendedMetrics = 2;
                    fontRecordSize = 12;
                    fontRecordHalf = 6;
                    metricY = 2;
                    metricWidth = 4;
                    metricHeight = 5;
                }
                if (!DATA_VERSION.startsWith(version)) {
                    logLine(new StringBuffer().append("Invalid dataIGP file, dataIGP file IGP Version : ").append(DATA_VERSION).toString());
                    logLine(new StringBuffer().append("IGP Class version : ").append(version).toString());
                    throw new RuntimeException(new StringBuffer().append("Invalid dataIGP file version: needed(").append(version)
                            .append("), found(").append(DATA_VERSION).append(")").toString());
                }
            } catch (Exception e) {
                available = false;
                releaseChunkIndex();
                return;
            }
            releaseChunkIndex();
        } catch (Exception e) {
            logLine("Invalid dataIGP file header. Maybe the dataIGP file is old");
            available = false;
            return;
        }
        computeLayoutIndices(promoCodes);
        promoCount = promoCodes.length;
        genericImages = new BackBuffer[promoCount];
        pageCount = promoCount + 1 + 1 + 1 + 1 + (extraPageFlags[0] ? 1 : 0);
        for (int i = 0; i < extraPageFlags.length; i++) {
            if (extraPageFlags[i]) {
                extraPageChunkIds[i] = ++pageIdCounter;
            } else {
                extraPageChunkIds[i] = --nextNegativePageId;
            }
        }
        releaseChunkId = ++pageIdCounter;
        pageUrls = new String[pageCount];
        pageAvailable = new boolean[pageCount];
        pageTypes = new int[pageCount];
        for (int i = 0; i < pageAvailable.length; i++) {
            pageAvailable[i] = false;
        }
        promoPageId = promoCount;
        wnPageId = promoPageId + 1;
        bsPageId = wnPageId + 1;
        operatorPageId = bsPageId + 1;
        extraPageId = operatorPageId + 1;
        listUrls = new String[3][];
        listEntryIndices = new int[3][];
        listTextIds = new int[3][];
        listCounts = new int[3];
        moreGamesUrlProperty = getProperty("more_games_url");
        moreGamesStatus = getProperty("more_games_status");
        if (moreGamesUrlProperty != null && moreGamesStatus != null && moreGamesStatus.toLowerCase().equals(activeStatus.toLowerCase())) {
            moreGamesUrl = moreGamesUrlProperty;
            oviMode = true;
            available = true;
        } else {
            try {
                gameTemplateUrl = getProperty("URL-TEMPLATE-GAME");
                if (gameTemplateUrl != null) {
                    gameTemplateUrl = gameTemplateUrl.trim();
                    urlTemplateMode = true;
                    if (gameTemplateUrl.indexOf("ads.publisher.example/redir") != -1) {
                        useAdTracking = true;
                    }
                }
            } catch (Exception e) {}
            for (int i = 0; i < promoCount; i++) {
                loadPromoUrl(i, promoCodes[i], 7, "IGP-PROMOS", gameTemplateUrl);
            }
            try {
                String operator = getProperty("URL-OPERATOR");
                if (isValidUrl(operator, 7)) {
                    operatorUrl = operator.trim();
                }
                ptMessage = getProperty("URL-PT");
            } catch (Exception e) {}
            if (!extraPageFlags[0]) {
                if (urlTemplateMode) {
                    if (isValidUrl(operatorUrl, 7)) {
                        loadPromoUrl(promoCount, "PROMO", 7, "IGP-CATEGORIES",
                                new StringBuffer().append(operatorUrl).append(useAdTracking ? "&ctg=XXXX" : "").toString());
                    }
                } else {
                    String promoUrl = getProperty("URL-PROMO");
                    if (promoUrl != null) {
                        promoUrl = promoUrl.trim();
                        if (isValidUrl(getProperty("URL-PROMO"), 7)) {
                            pageUrls[promoPageId] = promoUrl;
                            pageAvailable[promoPageId] = true;
                            pageTypes[promoPageId] = 5;
                        }
                    }
                }
            }
            loadCategoryItems(0, wnCodes, promoCount + 1, wnStrEnd, "IGP-WN");
            loadCategoryItems(1, bsCodes, promoCount + 2, bsStrEnd, "IGP-BS");
            if (!extraPageFlags[0]) {
                if (urlTemplateMode) {
                    if (isValidUrl(lookupUrlParam(getProperty("IGP-CATEGORIES"), "OP", operatorUrl), 7)) {
                        if (isValidUrl(operatorUrl, 7)) {
                            pageAvailable[operatorPageId] = true;
                        }
                        pageUrls[operatorPageId] = operatorUrl;
                    }
                } else if (isValidUrl(operatorUrl, 7)) {
                    pageUrls[operatorPageId] = operatorUrl;
                    pageAvailable[operatorPageId] = true;
                }
                if (pageAvailable[operatorPageId] && useAdTracking) {
                    StringBuffer buffer = new StringBuffer();
                    pageUrls[operatorPageId] = buffer.append(pageUrls[operatorPageId]).append("&ctg=CCTL").toString();
                }
            }
            if (extraPageFlags[0]) {
                try {
                    if (isValidUrl(operatorUrl, 7)) {
                        pageUrls[extraPageId] = operatorUrl;
                        pageAvailable[extraPageId] = true;
                    }
                } catch (Exception e) {}
            }
            availablePageCount = countAvailablePages();
            if (availablePageCount > 0) {
                available = true;
            } else {
                logLine("There are no valid pages");
            }
            logLine(new StringBuffer().append("isAvailable = ").append(available).toString());
        }
    }

    public static void enterDefault() {
        zvipMode = true;
        if (!isLinkAvailable()) {
            logLine("Error: ZVIP isn't available!");
        } else {
            state = 7;
            if (2 == 2) {
                startPlatformRequestThread();
                requestThreadAlive = true;
                pendingRequestUrl = zvipUrl;
            } else {
                platformRequestUrl = zvipUrl;
            }
        }
    }

    public static boolean isLinkAvailable() {
        return zvipAvailable;
    }

    private static boolean checkZvip() {
        boolean hasSpanish = false;
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals("SP")) {
                hasSpanish = true;
            }
        }
        boolean result;
        if (!hasSpanish) {
            result = false;
        } else {
            result = false;
            try {
                String categories = getProperty("IGP-CATEGORIES");
                if (categories != null && categories.indexOf("ZVIP") != -1) {
                    int start = categories.indexOf("ZVIP") + "ZVIP".length() + 1;
                    int end = "ZVIP".length() + start;
                    if (end > categories.length()) {
                        result = false;
                    } else if (!categories.substring(start, end).equals("ZVIP")) {
                        result = false;
                    } else {
                        zvipUrl = operatorUrl;
                        if (useAdTracking) {
                            zvipUrl = new StringBuffer().append(zvipUrl).append("&ctg=XXXX").toString();
                            int slot = zvipUrl.indexOf("XXXX");
                            if (slot >= 0) {
                                zvipUrl = new StringBuffer().append(zvipUrl.substring(0, slot)).append("ZVIP")
                                        .append(zvipUrl.substring(slot + "XXXX".length())).toString();
                            }
                            if (zvipUrl.length() == 0) {
                                return false;
                            }
                        }
                        result = true;
                    }
                } else {
                    zvipUrl = getProperty("URL-ZVIP");
                    result = zvipUrl != null;
                }
            } catch (Exception e) {}
        }
        return result;
    }

    private static void startPlatformRequestThread() {
        logLine("initializePlatformRequestServer()");
        if (instance == null) {
            instance = new Dialog();
        }
        new Thread(instance).start();
    }

    private static int countAvailablePages() {
        int count = 0;
        for (int i = 0; i < pageAvailable.length; i++) {
            if (pageAvailable[i]) {
                count++;
            }
        }
        return count;
    }

    private static BackBuffer readImage(byte[] data) {
        if (data == null || data.length == 0) {
            throw new RuntimeException("IGP::readImage received null as parameter");
        }
        byte[] imageData = readBytes(data);
        return BackBuffer.createImage(imageData, 0, imageData.length);
    }

    private static void initLanguage(String loadingMsg, int language) {
        if (language < 0 || language >= languages.length) {
            String message = new StringBuffer().append("IGP::Invalid language index ")
                    .append(languages.length == 0 ? "No Languages Availables"
                    : new StringBuffer().append("Available languages index: ")
                    .append(languages.length == 1 ? " 0"
                    : new StringBuffer().append(" From 0 to ").append(languages.length - 1).toString()).toString()).toString();
            throw new RuntimeException(message);
        }
        languageIndex = language <= languages.length ? language : 0;
        loadingMessage = loadingMsg;
        loadStep = -1;
        state = 0;
        previousPage = -1;
        selectedPage = 0;
        firstVisibleRow = 0;
        selectedRow = 0;
        lineWidths = new int[10];
        requestThreadAlive = true;
        font = TextStyle.getFont(0, 0, 8);
        softkeyIconFlags = 0;
        softkeyBackgroundFlags = 0;
        if (2 == 2) {
            startPlatformRequestThread();
        }
    }

    private static int findFirstEnabledPage() {
        int page;
        for (page = 0; page < pageAvailable.length; page++) {
            if (pageAvailable[page]) {
                return page;
            }
        }
        page = -1;
        return page;
    }

    // Upper-cases and wraps the URL-PT message to at most three lines, or drops it
    private static void layoutCaption() {
        if (ptMessage != null) {
            int length = ptMessage.length();
            if (length > 0) {
                int wordWidth = 0;
                ptMaxWidth = 0;
                ptMessage = ptMessage.toUpperCase();
                char[] chars = ptMessage.toCharArray();
                boolean newLine = false;
                int lineWidth = 0;
                int lineCount = 1;
                String result = "";
                int lastBlank = 0;
                for (int i = 0; i < length; i++) {
                    char c = chars[i];
                    if ((c < ' ' || c > 'z') && c != '\u0082' && c != '\n') {
                        result = null;
                        break;
                    }
                    if (c == '\n') {
                        newLine = true;
                    } else if (i < length - 1 && c == '\\' && (chars[i + 1] == 'n' || chars[i + 1] == 'N')) {
                        newLine = true;
                        i++;
                    }
                    if (newLine) {
                        if (result.length() > 0) {
                            if (++lineCount > 3) {
                                result = null;
                                break;
                            }
                            result = new StringBuffer().append(result).append('\n').toString();
                            if (lineWidth > ptMaxWidth) {
                                ptMaxWidth = lineWidth;
                            }
                            lineWidth = 0;
                        } else {
                            result = new StringBuffer().append(result).append("").toString();
                        }
                        newLine = false;
                    } else {
                        result = new StringBuffer().append(result).append(c).toString();
                        lineWidth += charWidth(c, metricWidth);
                        if (c == ' ') {
                            lastBlank = result.length() - 1;
                            wordWidth = lineWidth;
                        }
                    }
                    if (lineWidth >= screenWidth) {
                        if (lineCount >= 3) {
                            result = null;
                            break;
                        }
                        if (lastBlank == i) {
                            result = new StringBuffer().append(result).append("\n").toString();
                            lineWidth = 0;
                        } else {
                            if (lastBlank == 0) {
                                result = null;
                                break;
                            }
                            result = new StringBuffer().append(result.substring(0, lastBlank)).append("\n")
                                    .append(result.substring(lastBlank + 1, result.length())).toString();
                            lineWidth -= wordWidth;
                            if (wordWidth > ptMaxWidth) {
                                ptMaxWidth = wordWidth;
                            }
                        }
                        lineCount++;
                    }
                }
                ptMessage = result != null && !isValidUrl(result, 7) ? null : result;
                ptLineCount = lineCount;
                if (lineWidth > ptMaxWidth) {
                    ptMaxWidth = lineWidth;
                }
                ptMaxWidth += charWidth(79, metricWidth) * 2;
                return;
            }
            ptMessage = null;
        }
    }

    public static int getState() {
        return state;
    }

    private static void resetInput() {
        currentAction = 0;
        highlightedAction = 0;
        touchState = 0;
        touchActionPending = true;
        softkeyHighlighted = false;
        touchMoved = false;
    }

    private static void enterPage() {
        if (1 == 0) {
            state = 2;
            skipNextTick = true;
        }
        pageStrId = selectedPage;
        selectedRow = 0;
        listItemCount = 0;
        firstVisibleRow = 0;
        listMode = false;
        showCursor = pageUrls[selectedPage] != null && pageUrls[selectedPage].length() > 0 && pageUrls[selectedPage].compareTo("DEL") != 0;
        if (selectedPage == wnPageId) {
            listCategory = 0;
            listMode = true;
            showCursor = false;
        }
        if (selectedPage == bsPageId) {
            listCategory = 1;
            listMode = true;
            showCursor = false;
        }
        if (selectedPage == operatorPageId || selectedPage == extraPageId) {
            showCursor = true;
        }
        cursorStrId = 1 != 0 ? touchStrId : 0 != 0 ? pressOkStrId : press5StrId;
        if (pageTypes[selectedPage] == 4) {
            cursorStrId = 1 != 0 ? touchPromoStrId : 0 != 0 ? pressOkPromoStrId : press5PromoStrId;
        }
        if (listMode) {
            listItemCount = listCounts[listCategory];
        }
    }

    private static String getString(int index) {
        return new StringBuffer().append("").append(strings[index]).toString();
    }

    public static void swapDimensions() {
        int oldWidth = screenWidth;
        screenWidth = screenHeight;
        screenHeight = oldWidth;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        topMargin = screenHeight * 5 / 100;
        halfScreenHeight = screenHeight / 2;
        bottomLimit = screenHeight * 93 / 100;
        if (state == 1) {
            enterPage();
        }
        wrapStrings();
    }

    private static void drawPageTitle() {
        measureOnly = true;
        drawLocalizedText(cursorStrId, null, 0, 0, 3);
        int horizontalPadding = charWidth(32, metricWidth) / 2;
        int verticalPadding = charWidth(32, metricHeight) / 3;
        cursorWidth = horizontalPadding + maxLineWidth;
        cursorHeight = textHeight + verticalPadding;
        if ((textHeight + cursorHeight) % 2 != 0) {
            cursorHeight++;
        }
        cursorX = centerX - cursorWidth / 2;
        if (pageTypes[selectedPage] == 4) {
            cursorY = halfScreenHeight - cursorHeight / 2;
        } else if (selectedPage == promoPageId || selectedPage == operatorPageId || selectedPage == extraPageId) {
            cursorY = screenHeight - globalImages[1 != 0 ? 12 : 9].getHeight() - softkeyBarHeight - cursorHeight;
        }
        if (extraPageFlags[0] && selectedPage == extraPageId) {
            cursorY = screenHeight * 75 / 100;
        }
    }

    private static void releaseSoftkeys() {
        if (backCommand != null) {
            gameCanvas.removeCommand(backCommand);
            backCommand = null;
        }
        if (okCommand != null) {
            gameCanvas.removeCommand(okCommand);
            okCommand = null;
        }
    }

    private static void initRecordStore() {
        igpVisited = true;
        igpVisitRecorded = true;
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore("igp19", false);
        } catch (Exception e) {
            try {
                recordStore = RecordStore.openRecordStore("igp19", true);
            } catch (Exception e1) {}
        }
        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {}
        }
    }

    private static void handlePlatformRequest() {
        if (platformRequestUrl != null && platformRequestUrl.length() > 0) {
            String url = platformRequestUrl;
            if (0 == 0) {
                platformRequestUrl = null;
            }
            logLine(new StringBuffer().append("urlPlatformRequest = ").append(url).toString());
            try {
                midlet.platformRequest(url);
                if (0 != 0) {
                    Thread.sleep(2000L);
                } else {
                    Thread.sleep(200L);
                }
            } catch (Exception e) {}
            if (0 != 0) {
                state = 4;
            } else if (!zvipMode) {
                state = 1;
            } else {
                state = 4;
            }
            if (0 != 0) {
                midlet.finish();
            }
        }
    }

    private static void logConfig() {
        logLine("IGPConfig: ");
        logIndent = 4;
        logLine(new StringBuffer().append("removeSelectSoftkey: ").append(true).toString());
        logLine(new StringBuffer().append("removeBackSoftkey: ").append(false).toString());
        logLine(new StringBuffer().append("softkeyOKOnLeft: ").append(true).toString());
        logLine(new StringBuffer().append("rightSoftkeyXOffsetFromBorders: ").append(2).toString());
        logLine(new StringBuffer().append("leftSoftkeyXOffsetFromBorders: ").append(2).toString());
        logLine(new StringBuffer().append("removeArrowLabels: ").append(false).toString());
        logLine(new StringBuffer().append("loadType: ")
                .append(0 == 0 ? "IGP.LOAD_RESOURCES_ON_START" : "IGP.LOAD_RESOURCES_ON_PAGE_CHANGE").toString());
        logLine(new StringBuffer().append("useRedFonts: ").append(true).toString());
        logLine(new StringBuffer().append("useDetailedBackgrounds: ").append(true).toString());
        logLine(new StringBuffer().append("createImageOffsetBug: ").append(false).toString());
        logLine(new StringBuffer().append("useUTF8Encoding: ").append(true).toString());
        logLine(new StringBuffer().append("platformRequestType: ")
                .append(2 == 1 ? "IGP.PLATFORM_REQUEST_ON_PAINT" : "IGP.PLATFORM_REQUEST_ON_NEW_THREAD").toString());
        logLine(new StringBuffer().append("useLongSleepAfterPlatformRequest: ").append(false).toString());
        logLine(new StringBuffer().append("destroyApplicationAfterPlatformRequest: ").append(false).toString());
        logLine(new StringBuffer().append("exitIGPAfterPlatformRequest: ").append(false).toString());
        logLine(new StringBuffer().append("isTouchScreen: ").append(true).toString());
        logLine(new StringBuffer().append("useBiggerTouchAreas: ").append(false).toString());
        logLine(new StringBuffer().append("usePressOKInsteadOfPress5: ").append(false).toString());
        logLine(new StringBuffer().append("useAnchorPoints: ").append(true).toString());
        logLine(new StringBuffer().append("useAlphaBanners: ").append(true).toString());
        logLine(new StringBuffer().append("useStandardPlatformRequest: ").append(false).toString());
        logLine(new StringBuffer().append("useHardcodedLinks: ").append(false).toString());
        if (0 != 0) {
            logIndent = 0;
            logLine("Harcoded IGP Links: ");
            logIndent = 4;
            logLine(new StringBuffer().append("URL_TEMPLATE_GAME_JAD: ").append("URL-TEMPLATE-GAME-XXX").toString());
            logLine(new StringBuffer().append("URL_OPERATOR_JAD: ").append("URL-OPERATOR-XXX").toString());
            logLine(new StringBuffer().append("URL_PT_JAD: ").append("URL-PT-XXX").toString());
            logLine(new StringBuffer().append("IGP_PROMOS_JAD: ").append("IGP-PROMOS-XXX").toString());
            logLine(new StringBuffer().append("IGP_WN_JAD: ").append("IGP-WN-XXX").toString());
            logLine(new StringBuffer().append("IGP_BS_JAD: ").append("IGP-BS-XXX").toString());
            logLine(new StringBuffer().append("IGP_CATEGORIES_JAD: ").append("IGP-CATEGORIES-XXX").toString());
            logLine(new StringBuffer().append("IGP_VERSION_JAD: ").append("IGP-VERSION-XXX").toString());
            logLine(new StringBuffer().append("URL_ORANGE_JAD: ").append("URL-ORANGE-XXX").toString());
            logLine(new StringBuffer().append("URL_GLIVE_JAD: ").append("URL-GLIVE-XXX").toString());
        }
        logIndent = 0;
    }

    private static final void registerUrlOverrides() {
        hardcodedLinks.put("URL-TEMPLATE-GAME", "URL-TEMPLATE-GAME-XXX");
        hardcodedLinks.put("URL-OPERATOR", "URL-OPERATOR-XXX");
        hardcodedLinks.put("URL-PT", "URL-PT-XXX");
        hardcodedLinks.put("IGP-PROMOS", "IGP-PROMOS-XXX");
        hardcodedLinks.put("IGP-WN", "IGP-WN-XXX");
        hardcodedLinks.put("IGP-BS", "IGP-BS-XXX");
        hardcodedLinks.put("IGP-CATEGORIES", "IGP-CATEGORIES-XXX");
        hardcodedLinks.put("IGP-VERSION", "IGP-VERSION-XXX");
        hardcodedLinks.put("URL-ORANGE", "URL-ORANGE-XXX");
    }

    private static void wrapStrings() {
        int width = screenWidth;
        int listWidthValue = screenWidth - (globalImages[5].getWidth() * 2 + globalImages[5].getWidth() / 4 + 8);
        if (screenWidth > screenHeight) {
            listWidthValue -= globalImages[5].getWidth() / 2;
        }
        int listLeft = (screenWidth >> 1) - (listWidthValue >> 1);
        int padding = screenWidth * 2 / 100;
        int textLeft = listLeft + padding + globalImages[11].getWidth() + padding;
        int innerWidth = listWidthValue - padding * 2;
        int iconWidth = globalImages[11].getWidth();
        try {
            int listTextWidth = innerWidth - iconWidth;
            for (int i = 0; i < strings.length; i++) {
                if (strings[i] == null || i != extraTitleStrId - 1) {
                    if (strings[i] != null && (i == press5StrId || i == pressOkStrId || i == touchStrId || i == extraTextStrId
                            || i < extraTitleStrId || i >= wnStrBase && i < bsStrBase + bsCodes.length)) {
                        int maxWidth = screenWidth - 4;
                        int maxLines;
                        if (i == extraTextStrId) {
                            maxLines = 4;
                        } else {
                            maxLines = 3;
                        }
                        if (wnCodes.length > 1 && i >= wnStrBase && i < wnStrBase + wnCodes.length
                                || bsCodes.length > 1 && i >= bsStrBase && i < bsStrBase + bsCodes.length || i == extraTextStrId) {
                            maxWidth = listTextWidth;
                        } else if (i != press5StrId && i != pressOkStrId && i != touchStrId) {
                            if (i == extraTitleStrId - 1) {
                                maxWidth = pageImages[operatorPageId] != null ? pageImages[operatorPageId].getWidth() >> 1 : screenWidth;
                            }
                        } else {
                            maxLines = 2;
                            maxWidth = screenWidth - (1 != 0 ? globalImages[12].getWidth() * 2 : globalImages[9].getWidth() * 2);
                        }
                        logLine(new StringBuffer().append("_StrMgr_Pack[").append(i).append("] maxWidth=").append(maxWidth)
                                .append(" maxLines=").append(maxLines).append(" String->").append(strings[i]).toString());
                        strings[i] = wrapText(strings[i], maxWidth, maxLines, true);
                        strings[i] = stripPipes(strings[i]);
                    } else if (strings[i] != null) {
                        logLine(new StringBuffer().append("Skipped _StrMgr_Pack[").append(i).append("] String->")
                                .append(strings[i]).toString());
                    }
                }
            }
        } catch (Exception e) {}
    }

    private static void logIndented(String message, int indentation) {
        String indent = "";
        for (int i = 0; i < indentation; i++) {
            indent = new StringBuffer().append(indent).append(" ").toString();
        }
        new StringBuffer().append(">> IGP: ").append(indent).append(message).toString();
    }

    private static String[] readStringArray(byte[] data) {
        String[] array = new String[readU16(data)];
        for (int i = 0; i < array.length; i++) {
            int size = readU16(data);
            array[i] = new String(data, readPos, size);
            readPos = size + readPos;
        }
        return array;
    }

    private static int readInt(byte[] bytes, int offset, int size) {
        int value = 0;
        for (int shift = size - 1; shift >= 0; shift--) {
            value += bytes[offset + size - 1 - shift] << shift * 8 & 255 << shift * 8;
        }
        return value;
    }

    // Marks full-width punctuation and '\b' as break points ('|') and turns newlines into blanks
    private static String normalizeText(String text, int maxWidth) {
        char[] chars = text.toCharArray();
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            if (chars[i] != '\uff0c' && chars[i] != '\uff01' && chars[i] != '\uff1f' && chars[i] != '\uff1b' && chars[i] != '\uff1a') {
                if (chars[i] == '\b') {
                    result = new StringBuffer().append(result).append('|').toString();
                } else if (chars[i] == '\n') {
                    result = new StringBuffer().append(result).append(' ').toString();
                } else {
                    result = new StringBuffer().append(result).append(chars[i]).toString();
                }
            } else {
                String withPunctuation = new StringBuffer().append(result).append(chars[i]).toString();
                result = new StringBuffer().append(withPunctuation).append('|').toString();
            }
        }
        return languages[languageIndex].equals("ZH-TW") && result.indexOf(124) == -1 && result.indexOf(32) == -1 && result.length() > 5
                ? new StringBuffer().append(result.substring(0, result.length() >> 1)).append("|")
                .append(result.substring(result.length() >> 1, result.length())).toString() : result;
    }

    private static void drawThickRect(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
        g.fillRect(width / 4 + x, y, width - width / 4, height);
    }

    public static boolean isAvailable() {
        return available;
    }

    private static void drawThickLine(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x2 / 4 + x1, y1, x2, y2);
    }

    private static void drawProgressBar(Graphics g, int y, int width, int step, int total) {
        int progress = step > total ? total : step;
        int barX = (screenWidth - width) / 2;
        g.setClip(barX, 0, width + 2, screenHeight);
        g.setColor(16777215);
        g.drawRect(barX, y, width, 6);
        int fillWidth = progress * (width - 2 - 2) / total + 1;
        g.setColor(16711680);
        g.fillRect(barX + 1 + 1, y + 1 + 1, fillWidth, 3);
    }

    private static void unloadResources(boolean total) {
        logLine(new StringBuffer().append("unloadResources(").append(total).append(")").toString());
        logIndent = 4;
        for (int i = 0; i < listIcons.length; i++) {
            if (listIcons[i] != null) {
                for (int j = 0; j < listIcons[i].length; j++) {
                    listIcons[i][j] = null;
                }
            }
        }
        logLine("unloadResources():  LIST_Images unloaded!");
        for (int i = 0; i < pageImages.length; i++) {
            pageImages[i] = null;
        }
        logLine("unloadResources():  PageImages unloaded!");
        promoOverlayImage = null;
        extraImage = null;
        operatorTextImage = null;
        if (total) {
            releaseChunkIndex();
            charMetrics = null;
            fontImages = null;
            for (int i = 0; i < globalImageCount; i++) {
                globalImages[i] = null;
            }
            globalImages = null;
            logLine("unloadResources():  GlobalImages unloaded!");
            stringOffsets = null;
            strings = null;
            lineWidths = null;
            loadingMessage = null;
            pageImages = null;
            listIcons = (BackBuffer[][]) null;
            customOkIcon = null;
            customBackIcon = null;
            customSoftkeyImage = null;
            customSoftkeyPressedImage = null;
            customLeftArrowPressed = null;
            customRightArrowPressed = null;
            customLeftArrow = null;
            customRightArrow = null;
            customLeftShadowPressed = null;
            customRightShadowPressed = null;
            customLeftShadow = null;
            customRightShadow = null;
            backBuffer = null;
            customHeaderLogo = null;
            for (int i = 0; i < genericImages.length; i++) {
                genericImages[i] = null;
            }
            logLine("unloadResources():  generics unloaded!");
        }
        if (0 == 0) {
            System.gc();
        }
        logLine("unloadResources() ended ok!");
        logIndent = 0;
    }

    private static final String getProperty(String key) {
        String value;
        if (0 != 0) {
            String override = (String) hardcodedLinks.get(key);
            value = override != null && override != "" ? override : null;
        } else {
            value = midlet.getProperty(key);
        }
        return value;
    }

    @Override
    public void bindView(GameEvent command, GameDelegate delegate) {
        if (useSoftkeyCommands) {
            if (command == okCommand) {
                update(25);
            } else if (command == backCommand) {
                update(26);
            }
        }
    }

    @Override
    public void run() {
        logLine("platformRequest Thread alive!");
        logLine(new StringBuffer().append("Thread.activeCount() = ").append(Thread.activeCount()).toString());
        if (2 == 2) {
            while (requestThreadAlive) {
                try {
                    if (pendingRequestUrl != null) {
                        platformRequestUrl = pendingRequestUrl;
                        handlePlatformRequest();
                        synchronized (Dialog.class) {
                            pendingRequestUrl = null;
                        }
                        if (zvipMode) {
                            requestThreadAlive = false;
                        }
                    }
                    Thread.sleep(1000L);
                } catch (Exception e) {}
            }
        }
        logLine("platformRequest Thread dead!");
    }
}
