package com.solsatra.android.ANMP.GloftDIT2_scr854;

import java.io.InputStream;
import java.util.Hashtable;

public class InGamePromo implements InputHandler, Runnable {
    private static int state;
    private static int idxMoreInfo;
    private static int idxSoftkeyOk;
    private static int idxSoftkeyOkAlt;
    private static int idxSoftkeyBack;
    private static int idxSoftkeyBackAlt;
    private static int idxLoadingText;
    private static int idxLoadingTextAlt;
    private static int idxBanner;
    private static int idxBannerAlt;
    private static int idxHelp;
    private static int idxHelpAlt;
    private static int idxSoftkeyRight;
    private static int idxWnFirst;
    private static int idxWnEnd;
    private static int idxBsFirst;
    private static int idxBsEnd;
    private static int idxFooter;
    private static int idxTooltip;
    private static int chunkCount;
    private static int[] chunkOffsets;
    private static byte[][] chunkCache;
    private static int readPos;
    private static byte[] glyphData;
    private static int lineHeight;
    public static String pendingUrl;
    private static Font font;
    private static int screenBottom;
    private static int marginSmall;
    private static int halfScreenHeight;
    private static int bottomBarY;
    private static int idxSpecialPage;
    private static int idxPromoPage;
    private static int idxWnPage;
    private static int idxBsPage;
    private static int idxOperatorPage;
    private static int idxCustomPage;
    private static int idxTitle;
    private static String[] wnNames;
    private static String[] bsNames;
    private static String[] operatorFeatures;
    private static int promoCount;
    private static int pageCount;
    private static String[] strings;
    private static short[] stringEnds;
    private static int animCounter;
    private static boolean arrowLeftPressed;
    private static boolean arrowRightPressed;
    private static AppHost midlet;
    private static BufferedView canvas;
    private static String dialogUrl;
    private static Image[] pageImages;
    private static int textStyle;
    private static int[] lineWidths;
    private static int textBlockHeight;
    private static int maxLineWidth;
    private static boolean skipNextDraw;
    private static String urlTemplate;
    private static boolean usesCtgTag;
    private static boolean useTemplate;
    public static String gameCode;
    private static String operatorCode;
    private static String screenWidthCode;
    private static String screenHeightCode;
    private static String genericsSize;
    private static Image bgImage;
    private static Image[][] listImages;
    private static String[][] listUrls;
    private static int[][] listItemIdx;
    private static int[][] listItemIdxMap;
    private static int[] listCounts;
    private static int listGroup;
    private static int listVisibleCount;
    private static int listVisibleRows;
    private static int listFirstRow;
    private static int listSelected;
    private static int listRowsAbove;
    private static int listX;
    private static int listY;
    private static int listWidth;
    private static int listRowHeight;
    private static String[] pageUrls;
    private static int[] pageKinds;
    private static boolean[] pageValid;
    private static int currentPageIdx;
    private static boolean hasPageText;
    private static byte softkeyMaskA;
    private static byte softkeyMaskB;
    private static int softkeyHeight;
    private static int lastCommand;
    private static int currentPage;
    private static int lastPageIdx;
    private static int loadIndex;
    private static int loadTotal;
    private static Image[] globalImages;
    private static Image[] pageImagesArr;
    private static Image pageImageExtra;
    private static Image pageImageAlt;
    private static Image[] imgsArray;
    private static Image imgIconRight;
    private static Image imgIconLeft;
    private static Image imgSoftkeyRight;
    private static Image imgSoftkeyLeft;
    private static Image imgArrowLeftSmall;
    private static Image imgArrowRightSmall;
    private static Image imgArrowMid;
    private static Image imgArrowRight;
    private static Image imgLeftTop;
    private static Image imgLeft;
    private static Image imgLeftBottom;
    private static Image imgRight;
    private static Image[] promoImages;
    private static Image imgBanner;
    private static Image canvasBuffer;
    private static int listTopY;
    private static int cursorPrevY;
    private static int cursorNextY;
    private static boolean inMenuList;
    private static int buttonLabelIdx;
    private static int cursorW;
    private static int cursorH;
    private static int cursorX;
    private static int cursorYPos;
    private static int languageIdx;
    private static Image commandImage;
    private static String strPT;
    private static String titleText;
    private static String zvipUrl;
    private static String moreGamesUrl;
    private static int footerLines;
    private static int footerWidth;
    private static int screenWidth;
    private static int screenHeight;
    private static int centerX;
    private static int centerY;
    private static GameEvent softkeyCmdOk;
    private static GameEvent softkeyCmdBack;
    public static String version = "2.2";
    public static String signature = new StringBuffer().append("IGP-Signature=").append(InGamePromo.version).toString();
    private static String DATA_VERSION = "";
    private static int logLevel = 0;
    private static int cursorColorNum = 13568256;
    private static int marginX = 2;
    private static int marginX2 = 2;
    private static int footerY = 0;
    private static int charSpacing = 0;
    private static boolean[] flagsArr = new boolean[1];
    private static int[] idxSpecialArr = new int[1];
    public static int unusedIndex = -1;
    public static int maxIdx = 8;
    private static int unsetPage = -1;
    private static int globalImageCount = 15;
    // offsets of a glyph's x, y, width and height inside a glyph table entry
    private static int textStyle_left = 0;
    private static int textStyle_center = 1;
    private static int textStyle_width = 2;
    private static int textStyle_height = 3;
    private static final String[] urlPrefixes = {"URL-WN", "URL-BS", "URL"};
    private static String moreGamesLink = null;
    private static String moreGamesStatus = null;
    private static String onValue = "on";
    private static boolean useLowDetail = false;
    private static boolean useLowDetailSplashes = false;
    private static boolean useAnimatedPage = true;
    public static String[] languages = new String[0];
    private static int softkeyPadX = 6;
    private static int softkeyPadY = 3;
    private static boolean loadedFlag = false;
    private static boolean loadedFlag2 = false;
    private static boolean firstFrame = true;
    private static long startTime = 0L;
    private static boolean ready = true;
    private static boolean hasCommandListener = false;
    private static InputHandler commandListener = null;
    public static InGamePromo instance = null;
    private static boolean pendingPlatformRequest = false;
    private static String pendingUrlCopy = null;
    private static boolean available = false;
    private static boolean zvipAvailable = false;
    private static int pageCountLive = -1;
    private static int ctgCounter = 0;
    private static boolean showHeader = true;
    private static String cachedOperatorUrl = "";
    private static boolean usesOvi = false;
    private static int selectedAction = 0;
    private static int lastAction = 0;
    private static boolean actionPending = false;
    private static boolean cursorOnBack = false;
    private static boolean commandFlag = false;
    private static int cursorCount = 0;
    private static int hitX = -1;
    private static int hitY = -1;
    private static int hitW = -1;
    private static int hitH = -1;
    static int hitIndexX = -1;
    static int hitIndexY = -1;
    private static Hashtable urlMap = new Hashtable<>();
    private static boolean zvipMode = false;
    private static int glyphStride = 0;
    private static boolean pendingFlag2 = false;
    private static short[] lineBuffer = new short[50];

    private static final void platformRequest(String url) throws GameException {
        midlet.platformRequest(url);
    }

    private static void log(String message) {
        logIndented(message, logLevel);
    }

    private static InputStream openResource(String name) {
        return getResourceStream("a".getClass(), name);
    }

