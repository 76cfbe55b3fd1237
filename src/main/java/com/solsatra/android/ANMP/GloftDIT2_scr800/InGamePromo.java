package com.solsatra.android.ANMP.GloftDIT2_scr800;

import java.io.InputStream;
import java.util.Hashtable;

public class InGamePromo
        implements GameState, Runnable {

    private static int state;
    public static String platformRequestUrl;
    private static GameFont font;
    private static int softkeysTopY;
    private static int margin;
    private static int halfHeight;
    private static int bottomLineY;
    private static int unloadChunkIndex;
    private static int promoPageIndex;
    private static int wnPageIndex;
    private static int bsPageIndex;
    private static int categoriesPageIndex;
    private static int zvipPageIndex;
    // indices into the string table, computed by computeLayout()
    private static int strZvipTitle;
    private static int strZvipText;
    private static int strCursorLabelKey5;
    private static int strCursorPromoLabelKey5;
    private static int strCursorLabelOk;
    private static int strCursorPromoLabelOk;
    private static int strSelectCommand;
    private static int strBackCommand;
    private static int strCursorLabelTouch;
    private static int strCursorPromoLabelTouch;
    private static int strDialogYes;
    private static int strDialogNo;
    private static int strDialogText;
    private static int strWhatsNewFirst;
    private static int strWhatsNewLast;
    private static int strBlockbustersFirst;
    private static int strBlockbustersLast;
    private static int strLoadingTitle;
    private static int strLoading;
    private static Frame[] fontImages;
    private static int textStyle;
    private static int[] lineWidths;
    private static int textHeight;
    private static int maxLineWidth;
    private static boolean skipDrawText;
    private static String url_template_game;
    private static boolean isRedirTemplate;
    private static boolean hasUrlTemplate;
    public static String gameCode;
    private static String operatorCode;
    private static String screenWidthText;
    private static String screenHeightText;
    private static String genericsSize;
    private static int chunkCount;
    private static int[] chunkOffsets;
    private static byte[][] chunkCache;
    private static int readPos;
    private static byte[] fontMetrics;
    private static int lineHeight;
    private static int currentAction;
    private static int selectedPage;
    private static int previousPage;
    private static int loadStep;
    private static int loadStepCount;
    private static Frame[] globalImages;
    private static Frame[] pageImages;
    private static Frame promoBadgeImage;
    private static Frame categoriesTextImage;
    private static Frame[] frameImages;
    private static Frame customSelectIcon;
    private static Frame customBackIcon;
    private static Frame customSoftkeyBackground;
    private static Frame customSoftkeyFocusBackground;
    private static Frame customLeftArrowPressed;
    private static Frame customRightArrowPressed;
    private static Frame customLeftArrow;
    private static Frame customRightArrow;
    private static Frame customLeftArrowBackPressed;
    private static Frame customRightArrowBackPressed;
    private static Frame customLeftArrowBack;
    private static Frame customRightArrowBack;
    private static Frame[] promoImages;
    private static Frame customHeaderLogo;
    private static Frame screenBuffer;
    private static String[] whatsNewNames;
    private static String[] blockbusterNames;
    private static String[] operatorFeatureNames;
    private static int promoCount;
    private static int totalPageCount;
    private static String[] strings;
    private static short[] stringOffsets;
    private static int arrowBlinkCounter;
    private static boolean leftArrowPressed;
    private static boolean rightArrowPressed;
    static GameActivityBase midlet_instance;
    private static GameView2 game;
    private static String dialogUrl;
    private static boolean listMode;
    private static int cursorLabelIndex;
    private static int selBoxWidth;
    private static int selBoxHeight;
    private static int selBoxX;
    private static int selBoxY;
    private static int currentLanguage;
    private static Frame pageExtraImage;
    private static String promoText;
    private static String loadingMessage;
    private static String zvipUrl;
    private static String oviUrl;
    private static int textLines;
    private static int textMaxWidth;
    private static int screenW;
    private static int screenH;
    private static int centerX;
    private static int centerY;
    private static InputListener yesCommand;
    private static InputListener noCommand;
    private static Frame backgroundImage;
    private static Frame[][] listImages;
    private static String[][] listLabels;
    private static int[][] listIndices;
    private static int[][] listYs;
    private static int[] listCounts;
    private static int listGroup;
    private static int listSize;
    private static int visibleCount;
    private static int listTopIndex;
    private static int listSelectedIndex;
    private static int listSelectedRow;
    private static int listX;
    private static int listSelectionY;
    private static int listWidth;
    private static int listRowHeight;
    private static String[] pageUrls;
    private static int[] pageTypes;
    private static boolean[] pageEnabled;
    private static int currentPageKey;
    private static boolean showCursor;
    private static byte drawFlagsA;
    private static byte drawFlagsB;
    private static int bottomOffset;
    private static int listTopY;
    private static int listLeftBound;
    private static int listRightBound;
    public static String igpVersion = "2.2";
    public static String igpSignature = new StringBuffer().append("IGP-Signature=").append(igpVersion).toString();
    private static String DATA_VERSION = "";
    private static int logLevel = 0;
    private static int selBarCol = 13568256;
    private static int LEFT_SOFTKEY_X_OFFSET_FROM_BORDERS = 2;
    private static int RIGHT_SOFTKEY_X_OFFSET_FROM_BORDERS = 2;
    private static int headerBottomY = 0;
    private static int charSpacing = 0;
    private static boolean[] optionFlags = new boolean[1];
    private static int[] customChunkIndices = new int[1];
    public static int nextNegativeIndex = -1;
    public static int chunkCounter = 8;
    private static int ALL_IMAGES = 15;
    // offsets of a glyph's x, y, width and height inside a font metrics record
    private static int fontOffsetX = 0;
    private static int fontOffsetY = 1;
    private static int fontOffsetWidth = 2;
    private static int fontOffsetHeight = 3;
    private static final String[] urlPrefixes = {"URL-WN", "URL-BS", "URL"};
    private static String moreGamesUrl = null;
    private static String moreGamesStatus = null;
    private static String moreGamesOnValue = "on";
    private static boolean useLowDetail = false;
    private static boolean useLowDetailSplashes = false;
    private static boolean useDoubleBanner = true;
    public static String[] languages = new String[0];
    private static int fontRecordSize = 6;
    private static int fontRecordHalfSize = 3;
    private static boolean igpEntered = false;
    private static boolean igpVisited = false;
    private static boolean dialogBackgroundPending = true;
    private static boolean hasListener = false;
    private static GameState commandListener = null;
    public static InGamePromo instance = null;
    private static boolean isActive = false;
    private static String threadRequestUrl = null;
    private static boolean available = false;
    private static boolean zvipAvailable = false;
    private static int pageCount = -1;
    private static int promoCategoryCounter = 0;
    private static boolean isTall = true;
    private static String operatorUrl = "";
    private static boolean oviMode = false;
    private static int focusedAction = 0;
    private static int previousFocusedAction = 0;
    private static boolean pointerActionPending = false;
    private static boolean actionConfirmed = false;
    private static boolean actionHandled = false;
    private static int pressedListIndex = 0;
    private static int hitBoxX = -1;
    private static int hitBoxY = -1;
    private static int hitBoxW = -1;
    private static int hitBoxH = -1;
    static int lastPointerX = -1;
    static int lastPointerY = -1;
    private static Hashtable URL_MAP = new Hashtable<>();
    private static boolean zvipMode = false;
    private static int fontExtraBytes = 0;
    private static boolean skipNextDelay = false;
    private static short[] wrapBuffer = new short[50];

    private static void logDebug(String text) {
        logIndented(text, logLevel);
    }

    private static InputStream openResource(String filename) {
        return openResourceStream("a".getClass(), filename);
    }

    private static final String stripBars(String line) {
        char[] lineChars = line.toCharArray();
        String result = "";
        for (int i = 0; i < line.length(); i++) {
            if (lineChars[i] != '|') {
                result = new StringBuffer().append(result).append(lineChars[i]).toString();
            }
        }
        return result;
    }

    public static void paint(Canvas2 g) {
        int frameTransform = 5;
        if (!oviMode) {
            if (0 != 0 && game.getWidth() != screenW) {
                rotateScreen();
            }
            if (available || zvipMode) {
                if (platformRequestUrl != null && 1 == 1) {
                    doPlatformRequest();
                } else if (!zvipMode) {
                    Canvas2 gr;
                    if (0 == 0 && 0 == 0) {
                        clipTo(g, 0, 0, screenW, screenH);
                        gr = g;
                    } else {
                        if (screenBuffer == null) {
                            return;
                        }
                        gr = screenBuffer.getGraphics();
                        clipTo(gr, 0, 0, screenW, screenH);
                    }
                    switch (state) {
                        case 0:
                            gr.setColor(0);
                            gr.fillRect(0, 0, screenW, screenH);
                            drawProgress(gr, centerY, screenW * 3 / 4, loadStep, loadStepCount);
                            if (loadingMessage != null && !loadingMessage.trim().equals("")) {
                                gr.setColor(16777215);
                                gr.setFont(font);
                                gr.drawString(loadingMessage, centerX, centerY - 5, 33);
                            }
                            break;
                        case 1:
                            paintMain(gr);
                            if (System.currentTimeMillis() % 1000L <= 500L && (focusedAction != 27 || actionConfirmed)) {
                                break;
                            }
                            paintCursor(gr);
                            break;
                        case 2: {
                            int textHeight = font.getHeight();
                            gr.setColor(6324884);
                            if (0 != 0) {
                                drawDoubleRect(gr, 0, centerY - textHeight - 5, screenW, textHeight * 2);
                            } else {
                                gr.fillRect(0, centerY - textHeight - 5, screenW, textHeight * 2);
                            }
                            int oldTextStyle = textStyle;
                            textStyle = 0;
                            drawLocalizedText(strLoading, gr, centerX, centerY - textHeight, 65);
                            textStyle = oldTextStyle;
                            break;
                        }
                        case 3: {
                            paintMain(gr);
                            int dialogY = screenH * 40 / 100;
                            int dialogW = screenW;
                            if (1 != 0) {
                                fillAlphaRect(gr, 0, dialogY, dialogW, screenH - dialogY * 2, -220209185);
                                dialogBackgroundPending = false;
                            } else {
                                gr.setColor(14671839);
                                if (0 != 0) {
                                    drawDoubleRect(gr, 0, dialogY, dialogW, screenH - dialogY * 2);
                                } else {
                                    gr.fillRect(0, dialogY, dialogW, screenH - dialogY * 2);
                                }
                            }
                            gr.setColor(39423);
                            gr.drawRect(0, dialogY, dialogW - 1, screenH - dialogY * 2 - 1);
                            gr.drawRect(1, dialogY + 1, dialogW - 3, screenH - dialogY * 2 - 3);
                            drawLocalizedText(strDialogText, gr, centerX, centerY, 3);
                            paintSoftkeys(gr);
                            break;
                        }
                        default:
                            break;
                    }
                    if (0 != 0 || 0 != 0) {
                        if (0 != 0) {
                            int imgW = screenBuffer.getWidth() / 1 + screenBuffer.getWidth() % 1;
                            int imgH = screenBuffer.getHeight() / 1 + screenBuffer.getHeight() % 1;
                            Frame auxImg = screenBuffer;
                            switch (0) {
                                case 1:
                                case 3:
                                    g.setClip(0, 0, screenH, screenW);
                                    auxImg = rotateImage(screenBuffer, 0);
                                    imgW = auxImg.getWidth() / 1 + auxImg.getWidth() % 1;
                                    imgH = auxImg.getHeight() / 1 + auxImg.getHeight() % 1;
                                    break;
                                case 2:
                                    g.setClip(0, 0, screenW, screenH);
                                    auxImg = rotateImage(screenBuffer, 0);
                                    break;
                                default:
                                    break;
                            }
                            for (int i = 0; i < 1; i++) {
                                for (int j = 0; j < 1; j++) {
                                    g.drawRegion(auxImg, i * imgW, j * imgH, imgW, imgH, 0, i * imgW, j * imgH, 0);
                                }
                            }
                        } else {
                            if (2 == 0) {
                                g.setClip(0, 0, screenW, screenH);
                                frameTransform = 3;
                            } else {
                                g.setClip(0, 0, screenH, screenW);
                                if (1 != 0) {
                                    if (3 == 0) {
                                        frameTransform = 6;
                                    } else {
                                        frameTransform = 0;
                                    }
                                }
                            }
                            int frameWidth = screenBuffer.getWidth() / 1 + screenBuffer.getWidth() % 1;
                            int frameHeight = screenBuffer.getHeight() / 1 + screenBuffer.getHeight() % 1;
                            switch (0) {
                                case 1:
                                    for (int i = 0; i < 1; i++) {
                                        for (int j = 0; j < 1; j++) {
                                            g.drawRegion(screenBuffer, i * frameWidth, j * frameHeight, frameWidth, frameHeight,
                                                    frameTransform, (1 - j - 1) * frameHeight, i * frameWidth, 0);
                                        }
                                    }
                                    break;
                                case 2:
                                    for (int i = 0; i < 1; i++) {
                                        for (int j = 0; j < 1; j++) {
                                            g.drawRegion(screenBuffer, i * frameWidth, j * frameHeight, frameWidth, frameHeight,
                                                    frameTransform, (1 - i - 1) * frameWidth, (1 - j - 1) * frameHeight, 0);
                                        }
                                    }
                                    break;
                                case 3:
                                    for (int i = 0; i < 1; i++) {
                                        for (int j = 0; j < 1; j++) {
                                            g.drawRegion(screenBuffer, j * frameWidth, i * frameHeight, frameWidth, frameHeight,
                                                    frameTransform, i * frameHeight, (1 - j - 1) * frameWidth, 0);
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

    private static final int indexOfChunk(byte[] array, int offset, int length, String sign) {
        int pointer;
        char[] sign_chars = sign.toCharArray();

        for (pointer = offset; pointer < (length - 4); pointer++) {
            if (((array[(pointer + 0)] & 0xFF) == sign_chars[0])
                    && ((array[(pointer + 1)] & 0xFF) == sign_chars[1])
                    && ((array[(pointer + 2)] & 0xFF) == sign_chars[2])
                    && ((array[(pointer + 3)] & 0xFF) == sign_chars[3])) {
                return pointer;
            }
        }
        return -1;
    }

    private static final Frame rotateImage(Frame image, int direction) {
        int W = image.getWidth(), H = image.getHeight();
        int[] input = new int[W * H];
        int[] result = new int[W * H];

        image.getRGB(input, 0, W, 0, 0, W, H);

        switch (direction) {
            case 1:
                for (int i = 0; i < H; i++) {
                    for (int j = 0; j < W; j++) {
                        result[(H - 1 - i) + j * H] = input[i * W + j];
                    }
                }
                return Frame.createRGBImage(result, H, W, true);

            case 2:
                for (int i = 0; i < H; i++) {
                    for (int j = 0; j < W; j++) {
                        result[W - 1 - j + (H - 1 - i) * W] = input[i * W + j];
                    }
                }
                return Frame.createRGBImage(result, W, H, true);

            case 3:
                for (int i = 0; i < H; i++) {
                    for (int j = 0; j < W; j++) {
                        result[(W - 1 - j) * H + i] = input[i * W + j];
                    }
                }
                return Frame.createRGBImage(result, H, W, true);
        }

        return image;
    }

    // Temporarily replaces the palette entries of selColor with transpColor, creates the image and restores the data.
    private static final Frame loadTransparentImage(byte[] array, int offset, int length, int selColor, int transpColor) {
        int[] PLTE_TRNS_1024 = new int[10];
        int[] PLTE_INDEXES_1024 = new int[10];
        for (int i = 0; i < PLTE_TRNS_1024.length; i++) {
            PLTE_TRNS_1024[i] = -1;
            PLTE_INDEXES_1024[i] = -1;
        }

        int PLTE_start = indexOfChunk(array, offset, length, "PLTE");
        int TRNS_start = indexOfChunk(array, offset, length, "tRNS");

        if ((PLTE_start <= 0)
                || (TRNS_start <= 0)) {
            return null;
        }
        int PLTE_len = ((array[(PLTE_start - 4)] << 24) & 0xFF000000) + ((array[(PLTE_start - 3)] << 16) & 0xFF0000) + ((array[(PLTE_start - 2)] << 8) & 0xFF00) + ((array[(PLTE_start - 1)] << 0) & 0xFF);

        boolean untranDS = false;
        for (int i = 0; i < (PLTE_len / 3); i++) {
            if (array[TRNS_start + 4 + i] != 0) {
                int R = array[PLTE_start + 4 + i * 3 + 0] & 0xFF;
                int G = array[PLTE_start + 4 + i * 3 + 1] & 0xFF;
                int B = array[PLTE_start + 4 + i * 3 + 2] & 0xFF;
                if ((R == 255)
                        || (G == 255)
                        || (B == 255)) {
                    untranDS = true;
                    break;
                }
                if ((R == 0)
                        || (G == 0)
                        || (B == 0)) {
                    untranDS = true;
                    break;
                }
            }
        }

        if (untranDS == false) {
            int selA = (selColor & 0xFF0000) >> 24 & 0xFF;

            int selR = (selColor & 0xFF0000) >> 16 & 0xFF;
            int selG = (selColor & 0xFF00) >> 8 & 0xFF;
            int selB = selColor & 0xFF;

            if (selR == 255) {
                selR = 254;
            }
            if (selG == 255) {
                selG = 254;
            }
            if (selB == 255) {
                selB = 254;
            }

            selColor = (selB == 0 ? 1 : selB) & 0xFF
                    | ((selA & 0xFF) << 24 | 0 | ((selR == 0 ? 1 : selR) & 0xFF) << 16 | ((selG == 0 ? 1 : selG) & 0xFF) << 8);
            logDebug(new StringBuffer().append("fixPNG used for this ").append("dataIGP").toString());
        }

        int PLTE_1024_count = 0;
        for (int i = 0; i < (PLTE_len / 3); i++) {
            if ((array[TRNS_start + 4 + i] != 0)
                    && ((array[PLTE_start + 4 + i * 3 + 0] & 0xFF) == ((selColor & 0xFF0000) >> 16 & 0xFF))
                    && ((array[PLTE_start + 4 + i * 3 + 1] & 0xFF) == ((selColor & 0xFF00) >> 8 & 0xFF))
                    && ((array[PLTE_start + 4 + i * 3 + 2] & 0xFF) == (selColor & 0xFF))) {
                PLTE_TRNS_1024[PLTE_1024_count] = i;
                int PLTE_oldColor_1024 = readIntLE(array, PLTE_start + 4 + i * 3, 3);
                writeBigEndian(array, PLTE_start + 4 + i * 3, 3, transpColor);
                PLTE_INDEXES_1024[PLTE_1024_count] = PLTE_oldColor_1024;
                PLTE_1024_count++;
            }
        }

        byte[] PLTECRCSourceArray = new byte[PLTE_len + 4];

        System.arraycopy(array, PLTE_start, PLTECRCSourceArray, 0, PLTE_len + 4);

        long[] a = new long[256];
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int k = 0; k < 8; k++) {
                if ((1L & c) == 1L) {
                    c = c >> 1 ^ 0xEDB88320L;
                } else {
                    c >>= 1;
                }
            }
            a[n] = c;
        }

        long crc = 4294967295L;
        for (int n = 0; n < PLTECRCSourceArray.length; n++) {
            crc = crc >> 8 ^ a[(int) (PLTECRCSourceArray[n] ^ crc) & 0xFF];
        }

        int oldCRC = readIntLE(array, PLTE_start + 4 + PLTE_len, 4);
        writeBigEndian(array, PLTE_start + 4 + PLTE_len, 4, (int) (0xFFFFFFFFL ^ crc));

        if (0 == 0) {
            System.gc();
        }

        byte[] tmp = null;
        if (0 != 0) {
            tmp = new byte[length];
            System.arraycopy(array, offset, tmp, 0, length);
            offset = 0;
        } else {
            tmp = array;
        }

        Frame selectedImage = Frame.createImage(tmp, offset, length);

        for (int i = 0; i < PLTE_1024_count; i++) {
            writeBigEndian(tmp, (PLTE_start + 4) + PLTE_TRNS_1024[i] * 3, 3, PLTE_INDEXES_1024[i]);
        }
        writeBigEndian(tmp, PLTE_start + 4 + PLTE_len, 4, oldCRC);

        return selectedImage;
    }

    public static final InputStream openResourceStream(Class clss, String str) {
        return DisplayHelper.getResourceAsStream(str);
    }

    private static final void drawLocalizedText(int index, Canvas2 g, int x, int y, int anchor) {
        drawText(getString(index), g, screenW, x, y, anchor);
    }

    private static final void loadPromoUrl(int slot, String id, int flags, String igpCommand, String urlTemplate) {
        try {
            String tmpurl;
            if (hasUrlTemplate) {
                tmpurl = readProperty(getProperty(igpCommand), id, urlTemplate);
            } else {
                tmpurl = getProperty(new StringBuffer().append("URL-").append(id).toString());
            }

            if (isUsable(tmpurl, flags)
                    && (tmpurl.toUpperCase().compareTo("NO") != 0 || tmpurl.toUpperCase().compareTo("0") != 0)) {
                pageEnabled[slot] = true;
                pageUrls[slot] = tmpurl;

                if (pageEnabled[slot] && slot != promoPageIndex) {
                    promoCategoryCounter++;
                    pageTypes[slot] = 4;
                    if (isRedirTemplate) {
                        pageUrls[slot] = new StringBuffer().append(pageUrls[slot]).append("&ctg=SC")
                                .append(promoCategoryCounter < 10 ? "0" : "").append(promoCategoryCounter).toString();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    private static final void loadPageUrls(int page, String[] dataArray, int pageSlot, int lastStringIndex, String igpInfo) {
        int arraySize = dataArray.length;
        listLabels[page] = new String[arraySize];
        listIndices[page] = new int[arraySize];
        listYs[page] = new int[arraySize];

        if (optionFlags[0]) {
            return;
        }

        String categoryUrl = "";
        String tmpurl_template;

        if (hasUrlTemplate) {
            try {
                igpInfo = getProperty(igpInfo);
                if (page != 2) {
                    categoryUrl = url_template_game;
                } else if ((operatorUrl.length() > 0) && isRedirTemplate) {
                    categoryUrl = new StringBuffer().append(operatorUrl).append("&ctg=XXXX").toString();
                } else if (operatorUrl.length() > 0) {
                    categoryUrl = operatorUrl;
                }
                tmpurl_template = igpInfo;
            } catch (Exception e) {
                tmpurl_template = igpInfo;
            }
        } else {
            tmpurl_template = igpInfo;
            categoryUrl = "";
        }

        int actCount = 0;
        for (int i = 0; i < dataArray.length; i++) {
            try {
                String tmpurl = "";
                if (page != 2 && i == arraySize - 1) {
                    if (!hasUrlTemplate) {
                        tmpurl = getProperty(urlPrefixes[page]);
                    } else if (operatorUrl.length() > 0) {
                        tmpurl = readProperty(getProperty("IGP-CATEGORIES"), dataArray[i],
                                new StringBuffer().append(operatorUrl).append(isRedirTemplate ? "&ctg=XXXX" : "").toString());
                    }
                } else if (hasUrlTemplate) {
                    if (dataArray[i].compareTo("GLDT") == 0) {
                        tmpurl = readProperty(tmpurl_template, dataArray[i], url_template_game);
                    } else if (dataArray[i].compareTo("CATALOG") == 0) {
                        tmpurl = operatorUrl;
                    } else {
                        tmpurl = readProperty(tmpurl_template, dataArray[i], categoryUrl);
                    }
                } else {
                    tmpurl = getProperty(new StringBuffer().append(urlPrefixes[page]).append("-").append(dataArray[i]).toString());
                }

                if (!isUsable(tmpurl, 7)) {
                    continue;
                }

                listLabels[page][actCount] = tmpurl;
                listIndices[page][actCount] = i;
                listYs[page][i] = lastStringIndex - (dataArray.length - 1) + i;

                actCount++;

            } catch (Exception e) {
                continue;
            }
        }

        if (actCount > 0) {
            pageEnabled[wnPageIndex + page] = true;
            listCounts[page] = actCount;
        }
    }

    private static final void drawGradientRect(Canvas2 g, int x, int y, int w, int h, int startColor, int endColor, boolean horizontal) {

        if ((y + h) > screenH) {
            h = screenH - y;
        }

        if ((x + w) > screenW) {
            w = screenW - x;
        }

        if (1 != 0) {
            int r = startColor >> 16;
            int g1 = (startColor >> 8) & 0xFF;
            int b = startColor & 0xFF;
            int rf = endColor >> 16;
            int gf = (endColor >> 8) & 0xFF;
            int bf = endColor & 0xFF;
            int dr = rf - r;
            int dg = gf - g1;
            int db = bf - b;
            int curB = b;
            int curG = g1;
            int curR = r;
            for (int i = y; i < y + h; i++) {
                if (horizontal) {
                    int step;
                    if (i < h / 2) {
                        step = i;
                    } else if (i == h / 2) {
                        step = 0;
                        curB = bf;
                        curG = gf;
                        curR = rf;
                    } else {
                        step = h / 2 - i;
                    }
                    g.setColor(dr * step / (screenH / 2) + curR, dg * step / (screenH / 2) + curG, step * db / (screenH / 2) + curB);
                } else {
                    g.setColor((i - y) * dr / h + r, (i - y) * dg / h + g1, (i - y) * db / h + b);
                }

                if (0 != 0) {
                    drawDoubleLine(g, x, i, x + w, i);
                } else {
                    g.drawLine(x, i, x + w, i);
                }
            }
        } else {
            g.setColor(endColor);
            if (0 != 0) {
                drawDoubleRect(g, x, y, w, h);
            } else {
                g.fillRect(x, y, w, h);
            }
        }
    }

    private static final void drawArrow(Canvas2 graphics, int x, int y, int s, int col, boolean horizontal, boolean inverse) {
        int flip;
        if (inverse) {
            flip = -1;
        } else {
            flip = 1;
        }
        if (s % 2 == 0) {
            s--;
        }
        graphics.setColor(16545540);
        if (horizontal) {
            fillTriangle(graphics, x, y, x - (s >> 1), y + (s >> 1) * flip, x + (s >> 1), y + (s >> 1) * flip);
        } else {
            fillTriangle(graphics, x, y, x - (s >> 1) * flip, y - (s >> 1), x - (s >> 1) * flip, y + (s >> 1));
        }
        graphics.setColor(col);
        if (horizontal) {
            fillTriangle(graphics, x, y + flip, x - (s >> 1) + 2, (s >> 1) * flip + y - flip, (s >> 1) + x - 2,
                    y + (s >> 1) * flip - flip);
        } else {
            fillTriangle(graphics, x - flip, y, x - (s >> 1) * flip + flip, y - (s >> 1) + 2, x - (s >> 1) * flip + flip,
                    (s >> 1) + y - 2);
        }
    }

    private static final void drawImageAligned(Canvas2 g, Frame image, int x, int y, int anchor) {

        if (1 != 0) {
            g.drawImage(image, x, y, anchor);
        } else {
            if ((anchor & 1) != 0) {
                x -= image.getWidth() >> 1;
            }
            if ((anchor & 2) != 0) {
                y -= image.getHeight() >> 1;
            }
            g.drawImage(image,
                    (anchor & 8) != 0 ? (x - image.getWidth()) : x,
                    (anchor & 32) != 0 ? (y - image.getHeight()) : y,
                    0);
        }
    }

    private static final void drawImageFrame(Canvas2 g, Frame frame, int x, int y, int w, int h, int frameX, int frameY) {
        g.drawRegion(frame, x, y, w, h, 0, frameX, frameY, 20);
    }

    public static void init(GameActivityBase midlet, GameView2 canvas, int sw, int sh) {
        init(midlet, canvas, sw, sh, null);
    }

    public static void init(GameActivityBase midlet, GameView2 canvas, int sw, int sh, GameState cmdListener) {
        logDebug(new StringBuffer().append("initialize(midlet = ").append(midlet).append(", ").append("game = ").append(canvas).append(", ").append("screenWidth = ").append(sw).append(", ").append("screenHeight = ").append(sh).append(", ").append("cmdListener = ").append(cmdListener).append(")").toString());

        logConfig();

        screenW = sw;
        screenH = sh;

        centerX = screenW >> 1;
        centerY = screenH >> 1;
        softkeysTopY = screenH;

        isTall = screenH >= 160;

        margin = screenH * 2 / 100;

        halfHeight = screenH / 2;
        bottomLineY = screenH * 93 / 100;

        if (2 < 0 || 2 > screenW) {
            LEFT_SOFTKEY_X_OFFSET_FROM_BORDERS = 2;
        }

        if (2 < 0 || 2 > screenW) {
            RIGHT_SOFTKEY_X_OFFSET_FROM_BORDERS = 2;
        }

        if (midlet_instance != null) {
            logDebug("MIDlet instance was already initialized");
            return;
        }

        if (midlet == null) {
            logDebug("MIDlet instance can't be null");
        }

        if (canvas == null) {
            logDebug("Canvas instance can't be null");
            return;
        }

        if (cmdListener != null) {
            hasListener = true;
            if (instance == null) {
                instance = new InGamePromo();
            }
            commandListener = cmdListener;
        }

        midlet_instance = midlet;
        game = canvas;

        if (0 != 0) {
            fillOverrideTable();
        }

        readHeader();

        String signature = igpSignature;
        new StringBuffer().append(signature).append("").toString();
        zvipAvailable = checkZvipUrl();

        if (zvipAvailable && oviMode) {
            zvipAvailable = false;
            throw new RuntimeException("You cannot use both ZVip and OVI features.");
        }

    }

    private static final void drawText(String text, Canvas2 graphics, int areaWidth, int x, int y, int anchor) {
        drawText(text, graphics, areaWidth, x, y, anchor, 10);
    }

    // Supports '\n' as well as the two-character sequences "\N" and "\n" as line breaks.
    private static final void drawText(String text, Canvas2 graphics, int areaWidth, int x, int y, int anchor, int maxLineCount) {
        char[] inputChars = new char[text.length()];
        char[] outputChars = text.toCharArray();

        lineWidths[0] = 0;
        maxLineWidth = 0;
        int len = text.length();

        int actY;
        if (screenW <= 176 && pageTypes[selectedPage] == 4) {
            actY = 0 + 2;
        } else {
            actY = 0;
        }

        int lineCount = 0;

        for (int i = 0; i < len; i++) {
            char a = outputChars[i];
            boolean cONDx = lineCount < 10;
            boolean charN = a == '\n';
            boolean cXL = a == '\\';
            boolean nextUpperN = i != len - 1 && outputChars[i + 1] == 'N';
            boolean nextLowerN = i != len - 1 && outputChars[i + 1] == 'n';

            if (cONDx && (charN || cXL && (nextUpperN || nextLowerN))) {
                if (cXL && (nextUpperN || nextLowerN)) {
                    i++;
                }
                lineWidths[lineCount] -= charSpacing;

                if (lineWidths[lineCount] > maxLineWidth) {
                    maxLineWidth = lineWidths[lineCount];
                }

                lineCount++;
                lineWidths[lineCount] = 0;
            } else if (a != '\0' && a != '\u0001') {
                lineWidths[lineCount] = getFontMetric(a, fontOffsetWidth) + charSpacing + lineWidths[lineCount];
            }
        }

        lineWidths[lineCount] -= charSpacing;

        if (lineWidths[lineCount] > maxLineWidth) {
            maxLineWidth = lineWidths[lineCount];
        }

        textHeight = (lineCount + 1) * lineHeight + (actY + 0) * lineCount;

        if (!skipDrawText) {
            y += (actY + 0) * lineCount / 2;

            if ((anchor & 32) != 0) {
                y -= textHeight;
            } else if ((anchor & 2) != 0) {
                y -= textHeight >> 1;
            }

            boolean startLine = true;
            clipTo(graphics, 0, 0, screenW, screenH);
            lineCount = 0;

            boolean requestNewLineHeight = false;

            int X = x;
            for (int i = 0; i < len; i++) {
                char a = outputChars[i];

                if (startLine) {
                    if ((anchor & 8) != 0) {
                        X = x - lineWidths[lineCount];
                    } else if ((anchor & 1) != 0) {
                        X = x - (lineWidths[lineCount] >> 1);
                    } else {
                        X = x;
                    }
                    startLine = false;
                }

                boolean cONDx = lineCount < 10;
                boolean charN = a == '\n';
                boolean cXL = a == '\\';
                boolean nextUpperN = i != len - 1 && outputChars[i + 1] == 'N';
                boolean nextLowerN = i != len - 1 && outputChars[i + 1] == 'n';

                if (cONDx && (charN || cXL && (nextUpperN || nextLowerN))) {
                    i = cXL && (nextUpperN || nextLowerN) ? i + 1 : i;
                    y = lineHeight + 0 + actY - 1 + y;
                    startLine = true;
                    lineCount++;
                    requestNewLineHeight = true;
                } else {
                    if (requestNewLineHeight) {
                        requestNewLineHeight = false;
                        char prevChar = outputChars[i - 2];
                        if (prevChar == ' ') {
                            X -= getFontMetric(prevChar, fontOffsetWidth) + charSpacing >> 1;
                        }

                        if (a == ' ') {
                            X += getFontMetric(a, fontOffsetWidth) + charSpacing >> 1;
                            continue;
                        }
                    }

                    clipTo(graphics, X, y, getFontMetric(a, fontOffsetWidth), getFontMetric(a, fontOffsetHeight));
                    drawImageFrame(graphics, fontImages[textStyle], getFontMetric(a, fontOffsetX), getFontMetric(a, fontOffsetY),
                            getFontMetric(a, fontOffsetWidth), getFontMetric(a, fontOffsetHeight), X, y);
                    X = getFontMetric(a, fontOffsetWidth) + charSpacing + X;
                }
            }
            clipTo(graphics, 0, 0, screenW, screenH);

        } else {
            skipDrawText = false;
        }

    }

    private static final void updateCommands(boolean commands, boolean skipCMDs) {

        if (noCommand != null) {
            game.removeListener(noCommand);
        }

        if (yesCommand != null) {
            game.removeListener(yesCommand);
        }

        if (1 != 0) {
            if (commands) {
                game.addListener(yesCommand);
            }
            if (skipCMDs) {
                game.addListener(noCommand);
            }
        } else {
            if (skipCMDs) {
                game.addListener(noCommand);
            }
            if (commands) {
                game.addListener(yesCommand);
            }
        }
    }

    private static final void computeLayout(String[] promoNames) {
        int index;
        if (promoNames.length - 1 > 0) {
            index = promoNames.length - 1;
        } else {
            index = 0;
        }
        index += 4;
        strZvipTitle = index + 1;
        strZvipText = strZvipTitle + 1;
        strCursorLabelKey5 = strZvipText + 1;
        strCursorPromoLabelKey5 = strCursorLabelKey5 + 1;
        strCursorLabelOk = strCursorPromoLabelKey5 + 1;
        strCursorPromoLabelOk = strCursorLabelOk + 1;
        strSelectCommand = strCursorPromoLabelOk + 1;
        strBackCommand = strSelectCommand + 1;
        strCursorLabelTouch = strBackCommand + 1;
        strCursorPromoLabelTouch = strCursorLabelTouch + 1;
        strDialogYes = strCursorPromoLabelTouch + 1;
        strDialogNo = strDialogYes + 1;
        strDialogText = strDialogNo + 1;
        int wnIndex = strDialogText;
        if (whatsNewNames.length > 1) {
            wnIndex++;
            strWhatsNewFirst = wnIndex;
            strWhatsNewLast = strWhatsNewFirst + (whatsNewNames.length - 1);
        } else {
            wnIndex++;
            strWhatsNewLast = wnIndex;
        }
        int bsIndex = strWhatsNewLast;
        if (blockbusterNames.length > 1) {
            bsIndex++;
            strBlockbustersFirst = bsIndex;
            strBlockbustersLast = strBlockbustersFirst + (blockbusterNames.length - 1);
        } else {
            bsIndex++;
            strBlockbustersLast = bsIndex;
        }
        strLoadingTitle = strBlockbustersLast + 1;
        strLoading = strLoadingTitle + 1;
    }

    private static final void paintMain(Canvas2 g) {

        computeCursorBox();
        g.setColor(16777215);

        if (optionFlags[0]) {
            g.setColor(0);
        }

        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, 0, 0);
        } else if (1 != 0) {
            drawGradientRect(g, 0, 0, screenW, screenH, 0, 7247016, false);
        } else {
            g.setColor(2964805);
            if (0 != 0) {
                drawDoubleRect(g, 0, 0, screenW, screenH);
            } else {
                g.fillRect(0, 0, screenW, screenH);
            }
        }

        paintSoftkeys(g);

        int menuHeight = screenH - globalImages[1 != 0 ? 12 : 9].getHeight() - bottomOffset;

        if (listMode) {
            paintList(g);
        } else if (selectedPage == zvipPageIndex) {
            int logoX = screenW / 2;
            int logoY = margin;
            drawImageAligned(g, pageImages[zvipPageIndex], logoX, logoY, 17);

            skipDrawText = true;
            drawLocalizedText(strZvipTitle, null, 0, 0, 0);

            int titleHeight = textHeight;
            if (Math.abs((selBoxY - pageImages[selectedPage].getHeight() - titleHeight) / 3) < 3) {
            }

            if (optionFlags[0]) {
                textStyle = 0;
            }

            drawText(getString(strZvipText), g, screenW - (globalImages[4].getWidth() + 8) * 2, screenW >> 1, screenH >> 1, 3);

        } else if (selectedPage == promoPageIndex) {

            boolean showLogo = screenH >= 128;

            boolean hasText = promoText != null && promoText.length() > 0;

            int logoHeight = showLogo ? globalImages[10].getHeight() : 0;

            int yPos;
            if (isTall) {
                drawHeaderBar(g, false);
                yPos = logoHeight + margin * 2 + 1;
            } else {
                yPos = 0;
            }

            if (pageImages[promoPageIndex].getWidth() > 220) {
                g.setColor(13421772);
                if (0 != 0) {
                    drawDoubleRect(g, centerX + 14, yPos, 3, 20);
                } else {
                    g.fillRect(centerX + 14, yPos, 3, 20);
                }
                yPos += 20;
            } else if (pageImages[promoPageIndex].getWidth() > 140) {
                g.setColor(14145495);
                if (0 != 0) {
                    drawDoubleRect(g, centerX + 8, yPos, 2, 11);
                } else {
                    g.fillRect(centerX + 8, yPos, 2, 11);
                }
                yPos += 11;
            } else if (pageImages[promoPageIndex].getWidth() > 100) {
                g.setColor(13487565);
                if (0 != 0) {
                    drawDoubleRect(g, centerX + 6, yPos, 1, 10);
                } else {
                    g.fillRect(centerX + 6, yPos, 1, 10);
                }
                yPos += 10;
            }

            int imageBottom = yPos + (pageImages[promoPageIndex].getHeight() - 1);

            drawImageAligned(g, pageImages[promoPageIndex], centerX, imageBottom, 33);
            drawImageAligned(g, promoBadgeImage, centerX + (pageImages[promoPageIndex].getWidth() >> 1) + 1, imageBottom, 40);

            if (0 != 0) {
                hitBoxW = pageImages[promoPageIndex].getWidth();
                hitBoxH = pageImages[promoPageIndex].getHeight();
                hitBoxX = centerX - 1 - hitBoxW / 2;
                hitBoxY = imageBottom - pageImages[promoPageIndex].getHeight();
            }

            if (hasText) {
                textStyle = 0;

                int h = menuHeight - imageBottom;
                int endXP;
                if (lineHeight * 2 > h) {
                    endXP = imageBottom + lineHeight / 3;
                } else {
                    endXP = imageBottom + (h - lineHeight * textLines) / 2;
                }

                g.setColor(0);
                int realX = centerX - textMaxWidth / 2;
                int realY = endXP - screenH * 2 / 100;
                int realW = textMaxWidth;
                int realH = textLines * lineHeight;

                drawRectStyle(g, realX, realY, realW, 2 * screenH * 2 / 100 + realH, 0);
                drawText(promoText, g, screenW, centerX, endXP, 17);
            }

        } else if (selectedPage == categoriesPageIndex) {

            if (isTall) {
                drawHeaderBar(g, false);
            }

            int imageCentery = (softkeysTopY + headerBottomY) / 2;

            if (useDoubleBanner) {
                g.drawRegion(pageImages[selectedPage], 0, 0, pageImages[selectedPage].getWidth(), pageImages[selectedPage].getHeight(), 0, centerX, imageCentery, 10);
                g.drawRegion(pageImages[selectedPage], 0, 0, pageImages[selectedPage].getWidth(), pageImages[selectedPage].getHeight(), 2, centerX, imageCentery, 6);
            } else {
                drawImageAligned(g, pageImages[selectedPage], centerX, imageCentery, 3);
            }

            if (0 != 0) {
                hitBoxW = pageImages[selectedPage].getWidth();
                hitBoxW -= globalImages[5].getWidth() * 2;
                hitBoxH = pageImages[selectedPage].getHeight();
                hitBoxX = centerX - hitBoxW / 2;
                hitBoxY = imageCentery - hitBoxH / 2;
            }

            if (categoriesTextImage == null) {
                skipDrawText = true;
                drawText(getString(currentPageKey), null, 0, 0, 0, 0);

                int textY = imageCentery - textHeight / 2;

                int oldTextStyle = textStyle;
                textStyle = 0;
                drawText(getString(currentPageKey), g, pageImages[selectedPage].getWidth() / 2, centerX, textY, 17);
                textStyle = oldTextStyle;
            } else {
                drawImageAligned(g, categoriesTextImage, centerX, screenH / 2, 3);
            }
        } else {

            skipDrawText = true;
            drawText(getString(currentPageKey), g, 0, 0, 0, 0);

            int imageHeight = pageImages[selectedPage].getHeight();
            int softkeyRowHeight = 0;
            int textAreaWidth = screenW - (2 + 2) - globalImages[1 != 0 ? 12 : 9].getWidth() * 2;

            if (maxLineWidth > textAreaWidth) {
                softkeyRowHeight = globalImages[1 != 0 ? 12 : 9].getHeight();
            }

            if (1 != 0 && 0 != 0) {
                softkeyRowHeight = 0;
            }

            int contentHeight = textHeight + imageHeight + softkeyRowHeight;
            int freeSpace = Math.max(0, screenH - contentHeight);

            int smallScreenExtra;
            if (screenW <= 176) {
                smallScreenExtra = 2;
            } else {
                smallScreenExtra = 0;
            }

            if (textHeight > lineHeight * 2 + smallScreenExtra && freeSpace / 3 > (lineHeight + smallScreenExtra) / 2) {
                int twoLinesHeight = lineHeight * 2 + imageHeight + softkeyRowHeight;
                freeSpace = Math.max(0, screenH - twoLinesHeight);
            }

            int gap = freeSpace / 3;
            int imageY;
            if (softkeyRowHeight > 0) {
                int limit = screenH - (1 != 0 ? globalImages[12].getHeight() : globalImages[9].getHeight());
                int contentHeightNoSoftkeys = textHeight + imageHeight;
                int freeSpaceNoSoftkeys = Math.max(0, screenH - contentHeightNoSoftkeys);
                if (textHeight > lineHeight * 2 + smallScreenExtra
                        && freeSpaceNoSoftkeys / 3 > textHeight - (smallScreenExtra + lineHeight) * 2) {
                    int twoLinesHeight = imageHeight + lineHeight * 2;
                    freeSpaceNoSoftkeys = Math.max(0, screenH - twoLinesHeight);
                }
                imageY = freeSpaceNoSoftkeys / 3;
                if (imageY * 2 + textHeight + pageImages[selectedPage].getHeight() >= limit) {
                    imageY = gap;
                }
            } else {
                imageY = gap;
            }

            drawImageAligned(g, pageImages[selectedPage], centerX, imageY, 17);

            if (0 != 0) {
                hitBoxW = pageImages[selectedPage].getWidth();
                hitBoxW -= globalImages[5].getWidth() * 2;
                hitBoxH = pageImages[selectedPage].getHeight();
                hitBoxX = centerX - hitBoxW / 2;
                hitBoxY = imageY;
            }

            int textY = (imageY + pageImages[selectedPage].getHeight() + menuHeight - textHeight) / 2;

            if (optionFlags[0]) {
                textStyle = 0;
            }
            textStyle = 0;
            drawText(getString(currentPageKey), g, 0, centerX, textY, 17);
        }

        if (pageCount > 1) {
            int offset = Math.abs((int) (System.currentTimeMillis() / 80L % 8L) - 4);
            int leftImage = 5;
            int rightImage = 7;
            int leftBackImage = 1;
            int rightBackImage = 3;

            if (leftArrowPressed || 1 != 0 && focusedAction == 23) {
                leftImage = 4;
                leftBackImage = 0;
                arrowBlinkCounter++;
            }

            if (rightArrowPressed || 1 != 0 && focusedAction == 24) {
                rightImage = 6;
                rightBackImage = 2;
                arrowBlinkCounter++;
            }

            offset++;
            int arrowX = offset + globalImages[leftImage].getWidth();
            int backArrowX = arrowX - globalImages[leftImage].getWidth() * 20 / 100;

            drawImageAligned(g, globalImages[leftImage], arrowX, centerY, 10);
            if (1 == 0 && 0 == 0) {
                drawImageAligned(g, globalImages[leftBackImage], backArrowX, centerY, 10);
            }
            drawImageAligned(g, globalImages[rightImage], screenW - arrowX, centerY, 6);
            if (1 == 0 && 0 == 0) {
                drawImageAligned(g, globalImages[rightBackImage], screenW - backArrowX, centerY, 6);
            }

            if (arrowBlinkCounter > 4) {
                leftArrowPressed = false;
                rightArrowPressed = false;
                arrowBlinkCounter = 0;
            }
        }
    }

    private static final void paintList(Canvas2 g) {
        int menuY = margin;

        if (isTall) {
            drawHeaderBar(g, true);
            menuY += pageImages[selectedPage].getHeight();
        }

        int bottomSoftHeight = (1 != 0 ? globalImages[13].getHeight() : globalImages[8].getHeight()) + bottomOffset;

        int contentY = menuY + margin;
        int contentMaxX = screenW;
        int contentMaxY = screenH - contentY - bottomSoftHeight;

        int minimumY = listImages[listGroup][listIndices[listGroup][0]].getHeight();

        int listElementHeight = Math.max(maxItemLines(listGroup) * lineHeight, minimumY + minimumY / 4);

        int arrowWidth = globalImages[5].getWidth();

        int elementsPerPage = contentMaxY / listElementHeight;

        if (listSize * listElementHeight + screenH * 2 * 2 / 100 > contentMaxY) {
            contentMaxY -= ((arrowWidth >> 1) + arrowWidth) * 2;
            elementsPerPage = contentMaxY / listElementHeight;
            contentY += (arrowWidth >> 1) + arrowWidth;
        }

        g.setColor(16711935);
        g.drawRect(0, contentY, contentMaxX, contentMaxY);

        int visible;
        if (listSize < elementsPerPage) {
            visible = listSize;
        } else {
            visible = elementsPerPage;
        }
        int startY = contentY + ((contentMaxY >> 1) - (visible * listElementHeight >> 1));

        int totalHeight = listElementHeight * visible + screenH * 2 * 2 / 100;

        visibleCount = visible;

        if (elementsPerPage < listSize) {
            if (listSelectedIndex > 0) {
                int arrowColor = focusedAction == 21 ? 16545540 : 16777215;
                drawArrow(g, centerX, startY - arrowWidth, arrowWidth, arrowColor, true, false);
                listLeftBound = startY - arrowWidth;
            }
            if (listSelectedIndex != listSize - 1) {
                int arrowColor = focusedAction == 32 ? 16545540 : 16777215;
                drawArrow(g, centerX, visibleCount * listElementHeight + startY + arrowWidth, arrowWidth, arrowColor, true, true);
                listRightBound = visibleCount * listElementHeight + startY;
            }
        }

        int center_list_y = listElementHeight / 2 + startY + 1;

        listWidth = screenW - (globalImages[5].getWidth() * 2 + globalImages[5].getWidth() / 4 + 8);

        if (screenW > screenH) {
            listWidth -= globalImages[5].getWidth() / 2;
        }

        listX = (screenW >> 1) - (listWidth >> 1);

        int padding = screenW * 2 / 100;
        int iconX = listX + padding;
        int text_rightX = listImages[listGroup][0].getWidth() + iconX + padding;
        int textMaxWidth = listWidth - padding - listImages[listGroup][0].getWidth();

        g.setColor(0);
        drawRectStyle(g, listX - screenW * 2 / 100, startY - screenH * 2 / 100, listWidth + screenW * 2 * 2 / 100, totalHeight, 0);

        int n = listTopIndex;
        while (n < listTopIndex + visible) {
            int idx = listIndices[listGroup][n];
            drawImageAligned(g, listImages[listGroup][idx], iconX, center_list_y, 6);

            textStyle = 5;
            if (listGroup == 2 || idx == listYs[listGroup].length - 1) {
                textStyle = 2;
            }

            drawText(getString(listYs[listGroup][idx]), g, textMaxWidth, text_rightX, center_list_y, 6, 2);

            n++;
            center_list_y += listElementHeight;
        }

        listSelectedRow = listSelectedIndex - listTopIndex;
        listSelectionY = listSelectedRow * listElementHeight + startY;

        listRowHeight = listElementHeight;
        listTopY = startY;

        g.setColor(16545540);

        if (0 != 0) {
            g.drawRoundRect(listX, listSelectionY, listWidth, listRowHeight, screenW * 5 / 100, screenH * 5 / 100);
            g.drawLine(listX + 50, listSelectionY, screenW - listX - screenW * 5 / 100 / 2, listSelectionY);
            g.drawLine(listX + 50, listSelectionY + listRowHeight, screenW - listX - screenW * 5 / 100 / 2, listSelectionY + listRowHeight);
        } else {
            g.drawRoundRect(listX, listSelectionY, listWidth, listRowHeight, screenW * 5 / 100, screenH * 5 / 100);
        }
    }

    private static final void paintCursor(Canvas2 g) {

        if (showCursor) {
            g.setColor(selBarCol);

            int cornerWidth = frameImages[0].getWidth() / 2;
            selBoxX -= cornerWidth;
            selBoxWidth = cornerWidth * 2 + selBoxWidth;
            selBoxHeight++;

            if (optionFlags[0]) {
                g.setColor(16744192);
            }

            if (1 != 0 && !actionConfirmed && focusedAction == 27) {
                g.setColor(14588928);
                drawRectStyle(g, selBoxX - 2, selBoxY - 2, selBoxWidth + 4, selBoxHeight + 4, 3);
                g.setColor(5767410);
                drawRectStyle(g, selBoxX, selBoxY, selBoxWidth, selBoxHeight, 2);
            } else {
                drawRectStyle(g, selBoxX, selBoxY, selBoxWidth, selBoxHeight, 1);
            }

            textStyle = 0;
            drawLocalizedText(cursorLabelIndex, g, centerX, selBoxY + (selBoxHeight >> 1), 3);
        }
    }

    private static final void paintSoftkeys(Canvas2 g) {
        int rightFlag = 2;

        if (hasListener) {
            return;
        }

        int lY = screenH - 2;
        int lX = LEFT_SOFTKEY_X_OFFSET_FROM_BORDERS;
        int rX = screenW - RIGHT_SOFTKEY_X_OFFSET_FROM_BORDERS;

        boolean drawUPPERsoftkeys = screenH >= 295 && (0 == 0 && 1 == 0 ? 0 : 1) == 0;

        int maxHeight = globalImages[9].getHeight();

        softkeysTopY = lY - maxHeight;

        int frameExtra;
        if (drawUPPERsoftkeys) {
            if (1 != 0) {
                maxHeight = globalImages[12].getHeight();
            }
            lY -= 4;
            lX += 4;
            rX -= 4;

            g.setColor(0);
            int drawY = lY - maxHeight - 4;
            int drawW = screenW - 2 * 2;
            maxHeight += 8;

            drawRectStyle(g, 2, drawY, drawW, maxHeight, 0);

            softkeysTopY -= 4;
            frameExtra = 4;
        } else {
            frameExtra = 0;
        }

        bottomOffset = frameExtra + (screenH - lY);

        if (1 != 0) {
            Frame leftImage = globalImages[12];
            Frame rightImage = globalImages[12];

            if (focusedAction == 26) {
                if (1 != 0) {
                    rightImage = globalImages[13];
                } else {
                    leftImage = globalImages[13];
                }
            } else if (focusedAction == 25 && actionConfirmed) {
                if (1 != 0) {
                    leftImage = globalImages[13];
                } else {
                    rightImage = globalImages[13];
                }
            }

            if (1 == 0) {
                drawFlagsB |= 1 != 0 ? 1 : 2;
                drawFlagsA |= 1;
            }

            if (0 == 0) {
                drawFlagsB = (byte) ((1 == 0 ? 1 : rightFlag) | drawFlagsB);
                drawFlagsA |= 2;
            }

            if ((drawFlagsB & 1) != 0) {
                drawImageAligned(g, leftImage, lX, lY, 36);
            }

            if ((drawFlagsB & 2) != 0) {
                drawImageAligned(g, rightImage, rX, lY, 40);
            }

            lX = globalImages[12].getWidth() / 2 - globalImages[9].getWidth() / 2 + lX;
            rX = -globalImages[12].getWidth() / 2 + globalImages[8].getWidth() / 2 + rX;
            lY = -globalImages[12].getHeight() / 2 + globalImages[9].getHeight() / 2 + lY;
        }

        if (1 == 0) {
            drawFlagsA |= 1;
        }

        if (0 == 0) {
            drawFlagsA |= 2;
        }

        if (1 != 0) {
            if ((drawFlagsA & 1) != 0) {
                drawImageAligned(g, globalImages[9], lX, lY, 36);
            }
            if ((drawFlagsA & 2) != 0) {
                drawImageAligned(g, globalImages[8], rX, lY, 40);
            }
        } else {
            if ((drawFlagsA & 2) != 0) {
                drawImageAligned(g, globalImages[8], lX, lY, 36);
            }
            if ((drawFlagsA & 1) != 0) {
                drawImageAligned(g, globalImages[9], rX, lY, 40);
            }
        }
    }

    // Reads one value of a glyph record; with extended fonts the x and y values are 16 bit.
    private static int getFontMetric(int c, int offset) {
        return fontExtraBytes != 0
                ? offset != fontOffsetX && offset != fontOffsetY ? fontMetrics[c * 6 + offset] & 0xff
                : fontMetrics[c * 6 + offset] & 0xff | (fontMetrics[c * 6 + offset + 1] & 0xff) << 8
                : fontMetrics[(c << 2) + offset] & 0xff;
    }

    public static void pointerPressed(int x, int y) {
        int action = getTouchAction(x, y);
        if (action != 0) {
            currentAction = action;
            actionHandled = false;
            pointerActionPending = true;
        }
        focusedAction = 0;
        previousFocusedAction = 0;
        actionConfirmed = false;
    }

    public static void pointerDragged(int x, int y) {
        int action = getTouchAction(x, y);
        if (action != 0) {
            if (listMode) {
                pressedListIndex = listSelectedIndex;
            }
            focusedAction = action;
        }
    }

    public static void pointerReleased(int x, int y) {
        if (!pointerActionPending) {
            currentAction = 0;
        }
        focusedAction = 0;
        actionConfirmed = false;
        pointerDragged(x, y);
    }

    // Maps a touch position to an action code (0 when nothing is hit).
    private static int getTouchAction(int x, int y) {
        int action;
        if (1 == 0) {
            action = 0;
        } else {
            int touchX;
            int touchY;
            if (1 != 0 && 1 != 0) {
                touchY = y;
                touchX = x;
            } else {
                touchY = screenH - x;
                touchX = y;
            }
            if (2 == 0 || 2 == 0) {
                touchX = screenW - touchX;
                touchY = screenH - touchY;
            }
            if (3 == 0 || 3 == 0) {
                int rotated = screenW - touchY;
                touchY = touchX;
                touchX = rotated;
            }
            if (touchX >= 0 && touchY >= 0) {
                if (state != 0 && isActive) {
                    if (listMode) {
                        int arrowAreaX = screenH * 5 / 100 + 1 + globalImages[5].getWidth();
                        int padding = screenW * 1 / 100;
                        int arrowArea = arrowAreaX + listImages[listGroup][0].getWidth() + padding;
                        int insideMargin = padding * 3;
                        boolean insideList = touchX > listX + insideMargin && touchX < listX + listWidth - insideMargin;
                        for (int n = listTopIndex; n < listTopIndex + visibleCount; n++) {
                            if (insideList && touchY > listTopY + listRowHeight * (n - listTopIndex)
                                    && touchY < listTopY + listRowHeight * (n - listTopIndex) + listRowHeight) {
                                if (listSelectedIndex == n) {
                                    return 25;
                                }
                                listSelectedIndex = n;
                                return 0;
                            }
                        }
                        if (insideList) {
                            insideList = touchX > globalImages[12].getWidth() * 3 / 2 + 2
                                    && touchX < screenW - (globalImages[12].getWidth() * 3 / 2 - 2);
                        }
                        if (visibleCount < listSize && insideList) {
                            if (listSelectedIndex > 0 && touchY > listLeftBound - (arrowArea - 2) / 2
                                    && touchY < listLeftBound + (arrowArea - 2)) {
                                return 21;
                            }
                            if (listSelectedIndex < listSize - 1 && touchY > listRightBound - (arrowArea - 2) / 2
                                    && touchY < arrowArea - 2 + listRightBound) {
                                return 32;
                            }
                        }
                    } else {
                        if (touchX > selBoxX && touchX < selBoxX + selBoxWidth && touchY > selBoxY && touchY < selBoxY + selBoxHeight) {
                            return 27;
                        }
                        if (0 != 0 && touchX > hitBoxX && touchX < hitBoxX + hitBoxW && touchY > hitBoxY && touchY < hitBoxY + hitBoxH) {
                            return 27;
                        }
                    }
                    int rightArrowX = screenW - globalImages[7].getWidth();
                    int arrowTop = (screenH >> 1) - globalImages[7].getHeight();
                    int arrowAreaHeight = globalImages[7].getHeight() * 2;
                    int arrowAreaWidth = globalImages[7].getWidth() * 2;
                    if (touchY >= arrowTop && touchY <= arrowTop + arrowAreaHeight) {
                        if (touchX >= 0 && touchX <= 0 + arrowAreaWidth) {
                            return 23;
                        }
                        if (touchX >= rightArrowX - arrowAreaWidth / 2 && touchX <= rightArrowX + arrowAreaWidth) {
                            return 24;
                        }
                    }
                    int scale;
                    if (0 != 0) {
                        scale = 2;
                    } else {
                        scale = 1;
                    }
                    if (hasListener) {
                        action = 0;
                    } else {
                        if (touchY >= screenH - globalImages[13].getHeight() * scale && touchY <= screenH) {
                            if (touchX > LEFT_SOFTKEY_X_OFFSET_FROM_BORDERS
                                    && touchX < globalImages[13].getWidth() * scale + LEFT_SOFTKEY_X_OFFSET_FROM_BORDERS) {
                                if (1 != 0) {
                                    if (1 != 0) {
                                        return 0;
                                    }
                                    actionConfirmed = true;
                                    return 25;
                                }
                                return 0 != 0 ? 0 : 26;
                            }
                            if (touchX > screenW - RIGHT_SOFTKEY_X_OFFSET_FROM_BORDERS - scale * globalImages[13].getWidth()
                                    && touchX < screenW - RIGHT_SOFTKEY_X_OFFSET_FROM_BORDERS) {
                                if (1 != 0) {
                                    return 0 != 0 ? 0 : 26;
                                }
                                if (1 != 0) {
                                    return 0;
                                }
                                actionConfirmed = true;
                                return 25;
                            }
                        }
                        action = 0;
                    }
                } else {
                    action = 0;
                }
            } else {
                action = 0;
            }
        }
        return action;
    }

    // Replaces one palette color of a PNG, fixes the PLTE checksum and creates the image.
    private static Frame recolorPaletteImage(byte[] data, int offset, int length, int paletteIndex, int color) {
        int plteStart = 0;
        for (int i = offset; plteStart == 0 && i < offset + length; i++) {
            if ((data[i] & 0xff) == 80 && (data[i + 1] & 0xff) == 76 && (data[i + 2] & 0xff) == 84
                    && (data[i + 3] & 0xff) == 69) {
                plteStart = i;
            }
        }
        int plteLen = (data[plteStart - 4] << 24 & 0xFF000000) + (data[plteStart - 3] << 16 & 0xff0000)
                + (data[plteStart - 2] << 8 & 0xff00) + (data[plteStart - 1] << 0 & 0xff);
        data[plteStart + 4 + paletteIndex * 3] = (byte) ((0xff0000 & color) >> 16);
        data[plteStart + 4 + paletteIndex * 3 + 1] = (byte) ((0xff00 & color) >> 8);
        data[paletteIndex * 3 + (plteStart + 4) + 2] = (byte) (color & 0xff);
        byte[] crcSource = new byte[plteLen + 4];
        System.arraycopy(data, plteStart, crcSource, 0, plteLen + 4);
        long[] table = new long[256];
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int k = 0; k < 8; k++) {
                if ((1L & c) == 1L) {
                    c = c >> 1 ^ 0xedb88320L;
                } else {
                    c >>= 1;
                }
            }
            table[n] = c;
        }
        long crc = 4294967295L;
        for (int n = 0; n < crcSource.length; n++) {
            crc = crc >> 8 ^ table[(int) (crcSource[n] ^ crc) & 0xff];
        }
        long finalCrc = 0xffffffffL ^ crc;
        data[plteStart + 4 + plteLen] = (byte) (int) ((~0xffffffL & finalCrc) >> 24);
        data[plteStart + 4 + plteLen + 1] = (byte) (int) ((0xff0000L & finalCrc) >> 16);
        data[plteStart + 4 + plteLen + 2] = (byte) (int) ((0xff00L & finalCrc) >> 8);
        plteStart += 4;
        data[plteLen + plteStart + 3] = (byte) (int) ((finalCrc & 0xffL) >> 0);
        if (0 == 0) {
            System.gc();
        }
        return readImageRange(data, offset, length);
    }

    private static String wrapText(String text, int maxWidth, int maxLines, boolean prepare) {
        String source;
        if (prepare) {
            source = insertBreakMarks(text, maxWidth);
        } else {
            source = text;
        }
        short[] breaks = computeLineBreaks(source, maxWidth, 0, prepare);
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

    // Looks up "key=value;" in a property list and applies the value to the XXXX placeholder of the template.
    private static String readProperty(String properties, String key, String template) {
        String result;
        try {
            if (template != null && properties != null && key != null) {
                int keyIndex = properties.indexOf(new StringBuffer().append(key).append("=").toString());
                String trimmedTemplate = template.trim();
                if (keyIndex >= 0 && trimmedTemplate.length() > 0) {
                    int valueStart = keyIndex + (key.length() + 1);
                    int valueEnd = properties.indexOf(";", valueStart);
                    result = properties.substring(valueStart, valueEnd < 0 ? properties.length() : valueEnd).trim();
                    if (result.length() != 0 && result.compareTo("0") != 0 && result.toUpperCase().compareTo("NO") != 0) {
                        if (result.toUpperCase().compareTo("DEL") != 0 && key.compareTo("OP") != 0) {
                            int placeholder = trimmedTemplate.indexOf("XXXX");
                            if (placeholder >= 0) {
                                return new StringBuffer().append(trimmedTemplate.substring(0, placeholder)).append(result)
                                        .append(trimmedTemplate.substring(placeholder + "XXXX".length())).toString();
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

    private static void fillAlphaRect(Canvas2 g, int x, int y, int w, int h, int argb) {
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = argb;
        }
        g.drawRGB(pixels, 0, w, x, y, w, h, true);
    }

    private static void drawHeaderBar(Canvas2 g, boolean withTitle) {
        int logoX = screenW * 3 / 100;
        int logoY = margin;
        int lineY = globalImages[10].getHeight() + logoY + margin;
        int lineWidth = screenW;
        int thickness = screenH >= 400 ? 2 : 1;
        drawImageAligned(g, globalImages[10], logoX, logoY, 20);
        if (withTitle) {
            textStyle = 0;
            drawLocalizedText(currentPageKey, g, lineWidth, lineY - margin + 3, 40);
        }
        g.setColor(10862283);
        int i;
        for (i = 0; i < thickness; i++) {
            if (0 != 0) {
                drawDoubleLine(g, 0, lineY + i, lineWidth, lineY + i);
            } else {
                g.drawLine(0, lineY + i, lineWidth, lineY + i);
            }
        }
        headerBottomY = i + lineY;
    }

    // Draws a filled box whose corners come from frameImages[style].
    private static void drawRectStyle(Canvas2 g, int x, int y, int w, int h, int style) {
        if (0 != 0 && style != 0) {
            g.fillRect(x, y, w, h);
        } else {
            Frame corner = frameImages[style];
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

    // Fills wrapBuffer with pairs of (line end, line width); wrapBuffer[0] holds the number of lines.
    private static short[] computeLineBreaks(String text, int maxWidth, int unused, boolean splitOnBars) {
        int length = text.length();
        char[] chars = text.toCharArray();
        short lineWidth = 0;
        int lastBreak = 0;
        int canBreak = 0;
        short wordWidth = 0;
        short pos = 1;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            if (c == ' ') {
                lineWidth = (short) (getFontMetric(c, fontOffsetWidth) + lineWidth);
                short spaceIndex = (short) i;
                int scan;
                if (spaceIndex == length - 2 && getFontMetric(chars[spaceIndex + 1], fontOffsetWidth) + lineWidth > maxWidth) {
                    short[] buffer = wrapBuffer;
                    short next = (short) (pos + 1);
                    buffer[pos] = (short) (lastBreak + 1);
                    wrapBuffer[next] = (short) (lineWidth - 0);
                    pos = (short) (next + 1);
                    lineWidth = 0;
                    scan = lastBreak;
                } else {
                    scan = spaceIndex;
                }
                boolean overflow = lineWidth > maxWidth;
                if (overflow) {
                    int back = scan;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= getFontMetric(32, fontOffsetWidth);
                    }
                    int spaces = 0;
                    while (scan < length && chars[scan] == ' ') {
                        scan++;
                        scan = (short) scan;
                        spaces++;
                    }
                    if (spaces == 1 && i == length - 2) {
                        canBreak = 0;
                    } else {
                        i = (short) (scan - 1);
                        canBreak = 0;
                        lastBreak = i;
                    }
                } else {
                    lastBreak = scan;
                    canBreak = 1;
                }
                if (overflow) {
                    short[] buffer = wrapBuffer;
                    short next = (short) (pos + 1);
                    buffer[pos] = (short) (lastBreak + 1);
                    wrapBuffer[next] = (short) (lineWidth - 0);
                    pos = (short) (next + 1);
                    lineWidth = 0;
                    wordWidth = 0;
                } else {
                    wordWidth = 0;
                }
            } else if (c == '|') {
                if (!splitOnBars) {
                    break;
                }
                lineWidth = (short) (getFontMetric(c, fontOffsetWidth) + lineWidth);
                short barIndex = (short) i;
                if (lineWidth > maxWidth) {
                    int back = barIndex;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= getFontMetric(32, fontOffsetWidth);
                    }
                    int scan;
                    for (scan = barIndex; scan < length && chars[scan] == ' '; scan++, scan = (short) scan) {
                    }
                    short breakAt = (short) (scan - 1);
                    short[] buffer = wrapBuffer;
                    short next = (short) (pos + 1);
                    buffer[pos] = (short) (breakAt + 1);
                    short[] buffer1 = wrapBuffer;
                    pos = (short) (next + 1);
                    buffer1[next] = (short) (lineWidth - 0);
                    lastBreak = breakAt;
                    lineWidth = 0;
                    canBreak = 0;
                    i = breakAt;
                    wordWidth = 0;
                } else {
                    wordWidth = 0;
                    canBreak = 1;
                    lastBreak = barIndex;
                }
            } else if (c == '\n') {
                short[] buffer = wrapBuffer;
                short next = (short) (pos + 1);
                buffer[pos] = (short) i;
                short[] buffer1 = wrapBuffer;
                pos = (short) (next + 1);
                buffer1[next] = lineWidth;
                lineWidth = 0;
                wordWidth = 0;
            } else {
                int charWidth = getFontMetric(c, fontOffsetWidth) + charSpacing;
                wordWidth += charWidth;
                lineWidth += charWidth;
                if (lineWidth > maxWidth && canBreak != 0) {
                    int back = lastBreak;
                    while (back >= 0 && chars[back] == ' ') {
                        back--;
                        lineWidth -= getFontMetric(32, fontOffsetWidth);
                    }
                    short[] buffer = wrapBuffer;
                    short next = (short) (pos + 1);
                    buffer[pos] = (short) (lastBreak + 1);
                    short[] buffer1 = wrapBuffer;
                    pos = (short) (next + 1);
                    buffer1[next] = (short) (lineWidth - wordWidth);
                    lineWidth = 0;
                    canBreak = 0;
                    i = lastBreak;
                }
            }
        }
        if (lineWidth != 0) {
            short[] buffer = wrapBuffer;
            short next = (short) (pos + 1);
            buffer[pos] = (short) length;
            wrapBuffer[next] = lineWidth;
            pos = (short) (next + 1);
        }
        wrapBuffer[0] = (short) (pos / 2);
        return wrapBuffer;
    }

    private static byte[] readChunk(int index) {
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
                    long toSkip = chunkCount * 4 + 2 + chunkOffsets[index];
                    while (toSkip > 0) {
                        long skipped = stream.skip(toSkip);
                        if (skipped <= 0) {
                            if (stream.read() < 0) {
                                break;
                            }
                            skipped = 1;
                        }
                        toSkip -= skipped;
                    }
                    data = new byte[size];
                    for (int read = 0, n; read < size && (n = stream.read(data, read, size - read)) > 0; read += n) {
                    }
                    stream.close();
                } catch (Exception e) {
                }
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
        } else if (page == promoPageIndex) {
            chunk = 5;
        } else if (page == wnPageIndex) {
            chunk = 6;
        } else if (page == bsPageIndex) {
            chunk = 7;
        } else if (page == categoriesPageIndex) {
            chunk = 8;
        } else if (page == zvipPageIndex) {
            chunk = customChunkIndices[0];
        } else {
            logDebug(new StringBuffer().append("Error at getPageChunkIndex(), no return for: ").append(page).toString());
            chunk = -1;
        }
        return chunk;
    }

    private static void loadChunk(int step) {
        readPos = 0;
        switch (step) {
            case -1:
                globalImages = new Frame[ALL_IMAGES];
                pageImages = new Frame[totalPageCount];
                listImages = new Frame[3][];
                listImages[0] = new Frame[whatsNewNames.length];
                listImages[1] = new Frame[blockbusterNames.length];
                listImages[2] = new Frame[operatorFeatureNames.length];
                break;
            case 0: {
                readChunkIndex();
                break;
            }
            case 1: {
                byte[] data = readChunk(step);
                for (int i = 0; i < currentLanguage; i++) {
                    readPos = readUInt16(data) + readPos;
                }
                readUInt16(data);
                int textSize = readUInt16(data);
                strings = new String[textSize];
                byte[] textBytes = new byte[textSize];
                System.arraycopy(data, readPos, textBytes, 0, textSize);
                readPos += textSize;
                readUInt16(data);
                int count = data[readPos++] & 0xff | (data[readPos++] & 0xff) << 8;
                stringOffsets = new short[count];
                for (int i = 0; i < count - 1; i++) {
                    stringOffsets[i] = (short) ((data[readPos++] & 0xff) + ((data[readPos++] & 0xff) << 8));
                }
                stringOffsets[count - 1] = (short) textSize;
                for (int i = 0; i < count; i++) {
                    int start;
                    if (i == 0) {
                        start = 0;
                    } else {
                        start = stringOffsets[i - 1] & 0xffff;
                    }
                    int size = (stringOffsets[i] & 0xffff) - start;
                    if (size != 0) {
                        try {
                            if (1 != 0) {
                                strings[i] = new String(textBytes, start, size, "UTF-8");
                            } else {
                                StringBuffer buffer = new StringBuffer(size / 2 + 2);
                                int pos = start;
                                while (pos < start + size) {
                                    if ((textBytes[pos] & 0x80) == 0) {
                                        buffer.append((char) (textBytes[pos] & 0xff));
                                        pos++;
                                    } else if ((textBytes[pos] & 0xe0) == 192) {
                                        if (pos + 1 >= start + size || (textBytes[pos + 1] & 0xc0) != 128) {
                                            throw new Exception();
                                        }
                                        int second = pos + 1;
                                        buffer.append((char) ((textBytes[pos] & 0x1f) << 6 | textBytes[second] & 0x3f));
                                        pos = second + 1;
                                    } else {
                                        if ((textBytes[pos] & 0xf0) != 224) {
                                            throw new Exception();
                                        }
                                        if (pos + 2 >= start + size || (textBytes[pos + 1] & 0xc0) != 128
                                                || (textBytes[pos + 2] & 0xc0) != 128) {
                                            throw new Exception();
                                        }
                                        int second = pos + 1;
                                        int high = (textBytes[pos] & 0xf) << 12;
                                        int third = second + 1;
                                        buffer.append((char) (high | (textBytes[second] & 0x3f) << 6 | textBytes[third] & 0x3f));
                                        pos = third + 1;
                                    }
                                    strings[i] = buffer.toString().toUpperCase();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (hasListener) {
                    yesCommand = new InputListener(getString(strSelectCommand), 4, 1);
                    noCommand = new InputListener(getString(strBackCommand), 2, 1);
                    updateCommands(true, true);
                }
                break;
            }
            case 2: {
                fontImages = new Frame[7];
                byte[] data = readChunk(step);
                byte[] dataCopy = new byte[data.length];
                System.arraycopy(data, 0, dataCopy, 0, data.length);
                int imageSize = readUInt16(data);
                readPos = 0;
                fontImages[0] = readImage(data);
                if (genericsSize.equals("128x")) {
                    fontImages[5] = recolorPaletteImage(dataCopy, 2, imageSize, 1, 4084831);
                } else {
                    fontImages[5] = recolorPaletteImage(dataCopy, 2, imageSize, 1, 8956605);
                }
                if (1 != 0) {
                    fontImages[2] = recolorPaletteImage(dataCopy, 2, imageSize, 1, 16711680);
                } else {
                    fontImages[2] = fontImages[0];
                }
                int metricsSize = readUInt16(data);
                fontMetrics = new byte[(readUInt16(data) + 1) * (fontExtraBytes + 4)];
                int glyphCount = metricsSize / (fontExtraBytes + 6);
                for (int i = 0; i < glyphCount; i++) {
                    int target = readUInt16(data) * (fontExtraBytes + 4);
                    System.arraycopy(data, readPos, fontMetrics, target, fontExtraBytes + 4);
                    readPos += fontExtraBytes + 4;
                }
                lineHeight = fontMetrics[(fontExtraBytes + 4) * 32 + fontOffsetHeight];
                charSpacing = lineHeight == 13 ? 0 : -1;
                wrapPromoText();
                break;
            }
            case 3: {
                byte[] data = readChunk(step);
                for (int i = 0; i < ALL_IMAGES; i++) {
                    if (1 == 0 && (i == 13 || i == 12)) {
                        globalImages[i] = null;
                    }
                    if (i == 14) {
                        frameImages = new Frame[4];
                        byte[] bytes = getImageBytes(data);
                        frameImages[0] = loadTransparentImage(bytes, 0, bytes.length, 0, 0);
                        frameImages[1] = loadTransparentImage(bytes, 0, bytes.length, 0, optionFlags[0] ? 16744192 : 13568256);
                        frameImages[2] = loadTransparentImage(bytes, 0, bytes.length, 0, 5767410);
                        frameImages[3] = loadTransparentImage(bytes, 0, bytes.length, 0, 14588928);
                        globalImages[i] = frameImages[0];
                    } else {
                        globalImages[i] = readImage(data);
                    }
                }
                if (customBackIcon != null) {
                    globalImages[8] = customBackIcon;
                    globalImages[9] = customSelectIcon;
                }
                if (customLeftArrow != null) {
                    globalImages[4] = customLeftArrowPressed;
                    globalImages[5] = customLeftArrow;
                    globalImages[6] = customRightArrowPressed;
                    globalImages[7] = customRightArrow;
                }
                if (customSoftkeyBackground != null) {
                    globalImages[13] = customSoftkeyFocusBackground;
                    globalImages[12] = customSoftkeyBackground;
                }
                if (customHeaderLogo != null) {
                    globalImages[10] = customHeaderLogo;
                }
                if (customHeaderLogo != null) {
                    globalImages[10] = customHeaderLogo;
                }
                if (customLeftArrowBackPressed != null) {
                    globalImages[0] = customLeftArrowBackPressed;
                }
                if (customRightArrowBackPressed != null) {
                    globalImages[2] = customRightArrowBackPressed;
                }
                if (customLeftArrowBack != null) {
                    globalImages[1] = customLeftArrowBack;
                }
                if (customRightArrowBack != null) {
                    globalImages[3] = customRightArrowBack;
                }
                break;
            }
            case 4:
                if (1 == 0) {
                    byte[] data = readChunk(step);
                    readPos = 0;
                    for (int i = 0; i <= selectedPage; i++) {
                        if (i == selectedPage) {
                            pageImages[selectedPage] = readImage(data);
                        } else {
                            readPos = readUInt16(data) + readPos;
                        }
                    }
                    break;
                }
                for (int i = 0; i < promoCount; i++) {
                    pageImages[i] = readImage(readChunk(step));
                }
                break;
            case 5: {
                byte[] data = readChunk(step);
                byte[] bytes = getImageBytes(data);
                pageImages[promoPageIndex] = readImageRange(bytes, 0, bytes.length);
                for (int i = 0; i < currentLanguage; i++) {
                    readImage(data);
                }
                promoBadgeImage = readImage(data);
                break;
            }
            case 6:
            case 7: {
                int imageCount = (step == 6 ? whatsNewNames.length : blockbusterNames.length) - 1;
                int group;
                if (step == 6) {
                    group = 0;
                } else {
                    group = 1;
                }
                byte[] data = readChunk(step);
                int i;
                for (i = 0; i < imageCount; i++) {
                    listImages[group][i] = readImage(data);
                }
                listImages[group][i] = globalImages[11];
                pageImages[step == 6 ? wnPageIndex : bsPageIndex] = globalImages[10];
                break;
            }
            case 8: {
                byte[] data = readChunk(step);
                pageImages[categoriesPageIndex] = readImage(data);
                if (!languages[currentLanguage].equals("JP") && !languages[currentLanguage].equals("DOCOMO")
                        || categoriesTextImage != null) {
                    break;
                }
                categoriesTextImage = readImage(data);
                break;
            }
            default:
                if (step == customChunkIndices[0]) {
                    byte[] data = readChunk(step);
                    pageImages[zvipPageIndex] = readImage(data);
                    break;
                }
                if (step == unloadChunkIndex) {
                    releaseChunkData();
                }
                break;
        }
    }

    // Returns true once the IGP has finished and control goes back to the game.
    public static boolean update(int action) {
        boolean finished;
        if (oviMode) {
            finished = true;
        } else if (zvipMode) {
            finished = !zvipAvailable ? true : state == 4;
        } else if (!available) {
            finished = true;
        } else {
            if (1 != 0 && pointerActionPending) {
                pointerActionPending = false;
            } else {
                currentAction = action;
            }
            stateSwitch:
            switch (state) {
                case 0:
                    if (loadStep >= loadStepCount) {
                        packStrings();
                        state = 1;
                        onPageChanged();
                    } else {
                        loadChunk(loadStep);
                    }
                    loadStep++;
                    break;
                case 1:
                    switch (currentAction) {
                        case 21:
                            if (listMode && listSelectedIndex > 0) {
                                listSelectedIndex--;
                                if (listSelectedIndex - listTopIndex < 0) {
                                    listTopIndex--;
                                }
                            }
                            break stateSwitch;
                        case 23:
                            if (pageCount > 1) {
                                if (selectedPage == 0) {
                                    selectedPage = totalPageCount - 1;
                                } else {
                                    selectedPage--;
                                }
                                while (!pageEnabled[selectedPage]) {
                                    if (selectedPage == 0) {
                                        selectedPage = totalPageCount - 1;
                                        continue;
                                    }
                                    selectedPage--;
                                }
                                leftArrowPressed = true;
                                break;
                            }
                            break stateSwitch;
                        case 24:
                            break;
                        case 25:
                        case 27:
                            state = 6;
                            break stateSwitch;
                        case 26:
                            state = 4;
                            break stateSwitch;
                        case 32:
                            if (listMode && listSelectedIndex < listSize - 1) {
                                listSelectedIndex++;
                                if (listSelectedIndex - listTopIndex >= visibleCount) {
                                    listTopIndex++;
                                }
                            }
                            break stateSwitch;
                        default:
                            break stateSwitch;
                    }
                    if (pageCount > 1) {
                        if (currentAction == 24) {
                            if (selectedPage == totalPageCount - 1) {
                                selectedPage = 0;
                            } else {
                                selectedPage++;
                            }
                            while (!pageEnabled[selectedPage]) {
                                if (selectedPage == totalPageCount - 1) {
                                    selectedPage = 0;
                                    continue;
                                }
                                selectedPage++;
                            }
                            rightArrowPressed = true;
                        }
                        listTopIndex = 0;
                        listSelectedIndex = 0;
                        onPageChanged();
                    }
                    break;
                case 2:
                    if (skipNextDelay) {
                        skipNextDelay = false;
                        break;
                    }
                    unloadResources(false);
                    if (1 == 0) {
                        readChunkIndex();
                    }
                    loadStep = getPageChunkIndex(selectedPage);
                    loadChunk(loadStep);
                    if (1 == 0) {
                        releaseChunkData();
                    }
                    packStrings();
                    state = 1;
                    break;
                case 3:
                    switch (currentAction) {
                        case 25:
                            if (1 == 2) {
                                threadRequestUrl = dialogUrl;
                                break;
                            }
                            platformRequestUrl = dialogUrl;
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
                    unloadResources(true);
                    if (hasListener) {
                        game.setState(commandListener);
                        removeCommands();
                    }
                    isActive = false;
                    return true;
                case 6: {
                    String url = pageUrls[selectedPage];
                    if (listMode) {
                        url = listLabels[listGroup][listSelectedIndex];
                    }
                    if (url != null && url.length() > 0) {
                        if (isRedirTemplate) {
                            int languageIndex = url.indexOf("&lg=");
                            if (languageIndex == -1) {
                                url = new StringBuffer().append(url).append("&lg=").append(languages[currentLanguage]).toString();
                            } else {
                                url = new StringBuffer().append(url.substring(0, languageIndex)).append("&lg=").append(languages[currentLanguage])
                                        .append(url.substring(languageIndex + "&lg=".length() + 2)).toString();
                            }
                        }
                        if (1 == 2) {
                            threadRequestUrl = url;
                            break;
                        }
                        platformRequestUrl = url;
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

    private static int maxItemLines(int group) {
        int maxLines = 0;
        for (int i = 0; i < listYs[listGroup].length; i++) {
            int lines = 1;
            int from = 0;
            while (getString(listYs[group][i]).indexOf("\n", from) != -1) {
                from = getString(listYs[group][i]).indexOf("\n", from) + 1;
                lines++;
            }
            if (lines > maxLines) {
                maxLines = lines;
            }
        }
        return Math.max(2, maxLines);
    }

    private static void clipTo(Canvas2 g, int x, int y, int w, int h) {
        g.setClip(Math.max(x, 0), Math.max(y, 0), Math.min(w, screenW), Math.min(h, screenH));
    }

    private static void writeBigEndian(byte[] data, int offset, int size, int value) {
        for (int shift = size - 1; shift >= 0; shift--) {
            data[offset + size - 1 - shift] = (byte) ((255 << shift * 8 & value) >> shift * 8);
        }
    }

    private static int readUInt16(byte[] data) {
        return (data[readPos++] & 0xff) + ((data[readPos++] & 0xff) << 8);
    }

    // flags: 1 = must not be empty, 2 = must not be "DEL", 4 = must not be "NO" or "0"
    private static boolean isUsable(String value, int flags) {
        boolean usable;
        if (value == null) {
            usable = (flags & 1) == 0;
        } else {
            String trimmed = value.trim();
            usable = ((flags & 1) == 0 || trimmed.length() != 0) && ((flags & 2) == 0 || trimmed.toUpperCase().compareTo("DEL") != 0)
                    && ((flags & 4) == 0 || trimmed.toUpperCase().compareTo("NO") != 0 && trimmed.toUpperCase().compareTo("0") != 0);
        }
        return usable;
    }

    private static void fillTriangle(Canvas2 g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    public static void enterIGP(String loadingMsg, int appLanguage) {
        logDebug(new StringBuffer().append("enterIGP(loadingMsg = ").append(loadingMsg).append(", appLanguage = ").append(appLanguage)
                .append(" (").append(languages[appLanguage]).append(")").toString());
        if (0 != 0 || 0 != 0) {
            screenBuffer = Frame.createImage(screenW, screenH);
        }
        if (oviMode) {
            logDebug("Using OVI feature, standard IGP is deactivated!");
            if (1 == 2) {
                initializePlatformRequestServer();
                isActive = true;
                threadRequestUrl = oviUrl;
            } else {
                platformRequestUrl = oviUrl;
                doPlatformRequest();
            }
        } else {
            if (1 != 0) {
                resetTouchState();
            }
            zvipMode = false;
            prepareEnter(loadingMsg, appLanguage);
            if (0 == 0) {
                loadStepCount = totalPageCount + 4;
            } else {
                loadStepCount = 4;
            }
            selectedPage = getFirstValidPage();
            if (hasListener) {
                game.setState(instance);
            }
        }
        markEntered();
    }

    private static byte[] getImageBytes(byte[] data) {
        if (data == null || data.length == 0) {
            throw new RuntimeException("IGP:: getImageBytes received null parameter or image lenght is 0");
        }
        int size = readUInt16(data);
        byte[] bytes = new byte[size];
        System.arraycopy(data, readPos, bytes, 0, size);
        readPos = size + readPos;
        return bytes;
    }

    private static boolean readChunkIndex() {
        releaseChunkData();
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
        } catch (Exception e) {
        }
        return loaded;
    }

    private static void releaseChunkData() {
        chunkOffsets = null;
        chunkCache = (byte[][]) null;
        chunkCount = 0;
        if (0 == 0) {
            System.gc();
        }
    }

    private static final void readHeader() {

        String[] promoNames;

        try {

            if (!readChunkIndex()) {
                logDebug("dataIGP file can't be loaded or found.");
                available = false;
                return;
            }

            byte[] data = readChunk(0);

            readUInt16(data);

            int strSize = readUInt16(data);
            gameCode = new String(data, readPos, strSize);
            readPos = strSize + readPos;

            strSize = readUInt16(data);
            operatorCode = new String(data, readPos, strSize);
            readPos = strSize + readPos;

            strSize = readUInt16(data);
            screenWidthText = new String(data, readPos, strSize);
            readPos = strSize + readPos;

            strSize = readUInt16(data);
            screenHeightText = new String(data, readPos, strSize);
            readPos = strSize + readPos;

            strSize = readUInt16(data);
            genericsSize = new String(data, readPos, strSize);
            readPos = strSize + readPos;

            useLowDetail = (readUInt16(data) == 1);
            useLowDetailSplashes = (readUInt16(data) == 1);
            useDoubleBanner = (readUInt16(data) == 1);

            languages = readStringArray(data);

            promoNames = readStringArray(data);
            whatsNewNames = readStringArray(data);
            blockbusterNames = readStringArray(data);
            operatorFeatureNames = readStringArray(data);

            logDebug("dataIGP values: ");

            logLevel = 4;

            logDebug(new StringBuffer().append("Game Code: ").append(gameCode).toString());
            logDebug(new StringBuffer().append("Operator Code: ").append(operatorCode).toString());

            logDebug(new StringBuffer().append("Screen width: ").append(screenWidthText).toString());
            logDebug(new StringBuffer().append("Screen height: ").append(screenHeightText).toString());
            logDebug(new StringBuffer().append("Generics size: ").append(genericsSize).toString());
            logDebug(new StringBuffer().append("UseLowDetail: ").append(useLowDetail).toString());
            logDebug(new StringBuffer().append("UseLowDetailSplashes: ").append(useLowDetailSplashes).toString());

            for (int i = 0; i < languages.length; i++) {
                logDebug(new StringBuffer().append("Language ").append(i).append(": ").append(languages[i]).toString());
            }

            for (int i = 0; i < promoNames.length; i++) {
                logDebug(new StringBuffer().append("Promo ").append(i).append(": ").append(promoNames[i]).toString());
            }

            for (int i = 0; i < whatsNewNames.length; i++) {
                logDebug(new StringBuffer().append("WN ").append(i).append(": ").append(whatsNewNames[i]).toString());
            }

            for (int i = 0; i < blockbusterNames.length; i++) {
                logDebug(new StringBuffer().append("BS ").append(i).append(": ").append(blockbusterNames[i]).toString());
            }

            for (int i = 0; i < operatorFeatureNames.length; i++) {
                logDebug(new StringBuffer().append("Operator Feature ").append(i).append(": ").append(operatorFeatureNames[i]).toString());
            }

            logLevel = 0;

            for (int i = 0; i < optionFlags.length; i++) {
                optionFlags[i] = (readUInt16(data) == 1);
            }

            try {

                int dataVersionStrSize = readUInt16(data);
                DATA_VERSION = new String(data, readPos, dataVersionStrSize);

                logDebug(new StringBuffer().append("IGP dataIGP version: ").append(DATA_VERSION).toString());

                if (DATA_VERSION.equals("2.2z")) {
                    fontExtraBytes = 2;
                    fontRecordSize = 12;
                    fontRecordHalfSize = 6;
                    fontOffsetY = 2;
                    fontOffsetWidth = 4;
                    fontOffsetHeight = 5;
                }

                if (!DATA_VERSION.startsWith(igpVersion)) {
                    logDebug(new StringBuffer().append("Invalid dataIGP file, dataIGP file IGP Version : ").append(DATA_VERSION).toString());
                    logDebug(new StringBuffer().append("IGP Class version : ").append(igpVersion).toString());
                    throw new RuntimeException(new StringBuffer().append("Invalid dataIGP file version: needed(").append(igpVersion).append("), found(").append(DATA_VERSION).append(")").toString());
                }
            } catch (Exception v) {
                available = false;
                releaseChunkData();
                return;
            }

            releaseChunkData();

        } catch (Exception e) {
            logDebug("Invalid dataIGP file header. Maybe the dataIGP file is old");
            available = false;
            return;
        }

        computeLayout(promoNames);

        promoCount = promoNames.length;
        promoImages = new Frame[promoCount];
        totalPageCount = promoCount + 1 + 1 + 1 + 1 + (optionFlags[0] ? 1 : 0);

        for (int i = 0; i < optionFlags.length; i++) {
            if (optionFlags[i]) {
                customChunkIndices[i] = ++chunkCounter;
            } else {
                customChunkIndices[i] = --nextNegativeIndex;
            }
        }
        unloadChunkIndex = ++chunkCounter;

        pageUrls = new String[totalPageCount];
        pageEnabled = new boolean[totalPageCount];
        pageTypes = new int[totalPageCount];

        for (int i = 0; i < pageEnabled.length; i++) {
            pageEnabled[i] = false;
        }

        promoPageIndex = promoCount;
        wnPageIndex = promoPageIndex + 1;
        bsPageIndex = wnPageIndex + 1;
        categoriesPageIndex = bsPageIndex + 1;
        zvipPageIndex = categoriesPageIndex + 1;

        listLabels = new String[3][];
        listIndices = new int[3][];
        listYs = new int[3][];
        listCounts = new int[3];

        moreGamesUrl = getProperty("more_games_url");
        moreGamesStatus = getProperty("more_games_status");

        if (moreGamesUrl != null && moreGamesStatus != null && moreGamesStatus.toLowerCase().equals(moreGamesOnValue.toLowerCase())) {
            oviUrl = moreGamesUrl;
            oviMode = true;
            available = true;
        } else {
            try {
                url_template_game = getProperty("URL-TEMPLATE-GAME");
                if (url_template_game != null) {
                    url_template_game = url_template_game.trim();
                    hasUrlTemplate = true;
                    if (url_template_game.indexOf("promo.example/redir") != -1) {
                        isRedirTemplate = true;
                    }
                }
            } catch (Exception e) {
            }

            for (int i = 0; i < promoCount; i++) {
                loadPromoUrl(i, promoNames[i], 7, "IGP-PROMOS", url_template_game);
            }

            try {
                String url = getProperty("URL-OPERATOR");
                if (isUsable(url, 7)) {
                    operatorUrl = url.trim();
                }
                promoText = getProperty("URL-PT");
            } catch (Exception e) {
            }

            if (!optionFlags[0]) {
                if (hasUrlTemplate) {
                    if (isUsable(operatorUrl, 7)) {
                        loadPromoUrl(promoCount, "PROMO", 7, "IGP-CATEGORIES",
                                new StringBuffer().append(operatorUrl).append(isRedirTemplate ? "&ctg=XXXX" : "").toString());
                    }
                } else {
                    String url = getProperty("URL-PROMO");
                    if (url != null) {
                        url = url.trim();
                        if (isUsable(getProperty("URL-PROMO"), 7)) {
                            pageUrls[promoPageIndex] = url;
                            pageEnabled[promoPageIndex] = true;
                            pageTypes[promoPageIndex] = 5;
                        }
                    }
                }
            }

            loadPageUrls(0, whatsNewNames, promoCount + 1, strWhatsNewLast, "IGP-WN");
            loadPageUrls(1, blockbusterNames, promoCount + 2, strBlockbustersLast, "IGP-BS");

            if (!optionFlags[0]) {
                if (hasUrlTemplate) {
                    if (isUsable(readProperty(getProperty("IGP-CATEGORIES"), "OP", operatorUrl), 7)) {
                        if (isUsable(operatorUrl, 7)) {
                            pageEnabled[categoriesPageIndex] = true;
                        }
                        pageUrls[categoriesPageIndex] = operatorUrl;
                    }
                } else if (isUsable(operatorUrl, 7)) {
                    pageUrls[categoriesPageIndex] = operatorUrl;
                    pageEnabled[categoriesPageIndex] = true;
                }
                if (pageEnabled[categoriesPageIndex] && isRedirTemplate) {
                    pageUrls[categoriesPageIndex] = new StringBuffer().append(pageUrls[categoriesPageIndex]).append("&ctg=CCTL").toString();
                }
            }

            if (optionFlags[0]) {
                try {
                    if (isUsable(operatorUrl, 7)) {
                        pageUrls[zvipPageIndex] = operatorUrl;
                        pageEnabled[zvipPageIndex] = true;
                    }
                } catch (Exception e) {
                }
            }

            pageCount = countValidPages();
            if (pageCount > 0) {
                available = true;
            } else {
                logDebug("There are no valid pages");
            }
            logDebug(new StringBuffer().append("isAvailable = ").append(available).toString());
        }
    }

    public static void enterZVIP() {
        zvipMode = true;
        if (!isZVIPAvailable()) {
            logDebug("Error: ZVIP isn't available!");
        } else {
            state = 7;
            if (1 == 2) {
                initializePlatformRequestServer();
                isActive = true;
                threadRequestUrl = zvipUrl;
            } else {
                platformRequestUrl = zvipUrl;
            }
        }
    }

    public static boolean isZVIPAvailable() {
        return zvipAvailable;
    }

    private static boolean checkZvipUrl() {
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
                        if (isRedirTemplate) {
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
                    }
                } else {
                    zvipUrl = getProperty("URL-ZVIP");
                    result = zvipUrl != null;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    private static void initializePlatformRequestServer() {
        logDebug("initializePlatformRequestServer()");
        if (instance == null) {
            instance = new InGamePromo();
        }
        new Thread(instance).start();
    }

    private static int countValidPages() {
        int count = 0;
        for (int i = 0; i < pageEnabled.length; i++) {
            if (pageEnabled[i]) {
                count++;
            }
        }
        return count;
    }

    private static int getFirstValidPage() {
        int i;
        for (i = 0; i < pageEnabled.length; i++) {
            if (pageEnabled[i]) {
                return i;
            }
        }
        i = -1;
        return i;
    }

    // Wraps the URL-PT text into at most three lines; unsupported characters or overflow discard it.
    private static void wrapPromoText() {
        if (promoText != null) {
            int length = promoText.length();
            if (length > 0) {
                int widthAtSpace = 0;
                textMaxWidth = 0;
                promoText = promoText.toUpperCase();
                char[] chars = promoText.toCharArray();
                boolean lineBreak = false;
                int lineWidth = 0;
                int lineCount = 1;
                String result = "";
                int lastSpace = 0;
                for (int i = 0; i < length; i++) {
                    char c = chars[i];
                    if ((c < ' ' || c > 'z') && c != '\u0082' && c != '\n') {
                        result = null;
                        break;
                    }
                    if (c == '\n') {
                        lineBreak = true;
                    } else if (i < length - 1 && c == '\\' && (chars[i + 1] == 'n' || chars[i + 1] == 'N')) {
                        lineBreak = true;
                        i++;
                    }
                    if (lineBreak) {
                        if (result.length() > 0) {
                            if (++lineCount > 3) {
                                result = null;
                                break;
                            }
                            result = new StringBuffer().append(result).append('\n').toString();
                            if (lineWidth > textMaxWidth) {
                                textMaxWidth = lineWidth;
                            }
                            lineWidth = 0;
                        } else {
                            result = new StringBuffer().append(result).append("").toString();
                        }
                        lineBreak = false;
                    } else {
                        result = new StringBuffer().append(result).append(c).toString();
                        lineWidth += getFontMetric(c, fontOffsetWidth);
                        if (c == ' ') {
                            lastSpace = result.length() - 1;
                            widthAtSpace = lineWidth;
                        }
                    }
                    if (lineWidth >= screenW) {
                        if (lineCount >= 3) {
                            result = null;
                            break;
                        }
                        if (lastSpace == i) {
                            result = new StringBuffer().append(result).append("\n").toString();
                            lineWidth = 0;
                        } else {
                            if (lastSpace == 0) {
                                result = null;
                                break;
                            }
                            result = new StringBuffer().append(result.substring(0, lastSpace)).append("\n")
                                    .append(result.substring(lastSpace + 1, result.length())).toString();
                            lineWidth -= widthAtSpace;
                            if (widthAtSpace > textMaxWidth) {
                                textMaxWidth = widthAtSpace;
                            }
                        }
                        lineCount++;
                    }
                }
                promoText = result != null && !isUsable(result, 7) ? null : result;
                textLines = lineCount;
                if (lineWidth > textMaxWidth) {
                    textMaxWidth = lineWidth;
                }
                textMaxWidth += getFontMetric(79, fontOffsetWidth) * 2;
                return;
            }
            promoText = null;
        }
    }

    public static int getCurrentState() {
        return state;
    }

    private static void resetTouchState() {
        currentAction = 0;
        focusedAction = 0;
        previousFocusedAction = 0;
        pointerActionPending = true;
        actionConfirmed = false;
        actionHandled = false;
    }

    private static void onPageChanged() {
        if (1 == 0) {
            state = 2;
            skipNextDelay = true;
        }
        currentPageKey = selectedPage;
        listSelectedIndex = 0;
        listSize = 0;
        listTopIndex = 0;
        listMode = false;
        showCursor = pageUrls[selectedPage] != null && pageUrls[selectedPage].length() > 0 && pageUrls[selectedPage].compareTo("DEL") != 0;
        if (selectedPage == wnPageIndex) {
            listGroup = 0;
            listMode = true;
            showCursor = false;
        }
        if (selectedPage == bsPageIndex) {
            listGroup = 1;
            listMode = true;
            showCursor = false;
        }
        if (selectedPage == categoriesPageIndex || selectedPage == zvipPageIndex) {
            showCursor = true;
        }
        cursorLabelIndex = 1 != 0 ? strCursorLabelTouch : 0 != 0 ? strCursorLabelOk : strCursorLabelKey5;
        if (pageTypes[selectedPage] == 4) {
            cursorLabelIndex = 1 != 0 ? strCursorPromoLabelTouch : 0 != 0 ? strCursorPromoLabelOk : strCursorPromoLabelKey5;
        }
        if (listMode) {
            listSize = listCounts[listGroup];
        }
    }

    public static void rotateScreen() {
        int oldWidth = screenW;
        screenW = screenH;
        screenH = oldWidth;
        centerX = screenW >> 1;
        centerY = screenH >> 1;
        margin = screenH * 5 / 100;
        halfHeight = screenH / 2;
        bottomLineY = screenH * 93 / 100;
        if (state == 1) {
            onPageChanged();
        }
        packStrings();
    }

    private static void computeCursorBox() {
        skipDrawText = true;
        drawLocalizedText(cursorLabelIndex, null, 0, 0, 3);
        int paddingX = getFontMetric(32, fontOffsetWidth) / 2;
        int paddingY = getFontMetric(32, fontOffsetHeight) / 3;
        selBoxWidth = paddingX + maxLineWidth;
        selBoxHeight = textHeight + paddingY;
        if ((textHeight + selBoxHeight) % 2 != 0) {
            selBoxHeight++;
        }
        selBoxX = centerX - selBoxWidth / 2;
        if (pageTypes[selectedPage] == 4) {
            selBoxY = halfHeight - selBoxHeight / 2;
        } else if (selectedPage == promoPageIndex || selectedPage == categoriesPageIndex || selectedPage == zvipPageIndex) {
            selBoxY = screenH - globalImages[1 != 0 ? 12 : 9].getHeight() - bottomOffset - selBoxHeight;
        }
        if (optionFlags[0] && selectedPage == zvipPageIndex) {
            selBoxY = screenH * 75 / 100;
        }
    }

    private static void removeCommands() {
        if (noCommand != null) {
            game.removeListener(noCommand);
            noCommand = null;
        }
        if (yesCommand != null) {
            game.removeListener(yesCommand);
            yesCommand = null;
        }
    }

    private static void markEntered() {
        igpEntered = true;
        igpVisited = true;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("igp19", false);
        } catch (Exception e) {
            try {
                store = RecordStore.openRecordStore("igp19", true);
            } catch (Exception e1) {
            }
        }
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    private static Frame readImage(byte[] data) {
        if (data == null || data.length == 0) {
            throw new RuntimeException("IGP::readImage received null as parameter");
        }
        byte[] bytes = getImageBytes(data);
        return Frame.createImage(bytes, 0, bytes.length);
    }

    private static void prepareEnter(String loadingMsg, int language) {
        if (language < 0 || language >= languages.length) {
            String message = new StringBuffer().append("IGP::Invalid language index ")
                    .append(languages.length == 0 ? "No Languages Availables"
                    : new StringBuffer().append("Available languages index: ")
                    .append(languages.length == 1 ? " 0"
                    : new StringBuffer().append(" From 0 to ").append(languages.length - 1).toString()).toString()).toString();
            throw new RuntimeException(message);
        }
        currentLanguage = language <= languages.length ? language : 0;
        loadingMessage = loadingMsg;
        loadStep = -1;
        state = 0;
        previousPage = -1;
        selectedPage = 0;
        listTopIndex = 0;
        listSelectedIndex = 0;
        lineWidths = new int[10];
        isActive = true;
        font = GameFont.getFont(0, 0, 8);
        drawFlagsA = 0;
        drawFlagsB = 0;
        if (1 == 2) {
            initializePlatformRequestServer();
        }
    }

    private static void doPlatformRequest() {
        if (platformRequestUrl != null && platformRequestUrl.length() > 0) {
            String url = platformRequestUrl;
            if (0 == 0) {
                platformRequestUrl = null;
            }
            logDebug(new StringBuffer().append("urlPlatformRequest = ").append(url).toString());
            try {
                midlet_instance.platformRequest(url);
                if (0 != 0) {
                    Thread.sleep(2000L);
                } else {
                    Thread.sleep(200L);
                }
            } catch (Exception e) {
            }
            if (0 != 0) {
                state = 4;
            } else if (!zvipMode) {
                state = 1;
            } else {
                state = 4;
            }
            if (0 != 0) {
                midlet_instance.notifyDestroyed();
            }
        }
    }

    private static void logConfig() {
        logDebug("IGPConfig: ");
        logLevel = 4;
        logDebug(new StringBuffer().append("removeSelectSoftkey: ").append(true).toString());
        logDebug(new StringBuffer().append("removeBackSoftkey: ").append(false).toString());
        logDebug(new StringBuffer().append("softkeyOKOnLeft: ").append(true).toString());
        logDebug(new StringBuffer().append("rightSoftkeyXOffsetFromBorders: ").append(2).toString());
        logDebug(new StringBuffer().append("leftSoftkeyXOffsetFromBorders: ").append(2).toString());
        logDebug(new StringBuffer().append("removeArrowLabels: ").append(false).toString());
        logDebug(new StringBuffer().append("loadType: ")
                .append(0 == 0 ? "IGP.LOAD_RESOURCES_ON_START" : "IGP.LOAD_RESOURCES_ON_PAGE_CHANGE").toString());
        logDebug(new StringBuffer().append("useRedFonts: ").append(true).toString());
        logDebug(new StringBuffer().append("useDetailedBackgrounds: ").append(true).toString());
        logDebug(new StringBuffer().append("createImageOffsetBug: ").append(false).toString());
        logDebug(new StringBuffer().append("useUTF8Encoding: ").append(true).toString());
        logDebug(new StringBuffer().append("platformRequestType: ")
                .append(1 == 1 ? "IGP.PLATFORM_REQUEST_ON_PAINT" : "IGP.PLATFORM_REQUEST_ON_NEW_THREAD").toString());
        logDebug(new StringBuffer().append("useLongSleepAfterPlatformRequest: ").append(false).toString());
        logDebug(new StringBuffer().append("destroyApplicationAfterPlatformRequest: ").append(false).toString());
        logDebug(new StringBuffer().append("exitIGPAfterPlatformRequest: ").append(false).toString());
        logDebug(new StringBuffer().append("isTouchScreen: ").append(true).toString());
        logDebug(new StringBuffer().append("useBiggerTouchAreas: ").append(false).toString());
        logDebug(new StringBuffer().append("usePressOKInsteadOfPress5: ").append(false).toString());
        logDebug(new StringBuffer().append("useAnchorPoints: ").append(true).toString());
        logDebug(new StringBuffer().append("useAlphaBanners: ").append(true).toString());
        logDebug(new StringBuffer().append("useStandardPlatformRequest: ").append(false).toString());
        logDebug(new StringBuffer().append("useHardcodedLinks: ").append(false).toString());
        if (0 != 0) {
            logLevel = 0;
            logDebug("Harcoded IGP Links: ");
            logLevel = 4;
            logDebug(new StringBuffer().append("URL_TEMPLATE_GAME_JAD: ").append("URL-TEMPLATE-GAME-XXX").toString());
            logDebug(new StringBuffer().append("URL_OPERATOR_JAD: ").append("URL-OPERATOR-XXX").toString());
            logDebug(new StringBuffer().append("URL_PT_JAD: ").append("URL-PT-XXX").toString());
            logDebug(new StringBuffer().append("IGP_PROMOS_JAD: ").append("IGP-PROMOS-XXX").toString());
            logDebug(new StringBuffer().append("IGP_WN_JAD: ").append("IGP-WN-XXX").toString());
            logDebug(new StringBuffer().append("IGP_BS_JAD: ").append("IGP-BS-XXX").toString());
            logDebug(new StringBuffer().append("IGP_CATEGORIES_JAD: ").append("IGP-CATEGORIES-XXX").toString());
            logDebug(new StringBuffer().append("IGP_VERSION_JAD: ").append("IGP-VERSION-XXX").toString());
            logDebug(new StringBuffer().append("URL_ORANGE_JAD: ").append("URL-ORANGE-XXX").toString());
            logDebug(new StringBuffer().append("URL_GLIVE_JAD: ").append("URL-GLIVE-XXX").toString());
        }
        logLevel = 0;
    }

    private static final void fillOverrideTable() {
        URL_MAP.put("URL-TEMPLATE-GAME", "URL-TEMPLATE-GAME-XXX");
        URL_MAP.put("URL-OPERATOR", "URL-OPERATOR-XXX");
        URL_MAP.put("URL-PT", "URL-PT-XXX");
        URL_MAP.put("IGP-PROMOS", "IGP-PROMOS-XXX");
        URL_MAP.put("IGP-WN", "IGP-WN-XXX");
        URL_MAP.put("IGP-BS", "IGP-BS-XXX");
        URL_MAP.put("IGP-CATEGORIES", "IGP-CATEGORIES-XXX");
        URL_MAP.put("IGP-VERSION", "IGP-VERSION-XXX");
        URL_MAP.put("URL-ORANGE", "URL-ORANGE-XXX");
    }

    // Wraps the loaded strings to the width and line count of the place where they are drawn.
    private static void packStrings() {
        int width = screenW - (globalImages[5].getWidth() * 2 + globalImages[5].getWidth() / 4 + 8);
        if (screenW > screenH) {
            width -= globalImages[5].getWidth() / 2;
        }
        int padding = screenW * 2 / 100;
        int innerWidth = width - padding * 2;
        int iconWidth = globalImages[11].getWidth();
        try {
            int listTextWidth = innerWidth - iconWidth;
            for (int i = 0; i < strings.length; i++) {
                if (strings[i] == null || i != strZvipTitle - 1) {
                    if (strings[i] != null && (i == strCursorLabelKey5 || i == strCursorLabelOk || i == strCursorLabelTouch
                            || i == strZvipText || i < strZvipTitle
                            || i >= strWhatsNewFirst && i < strBlockbustersFirst + blockbusterNames.length)) {
                        int maxWidth = screenW - 4;
                        int maxLines;
                        if (i == strZvipText) {
                            maxLines = 4;
                        } else {
                            maxLines = 3;
                        }
                        if (whatsNewNames.length > 1 && i >= strWhatsNewFirst && i < strWhatsNewFirst + whatsNewNames.length
                                || blockbusterNames.length > 1 && i >= strBlockbustersFirst && i < strBlockbustersFirst + blockbusterNames.length
                                || i == strZvipText) {
                            maxWidth = listTextWidth;
                        } else if (i != strCursorLabelKey5 && i != strCursorLabelOk && i != strCursorLabelTouch) {
                            if (i == strZvipTitle - 1) {
                                maxWidth = pageImages[categoriesPageIndex] != null ? pageImages[categoriesPageIndex].getWidth() >> 1 : screenW;
                            }
                        } else {
                            maxLines = 2;
                            maxWidth = screenW - (1 != 0 ? globalImages[12].getWidth() * 2 : globalImages[9].getWidth() * 2);
                        }
                        logDebug(new StringBuffer().append("_StrMgr_Pack[").append(i).append("] maxWidth=").append(maxWidth)
                                .append(" maxLines=").append(maxLines).append(" String->").append(strings[i]).toString());
                        strings[i] = wrapText(strings[i], maxWidth, maxLines, true);
                        strings[i] = stripBars(strings[i]);
                    } else if (strings[i] != null) {
                        logDebug(new StringBuffer().append("Skipped _StrMgr_Pack[").append(i).append("] String->")
                                .append(strings[i]).toString());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private static final String getString(int index) {

        return (new StringBuffer().append("").append(strings[index]).toString());
    }

    private static final Frame readImageRange(byte[] buffer, int offset, int len) {

        byte[] tmp = null;
        if (0 != 0) {
            tmp = new byte[len];
            System.arraycopy(buffer, offset, tmp, 0, len);
            offset = 0;
        } else {
            tmp = buffer;
        }

        return Frame.createImage(tmp, offset, len);
    }

    private static final void logIndented(String message, int indent) {

        String spaces = "";
        for (int i = 0; i < indent; i++) {
            spaces = new StringBuffer().append(spaces).append(" ").toString();
        }

        new StringBuffer().append(">> IGP: ").append(spaces).append(message).toString();
    }

    private static String[] readStringArray(byte[] data) {
        String[] result = new String[readUInt16(data)];
        for (int i = 0; i < result.length; i++) {
            int size = readUInt16(data);
            result[i] = new String(data, readPos, size);
            readPos = size + readPos;
        }
        return result;
    }

    private static int readIntLE(byte[] data, int offset, int size) {
        int value = 0;
        for (int shift = size - 1; shift >= 0; shift--) {
            value += data[offset + size - 1 - shift] << shift * 8 & 255 << shift * 8;
        }
        return value;
    }

    // Adds '|' break marks after full-width punctuation and replaces '\b' by a break mark.
    private static String insertBreakMarks(String text, int maxWidth) {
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
        return languages[currentLanguage].equals("ZH-TW") && result.indexOf(124) == -1 && result.indexOf(32) == -1 && result.length() > 5
                ? new StringBuffer().append(result.substring(0, result.length() >> 1)).append("|")
                .append(result.substring(result.length() >> 1, result.length())).toString() : result;
    }

    private static void drawDoubleRect(Canvas2 g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
        g.fillRect(w / 4 + x, y, w - w / 4, h);
    }

    public static boolean isAvailable() {
        return available;
    }

    private static void drawDoubleLine(Canvas2 g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x2 / 4 + x1, y1, x2, y2);
    }

    private static void drawProgress(Canvas2 g, int y, int width, int value, int max) {
        int clamped = value > max ? max : value;
        int x = (screenW - width) / 2;
        g.setClip(x, 0, width + 2, screenH);
        g.setColor(16777215);
        g.drawRect(x, y, width, 6);
        int barWidth = clamped * (width - 2 - 2) / max + 1;
        g.setColor(16711680);
        g.fillRect(x + 1 + 1, y + 1 + 1, barWidth, 3);
    }

    private static void unloadResources(boolean all) {
        logDebug(new StringBuffer().append("unloadResources(").append(all).append(")").toString());
        logLevel = 4;
        for (int i = 0; i < listImages.length; i++) {
            if (listImages[i] != null) {
                for (int j = 0; j < listImages[i].length; j++) {
                    listImages[i][j] = null;
                }
            }
        }
        logDebug("unloadResources():  LIST_Images unloaded!");
        for (int i = 0; i < pageImages.length; i++) {
            pageImages[i] = null;
        }
        logDebug("unloadResources():  PageImages unloaded!");
        promoBadgeImage = null;
        pageExtraImage = null;
        categoriesTextImage = null;
        if (all) {
            releaseChunkData();
            fontMetrics = null;
            fontImages = null;
            for (int i = 0; i < ALL_IMAGES; i++) {
                globalImages[i] = null;
            }
            globalImages = null;
            logDebug("unloadResources():  GlobalImages unloaded!");
            stringOffsets = null;
            strings = null;
            lineWidths = null;
            loadingMessage = null;
            pageImages = null;
            listImages = (Frame[][]) null;
            customSelectIcon = null;
            customBackIcon = null;
            customSoftkeyBackground = null;
            customSoftkeyFocusBackground = null;
            customLeftArrowPressed = null;
            customRightArrowPressed = null;
            customLeftArrow = null;
            customRightArrow = null;
            customLeftArrowBackPressed = null;
            customRightArrowBackPressed = null;
            customLeftArrowBack = null;
            customRightArrowBack = null;
            screenBuffer = null;
            customHeaderLogo = null;
            for (int i = 0; i < promoImages.length; i++) {
                promoImages[i] = null;
            }
            logDebug("unloadResources():  generics unloaded!");
        }
        if (0 == 0) {
            System.gc();
        }
        logDebug("unloadResources() ended ok!");
        logLevel = 0;
    }

    private static final String getProperty(String key) {
        String value;
        if (0 != 0) {
            String override = (String) URL_MAP.get(key);
            value = override != null && override != "" ? override : null;
        } else {
            value = midlet_instance.getAppProperty(key);
        }
        return value;
    }

    @Override
    public void onCommand(InputListener command, GameView displayable) {
        if (hasListener) {
            if (command == yesCommand) {
                update(25);
            } else if (command == noCommand) {
                update(26);
            }
        }
    }

    @Override
    public void run() {
        logDebug("platformRequest Thread alive!");
        logDebug(new StringBuffer().append("Thread.activeCount() = ").append(Thread.activeCount()).toString());
        if (1 == 2) {
            while (isActive) {
                try {
                    if (threadRequestUrl != null) {
                        platformRequestUrl = threadRequestUrl;
                        doPlatformRequest();
                        threadRequestUrl = null;
                        if (zvipMode) {
                            isActive = false;
                        }
                    }
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }
            }
        }
        logDebug("platformRequest Thread dead!");
    }
}