    private static String stripPipes(String text) {
        char[] chars = text.toCharArray();
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            if (chars[i] != '|') {
                result = new StringBuffer().append(result).append(chars[i]).toString();
            }
        }
        return result;
    }

    public static void paint(Graphics graphics) {
        int transform = 5;
        if (!usesOvi) {
            if (0 != 0 && canvas.getWidth() != screenWidth) {
                swapSize();
            }
            if (available || zvipMode) {
                if (pendingUrl != null && 1 == 1) {
                    doPlatformRequest();
                } else if (!zvipMode) {
                    Graphics target;
                    if (0 == 0 && 0 == 0) {
                        setClipRect(graphics, 0, 0, screenWidth, screenHeight);
                        target = graphics;
                    } else {
                        if (canvasBuffer == null) {
                            return;
                        }
                        target = canvasBuffer.getGraphics();
                        setClipRect(target, 0, 0, screenWidth, screenHeight);
                    }
                    switch (state) {
                        case 0:
                            target.setColor(0);
                            target.fillRect(0, 0, screenWidth, screenHeight);
                            drawProgress(target, centerY, screenWidth * 3 / 4, loadIndex, loadTotal);
                            if (titleText != null && !titleText.trim().equals("")) {
                                target.setColor(16777215);
                                target.setFont(font);
                                target.drawString(titleText, centerX, centerY - 5, 33);
                            }
                            break;
                        case 1:
                            drawMenu(target);
                            if (System.currentTimeMillis() % 1000L <= 500L && (selectedAction != 27 || cursorOnBack)) {
                                break;
                            }
                            drawCursor(target);
                            break;
                        case 2: {
                            int height = font.getHeight();
                            target.setColor(6324884);
                            if (0 != 0) {
                                fillRectTwice(target, 0, centerY - height - 5, screenWidth, height * 2);
                            } else {
                                target.fillRect(0, centerY - height - 5, screenWidth, height * 2);
                            }
                            int savedStyle = textStyle;
                            textStyle = 0;
                            drawLabel(idxTooltip, target, centerX, centerY - height, 65);
                            textStyle = savedStyle;
                            break;
                        }
                        case 3: {
                            drawMenu(target);
                            int boxY = screenHeight * 40 / 100;
                            int boxWidth = screenWidth;
                            if (1 != 0) {
                                fillRectColor(target, 0, boxY, boxWidth, screenHeight - boxY * 2, -220209185);
                                firstFrame = false;
                            } else {
                                target.setColor(14671839);
                                if (0 != 0) {
                                    fillRectTwice(target, 0, boxY, boxWidth, screenHeight - boxY * 2);
                                } else {
                                    target.fillRect(0, boxY, boxWidth, screenHeight - boxY * 2);
                                }
                            }
                            target.setColor(39423);
                            target.drawRect(0, boxY, boxWidth - 1, screenHeight - boxY * 2 - 1);
                            target.drawRect(1, boxY + 1, boxWidth - 3, screenHeight - boxY * 2 - 3);
                            drawLabel(idxSoftkeyRight, target, centerX, centerY, 3);
                            drawSoftkeys(target);
                            break;
                        }
                        default:
                            break;
                    }
                    if (0 != 0 || 0 != 0) {
                        if (0 != 0) {
                            int tileWidth = canvasBuffer.getWidth() / 1 + canvasBuffer.getWidth() % 1;
                            int tileHeight = canvasBuffer.getHeight() / 1 + canvasBuffer.getHeight() % 1;
                            Image source = canvasBuffer;
                            switch (0) {
                                case 1:
                                case 3:
                                    graphics.setClip(0, 0, screenHeight, screenWidth);
                                    source = rotateImage(canvasBuffer, 0);
                                    tileWidth = source.getWidth() / 1 + source.getWidth() % 1;
                                    tileHeight = source.getHeight() / 1 + source.getHeight() % 1;
                                    break;
                                case 2:
                                    graphics.setClip(0, 0, screenWidth, screenHeight);
                                    source = rotateImage(canvasBuffer, 0);
                                    break;
                                default:
                                    break;
                            }
                            for (int col = 0; col < 1; col++) {
                                for (int row = 0; row < 1; row++) {
                                    graphics.drawRegion(source, col * tileWidth, row * tileHeight, tileWidth, tileHeight, 0,
                                            col * tileWidth, row * tileHeight, 0);
                                }
                            }
                        } else {
                            if (2 == 0) {
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                                transform = 3;
                            } else {
                                graphics.setClip(0, 0, screenHeight, screenWidth);
                                if (1 != 0) {
                                    if (3 == 0) {
                                        transform = 6;
                                    } else {
                                        transform = 0;
                                    }
                                }
                            }
                            int tileWidth = canvasBuffer.getWidth() / 1 + canvasBuffer.getWidth() % 1;
                            int tileHeight = canvasBuffer.getHeight() / 1 + canvasBuffer.getHeight() % 1;
                            switch (0) {
                                case 1:
                                    for (int col = 0; col < 1; col++) {
                                        for (int row = 0; row < 1; row++) {
                                            graphics.drawRegion(canvasBuffer, col * tileWidth, row * tileHeight, tileWidth,
                                                    tileHeight, transform, (1 - row - 1) * tileHeight, col * tileWidth, 0);
                                        }
                                    }
                                    break;
                                case 2:
                                    for (int col = 0; col < 1; col++) {
                                        for (int row = 0; row < 1; row++) {
                                            graphics.drawRegion(canvasBuffer, col * tileWidth, row * tileHeight, tileWidth,
                                                    tileHeight, transform, (1 - col - 1) * tileWidth,
                                                    (1 - row - 1) * tileHeight, 0);
                                        }
                                    }
                                    break;
                                case 3:
                                    for (int col = 0; col < 1; col++) {
                                        for (int row = 0; row < 1; row++) {
                                            graphics.drawRegion(canvasBuffer, row * tileWidth, col * tileHeight, tileWidth,
                                                    tileHeight, transform, col * tileHeight, (1 - row - 1) * tileWidth, 0);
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

    private static int findChunk(byte[] data, int offset, int length, String tag) {
        char[] chars = tag.toCharArray();
        for (; offset < length - 4; offset++) {
            if ((data[offset] & 0xff) == chars[0] && (data[offset + 1] & 0xff) == chars[1]
                    && (data[offset + 2] & 0xff) == chars[2] && (data[offset + 3] & 0xff) == chars[3]) {
                return offset;
            }
        }
        return -1;
    }

    private static Image rotateImage(Image image, int rotation) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] source = new int[width * height];
        int[] rotated = new int[width * height];
        image.getRGB(source, 0, width, 0, 0, width, height);
        Image result;
        switch (rotation) {
            case 1:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[height - 1 - y + x * height] = source[y * width + x];
                    }
                }
                result = Image.createRGBImage(rotated, height, width, true);
                break;
            case 2:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[width - 1 - x + (height - 1 - y) * width] = source[y * width + x];
                    }
                }
                result = Image.createRGBImage(rotated, width, height, true);
                break;
            case 3:
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[(width - 1 - x) * height + y] = source[y * width + x];
                    }
                }
                result = Image.createRGBImage(rotated, height, width, true);
                break;
            default:
                result = image;
                break;
        }
        return result;
    }

    // Creates the image with every opaque palette entry of keyColor replaced by newColor,
    // then puts the original palette bytes back into the data.
    private static Image readPngWithColor(byte[] data, int offset, int length, int keyColor, int newColor) {
        int[] replacedIndices = new int[10];
        int[] originalColors = new int[10];
        for (int i = 0; i < replacedIndices.length; i++) {
            replacedIndices[i] = -1;
            originalColors[i] = -1;
        }
        int plte = findChunk(data, offset, length, "PLTE");
        int trns = findChunk(data, offset, length, "tRNS");
        if (plte > 0 && trns > 0) {
            int paletteSize = (data[plte - 4] << 24 & ~0xffffff) + (data[plte - 3] << 16 & 0xff0000)
                    + (data[plte - 2] << 8 & 0xff00) + (data[plte - 1] << 0 & 0xff);
            boolean hasExtremeColor = false;
            for (int i = 0; i < paletteSize / 3; i++) {
                if (data[trns + 4 + i] != 0) {
                    int red = data[plte + 4 + i * 3] & 0xff;
                    int green = data[plte + 4 + i * 3 + 1] & 0xff;
                    int blue = data[plte + 4 + i * 3 + 2] & 0xff;
                    if (red == 255 || green == 255 || blue == 255) {
                        hasExtremeColor = true;
                        break;
                    }
                    if (red == 0 || green == 0 || blue == 0) {
                        hasExtremeColor = true;
                        break;
                    }
                }
            }
            if (!hasExtremeColor) {
                int alpha = (0xff0000 & keyColor) >> 24 & 0xff;
                int red = (0xff0000 & keyColor) >> 16 & 0xff;
                int green = (0xff00 & keyColor) >> 8 & 0xff;
                int blue = keyColor & 0xff;
                if (red == 255) {
                    red = 254;
                }
                if (green == 255) {
                    green = 254;
                }
                if (blue == 255) {
                    blue = 254;
                }
                keyColor = (blue == 0 ? 1 : blue) & 0xff
                        | ((alpha & 0xff) << 24 | 0 | ((red == 0 ? 1 : red) & 0xff) << 16
                        | ((green == 0 ? 1 : green) & 0xff) << 8);
                log("fixPNG used for this dataIGP");
            }
            int replaced = 0;
            for (int i = 0; i < paletteSize / 3; i++) {
                if (data[trns + 4 + i] != 0 && (data[plte + 4 + i * 3] & 0xff) == ((0xff0000 & keyColor) >> 16 & 0xff)
                        && (data[plte + 4 + i * 3 + 1] & 0xff) == ((0xff00 & keyColor) >> 8 & 0xff)
                        && (data[plte + 4 + i * 3 + 2] & 0xff) == (keyColor & 0xff)) {
                    replacedIndices[replaced] = i;
                    int original = readInt(data, plte + 4 + i * 3, 3);
                    writeBytes(data, plte + 4 + i * 3, 3, newColor);
                    originalColors[replaced] = original;
                    replaced++;
                }
            }
            // CRC-32 of the modified PLTE chunk
            byte[] chunk = new byte[paletteSize + 4];
            System.arraycopy(data, plte, chunk, 0, paletteSize + 4);
            long[] crcTable = new long[256];
            for (int i = 0; i < 256; i++) {
                long value = i;
                for (int bit = 0; bit < 8; bit++) {
                    if ((1L & value) == 1L) {
                        value = value >> 1 ^ 0xedb88320L;
                    } else {
                        value >>= 1;
                    }
                }
                crcTable[i] = value;
            }
            long crc = 4294967295L;
            for (int i = 0; i < chunk.length; i++) {
                crc = crc >> 8 ^ crcTable[(int) (chunk[i] ^ crc) & 0xff];
            }
            int originalCrc = readInt(data, plte + 4 + paletteSize, 4);
            writeBytes(data, plte + 4 + paletteSize, 4, (int) (0xffffffffL ^ crc));
            if (0 == 0) {
                System.gc();
            }
            byte[] imageData;
            if (0 != 0) {
                imageData = new byte[length];
                System.arraycopy(data, offset, imageData, 0, length);
                offset = 0;
            } else {
                imageData = data;
            }
            Image image = Image.createImage(imageData, offset, length);
            for (int i = 0; i < replaced; i++) {
                writeBytes(imageData, replacedIndices[i] * 3 + (plte + 4), 3, originalColors[i]);
            }
            writeBytes(imageData, plte + 4 + paletteSize, 4, originalCrc);
            return image;
        }
        return null;
    }

    public static final InputStream getResourceStream(Class clazz, String name) {
        return DisplayHelper.getResourceAsStream(name);
    }

    private static void drawLabel(int index, Graphics graphics, int x, int y, int anchor) {
        drawText(getString(index), graphics, screenWidth, x, y, anchor);
    }

    private static void loadUrl(int page, String name, int flags, String key, String template) {
        try {
            String url;
            if (useTemplate) {
                url = extractParam(getProperty(key), name, template);
            } else {
                url = getProperty(new StringBuffer().append("URL-").append(name).toString());
            }
            if (isValidText(url, flags) && (url.toUpperCase().compareTo("NO") != 0 || url.toUpperCase().compareTo("0") != 0)) {
                pageValid[page] = true;
                pageUrls[page] = url;
                if (pageValid[page] && page != idxPromoPage) {
                    ctgCounter++;
                    pageKinds[page] = 4;
                    if (usesCtgTag) {
                        pageUrls[page] = new StringBuffer().append(pageUrls[page]).append("&ctg=SC")
                                .append(ctgCounter < 10 ? "0" : "").append(ctgCounter).toString();
                    }
                }
            }
        } catch (Exception e) {}
    }

    private static void loadListUrls(int group, String[] names, int page, int lastStringIdx, String key) {
        int length = names.length;
        listUrls[group] = new String[length];
        listItemIdx[group] = new int[length];
        listItemIdxMap[group] = new int[length];
        if (!flagsArr[0]) {
            String suffix = "";
            String categories;
            if (useTemplate) {
                try {
                    key = getProperty(key);
                    if (group != 2) {
                        suffix = urlTemplate;
                    } else if (cachedOperatorUrl.length() > 0 && usesCtgTag) {
                        suffix = new StringBuffer().append(cachedOperatorUrl).append("&ctg=XXXX").toString();
                    } else if (cachedOperatorUrl.length() > 0) {
                        suffix = cachedOperatorUrl;
                    }
                    categories = key;
                } catch (Exception e) {
                    categories = key;
                }
            } else {
                categories = key;
                suffix = "";
            }
            int count = 0;
            for (int i = 0; i < names.length; i++) {
                int[] indices;
                int next;
                try {
                    String url = "";
                    if (group != 2 && i == length - 1) {
                        if (!useTemplate) {
                            url = getProperty(urlPrefixes[group]);
                        } else if (cachedOperatorUrl.length() > 0) {
                            url = extractParam(getProperty("IGP-CATEGORIES"), names[i],
                                    new StringBuffer().append(cachedOperatorUrl).append(usesCtgTag ? "&ctg=XXXX" : "").toString());
                        }
                    } else if (useTemplate) {
                        if (names[i].compareTo("GLDT") == 0) {
                            url = extractParam(categories, names[i], urlTemplate);
                        } else if (names[i].compareTo("CATALOG") == 0) {
                            url = cachedOperatorUrl;
                        } else {
                            url = extractParam(categories, names[i], suffix);
                        }
                    } else {
                        url = getProperty(new StringBuffer().append(urlPrefixes[group]).append("-").append(names[i]).toString());
                    }
                    if (!isValidText(url, 7)) {
                        continue;
                    }
                    listUrls[group][count] = url;
                    indices = listItemIdx[group];
                    next = count + 1;
                } catch (Exception e) {
                    continue;
                }
                try {
                    indices[count] = i;
                    int stringIdx = lastStringIdx - (names.length - 1) + i;
                    listItemIdxMap[group][i] = stringIdx;
                    count = next;
                } catch (Exception e) {
                    count = next;
                }
            }
            if (count > 0) {
                pageValid[idxWnPage + group] = true;
                listCounts[group] = count;
            }
        }
    }

    private static void drawGradient(Graphics graphics, int x, int y, int width, int height, int topColor, int bottomColor,
            boolean mirrored) {
        if (y + height > screenHeight) {
            height = screenHeight - y;
        }
        if (x + width > screenWidth) {
            width = screenWidth - x;
        }
        if (1 != 0) {
            int startRed = topColor >> 16;
            int startGreen = topColor >> 8 & 0xff;
            int startBlue = topColor & 0xff;
            int endRed = bottomColor >> 16;
            int endGreen = bottomColor >> 8 & 0xff;
            int endBlue = bottomColor & 0xff;
            int deltaRed = endRed - startRed;
            int deltaGreen = endGreen - startGreen;
            int deltaBlue = endBlue - startBlue;
            int baseBlue = startBlue;
            int baseGreen = startGreen;
            int baseRed = startRed;
            for (int line = y; line < y + height; line++) {
                if (mirrored) {
                    int step;
                    if (line < height / 2) {
                        step = line;
                    } else if (line == height / 2) {
                        step = 0;
                        baseBlue = endBlue;
                        baseGreen = endGreen;
                        baseRed = endRed;
                    } else {
                        step = height / 2 - line;
                    }
                    graphics.setColor(deltaRed * step / (screenHeight / 2) + baseRed,
                            deltaGreen * step / (screenHeight / 2) + baseGreen, step * deltaBlue / (screenHeight / 2) + baseBlue);
                } else {
                    graphics.setColor((line - y) * deltaRed / height + startRed, (line - y) * deltaGreen / height + startGreen,
                            (line - y) * deltaBlue / height + startBlue);
                }
                if (0 != 0) {
                    drawLineTwice(graphics, x, line, x + width, line);
                } else {
                    graphics.drawLine(x, line, x + width, line);
                }
            }
        } else {
            graphics.setColor(bottomColor);
            if (0 != 0) {
                fillRectTwice(graphics, x, y, width, height);
            } else {
                graphics.fillRect(x, y, width, height);
            }
        }
    }

    private static void drawArrow(Graphics graphics, int x, int y, int size, int color, boolean vertical, boolean flipped) {
        int direction;
        if (flipped) {
            direction = -1;
        } else {
            direction = 1;
        }
        if (size % 2 == 0) {
            size--;
        }
        graphics.setColor(16545540);
        if (vertical) {
            fillTriangle(graphics, x, y, x - (size >> 1), y + (size >> 1) * direction, x + (size >> 1),
                    y + (size >> 1) * direction);
        } else {
            fillTriangle(graphics, x, y, x - (size >> 1) * direction, y - (size >> 1), x - (size >> 1) * direction,
                    y + (size >> 1));
        }
        graphics.setColor(color);
        if (vertical) {
            fillTriangle(graphics, x, y + direction, x - (size >> 1) + 2, (size >> 1) * direction + y - direction,
                    (size >> 1) + x - 2, y + (size >> 1) * direction - direction);
        } else {
            fillTriangle(graphics, x - direction, y, x - (size >> 1) * direction + direction, y - (size >> 1) + 2,
                    x - (size >> 1) * direction + direction, (size >> 1) + y - 2);
        }
    }

    private static void drawImage(Graphics graphics, Image image, int x, int y, int anchor) {
        if (1 != 0) {
            graphics.drawImage(image, x, y, anchor);
        } else {
            if ((anchor & 1) != 0) {
                x -= image.getWidth() >> 1;
            }
            if ((anchor & 2) != 0) {
                y -= image.getHeight() >> 1;
            }
            graphics.drawImage(image, (anchor & 8) != 0 ? x - image.getWidth() : x,
                    (anchor & 0x20) != 0 ? y - image.getHeight() : y, 0);
        }
    }

    private static void drawImageRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int x,
            int y) {
        graphics.drawRegion(image, srcX, srcY, width, height, 0, x, y, 20);
    }

    public static void init(AppHost appHost, BufferedView view, int width, int height) {
        init(appHost, view, width, height, null);
    }

    public static void init(AppHost appHost, BufferedView view, int width, int height, InputHandler listener) {
        log(new StringBuffer().append("initialize(midlet = ").append(appHost).append(", game = ").append(view)
                .append(", screenWidth = ").append(width).append(", screenHeight = ").append(height)
                .append(", cmdListener = ").append(listener).append(")").toString());
        logConfig();
        screenWidth = width;
        screenHeight = height;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        screenBottom = screenHeight;
        showHeader = screenHeight >= 160;
        marginSmall = screenHeight * 2 / 100;
        halfScreenHeight = screenHeight / 2;
        bottomBarY = screenHeight * 93 / 100;
        if (2 < 0 || 2 > screenWidth) {
            marginX = 2;
        }
        if (2 < 0 || 2 > screenWidth) {
            marginX2 = 2;
        }
        if (midlet != null) {
            log("MIDlet instance was already initialized");
        } else {
            if (appHost == null) {
                log("MIDlet instance can't be null");
            }
            if (view == null) {
                log("Canvas instance can't be null");
            } else {
                if (listener != null) {
                    hasCommandListener = true;
                    if (instance == null) {
                        instance = new InGamePromo();
                    }
                    commandListener = listener;
                }
                midlet = appHost;
                canvas = view;
                if (0 != 0) {
                    initUrlOverrides();
                }
                loadData();
                String currentSignature = signature;
                new StringBuffer().append(currentSignature).append("").toString();
                zvipAvailable = checkZvip();
                if (zvipAvailable && usesOvi) {
                    zvipAvailable = false;
                    throw new RuntimeException("You cannot use both ZVip and OVI features.");
                }
            }
        }
    }

    private static void drawText(String text, Graphics graphics, int maxWidth, int x, int y, int anchor) {
        drawTextWrapped(text, graphics, maxWidth, x, y, anchor, 10);
    }

    private static void drawTextWrapped(String text, Graphics graphics, int maxWidth, int x, int y, int anchor, int maxLines) {
        char[] chars = text.toCharArray();
        lineWidths[0] = 0;
        maxLineWidth = 0;
        int length = text.length();
        int lineGap;
        if (screenWidth <= 176 && pageKinds[currentPage] == 4) {
            lineGap = 0 + 2;
        } else {
            lineGap = 0;
        }
        int line = 0;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            boolean withinLimit = line < 10;
            boolean isNewline = c == '\n';
            boolean isEscape = c == '\\';
            boolean nextUpperN = i != length - 1 && chars[i + 1] == 'N';
            boolean nextLowerN = i != length - 1 && chars[i + 1] == 'n';
            if (withinLimit && (isNewline || isEscape && (nextUpperN || nextLowerN))) {
                if (isEscape && (nextUpperN || nextLowerN)) {
                    i++;
                }
                lineWidths[line] -= charSpacing;
                if (lineWidths[line] > maxLineWidth) {
                    maxLineWidth = lineWidths[line];
                }
                line++;
                lineWidths[line] = 0;
            } else if (c != '\0' && c != '\u0001') {
                lineWidths[line] = charWidth(c, textStyle_width) + charSpacing + lineWidths[line];
            }
        }
        lineWidths[line] -= charSpacing;
        if (lineWidths[line] > maxLineWidth) {
            maxLineWidth = lineWidths[line];
        }
        textBlockHeight = (line + 1) * lineHeight + (lineGap + 0) * line;
        if (!skipNextDraw) {
            int drawY = y + (lineGap + 0) * line / 2;
            if ((anchor & 0x20) != 0) {
                drawY -= textBlockHeight;
            } else if ((anchor & 2) != 0) {
                drawY -= textBlockHeight >> 1;
            }
            boolean lineStart = true;
            setClipRect(graphics, 0, 0, screenWidth, screenHeight);
            int drawLine = 0;
            boolean afterBreak = false;
            int drawX = x;
            for (int i = 0; i < length; i++) {
                char c = chars[i];
                if (lineStart) {
                    if ((anchor & 8) != 0) {
                        drawX = x - lineWidths[drawLine];
                    } else if ((anchor & 1) != 0) {
                        drawX = x - (lineWidths[drawLine] >> 1);
                    } else {
                        drawX = x;
                    }
                    lineStart = false;
                }
                boolean withinLimit = drawLine < 10;
                boolean isNewline = c == '\n';
                boolean isEscape = c == '\\';
                boolean nextUpperN = i != length - 1 && chars[i + 1] == 'N';
                boolean nextLowerN = i != length - 1 && chars[i + 1] == 'n';
                if (withinLimit && (isNewline || isEscape && (nextUpperN || nextLowerN))) {
                    i = isEscape && (nextUpperN || nextLowerN) ? i + 1 : i;
                    drawY = lineHeight + 0 + lineGap - 1 + drawY;
                    lineStart = true;
                    drawLine++;
                    afterBreak = true;
                } else {
                    if (afterBreak) {
                        afterBreak = false;
                        char previous = chars[i - 2];
                        if (previous == ' ') {
                            drawX -= charWidth(previous, textStyle_width) + charSpacing >> 1;
                        }
                        if (c == ' ') {
                            drawX += charWidth(c, textStyle_width) + charSpacing >> 1;
                            continue;
                        }
                    }
                    setClipRect(graphics, drawX, drawY, charWidth(c, textStyle_width), charWidth(c, textStyle_height));
                    drawImageRegion(graphics, pageImages[textStyle], charWidth(c, textStyle_left),
                            charWidth(c, textStyle_center), charWidth(c, textStyle_width), charWidth(c, textStyle_height),
                            drawX, drawY);
                    drawX = charWidth(c, textStyle_width) + charSpacing + drawX;
                }
            }
            setClipRect(graphics, 0, 0, screenWidth, screenHeight);
        } else {
            skipNextDraw = false;
        }
    }

    private static void setPaused(boolean addOk, boolean addBack) {
        if (softkeyCmdBack != null) {
            canvas.removeItem(softkeyCmdBack);
        }
        if (softkeyCmdOk != null) {
            canvas.removeItem(softkeyCmdOk);
        }
        if (1 != 0) {
            if (addOk) {
                canvas.addItem(softkeyCmdOk);
            }
            if (addBack) {
                canvas.addItem(softkeyCmdBack);
            }
        } else {
            if (addBack) {
                canvas.addItem(softkeyCmdBack);
            }
            if (addOk) {
                canvas.addItem(softkeyCmdOk);
            }
        }
    }

    private static void computeIndices(String[] promos) {
        int n;
        if (promos.length - 1 > 0) {
            n = promos.length - 1;
        } else {
            n = 0;
        }
        idxTitle = n + 4 + 1;
        idxMoreInfo = idxTitle + 1;
        idxSoftkeyOk = idxMoreInfo + 1;
        idxSoftkeyOkAlt = idxSoftkeyOk + 1;
        idxSoftkeyBack = idxSoftkeyOkAlt + 1;
        idxSoftkeyBackAlt = idxSoftkeyBack + 1;
        idxLoadingText = idxSoftkeyBackAlt + 1;
        idxLoadingTextAlt = idxLoadingText + 1;
        idxBanner = idxLoadingTextAlt + 1;
        idxBannerAlt = idxBanner + 1;
        idxHelp = idxBannerAlt + 1;
        idxHelpAlt = idxHelp + 1;
        idxSoftkeyRight = idxHelpAlt + 1;
        if (wnNames.length > 1) {
            idxWnFirst = idxSoftkeyRight + 1;
            idxWnEnd = idxWnFirst + (wnNames.length - 1);
        } else {
            idxWnEnd = idxSoftkeyRight + 1;
        }
        if (bsNames.length > 1) {
            idxBsFirst = idxWnEnd + 1;
            idxBsEnd = idxBsFirst + (bsNames.length - 1);
        } else {
            idxBsEnd = idxWnEnd + 1;
        }
        idxFooter = idxBsEnd + 1;
        idxTooltip = idxFooter + 1;
    }

    private static void drawMenu(Graphics graphics) {
        layoutMenu();
        graphics.setColor(16777215);
        if (flagsArr[0]) {
            graphics.setColor(0);
        }
        if (bgImage != null) {
            graphics.drawImage(bgImage, 0, 0, 0);
        } else if (1 != 0) {
            drawGradient(graphics, 0, 0, screenWidth, screenHeight, 0, 7247016, false);
        } else {
            graphics.setColor(2964805);
            if (0 != 0) {
                fillRectTwice(graphics, 0, 0, screenWidth, screenHeight);
            } else {
                graphics.fillRect(0, 0, screenWidth, screenHeight);
            }
        }
        drawSoftkeys(graphics);
        int textBottom = screenHeight - globalImages[1 != 0 ? 12 : 9].getHeight() - softkeyHeight;
        if (inMenuList) {
            drawPageList(graphics);
        } else if (currentPage == idxCustomPage) {
            int imageX = screenWidth / 2;
            int imageY = marginSmall;
            drawImage(graphics, pageImagesArr[idxCustomPage], imageX, imageY, 17);
            skipNextDraw = true;
            drawLabel(idxTitle, null, 0, 0, 0);
            if (flagsArr[0]) {
                textStyle = 0;
            }
            drawText(getString(idxMoreInfo), graphics, screenWidth - (globalImages[4].getWidth() + 8) * 2,
                    screenWidth >> 1, screenHeight >> 1, 3);
        } else if (currentPage == idxPromoPage) {
            boolean tallScreen = screenHeight >= 128;
            boolean hasPtText = strPT != null && strPT.length() > 0;
            int bannerHeight = tallScreen ? globalImages[10].getHeight() : 0;
            int top;
            if (showHeader) {
                drawHeader(graphics, false);
                top = bannerHeight + marginSmall * 2 + 1;
            } else {
                top = 0;
            }
            if (pageImagesArr[idxPromoPage].getWidth() > 220) {
                graphics.setColor(13421772);
                if (0 != 0) {
                    fillRectTwice(graphics, centerX + 14, top, 3, 20);
                } else {
                    graphics.fillRect(centerX + 14, top, 3, 20);
                }
                top += 20;
            } else if (pageImagesArr[idxPromoPage].getWidth() > 140) {
                graphics.setColor(14145495);
                if (0 != 0) {
                    fillRectTwice(graphics, centerX + 8, top, 2, 11);
                } else {
                    graphics.fillRect(centerX + 8, top, 2, 11);
                }
                top += 11;
            } else if (pageImagesArr[idxPromoPage].getWidth() > 100) {
                graphics.setColor(13487565);
                if (0 != 0) {
                    fillRectTwice(graphics, centerX + 6, top, 1, 10);
                } else {
                    graphics.fillRect(centerX + 6, top, 1, 10);
                }
                top += 10;
            }
            int imageBottom = top + (pageImagesArr[idxPromoPage].getHeight() - 1);
            drawImage(graphics, pageImagesArr[idxPromoPage], centerX, imageBottom, 33);
            drawImage(graphics, pageImageExtra, centerX + (pageImagesArr[idxPromoPage].getWidth() >> 1) + 1, imageBottom, 40);
            if (0 != 0) {
                hitW = pageImagesArr[idxPromoPage].getWidth();
                hitH = pageImagesArr[idxPromoPage].getHeight();
                hitX = centerX - 1 - hitW / 2;
                hitY = imageBottom - pageImagesArr[idxPromoPage].getHeight();
            }
            if (hasPtText) {
                textStyle = 0;
                int space = textBottom - imageBottom;
                int textY;
                if (lineHeight * 2 > space) {
                    textY = imageBottom + lineHeight / 3;
                } else {
                    textY = imageBottom + (space - lineHeight * footerLines) / 2;
                }
                graphics.setColor(0);
                int boxX = centerX - footerWidth / 2;
                int boxY = textY - screenHeight * 2 / 100;
                int boxWidth = footerWidth;
                int textHeight = footerLines * lineHeight;
                drawFrame(graphics, boxX, boxY, boxWidth, 2 * screenHeight * 2 / 100 + textHeight, 0);
                drawText(strPT, graphics, screenWidth, centerX, textY, 17);
            }
        } else if (currentPage == idxOperatorPage) {
            if (showHeader) {
                drawHeader(graphics, false);
            }
            int imageCenterY = (screenBottom + footerY) / 2;
            if (useAnimatedPage) {
                graphics.drawRegion(pageImagesArr[currentPage], 0, 0, pageImagesArr[currentPage].getWidth(),
                        pageImagesArr[currentPage].getHeight(), 0, centerX, imageCenterY, 10);
                graphics.drawRegion(pageImagesArr[currentPage], 0, 0, pageImagesArr[currentPage].getWidth(),
                        pageImagesArr[currentPage].getHeight(), 2, centerX, imageCenterY, 6);
            } else {
                drawImage(graphics, pageImagesArr[currentPage], centerX, imageCenterY, 3);
            }
            if (0 != 0) {
                hitW = pageImagesArr[currentPage].getWidth();
                hitW -= globalImages[5].getWidth() * 2;
                hitH = pageImagesArr[currentPage].getHeight();
                hitX = centerX - hitW / 2;
                hitY = imageCenterY - hitH / 2;
            }
            if (pageImageAlt == null) {
                skipNextDraw = true;
                drawText(getString(currentPageIdx), null, 0, 0, 0, 0);
                int textY = imageCenterY - textBlockHeight / 2;
                int savedStyle = textStyle;
                textStyle = 0;
                drawText(getString(currentPageIdx), graphics, pageImagesArr[currentPage].getWidth() / 2, centerX, textY, 17);
                textStyle = savedStyle;
            } else {
                drawImage(graphics, pageImageAlt, centerX, screenHeight / 2, 3);
            }
        } else {
            skipNextDraw = true;
            drawText(getString(currentPageIdx), graphics, 0, 0, 0, 0);
            int imageHeight = pageImagesArr[currentPage].getHeight();
            int extraHeight = 0;
            int maxTextWidth = screenWidth - (2 + 2) - globalImages[1 != 0 ? 12 : 9].getWidth() * 2;
            if (maxLineWidth > maxTextWidth) {
                extraHeight = globalImages[1 != 0 ? 12 : 9].getHeight();
            }
            if (1 != 0 && 0 != 0) {
                extraHeight = 0;
            }
            int contentHeight = textBlockHeight + imageHeight + extraHeight;
            int freeSpace = Math.max(0, screenHeight - contentHeight);
            int gap;
            if (screenWidth <= 176) {
                gap = 2;
            } else {
                gap = 0;
            }
            if (textBlockHeight > lineHeight * 2 + gap && freeSpace / 3 > (lineHeight + gap) / 2) {
                int reducedHeight = lineHeight * 2 + imageHeight + extraHeight;
                freeSpace = Math.max(0, screenHeight - reducedHeight);
            }
            int defaultTop = freeSpace / 3;
            int imageTop;
            if (extraHeight > 0) {
                int limit = screenHeight - (1 != 0 ? globalImages[12].getHeight() : globalImages[9].getHeight());
                int blockHeight = textBlockHeight + imageHeight;
                int freeSpace2 = Math.max(0, screenHeight - blockHeight);
                if (textBlockHeight > lineHeight * 2 + gap && freeSpace2 / 3 > textBlockHeight - (gap + lineHeight) * 2) {
                    int reducedHeight = imageHeight + lineHeight * 2;
                    freeSpace2 = Math.max(0, screenHeight - reducedHeight);
                }
                imageTop = freeSpace2 / 3;
                if (imageTop * 2 + textBlockHeight + pageImagesArr[currentPage].getHeight() >= limit) {
                    imageTop = defaultTop;
                }
            } else {
                imageTop = defaultTop;
            }
            drawImage(graphics, pageImagesArr[currentPage], centerX, imageTop, 17);
            if (0 != 0) {
                hitW = pageImagesArr[currentPage].getWidth();
                hitW -= globalImages[5].getWidth() * 2;
                hitH = pageImagesArr[currentPage].getHeight();
                hitX = centerX - hitW / 2;
                hitY = imageTop;
            }
            int textY = (imageTop + pageImagesArr[currentPage].getHeight() + textBottom - textBlockHeight) / 2;
            if (flagsArr[0]) {
                textStyle = 0;
            }
            textStyle = 0;
            drawText(getString(currentPageIdx), graphics, 0, centerX, textY, 17);
        }
        if (pageCountLive > 1) {
            int offset = Math.abs((int) (System.currentTimeMillis() / 80L % 8L) - 4);
            int leftArrow = 5;
            int rightArrow = 7;
            int leftLabel = 1;
            int rightLabel = 3;
            if (arrowLeftPressed || 1 != 0 && selectedAction == 23) {
                leftArrow = 4;
                leftLabel = 0;
                animCounter++;
            }
            if (arrowRightPressed || 1 != 0 && selectedAction == 24) {
                rightArrow = 6;
                rightLabel = 2;
                animCounter++;
            }
            offset++;
            int arrowX = offset + globalImages[leftArrow].getWidth();
            int labelX = arrowX - globalImages[leftArrow].getWidth() * 20 / 100;
            drawImage(graphics, globalImages[leftArrow], arrowX, centerY, 10);
            if (1 == 0 && 0 == 0) {
                drawImage(graphics, globalImages[leftLabel], labelX, centerY, 10);
            }
            drawImage(graphics, globalImages[rightArrow], screenWidth - arrowX, centerY, 6);
            if (1 == 0 && 0 == 0) {
                drawImage(graphics, globalImages[rightLabel], screenWidth - labelX, centerY, 6);
            }
            if (animCounter > 4) {
                arrowLeftPressed = false;
                arrowRightPressed = false;
                animCounter = 0;
            }
        }
    }

    private static void drawPageList(Graphics graphics) {
        int top = marginSmall;
        if (showHeader) {
            drawHeader(graphics, true);
            top += pageImagesArr[currentPage].getHeight();
        }
        int bottomSpace = (1 != 0 ? globalImages[13].getHeight() : globalImages[8].getHeight()) + softkeyHeight;
        int areaY = top + marginSmall;
        int areaWidth = screenWidth;
        int areaHeight = screenHeight - areaY - bottomSpace;
        int iconHeight = listImages[listGroup][listItemIdx[listGroup][0]].getHeight();
        int rowHeight = Math.max(maxLinesOf(listGroup) * lineHeight, iconHeight + iconHeight / 4);
        int arrowSize = globalImages[5].getWidth();
        int fitRows = areaHeight / rowHeight;
        if (listVisibleCount * rowHeight + screenHeight * 2 * 2 / 100 > areaHeight) {
            areaHeight -= ((arrowSize >> 1) + arrowSize) * 2;
            fitRows = areaHeight / rowHeight;
            areaY += (arrowSize >> 1) + arrowSize;
        }
        graphics.setColor(16711935);
        graphics.drawRect(0, areaY, areaWidth, areaHeight);
        int rows;
        if (listVisibleCount < fitRows) {
            rows = listVisibleCount;
        } else {
            rows = fitRows;
        }
        int listTop = areaY + ((areaHeight >> 1) - (rows * rowHeight >> 1));
        int boxHeight = rowHeight * rows + screenHeight * 2 * 2 / 100;
        listVisibleRows = rows;
        if (fitRows < listVisibleCount) {
            if (listSelected > 0) {
                int color = selectedAction == 21 ? 16545540 : 16777215;
                drawArrow(graphics, centerX, listTop - arrowSize, arrowSize, color, true, false);
                cursorPrevY = listTop - arrowSize;
            }
            if (listSelected != listVisibleCount - 1) {
                int color = selectedAction == 32 ? 16545540 : 16777215;
                drawArrow(graphics, centerX, listVisibleRows * rowHeight + listTop + arrowSize, arrowSize, color, true, true);
                cursorNextY = listVisibleRows * rowHeight + listTop;
            }
        }
        int rowY = rowHeight / 2 + listTop + 1;
        listWidth = screenWidth - (globalImages[5].getWidth() * 2 + globalImages[5].getWidth() / 4 + 8);
        if (screenWidth > screenHeight) {
            listWidth -= globalImages[5].getWidth() / 2;
        }
        listX = (screenWidth >> 1) - (listWidth >> 1);
        int padding = screenWidth * 2 / 100;
        int iconX = listX + padding;
        int textX = listImages[listGroup][0].getWidth() + iconX + padding;
        int textWidth = listWidth - padding - listImages[listGroup][0].getWidth();
        graphics.setColor(0);
        drawFrame(graphics, listX - screenWidth * 2 / 100, listTop - screenHeight * 2 / 100,
                listWidth + screenWidth * 2 * 2 / 100, boxHeight, 0);
        int row = listFirstRow;
        while (row < listFirstRow + rows) {
            int item = listItemIdx[listGroup][row];
            drawImage(graphics, listImages[listGroup][item], iconX, rowY, 6);
            textStyle = 5;
            if (listGroup == 2 || item == listItemIdxMap[listGroup].length - 1) {
                textStyle = 2;
            }
            drawTextWrapped(getString(listItemIdxMap[listGroup][item]), graphics, textWidth, textX, rowY, 6, 2);
            row++;
            rowY += rowHeight;
        }
        listRowsAbove = listSelected - listFirstRow;
        listY = listRowsAbove * rowHeight + listTop;
        listRowHeight = rowHeight;
        listTopY = listTop;
        graphics.setColor(16545540);
        if (0 != 0) {
            graphics.drawRoundRect(listX, listY, listWidth, listRowHeight, screenWidth * 5 / 100, screenHeight * 5 / 100);
            graphics.drawLine(listX + 50, listY, screenWidth - listX - screenWidth * 5 / 100 / 2, listY);
            graphics.drawLine(listX + 50, listY + listRowHeight, screenWidth - listX - screenWidth * 5 / 100 / 2,
                    listY + listRowHeight);
        } else {
            graphics.drawRoundRect(listX, listY, listWidth, listRowHeight, screenWidth * 5 / 100, screenHeight * 5 / 100);
        }
    }

    private static void drawCursor(Graphics graphics) {
        if (hasPageText) {
            graphics.setColor(cursorColorNum);
            int corner = imgsArray[0].getWidth() / 2;
            cursorX -= corner;
            cursorW = corner * 2 + cursorW;
            cursorH++;
            if (flagsArr[0]) {
                graphics.setColor(16744192);
            }
            if (1 != 0 && !cursorOnBack && selectedAction == 27) {
                graphics.setColor(14588928);
                drawFrame(graphics, cursorX - 2, cursorYPos - 2, cursorW + 4, cursorH + 4, 3);
                graphics.setColor(5767410);
                drawFrame(graphics, cursorX, cursorYPos, cursorW, cursorH, 2);
            } else {
                drawFrame(graphics, cursorX, cursorYPos, cursorW, cursorH, 1);
            }
            textStyle = 0;
            drawLabel(buttonLabelIdx, graphics, centerX, cursorYPos + (cursorH >> 1), 3);
        }
    }

    private static void drawSoftkeys(Graphics graphics) {
        int rightFlag = 2;
        if (!hasCommandListener) {
            int y = screenHeight - 2;
            int leftX = marginX;
            int rightX = screenWidth - marginX2;
            boolean framed = screenHeight >= 295 && (0 == 0 && 1 == 0 ? 0 : 1) == 0;
            int height = globalImages[9].getHeight();
            screenBottom = y - height;
            int frameOffset;
            if (framed) {
                if (1 != 0) {
                    height = globalImages[12].getHeight();
                }
                y -= 4;
                leftX += 4;
                rightX -= 4;
                graphics.setColor(0);
                int frameY = y - height - 4;
                int frameWidth = screenWidth - 2 * 2;
                height += 8;
                drawFrame(graphics, 2, frameY, frameWidth, height, 0);
                screenBottom -= 4;
                frameOffset = 4;
            } else {
                frameOffset = 0;
            }
            softkeyHeight = frameOffset + (screenHeight - y);
            if (1 != 0) {
                Image leftImage = globalImages[12];
                Image rightImage = globalImages[12];
                if (selectedAction == 26) {
                    if (1 != 0) {
                        rightImage = globalImages[13];
                    } else {
                        leftImage = globalImages[13];
                    }
                } else if (selectedAction == 25 && cursorOnBack) {
                    if (1 != 0) {
                        leftImage = globalImages[13];
                    } else {
                        rightImage = globalImages[13];
                    }
                }
                if (1 == 0) {
                    softkeyMaskB |= 1 != 0 ? 1 : 2;
                    softkeyMaskA |= 1;
                }
                if (0 == 0) {
                    softkeyMaskB = (byte) ((1 == 0 ? 1 : rightFlag) | softkeyMaskB);
                    softkeyMaskA |= 2;
                }
                if ((softkeyMaskB & 1) != 0) {
                    drawImage(graphics, leftImage, leftX, y, 36);
                }
                if ((softkeyMaskB & 2) != 0) {
                    drawImage(graphics, rightImage, rightX, y, 40);
                }
                leftX = globalImages[12].getWidth() / 2 - globalImages[9].getWidth() / 2 + leftX;
                rightX = -globalImages[12].getWidth() / 2 + globalImages[8].getWidth() / 2 + rightX;
                y = -globalImages[12].getHeight() / 2 + globalImages[9].getHeight() / 2 + y;
            }
            if (1 == 0) {
                softkeyMaskA |= 1;
            }
            if (0 == 0) {
                softkeyMaskA |= 2;
            }
            if (1 != 0) {
                if ((softkeyMaskA & 1) != 0) {
                    drawImage(graphics, globalImages[9], leftX, y, 36);
                }
                if ((softkeyMaskA & 2) != 0) {
                    drawImage(graphics, globalImages[8], rightX, y, 40);
                }
            } else {
                if ((softkeyMaskA & 2) != 0) {
                    drawImage(graphics, globalImages[8], leftX, y, 36);
                }
                if ((softkeyMaskA & 1) != 0) {
                    drawImage(graphics, globalImages[9], rightX, y, 40);
                }
            }
        }
    }

    // Reads a glyph table field; the extended format stores x and y as two bytes in 6-byte entries.
    private static int charWidth(int ch, int field) {
        return glyphStride != 0
                ? field != textStyle_left && field != textStyle_center ? glyphData[ch * 6 + field] & 0xff
                : glyphData[ch * 6 + field] & 0xff & 0xff | ((glyphData[ch * 6 + field + 1] & 0xff & 0xff) << 8 | 0)
                : glyphData[(ch << 2) + field] & 0xff;
    }

    public static void pointerPressed(int x, int y) {
        int action = hitTest(x, y);
        if (action != 0) {
            lastCommand = action;
            commandFlag = false;
            actionPending = true;
        }
        selectedAction = 0;
        lastAction = 0;
        cursorOnBack = false;
    }

    public static void pointerDragged(int x, int y) {
        int action = hitTest(x, y);
        if (action != 0) {
            if (inMenuList) {
                cursorCount = listSelected;
            }
            selectedAction = action;
        }
    }

    public static void pointerReleased(int x, int y) {
        if (!actionPending) {
            lastCommand = 0;
        }
        selectedAction = 0;
        cursorOnBack = false;
        pointerDragged(x, y);
    }

    private static int hitTest(int x, int y) {
        int result;
        if (1 == 0) {
            result = 0;
        } else {
            int pointerX = y;
            int pointerY;
            if (1 != 0 && 1 != 0) {
                pointerY = y;
                pointerX = x;
            } else {
                pointerY = screenHeight - x;
            }
            if (2 == 0 || 2 == 0) {
                pointerX = screenWidth - pointerX;
                pointerY = screenHeight - pointerY;
            }
            if (3 == 0 || 3 == 0) {
                int swapped = screenWidth - pointerY;
                pointerY = pointerX;
                pointerX = swapped;
            }
            if (pointerX >= 0 && pointerY >= 0) {
                if (state != 0 && pendingPlatformRequest) {
                    if (inMenuList) {
                        int arrowArea = screenHeight * 5 / 100 + 1 + globalImages[5].getWidth();
                        int margin = screenWidth * 1 / 100;
                        int touchHeight = arrowArea + listImages[listGroup][0].getWidth() + margin;
                        int inset = margin * 3;
                        boolean insideList = pointerX > listX + inset && pointerX < listX + listWidth - inset;
                        for (int row = listFirstRow; row < listFirstRow + listVisibleRows; row++) {
                            if (insideList && pointerY > listTopY + listRowHeight * (row - listFirstRow)
                                    && pointerY < listTopY + listRowHeight * (row - listFirstRow) + listRowHeight) {
                                if (listSelected == row) {
                                    return 25;
                                }
                                listSelected = row;
                                return 0;
                            }
                        }
                        if (insideList) {
                            insideList = pointerX > globalImages[12].getWidth() * 3 / 2 + 2
                                    && pointerX < screenWidth - (globalImages[12].getWidth() * 3 / 2 - 2);
                        }
                        if (listVisibleRows < listVisibleCount && insideList) {
                            if (listSelected > 0 && pointerY > cursorPrevY - (touchHeight - 2) / 2
                                    && pointerY < cursorPrevY + (touchHeight - 2)) {
                                return 21;
                            }
                            if (listSelected < listVisibleCount - 1 && pointerY > cursorNextY - (touchHeight - 2) / 2
                                    && pointerY < touchHeight - 2 + cursorNextY) {
                                return 32;
                            }
                        }
                    } else {
                        if (pointerX > cursorX && pointerX < cursorX + cursorW && pointerY > cursorYPos
                                && pointerY < cursorYPos + cursorH) {
                            return 27;
                        }
                        if (0 != 0 && pointerX > hitX && pointerX < hitX + hitW && pointerY > hitY && pointerY < hitY + hitH) {
                            return 27;
                        }
                    }
                    int rightArrowX = screenWidth - globalImages[7].getWidth();
                    int arrowTop = (screenHeight >> 1) - globalImages[7].getHeight();
                    int arrowHeight = globalImages[7].getHeight() * 2;
                    int arrowWidth = globalImages[7].getWidth() * 2;
                    if (pointerY >= arrowTop && pointerY <= arrowTop + arrowHeight) {
                        if (pointerX >= 0 && pointerX <= 0 + arrowWidth) {
                            return 23;
                        }
                        if (pointerX >= rightArrowX - arrowWidth / 2 && pointerX <= rightArrowX + arrowWidth) {
                            return 24;
                        }
                    }
                    int scale;
                    if (0 != 0) {
                        scale = 2;
                    } else {
                        scale = 1;
                    }
                    if (hasCommandListener) {
                        result = 0;
                    } else {
                        if (pointerY >= screenHeight - globalImages[13].getHeight() * scale && pointerY <= screenHeight) {
                            if (pointerX > marginX && pointerX < globalImages[13].getWidth() * scale + marginX) {
                                if (1 != 0) {
                                    if (1 != 0) {
                                        return 0;
                                    }
                                    cursorOnBack = true;
                                    return 25;
                                }
                                return 0 != 0 ? 0 : 26;
                            }
                            if (pointerX > screenWidth - marginX2 - scale * globalImages[13].getWidth()
                                    && pointerX < screenWidth - marginX2) {
                                if (1 != 0) {
                                    return 0 != 0 ? 0 : 26;
                                }
                                if (1 != 0) {
                                    return 0;
                                }
                                cursorOnBack = true;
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

    // Sets a palette entry of the PNG data to the given color and fixes the PLTE chunk CRC.
    private static Image recolorPng(byte[] data, int offset, int length, int paletteIndex, int color) {
        int plte = 0;
        for (int pos = offset; plte == 0 && pos < offset + length; pos++) {
            if ((data[pos] & 0xff) == 80 && (data[pos + 1] & 0xff) == 76 && (data[pos + 2] & 0xff) == 84
                    && (data[pos + 3] & 0xff) == 69) {
                plte = pos;
            }
        }
        int paletteSize = (data[plte - 4] << 24 & ~0xffffff) + (data[plte - 3] << 16 & 0xff0000)
                + (data[plte - 2] << 8 & 0xff00) + (data[plte - 1] << 0 & 0xff);
        data[plte + 4 + paletteIndex * 3] = (byte) ((0xff0000 & color) >> 16);
        data[plte + 4 + paletteIndex * 3 + 1] = (byte) ((0xff00 & color) >> 8);
        data[paletteIndex * 3 + (plte + 4) + 2] = (byte) (color & 0xff);
        byte[] chunk = new byte[paletteSize + 4];
        System.arraycopy(data, plte, chunk, 0, paletteSize + 4);
        long[] crcTable = new long[256];
        for (int i = 0; i < 256; i++) {
            long value = i;
            for (int bit = 0; bit < 8; bit++) {
                if ((1L & value) == 1L) {
                    value = value >> 1 ^ 0xedb88320L;
                } else {
                    value >>= 1;
                }
            }
            crcTable[i] = value;
        }
        long crc = 4294967295L;
        for (int i = 0; i < chunk.length; i++) {
            crc = crc >> 8 ^ crcTable[(int) (chunk[i] ^ crc) & 0xff];
        }
        long finalCrc = 0xffffffffL ^ crc;
        data[plte + 4 + paletteSize] = (byte) (int) ((~0xffffffL & finalCrc) >> 24);
        data[plte + 4 + paletteSize + 1] = (byte) (int) ((0xff0000L & finalCrc) >> 16);
        data[plte + 4 + paletteSize + 2] = (byte) (int) ((0xff00L & finalCrc) >> 8);
        plte += 4;
        data[paletteSize + plte + 3] = (byte) (int) ((finalCrc & 0xffL) >> 0);
        if (0 == 0) {
            System.gc();
        }
        return readImageRange(data, offset, length);
    }

    private static String extractParam(String properties, String key, String template) {
        String value = "";
        try {
            if (template != null && properties != null && key != null) {
                int index = properties.indexOf(new StringBuffer().append(key).append("=").toString());
                String trimmed = template.trim();
                if (index >= 0 && trimmed.length() > 0) {
                    int start = index + (key.length() + 1);
                    int end = properties.indexOf(";", start);
                    value = properties.substring(start, (end < 0) ? properties.length() : end).trim();
                    if (value.length() == 0 || value.compareTo("0") == 0 || value.toUpperCase().compareTo("NO") == 0) {
                        return "";
                    }
                    if (value.toUpperCase().compareTo("DEL") == 0 || key.compareTo("OP") == 0) {
                        return value;
                    }
                    int placeholder = trimmed.indexOf("XXXX");
                    if (placeholder >= 0) {
                        return new StringBuffer().append(trimmed.substring(0, placeholder)).append(value)
                                .append(trimmed.substring(placeholder + "XXXX".length())).toString();
                    }
                    return trimmed;
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    private static void drawHeader(Graphics graphics, boolean withTitle) {
        int x = screenWidth * 3 / 100;
        int y = marginSmall;
        int lineY = globalImages[10].getHeight() + y + marginSmall;
        int width = screenWidth;
        int thickness = (screenHeight >= 400) ? 2 : 1;
        drawImage(graphics, globalImages[10], x, y, 20);
        if (withTitle) {
            textStyle = 0;
            drawLabel(currentPageIdx, graphics, width, lineY - marginSmall + 3, 40);
        }
        graphics.setColor(10862283);
        int i;
        for (i = 0; i < thickness; i++) {
            if (0 != 0) {
                drawLineTwice(graphics, 0, lineY + i, width, lineY + i);
            } else {
                graphics.drawLine(0, lineY + i, width, lineY + i);
            }
        }
        footerY = i + lineY;
    }

    private static String wrapText(String text, int maxWidth, int maxLines, boolean format) {
        String formatted;
        if (format) {
            formatted = formatText(text, maxWidth);
        } else {
            formatted = text;
        }
        short[] lines = measureLines(formatted, maxWidth, 0, format);
        char[] chars = formatted.toCharArray();
        int lineCount = 0;
        int start = 0;
        String result = "";
        for (int line = 0; line < lines[0]; line++) {
            if (start != 0) {
                lineCount++;
                result = result.trim();
                if (lineCount >= maxLines) {
                    return result;
                }
                result = new StringBuffer().append(result).append("\n").toString();
            }
            result = new StringBuffer().append(result).append(formatted.substring(start, lines[(line << 1) + 1])).toString();
            start = lines[(line << 1) + 1];
            if (formatted.length() != start && chars[lines[(line << 1) + 1]] == '\n') {
                start++;
            }
        }
        return result;
    }

    private static void fillRectColor(Graphics graphics, int x, int y, int width, int height, int color) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = color;
        }
        graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
    }

    private static void drawFrame(Graphics graphics, int x, int y, int width, int height, int style) {
        if (0 != 0 && style != 0) {
            graphics.fillRect(x, y, width, height);
        } else {
            Image corner = imgsArray[style];
            graphics.fillRect(corner.getWidth() + x, y, width - corner.getWidth() * 2, height);
            if (0 != 0) {
                graphics.fillRect(x, corner.getHeight() + y, width, height - corner.getHeight() * 2);
            } else {
                graphics.fillRect(x, corner.getHeight() + y, width, height - corner.getHeight() * 2 + 1);
            }
            graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 0, x, y, 20);
            graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 5, x + width - corner.getWidth(), y, 20);
            graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, width + x - corner.getWidth(),
                    y + height, 36);
            graphics.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 6, x, y + height, 36);
        }
    }

    // Fills lineBuffer with the line count followed by (end index, width) pairs.
    private static short[] measureLines(String text, int maxWidth, int offset, boolean format) {
        int length = text.length();
        char[] chars = text.toCharArray();
        short lineWidth = 0;
        int breakPos = 0;
        boolean canBreak = false;
        short wordWidth = 0;
        short out = 1;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            if (c == ' ') {
                lineWidth = (short) (charWidth(c, textStyle_width) + lineWidth);
                short position = (short) i;
                int end;
                if (position == length - 2 && charWidth(chars[position + 1], textStyle_width) + lineWidth > maxWidth) {
                    lineBuffer[out++] = (short) (breakPos + 1);
                    lineBuffer[out++] = lineWidth;
                    lineWidth = 0;
                    end = breakPos;
                } else {
                    end = position;
                }
                boolean overflow = lineWidth > maxWidth;
                if (overflow) {
                    int back = end;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= charWidth(32, textStyle_width);
                    }
                    int spaces = 0;
                    while (end < length && chars[end] == ' ') {
                        end++;
                        end = (short) end;
                        spaces++;
                    }
                    if (spaces == 1 && i == length - 2) {
                        canBreak = false;
                    } else {
                        i = (short) (end - 1);
                        canBreak = false;
                        breakPos = i;
                    }
                } else {
                    breakPos = end;
                    canBreak = true;
                }
                if (overflow) {
                    lineBuffer[out++] = (short) (breakPos + 1);
                    lineBuffer[out++] = lineWidth;
                    lineWidth = 0;
                    wordWidth = 0;
                } else {
                    wordWidth = 0;
                }
            } else if (c == '|') {
                if (!format) {
                    break;
                }
                lineWidth = (short) (charWidth(c, textStyle_width) + lineWidth);
                short position = (short) i;
                if (lineWidth > maxWidth) {
                    int back = position;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= charWidth(32, textStyle_width);
                    }
                    int end;
                    for (end = position; end < length && chars[end] == ' '; end++, end = (short) end) {}
                    short breakAt = (short) (end - 1);
                    lineBuffer[out++] = (short) (breakAt + 1);
                    lineBuffer[out++] = lineWidth;
                    breakPos = breakAt;
                    lineWidth = 0;
                    canBreak = false;
                    i = breakAt;
                    wordWidth = 0;
                } else {
                    wordWidth = 0;
                    canBreak = true;
                    breakPos = position;
                }
            } else if (c == '\n') {
                lineBuffer[out++] = (short) i;
                lineBuffer[out++] = lineWidth;
                lineWidth = 0;
                wordWidth = 0;
            } else {
                int step = charWidth(c, textStyle_width) + charSpacing;
                wordWidth += step;
                lineWidth += step;
                if (lineWidth > maxWidth && canBreak) {
                    int back = breakPos;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= charWidth(32, textStyle_width);
                    }
                    lineBuffer[out++] = (short) (breakPos + 1);
                    lineBuffer[out++] = (short) (lineWidth - wordWidth);
                    lineWidth = 0;
                    canBreak = false;
                    i = breakPos;
                }
            }
        }
        if (lineWidth != 0) {
            lineBuffer[out++] = (short) length;
            lineBuffer[out++] = lineWidth;
        }
        lineBuffer[0] = (short) (out / 2);
        return lineBuffer;
    }

    private static byte[] loadChunk(int index) {
        byte[] data;
        if (index >= 0 && index < chunkCount - 1) {
            int size = chunkOffsets[index + 1] - chunkOffsets[index];
            if (size == 0) {
                data = null;
            } else if (chunkCache != null) {
                data = chunkCache[index];
            } else {
                data = null;
                try {
                    InputStream stream = openResource("/dataIGP");
                    stream.skip(chunkCount * 4 + 2 + chunkOffsets[index]);
                    data = new byte[size];
                    for (int remaining = data.length; remaining > 0; ) {
                        int read = stream.read(data, data.length - remaining, remaining);
                        if (read < 0) {
                            break;
                        }
                        remaining -= read;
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
        if (pageKinds[page] == 4) {
            return pageKinds[page];
        }
        if (page == idxPromoPage) {
            return 5;
        }
        if (page == idxWnPage) {
            return 6;
        }
        if (page == idxBsPage) {
            return 7;
        }
        if (page == idxOperatorPage) {
            return 8;
        }
        if (page == idxCustomPage) {
            return idxSpecialArr[0];
        }
        log(new StringBuffer().append("Error at getPageChunkIndex(), no return for: ").append(page).toString());
        return -1;
    }

    private static void loadStep(int index) {
        readPos = 0;
        switch (index) {
            case -1:
                globalImages = new Image[globalImageCount];
                pageImagesArr = new Image[pageCount];
                listImages = new Image[3][];
                listImages[0] = new Image[wnNames.length];
                listImages[1] = new Image[bsNames.length];
                listImages[2] = new Image[operatorFeatures.length];
                break;
            case 0: {
                readHeader();
                break;
            }
            case 1: {
                byte[] data = loadChunk(index);
                for (int i = 0; i < languageIdx; i++) {
                    readPos = readUShort(data) + readPos;
                }
                readUShort(data);
                int textSize = readUShort(data);
                strings = new String[textSize];
                byte[] text = new byte[textSize];
                System.arraycopy(data, readPos, text, 0, textSize);
                readPos += textSize;
                readUShort(data);
                int count = data[readPos++] & 0xff | (data[readPos++] & 0xff) << 8;
                stringEnds = new short[count];
                for (int i = 0; i < count - 1; i++) {
                    stringEnds[i] = (short) ((data[readPos++] & 0xff) + ((data[readPos++] & 0xff) << 8));
                }
                stringEnds[count - 1] = (short) textSize;
                for (int i = 0; i < count; i++) {
                    int start;
                    if (i == 0) {
                        start = 0;
                    } else {
                        start = stringEnds[i - 1] & 0xffff;
                    }
                    int size = (stringEnds[i] & 0xffff) - start;
                    if (size != 0) {
                        try {
                            if (1 != 0) {
                                strings[i] = new String(text, start, size, "UTF-8");
                            } else {
                                StringBuffer buffer = new StringBuffer(size / 2 + 2);
                                int pos = start;
                                while (pos < start + size) {
                                    if ((text[pos] & 0x80) == 0) {
                                        buffer.append((char) (text[pos] & 0xff));
                                        pos++;
                                    } else if ((text[pos] & 0xe0) == 192) {
                                        if (pos + 1 >= start + size || (text[pos + 1] & 0xc0) != 128) {
                                            throw new Exception();
                                        }
                                        int second = pos + 1;
                                        buffer.append((char) ((text[pos] & 0x1f) << 6 | text[second] & 0x3f));
                                        pos = second + 1;
                                    } else {
                                        if ((text[pos] & 0xf0) != 224) {
                                            throw new Exception();
                                        }
                                        if (pos + 2 >= start + size || (text[pos + 1] & 0xc0) != 128
                                                || (text[pos + 2] & 0xc0) != 128) {
                                            throw new Exception();
                                        }
                                        int second = pos + 1;
                                        int high = (text[pos] & 0xf) << 12;
                                        int third = second + 1;
                                        buffer.append((char) (high | (text[second] & 0x3f) << 6 | text[third] & 0x3f));
                                        pos = third + 1;
                                    }
                                    strings[i] = buffer.toString().toUpperCase();
                                }
                            }
                        } catch (Exception e) {}
                    }
                }
                if (hasCommandListener) {
                    softkeyCmdOk = new GameEvent(getString(idxLoadingText), 4, 1);
                    softkeyCmdBack = new GameEvent(getString(idxLoadingTextAlt), 2, 1);
                    setPaused(true, true);
                }
                break;
            }
            case 2: {
                pageImages = new Image[7];
                byte[] data = loadChunk(index);
                byte[] copy = new byte[data.length];
                System.arraycopy(data, 0, copy, 0, data.length);
                int pngSize = readUShort(data);
                readPos = 0;
                pageImages[0] = readImage(data);
                if (genericsSize.equals("128x")) {
                    pageImages[5] = recolorPng(copy, 2, pngSize, 1, 4084831);
                } else {
                    pageImages[5] = recolorPng(copy, 2, pngSize, 1, 8956605);
                }
                if (1 != 0) {
                    pageImages[2] = recolorPng(copy, 2, pngSize, 1, 16711680);
                } else {
                    pageImages[2] = pageImages[0];
                }
                int tableSize = readUShort(data);
                glyphData = new byte[(readUShort(data) + 1) * (glyphStride + 4)];
                int glyphCount = tableSize / (glyphStride + 6);
                for (int i = 0; i < glyphCount; i++) {
                    int dest = readUShort(data) * (glyphStride + 4);
                    System.arraycopy(data, readPos, glyphData, dest, glyphStride + 4);
                    readPos += glyphStride + 4;
                }
                lineHeight = glyphData[(glyphStride + 4) * 32 + textStyle_height];
                charSpacing = lineHeight == 13 ? 0 : -1;
                parseMessage();
                break;
            }
            case 3: {
                byte[] data = loadChunk(index);
                for (int i = 0; i < globalImageCount; i++) {
                    if (1 == 0 && (i == 13 || i == 12)) {
                        globalImages[i] = null;
                    }
                    if (i == 14) {
                        imgsArray = new Image[4];
                        byte[] png = readBlock(data);
                        imgsArray[0] = readPngWithColor(png, 0, png.length, 0, 0);
                        imgsArray[1] = readPngWithColor(png, 0, png.length, 0, flagsArr[0] ? 16744192 : 13568256);
                        imgsArray[2] = readPngWithColor(png, 0, png.length, 0, 5767410);
                        imgsArray[3] = readPngWithColor(png, 0, png.length, 0, 14588928);
                        globalImages[i] = imgsArray[0];
                    } else {
                        globalImages[i] = readImage(data);
                    }
                }
                if (imgIconLeft != null) {
                    globalImages[8] = imgIconLeft;
                    globalImages[9] = imgIconRight;
                }
                if (imgArrowMid != null) {
                    globalImages[4] = imgArrowLeftSmall;
                    globalImages[5] = imgArrowMid;
                    globalImages[6] = imgArrowRightSmall;
                    globalImages[7] = imgArrowRight;
                }
                if (imgSoftkeyRight != null) {
                    globalImages[13] = imgSoftkeyLeft;
                    globalImages[12] = imgSoftkeyRight;
                }
                if (imgBanner != null) {
                    globalImages[10] = imgBanner;
                }
                if (imgBanner != null) {
                    globalImages[10] = imgBanner;
                }
                if (imgLeftTop != null) {
                    globalImages[0] = imgLeftTop;
                }
                if (imgLeft != null) {
                    globalImages[2] = imgLeft;
                }
                if (imgLeftBottom != null) {
                    globalImages[1] = imgLeftBottom;
                }
                if (imgRight != null) {
                    globalImages[3] = imgRight;
                }
                break;
            }
            case 4:
                if (1 == 0) {
                    byte[] data = loadChunk(index);
                    readPos = 0;
                    for (int i = 0; i <= currentPage; i++) {
                        if (i == currentPage) {
                            pageImagesArr[currentPage] = readImage(data);
                        } else {
                            readPos = readUShort(data) + readPos;
                        }
                    }
                    break;
                }
                for (int i = 0; i < promoCount; i++) {
                    pageImagesArr[i] = readImage(loadChunk(index));
                }
                break;
            case 5: {
                byte[] data = loadChunk(index);
                byte[] png = readBlock(data);
                pageImagesArr[idxPromoPage] = readImageRange(png, 0, png.length);
                for (int i = 0; i < languageIdx; i++) {
                    readImage(data);
                }
                pageImageExtra = readImage(data);
                break;
            }
            case 6:
            case 7: {
                int count = (index == 6 ? wnNames.length : bsNames.length) - 1;
                int group;
                if (index == 6) {
                    group = 0;
                } else {
                    group = 1;
                }
                byte[] data = loadChunk(index);
                int i;
                for (i = 0; i < count; i++) {
                    listImages[group][i] = readImage(data);
                }
                listImages[group][i] = globalImages[11];
                pageImagesArr[index == 6 ? idxWnPage : idxBsPage] = globalImages[10];
                break;
            }
            case 8: {
                byte[] data = loadChunk(index);
                pageImagesArr[idxOperatorPage] = readImage(data);
                if (!languages[languageIdx].equals("JP") && !languages[languageIdx].equals("DOCOMO") || pageImageAlt != null) {
                    break;
                }
                pageImageAlt = readImage(data);
                break;
            }
            default:
                if (index == idxSpecialArr[0]) {
                    byte[] data = loadChunk(index);
                    pageImagesArr[idxCustomPage] = readImage(data);
                    break;
                }
                if (index == idxSpecialPage) {
                    releaseChunks();
                }
                break;
        }
    }

    public static boolean handleState(int command) {
        boolean finished;
        if (usesOvi) {
            finished = true;
        } else if (zvipMode) {
            finished = !zvipAvailable ? true : state == 4;
        } else if (!available) {
            finished = true;
        } else {
            if (1 != 0 && actionPending) {
                actionPending = false;
            } else {
                lastCommand = command;
            }
            menu:
            switch (state) {
                case 0:
                    if (loadIndex >= loadTotal) {
                        wrapStrings();
                        state = 1;
                        enterPage();
                    } else {
                        loadStep(loadIndex);
                    }
                    loadIndex++;
                    break;
                case 1:
                    switch (lastCommand) {
                        case 21:
                            if (inMenuList && listSelected > 0) {
                                listSelected--;
                                if (listSelected - listFirstRow < 0) {
                                    listFirstRow--;
                                }
                            }
                            break menu;
                        case 23:
                            if (pageCountLive > 1) {
                                if (currentPage == 0) {
                                    currentPage = pageCount - 1;
                                } else {
                                    currentPage--;
                                }
                                while (!pageValid[currentPage]) {
                                    if (currentPage == 0) {
                                        currentPage = pageCount - 1;
                                        continue;
                                    }
                                    currentPage--;
                                }
                                arrowLeftPressed = true;
                                break;
                            }
                            break menu;
                        case 24:
                            break;
                        case 25:
                        case 27:
                            state = 6;
                            break menu;
                        case 26:
                            state = 4;
                            break menu;
                        case 32:
                            if (inMenuList && listSelected < listVisibleCount - 1) {
                                listSelected++;
                                if (listSelected - listFirstRow >= listVisibleRows) {
                                    listFirstRow++;
                                }
                            }
                            break menu;
                        default:
                            break menu;
                    }
                    if (pageCountLive > 1) {
                        if (lastCommand == 24) {
                            if (currentPage == pageCount - 1) {
                                currentPage = 0;
                            } else {
                                currentPage++;
                            }
                            while (!pageValid[currentPage]) {
                                if (currentPage == pageCount - 1) {
                                    currentPage = 0;
                                    continue;
                                }
                                currentPage++;
                            }
                            arrowRightPressed = true;
                        }
                        listFirstRow = 0;
                        listSelected = 0;
                        enterPage();
                    }
                    break;
                case 2:
                    if (pendingFlag2) {
                        pendingFlag2 = false;
                        break;
                    }
                    unload(false);
                    if (1 == 0) {
                        readHeader();
                    }
                    loadIndex = getPageChunkIndex(currentPage);
                    loadStep(loadIndex);
                    if (1 == 0) {
                        releaseChunks();
                    }
                    wrapStrings();
                    state = 1;
                    break;
                case 3:
                    switch (lastCommand) {
                        case 25:
                            if (1 == 2) {
                                pendingUrlCopy = dialogUrl;
                                break;
                            }
                            pendingUrl = dialogUrl;
                            break;
                        case 26:
                            state = 1;
                            dialogUrl = null;
                            break;
                        default:
                            break;
                    }
                    break;
                case 4:
                    unload(true);
                    if (hasCommandListener) {
                        canvas.setInputHandler(commandListener);
                        unloadCommands();
                    }
                    pendingPlatformRequest = false;
                    return true;
                case 6: {
                    String url = pageUrls[currentPage];
                    if (inMenuList) {
                        url = listUrls[listGroup][listSelected];
                    }
                    if (url != null && url.length() > 0) {
                        if (usesCtgTag) {
                            int index = url.indexOf("&lg=");
                            if (index == -1) {
                                url = new StringBuffer().append(url).append("&lg=").append(languages[languageIdx]).toString();
                            } else {
                                url = new StringBuffer().append(url.substring(0, index)).append("&lg=")
                                        .append(languages[languageIdx]).append(url.substring(index + "&lg=".length() + 2))
                                        .toString();
                            }
                        }
                        if (1 == 2) {
                            pendingUrlCopy = url;
                            break;
                        }
                        pendingUrl = url;
                    }
                    break;
                }
                default:
                    break;
            }
            finished = false;
        }
        return finished;
    }

    private static int maxLinesOf(int group) {
        int maxLines = 0;
        for (int i = 0; i < listItemIdxMap[listGroup].length; i++) {
            int lines = 1;
            int index = 0;
            while (getString(listItemIdxMap[group][i]).indexOf("\n", index) != -1) {
                index = getString(listItemIdxMap[group][i]).indexOf("\n", index) + 1;
                lines++;
            }
            if (lines > maxLines) {
                maxLines = lines;
            }
        }
        return Math.max(2, maxLines);
    }

    private static int readUShort(byte[] data) {
        return (data[readPos++] & 0xff) + ((data[readPos++] & 0xff) << 8);
    }

    private static void setClipRect(Graphics graphics, int x, int y, int width, int height) {
        graphics.setClip(Math.max(x, 0), Math.max(y, 0), Math.min(width, screenWidth), Math.min(height, screenHeight));
    }

    private static void writeBytes(byte[] data, int offset, int count, int value) {
        for (int i = count - 1; i >= 0; i--) {
            data[offset + count - 1 - i] = (byte) ((255 << i * 8 & value) >> i * 8);
        }
    }

    private static Image readImageRange(byte[] data, int offset, int length) {
        byte[] imageData;
        if (0 != 0) {
            imageData = new byte[length];
            System.arraycopy(data, offset, imageData, 0, length);
            offset = 0;
        } else {
            imageData = data;
        }
        return Image.createImage(imageData, offset, length);
    }

    private static void fillTriangle(Graphics graphics, int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    private static boolean isValidText(String text, int flags) {
        boolean valid;
        if (text == null) {
            valid = (flags & 1) == 0;
        } else {
            String trimmed = text.trim();
            valid = ((flags & 1) == 0 || trimmed.length() != 0)
                    && ((flags & 2) == 0 || trimmed.toUpperCase().compareTo("DEL") != 0)
                    && ((flags & 4) == 0
                    || trimmed.toUpperCase().compareTo("NO") != 0 && trimmed.toUpperCase().compareTo("0") != 0);
        }
        return valid;
    }

    private static byte[] readBlock(byte[] data) {
        if (data == null || data.length == 0) {
            throw new RuntimeException("IGP:: getImageBytes received null parameter or image lenght is 0");
        }
        int size = readUShort(data);
        byte[] block = new byte[size];
        System.arraycopy(data, readPos, block, 0, size);
        readPos = size + readPos;
        return block;
    }

    private static Image readImage(byte[] data) {
        if (data == null || data.length == 0) {
            throw new RuntimeException("IGP::readImage received null as parameter");
        }
        byte[] block = readBlock(data);
        return Image.createImage(block, 0, block.length);
    }

    public static void enter(String loadingMessage, int language) {
        log(new StringBuffer().append("enterIGP(loadingMsg = ").append(loadingMessage).append(", appLanguage = ")
                .append(language).append(" (").append(languages[language]).append(")").toString());
        if (0 != 0 || 0 != 0) {
            canvasBuffer = Image.createImage(screenWidth, screenHeight);
        }
        if (usesOvi) {
            log("Using OVI feature, standard IGP is deactivated!");
            if (1 == 2) {
                startPlatformThread();
                pendingPlatformRequest = true;
                pendingUrlCopy = moreGamesUrl;
            } else {
                pendingUrl = moreGamesUrl;
                doPlatformRequest();
            }
        } else {
            if (1 != 0) {
                resetInput();
            }
            zvipMode = false;
            setupLanguage(loadingMessage, language);
            if (0 == 0) {
                loadTotal = pageCount + 4;
            } else {
                loadTotal = 4;
            }
            currentPage = firstValidPage();
            if (hasCommandListener) {
                canvas.setInputHandler(instance);
            }
        }
        loadRecordStore();
    }

    public static void swapSize() {
        int width = screenWidth;
        screenWidth = screenHeight;
        screenHeight = width;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        marginSmall = screenHeight * 5 / 100;
        halfScreenHeight = screenHeight / 2;
        bottomBarY = screenHeight * 93 / 100;
        if (state == 1) {
            enterPage();
        }
        wrapStrings();
    }

    private static void layoutMenu() {
        skipNextDraw = true;
        drawLabel(buttonLabelIdx, null, 0, 0, 3);
        int paddingX = charWidth(32, textStyle_width) / 2;
        int paddingY = charWidth(32, textStyle_height) / 3;
        cursorW = paddingX + maxLineWidth;
        cursorH = textBlockHeight + paddingY;
        if ((textBlockHeight + cursorH) % 2 != 0) {
            cursorH++;
        }
        cursorX = centerX - cursorW / 2;
        if (pageKinds[currentPage] == 4) {
            cursorYPos = halfScreenHeight - cursorH / 2;
        } else if (currentPage == idxPromoPage || currentPage == idxOperatorPage || currentPage == idxCustomPage) {
            cursorYPos = screenHeight - globalImages[1 != 0 ? 12 : 9].getHeight() - softkeyHeight - cursorH;
        }
        if (flagsArr[0] && currentPage == idxCustomPage) {
            cursorYPos = screenHeight * 75 / 100;
        }
    }

    private static void unloadCommands() {
        if (softkeyCmdBack != null) {
            canvas.removeItem(softkeyCmdBack);
            softkeyCmdBack = null;
        }
        if (softkeyCmdOk != null) {
            canvas.removeItem(softkeyCmdOk);
            softkeyCmdOk = null;
        }
    }

    private static void loadRecordStore() {
        loadedFlag = true;
        loadedFlag2 = true;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("igp19", false);
        } catch (Exception e) {
            try {
                store = RecordStore.openRecordStore("igp19", true);
            } catch (Exception e2) {}
        }
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {}
        }
    }

    private static void doPlatformRequest() {
        if (pendingUrl != null && pendingUrl.length() > 0) {
            String url = pendingUrl;
            if (0 == 0) {
                pendingUrl = null;
            }
            log(new StringBuffer().append("urlPlatformRequest = ").append(url).toString());
            try {
                platformRequest(url);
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
                midlet.notifyDestroyed();
            }
        }
    }

    private static void logConfig() {
        log("IGPConfig: ");
        logLevel = 4;
        log(new StringBuffer().append("removeSelectSoftkey: ").append(true).toString());
        log(new StringBuffer().append("removeBackSoftkey: ").append(false).toString());
        log(new StringBuffer().append("softkeyOKOnLeft: ").append(true).toString());
        log(new StringBuffer().append("rightSoftkeyXOffsetFromBorders: ").append(2).toString());
        log(new StringBuffer().append("leftSoftkeyXOffsetFromBorders: ").append(2).toString());
        log(new StringBuffer().append("removeArrowLabels: ").append(false).toString());
        log(new StringBuffer().append("loadType: ")
                .append(0 == 0 ? "IGP.LOAD_RESOURCES_ON_START" : "IGP.LOAD_RESOURCES_ON_PAGE_CHANGE").toString());
        log(new StringBuffer().append("useRedFonts: ").append(true).toString());
        log(new StringBuffer().append("useDetailedBackgrounds: ").append(true).toString());
        log(new StringBuffer().append("createImageOffsetBug: ").append(false).toString());
        log(new StringBuffer().append("useUTF8Encoding: ").append(true).toString());
        log(new StringBuffer().append("platformRequestType: ")
                .append(1 == 1 ? "IGP.PLATFORM_REQUEST_ON_PAINT" : "IGP.PLATFORM_REQUEST_ON_NEW_THREAD").toString());
        log(new StringBuffer().append("useLongSleepAfterPlatformRequest: ").append(false).toString());
        log(new StringBuffer().append("destroyApplicationAfterPlatformRequest: ").append(false).toString());
        log(new StringBuffer().append("exitIGPAfterPlatformRequest: ").append(false).toString());
        log(new StringBuffer().append("isTouchScreen: ").append(true).toString());
        log(new StringBuffer().append("useBiggerTouchAreas: ").append(false).toString());
        log(new StringBuffer().append("usePressOKInsteadOfPress5: ").append(false).toString());
        log(new StringBuffer().append("useAnchorPoints: ").append(true).toString());
        log(new StringBuffer().append("useAlphaBanners: ").append(true).toString());
        log(new StringBuffer().append("useStandardPlatformRequest: ").append(false).toString());
        log(new StringBuffer().append("useHardcodedLinks: ").append(false).toString());
        if (0 != 0) {
            logLevel = 0;
            log("Harcoded IGP Links: ");
            logLevel = 4;
            log(new StringBuffer().append("URL_TEMPLATE_GAME_JAD: ").append("URL-TEMPLATE-GAME-XXX").toString());
            log(new StringBuffer().append("URL_OPERATOR_JAD: ").append("URL-OPERATOR-XXX").toString());
            log(new StringBuffer().append("URL_PT_JAD: ").append("URL-PT-XXX").toString());
            log(new StringBuffer().append("IGP_PROMOS_JAD: ").append("IGP-PROMOS-XXX").toString());
            log(new StringBuffer().append("IGP_WN_JAD: ").append("IGP-WN-XXX").toString());
            log(new StringBuffer().append("IGP_BS_JAD: ").append("IGP-BS-XXX").toString());
            log(new StringBuffer().append("IGP_CATEGORIES_JAD: ").append("IGP-CATEGORIES-XXX").toString());
            log(new StringBuffer().append("IGP_VERSION_JAD: ").append("IGP-VERSION-XXX").toString());
            log(new StringBuffer().append("URL_ORANGE_JAD: ").append("URL-ORANGE-XXX").toString());
            log(new StringBuffer().append("URL_GLIVE_JAD: ").append("URL-GLIVE-XXX").toString());
        }
        logLevel = 0;
    }

    private static final void initUrlOverrides() {
        urlMap.put("URL-TEMPLATE-GAME", "URL-TEMPLATE-GAME-XXX");
        urlMap.put("URL-OPERATOR", "URL-OPERATOR-XXX");
        urlMap.put("URL-PT", "URL-PT-XXX");
        urlMap.put("IGP-PROMOS", "IGP-PROMOS-XXX");
        urlMap.put("IGP-WN", "IGP-WN-XXX");
        urlMap.put("IGP-BS", "IGP-BS-XXX");
        urlMap.put("IGP-CATEGORIES", "IGP-CATEGORIES-XXX");
        urlMap.put("IGP-VERSION", "IGP-VERSION-XXX");
        urlMap.put("URL-ORANGE", "URL-ORANGE-XXX");
    }

    private static void wrapStrings() {
        int listAreaWidth = screenWidth - (globalImages[5].getWidth() * 2 + globalImages[5].getWidth() / 4 + 8);
        if (screenWidth > screenHeight) {
            listAreaWidth -= globalImages[5].getWidth() / 2;
        }
        int padding = screenWidth * 2 / 100;
        int innerWidth = listAreaWidth - padding * 2;
        int iconWidth = globalImages[11].getWidth();
        try {
            int listTextWidth = innerWidth - iconWidth;
            for (int i = 0; i < strings.length; i++) {
                if (strings[i] == null || i != idxTitle - 1) {
                    if (strings[i] != null && (i == idxSoftkeyOk || i == idxSoftkeyBack || i == idxBanner || i == idxMoreInfo
                            || i < idxTitle || i >= idxWnFirst && i < idxBsFirst + bsNames.length)) {
                        int maxWidth = screenWidth - 4;
                        int maxLines;
                        if (i == idxMoreInfo) {
                            maxLines = 4;
                        } else {
                            maxLines = 3;
                        }
                        if (wnNames.length > 1 && i >= idxWnFirst && i < idxWnFirst + wnNames.length
                                || bsNames.length > 1 && i >= idxBsFirst && i < idxBsFirst + bsNames.length
                                || i == idxMoreInfo) {
                            maxWidth = listTextWidth;
                        } else if (i != idxSoftkeyOk && i != idxSoftkeyBack && i != idxBanner) {
                            if (i == idxTitle - 1) {
                                maxWidth = pageImagesArr[idxOperatorPage] != null
                                        ? pageImagesArr[idxOperatorPage].getWidth() >> 1 : screenWidth;
                            }
                        } else {
                            maxLines = 2;
                            maxWidth = screenWidth - (1 != 0 ? globalImages[12].getWidth() * 2 : globalImages[9].getWidth() * 2);
                        }
                        log(new StringBuffer().append("_StrMgr_Pack[").append(i).append("] maxWidth=").append(maxWidth)
                                .append(" maxLines=").append(maxLines).append(" String->").append(strings[i]).toString());
                        strings[i] = wrapText(strings[i], maxWidth, maxLines, true);
                        strings[i] = stripPipes(strings[i]);
                    } else if (strings[i] != null) {
                        log(new StringBuffer().append("Skipped _StrMgr_Pack[").append(i).append("] String->")
                                .append(strings[i]).toString());
                    }
                }
            }
        } catch (Exception e) {}
    }

    private static String getString(int index) {
        return new StringBuffer().append("").append(strings[index]).toString();
    }

    private static boolean readHeader() {
        releaseChunks();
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

    private static void releaseChunks() {
        chunkOffsets = null;
        chunkCache = (byte[][]) null;
        chunkCount = 0;
        if (0 == 0) {
            System.gc();
        }
    }

    private static void loadData() {
        String[] promos;
        try {
            if (!readHeader()) {
                log("dataIGP file can't be loaded or found.");
                available = false;
                return;
            }
            byte[] data = loadChunk(0);
            readUShort(data);
            int size = readUShort(data);
            gameCode = new String(data, readPos, size);
            readPos = size + readPos;
            size = readUShort(data);
            operatorCode = new String(data, readPos, size);
            readPos = size + readPos;
            size = readUShort(data);
            screenWidthCode = new String(data, readPos, size);
            readPos = size + readPos;
            size = readUShort(data);
            screenHeightCode = new String(data, readPos, size);
            readPos = size + readPos;
            size = readUShort(data);
            genericsSize = new String(data, readPos, size);
            readPos = size + readPos;
            useLowDetail = readUShort(data) == 1;
            useLowDetailSplashes = readUShort(data) == 1;
            useAnimatedPage = readUShort(data) == 1;
            languages = readStringArray(data);
            promos = readStringArray(data);
            wnNames = readStringArray(data);
            bsNames = readStringArray(data);
            operatorFeatures = readStringArray(data);
            log("dataIGP values: ");
            logLevel = 4;
            log(new StringBuffer().append("Game Code: ").append(gameCode).toString());
            log(new StringBuffer().append("Operator Code: ").append(operatorCode).toString());
            log(new StringBuffer().append("Screen width: ").append(screenWidthCode).toString());
            log(new StringBuffer().append("Screen height: ").append(screenHeightCode).toString());
            log(new StringBuffer().append("Generics size: ").append(genericsSize).toString());
            log(new StringBuffer().append("UseLowDetail: ").append(useLowDetail).toString());
            log(new StringBuffer().append("UseLowDetailSplashes: ").append(useLowDetailSplashes).toString());
            for (int i = 0; i < languages.length; i++) {
                log(new StringBuffer().append("Language ").append(i).append(": ").append(languages[i]).toString());
            }
            for (int i = 0; i < promos.length; i++) {
                log(new StringBuffer().append("Promo ").append(i).append(": ").append(promos[i]).toString());
            }
            for (int i = 0; i < wnNames.length; i++) {
                log(new StringBuffer().append("WN ").append(i).append(": ").append(wnNames[i]).toString());
            }
            for (int i = 0; i < bsNames.length; i++) {
                log(new StringBuffer().append("BS ").append(i).append(": ").append(bsNames[i]).toString());
            }
            for (int i = 0; i < operatorFeatures.length; i++) {
                log(new StringBuffer().append("Operator Feature ").append(i).append(": ").append(operatorFeatures[i]).toString());
            }
            logLevel = 0;
            for (int i = 0; i < flagsArr.length; i++) {
                flagsArr[i] = readUShort(data) == 1;
            }
            try {
                int versionSize = readUShort(data);
                DATA_VERSION = new String(data, readPos, versionSize);
                log(new StringBuffer().append("IGP dataIGP version: ").append(DATA_VERSION).toString());
                if (DATA_VERSION.equals("2.2z")) {
                    glyphStride = 2;
                    softkeyPadX = 12;
                    softkeyPadY = 6;
                    textStyle_center = 2;
                    textStyle_width = 4;
                    textStyle_height = 5;
                }
                if (!DATA_VERSION.startsWith(version)) {
                    log(new StringBuffer().append("Invalid dataIGP file, dataIGP file IGP Version : ").append(DATA_VERSION)
                            .toString());
                    log(new StringBuffer().append("IGP Class version : ").append(version).toString());
                    throw new RuntimeException(new StringBuffer().append("Invalid dataIGP file version: needed(")
                            .append(version).append("), found(").append(DATA_VERSION).append(")").toString());
                }
            } catch (Exception e) {
                available = false;
                releaseChunks();
                return;
            }
            releaseChunks();
        } catch (Exception e) {
            log("Invalid dataIGP file header. Maybe the dataIGP file is old");
            available = false;
            return;
        }
        computeIndices(promos);
        promoCount = promos.length;
        promoImages = new Image[promoCount];
        pageCount = promoCount + 1 + 1 + 1 + 1 + (flagsArr[0] ? 1 : 0);
        for (int i = 0; i < flagsArr.length; i++) {
            if (flagsArr[i]) {
                idxSpecialArr[i] = ++maxIdx;
            } else {
                idxSpecialArr[i] = --unusedIndex;
            }
        }
        idxSpecialPage = ++maxIdx;
        pageUrls = new String[pageCount];
        pageValid = new boolean[pageCount];
        pageKinds = new int[pageCount];
        for (int i = 0; i < pageValid.length; i++) {
            pageValid[i] = false;
        }
        idxPromoPage = promoCount;
        idxWnPage = idxPromoPage + 1;
        idxBsPage = idxWnPage + 1;
        idxOperatorPage = idxBsPage + 1;
        idxCustomPage = idxOperatorPage + 1;
        listUrls = new String[3][];
        listItemIdx = new int[3][];
        listItemIdxMap = new int[3][];
        listCounts = new int[3];
        moreGamesLink = getProperty("more_games_url");
        moreGamesStatus = getProperty("more_games_status");
        if (moreGamesLink != null && moreGamesStatus != null && moreGamesStatus.toLowerCase().equals(onValue.toLowerCase())) {
            moreGamesUrl = moreGamesLink;
            usesOvi = true;
            available = true;
        } else {
            try {
                urlTemplate = getProperty("URL-TEMPLATE-GAME");
                if (urlTemplate != null) {
                    urlTemplate = urlTemplate.trim();
                    useTemplate = true;
                    if (urlTemplate.indexOf("promo.vendor.example/redir") != -1) {
                        usesCtgTag = true;
                    }
                }
            } catch (Exception e) {}
            for (int i = 0; i < promoCount; i++) {
                loadUrl(i, promos[i], 7, "IGP-PROMOS", urlTemplate);
            }
            try {
                String operatorUrl = getProperty("URL-OPERATOR");
                if (isValidText(operatorUrl, 7)) {
                    cachedOperatorUrl = operatorUrl.trim();
                }
                strPT = getProperty("URL-PT");
            } catch (Exception e) {}
            if (!flagsArr[0]) {
                if (useTemplate) {
                    if (isValidText(cachedOperatorUrl, 7)) {
                        loadUrl(promoCount, "PROMO", 7, "IGP-CATEGORIES",
                                new StringBuffer().append(cachedOperatorUrl).append(usesCtgTag ? "&ctg=XXXX" : "").toString());
                    }
                } else {
                    String promoUrl = getProperty("URL-PROMO");
                    if (promoUrl != null) {
                        promoUrl = promoUrl.trim();
                        if (isValidText(getProperty("URL-PROMO"), 7)) {
                            pageUrls[idxPromoPage] = promoUrl;
                            pageValid[idxPromoPage] = true;
                            pageKinds[idxPromoPage] = 5;
                        }
                    }
                }
            }
            loadListUrls(0, wnNames, promoCount + 1, idxWnEnd, "IGP-WN");
            loadListUrls(1, bsNames, promoCount + 2, idxBsEnd, "IGP-BS");
            if (!flagsArr[0]) {
                if (useTemplate) {
                    if (isValidText(extractParam(getProperty("IGP-CATEGORIES"), "OP", cachedOperatorUrl), 7)) {
                        if (isValidText(cachedOperatorUrl, 7)) {
                            pageValid[idxOperatorPage] = true;
                        }
                        pageUrls[idxOperatorPage] = cachedOperatorUrl;
                    }
                } else if (isValidText(cachedOperatorUrl, 7)) {
                    pageUrls[idxOperatorPage] = cachedOperatorUrl;
                    pageValid[idxOperatorPage] = true;
                }
                if (pageValid[idxOperatorPage] && usesCtgTag) {
                    pageUrls[idxOperatorPage] = new StringBuffer().append(pageUrls[idxOperatorPage]).append("&ctg=CCTL").toString();
                }
            }
            if (flagsArr[0]) {
                try {
                    if (isValidText(cachedOperatorUrl, 7)) {
                        pageUrls[idxCustomPage] = cachedOperatorUrl;
                        pageValid[idxCustomPage] = true;
                    }
                } catch (Exception e) {}
            }
            pageCountLive = countValidPages();
            if (pageCountLive > 0) {
                available = true;
            } else {
                log("There are no valid pages");
            }
            log(new StringBuffer().append("isAvailable = ").append(available).toString());
        }
    }

    public static void startZvip() {
        zvipMode = true;
        if (!isZvipAvailable()) {
            log("Error: ZVIP isn't available!");
        } else {
            state = 7;
            if (1 == 2) {
                startPlatformThread();
                pendingPlatformRequest = true;
                pendingUrlCopy = zvipUrl;
            } else {
                pendingUrl = zvipUrl;
            }
        }
    }

    public static boolean isZvipAvailable() {
        return zvipAvailable;
    }

    private static boolean checkZvip() {
        boolean hasSpanish = false;
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals("SP")) {
                hasSpanish = true;
            }
        }
        if (!hasSpanish) {
            return false;
        }
        boolean result = false;
        try {
            String categories = getProperty("IGP-CATEGORIES");
            if (categories != null && categories.indexOf("ZVIP") != -1) {
                int start = categories.indexOf("ZVIP") + "ZVIP".length() + 1;
                int end = "ZVIP".length() + start;
                if (end > categories.length()) {
                    return false;
                }
                if (!categories.substring(start, end).equals("ZVIP")) {
                    return false;
                }
                zvipUrl = cachedOperatorUrl;
                if (usesCtgTag) {
                    zvipUrl = new StringBuffer().append(zvipUrl).append("&ctg=XXXX").toString();
                    int placeholder = zvipUrl.indexOf("XXXX");
                    if (placeholder >= 0) {
                        zvipUrl = new StringBuffer().append(zvipUrl.substring(0, placeholder)).append("ZVIP")
                                .append(zvipUrl.substring(placeholder + "XXXX".length())).toString();
                    }
                    if (zvipUrl.length() == 0) {
                        return false;
                    }
                }
                result = true;
            } else {
                zvipUrl = getProperty("URL-ZVIP");
                result = zvipUrl != null;
            }
        } catch (Exception e) {}
        return result;
    }

    private static void startPlatformThread() {
        log("initializePlatformRequestServer()");
        if (instance == null) {
            instance = new InGamePromo();
        }
        new Thread(instance).start();
    }

    private static int countValidPages() {
        int count = 0;
        for (int i = 0; i < pageValid.length; i++) {
            if (pageValid[i]) {
                count++;
            }
        }
        return count;
    }

    private static int firstValidPage() {
        for (int i = 0; i < pageValid.length; i++) {
            if (pageValid[i]) {
                return i;
            }
        }
        return -1;
    }

    private static void parseMessage() {
        if (strPT != null) {
            int length = strPT.length();
            if (length > 0) {
                int widthAtSpace = 0;
                footerWidth = 0;
                strPT = strPT.toUpperCase();
                char[] chars = strPT.toCharArray();
                boolean lineBreak = false;
                int lineWidth = 0;
                int lines = 1;
                String text = "";
                int lastSpace = 0;
                for (int i = 0; i < length; i++) {
                    char c = chars[i];
                    if ((c < ' ' || c > 'z') && c != '\u0082' && c != '\n') {
                        text = null;
                        break;
                    }
                    if (c == '\n') {
                        lineBreak = true;
                    } else if (i < length - 1 && c == '\\' && (chars[i + 1] == 'n' || chars[i + 1] == 'N')) {
                        lineBreak = true;
                        i++;
                    }
                    if (lineBreak) {
                        if (text.length() > 0) {
                            if (++lines > 3) {
                                text = null;
                                break;
                            }
                            text = new StringBuffer().append(text).append('\n').toString();
                            if (lineWidth > footerWidth) {
                                footerWidth = lineWidth;
                            }
                            lineWidth = 0;
                        } else {
                            text = new StringBuffer().append(text).append("").toString();
                        }
                        lineBreak = false;
                    } else {
                        text = new StringBuffer().append(text).append(c).toString();
                        lineWidth += charWidth(c, textStyle_width);
                        if (c == ' ') {
                            lastSpace = text.length() - 1;
                            widthAtSpace = lineWidth;
                        }
                    }
                    if (lineWidth >= screenWidth) {
                        if (lines >= 3) {
                            text = null;
                            break;
                        }
                        if (lastSpace == i) {
                            text = new StringBuffer().append(text).append("\n").toString();
                            lineWidth = 0;
                        } else {
                            if (lastSpace == 0) {
                                text = null;
                                break;
                            }
                            text = new StringBuffer().append(text.substring(0, lastSpace)).append("\n")
                                    .append(text.substring(lastSpace + 1, text.length())).toString();
                            lineWidth -= widthAtSpace;
                            if (widthAtSpace > footerWidth) {
                                footerWidth = widthAtSpace;
                            }
                        }
                        lines++;
                    }
                }
                strPT = text != null && !isValidText(text, 7) ? null : text;
                footerLines = lines;
                if (lineWidth > footerWidth) {
                    footerWidth = lineWidth;
                }
                footerWidth += charWidth(79, textStyle_width) * 2;
                return;
            }
            strPT = null;
        }
    }

    public static int getState() {
        return state;
    }

    private static void resetInput() {
        lastCommand = 0;
        selectedAction = 0;
        lastAction = 0;
        actionPending = true;
        cursorOnBack = false;
        commandFlag = false;
    }

    private static void enterPage() {
        if (1 == 0) {
            state = 2;
            pendingFlag2 = true;
        }
        currentPageIdx = currentPage;
        listSelected = 0;
        listVisibleCount = 0;
        listFirstRow = 0;
        inMenuList = false;
        hasPageText = pageUrls[currentPage] != null && pageUrls[currentPage].length() > 0
                && pageUrls[currentPage].compareTo("DEL") != 0;
        if (currentPage == idxWnPage) {
            listGroup = 0;
            inMenuList = true;
            hasPageText = false;
        }
        if (currentPage == idxBsPage) {
            listGroup = 1;
            inMenuList = true;
            hasPageText = false;
        }
        if (currentPage == idxOperatorPage || currentPage == idxCustomPage) {
            hasPageText = true;
        }
        buttonLabelIdx = 1 != 0 ? idxBanner : 0 != 0 ? idxSoftkeyBack : idxSoftkeyOk;
        if (pageKinds[currentPage] == 4) {
            buttonLabelIdx = 1 != 0 ? idxBannerAlt : 0 != 0 ? idxSoftkeyBackAlt : idxSoftkeyOkAlt;
        }
        if (inMenuList) {
            listVisibleCount = listCounts[listGroup];
        }
    }

    private static void setupLanguage(String loadingMessage, int language) {
        if (language < 0 || language >= languages.length) {
            String message = new StringBuffer().append("IGP::Invalid language index ")
                    .append(languages.length == 0 ? "No Languages Availables"
                    : new StringBuffer().append("Available languages index: ")
                    .append(languages.length == 1 ? " 0"
                    : new StringBuffer().append(" From 0 to ").append(languages.length - 1).toString()).toString())
                    .toString();
            throw new RuntimeException(message);
        }
        languageIdx = language <= languages.length ? language : 0;
        titleText = loadingMessage;
        loadIndex = -1;
        state = 0;
        lastPageIdx = -1;
        currentPage = 0;
        listFirstRow = 0;
        listSelected = 0;
        lineWidths = new int[10];
        pendingPlatformRequest = true;
        font = Font.getFont(0, 0, 8);
        softkeyMaskA = 0;
        softkeyMaskB = 0;
        if (1 == 2) {
            startPlatformThread();
        }
    }

    private static String[] readStringArray(byte[] data) {
        String[] result = new String[readUShort(data)];
        for (int i = 0; i < result.length; i++) {
            int size = readUShort(data);
            result[i] = new String(data, readPos, size);
            readPos = size + readPos;
        }
        return result;
    }

    private static int readInt(byte[] data, int offset, int count) {
        int value = 0;
        for (int i = count - 1; i >= 0; i--) {
            value += data[offset + count - 1 - i] << i * 8 & 255 << i * 8;
        }
        return value;
    }

    private static void logIndented(String message, int indent) {
        String padding = "";
        for (int i = 0; i < indent; i++) {
            padding = new StringBuffer().append(padding).append(" ").toString();
        }
        new StringBuffer().append(">> IGP: ").append(padding).append(message).toString();
    }

    public static boolean isAvailable() {
        return available;
    }

    // Marks break opportunities with '|' after full-width punctuation and splits long unspaced ZH-TW text in half.
    private static String formatText(String text, int maxWidth) {
        char[] chars = text.toCharArray();
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            if (chars[i] != '\uff0c' && chars[i] != '\uff01' && chars[i] != '\uff1f' && chars[i] != '\uff1b'
                    && chars[i] != '\uff1a') {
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
        return languages[languageIdx].equals("ZH-TW") && result.indexOf(124) == -1 && result.indexOf(32) == -1
                && result.length() > 5
                ? new StringBuffer().append(result.substring(0, result.length() >> 1)).append("|")
                .append(result.substring(result.length() >> 1, result.length())).toString() : result;
    }

    private static void fillRectTwice(Graphics graphics, int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
        graphics.fillRect(width / 4 + x, y, width - width / 4, height);
    }

    private static void drawLineTwice(Graphics graphics, int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
        graphics.drawLine(x2 / 4 + x1, y1, x2, y2);
    }

    private static void drawProgress(Graphics graphics, int y, int width, int progress, int total) {
        int done = progress > total ? total : progress;
        int x = (screenWidth - width) / 2;
        graphics.setClip(x, 0, width + 2, screenHeight);
        graphics.setColor(16777215);
        graphics.drawRect(x, y, width, 6);
        int barWidth = done * (width - 2 - 2) / total + 1;
        graphics.setColor(16711680);
        graphics.fillRect(x + 1 + 1, y + 1 + 1, barWidth, 3);
    }

    private static void unload(boolean all) {
        log(new StringBuffer().append("unloadResources(").append(all).append(")").toString());
        logLevel = 4;
        for (int i = 0; i < listImages.length; i++) {
            if (listImages[i] != null) {
                for (int j = 0; j < listImages[i].length; j++) {
                    listImages[i][j] = null;
                }
            }
        }
        log("unloadResources():  LIST_Images unloaded!");
        for (int i = 0; i < pageImagesArr.length; i++) {
            pageImagesArr[i] = null;
        }
        log("unloadResources():  PageImages unloaded!");
        pageImageExtra = null;
        commandImage = null;
        pageImageAlt = null;
        if (all) {
            releaseChunks();
            glyphData = null;
            pageImages = null;
            for (int i = 0; i < globalImageCount; i++) {
                globalImages[i] = null;
            }
            globalImages = null;
            log("unloadResources():  GlobalImages unloaded!");
            stringEnds = null;
            strings = null;
            lineWidths = null;
            titleText = null;
            pageImagesArr = null;
            listImages = (Image[][]) null;
            imgIconRight = null;
            imgIconLeft = null;
            imgSoftkeyRight = null;
            imgSoftkeyLeft = null;
            imgArrowLeftSmall = null;
            imgArrowRightSmall = null;
            imgArrowMid = null;
            imgArrowRight = null;
            imgLeftTop = null;
            imgLeft = null;
            imgLeftBottom = null;
            imgRight = null;
            canvasBuffer = null;
            imgBanner = null;
            for (int i = 0; i < promoImages.length; i++) {
                promoImages[i] = null;
            }
            log("unloadResources():  generics unloaded!");
        }
        if (0 == 0) {
            System.gc();
        }
        log("unloadResources() ended ok!");
        logLevel = 0;
    }

    private static final String getProperty(String key) {
        String value;
        if (0 != 0) {
            String override = (String) urlMap.get(key);
            value = override != null && override != "" ? override : null;
        } else {
            value = midlet.getAppProperty(key);
        }
        return value;
    }

    @Override
    public void onCommand(GameEvent gameEvent, GameScreen gameScreen) {
        if (hasCommandListener) {
            if (gameEvent == softkeyCmdOk) {
                handleState(25);
            } else if (gameEvent == softkeyCmdBack) {
                handleState(26);
            }
        }
    }

    @Override
    public void run() {
        log("platformRequest Thread alive!");
        log(new StringBuffer().append("Thread.activeCount() = ").append(Thread.activeCount()).toString());
        if (1 == 2) {
            while (pendingPlatformRequest) {
                try {
                    if (pendingUrlCopy != null) {
                        pendingUrl = pendingUrlCopy;
                        doPlatformRequest();
                        pendingUrlCopy = null;
                        if (zvipMode) {
                            pendingPlatformRequest = false;
                        }
                    }
                    Thread.sleep(1000L);
                } catch (Exception e) {}
            }
        }
        log("platformRequest Thread dead!");
    }
}
