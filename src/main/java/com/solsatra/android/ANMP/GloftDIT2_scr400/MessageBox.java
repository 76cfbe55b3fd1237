package com.solsatra.android.ANMP.GloftDIT2_scr400;

import java.io.InputStream;
import java.util.Hashtable;

public class MessageBox implements CommandListener, Runnable {
	private static int state;
	private static int midY;
	private static int bottomY;
	private static int releaseChunkIndex;
	private static int pagePromo;
	private static int pageWn;
	private static int pageBs;
	private static int pageOperator;
	private static int pageExtra;
	private static int strIdxExtraTitle;
	private static int strIdxExtraText;
	private static int strIdxLinkLabelBasic;
	private static int strIdxPromoLabelBasic;
	private static int strIdxLinkLabelAlt;
	private static int strIdxPromoLabelAlt;
	private static int strIdxSoftkeyOk;
	private static int strIdxSoftkeyBack;
	private static int strIdxLinkLabel;
	private static int strIdxPromoLabel;
	private static int strIdxReserved;
	private static int strIdxReservedNext;
	public static String platformRequestUrl;
	private static TextStyle titleFont;
	private static int softkeyAreaTop;
	private static int margin;
	private static String gameTemplateUrl;
	private static boolean adsRedirect;
	private static boolean templateUsed;
	public static String gameCode;
	private static String operatorCode;
	private static String screenWidthData;
	private static String screenHeightData;
	private static String genericsSize;
	private static String[] wnCodes;
	private static String[] bsCodes;
	private static String[] operatorFeatures;
	private static int promoCount;
	private static int pageTotal;
	private static String[] strings;
	private static short[] stringOffsets;
	private static int arrowAnimTicks;
	private static boolean pendingLeft;
	private static int strIdxConfirm;
	private static int strIdxWnStart;
	private static int strIdxWnEnd;
	private static int strIdxBsStart;
	private static int strIdxBsEnd;
	private static int strIdxReservedLast;
	private static int strIdxLoading;
	private static int dataCount;
	private static int[] dataOffsets;
	private static byte[][] dataChunks;
	private static int readPosition;
	private static byte[] fontMetrics;
	private static int lineHeight;
	private static Image[] fontImages;
	private static int currentFont;
	private static int[] lineWidths;
	private static int textHeight;
	private static int maxLineWidth;
	private static boolean measureOnly;
	private static Image customOkIcon;
	private static Image customBackIcon;
	private static Image customSoftkeyBackground;
	private static Image customSoftkeyBackgroundPressed;
	private static Image customLeftArrowFocused;
	private static Image customRightArrowFocused;
	private static Image customLeftArrow;
	private static Image customRightArrow;
	private static Image customLeftOutlineFocused;
	private static Image customRightOutlineFocused;
	private static Image customLeftOutline;
	private static Image customRightOutline;
	private static Image[] promoIcons;
	private static Image customLogo;
	private static Image backBuffer;
	private static Image backgroundImage;
	private static Image[][] listImages;
	private static String[][] listUrls;
	private static int[][] listItemIndexes;
	private static int[][] listStringIds;
	private static int[] listCounts;
	private static int listSetIndex;
	private static int listSize;
	private static int visibleRows;
	private static int firstVisibleRow;
	private static int selectedRow;
	private static boolean pendingRight;
	static GameState midlet;
	private static GameView gameCanvas;
	private static String confirmUrl;
	private static int currentAction;
	private static int currentPage;
	private static int previousPage;
	private static int loadStep;
	private static int loadStepCount;
	private static Image[] globalImages;
	private static Image[] pageImages;
	private static Image promoBadge;
	private static Image altOperatorImage;
	private static Image[] frameCorners;
	private static String zvipUrl;
	private static String oviUrl;
	private static int footerLines;
	private static int footerWidth;
	private static int screenWidth;
	private static int screenHeight;
	private static int centerX;
	private static int centerY;
	private static Command okCommand;
	private static Command backCommand;
	private static int listTop;
	private static int upArrowY;
	private static int selectedRowOffset;
	private static int listX;
	private static int selectionY;
	private static int listWidth;
	private static int rowHeight;
	private static String[] pageUrls;
	private static int[] pageTypes;
	private static boolean[] pageAvailable;
	private static int pageTitleId;
	private static boolean hasSelector;
	private static byte softkeyIconFlags;
	private static byte softkeyBgFlags;
	private static int bottomBarOffset;
	private static boolean listPage;
	private static int selectorLabel;
	private static int selectorWidth;
	private static int selectorHeight;
	private static int selectorX;
	private static int selectorY;
	private static int languageIndex;
	private static Image auxiliaryImage;
	private static String footerText;
	private static String loadingMessage;
	private static int downArrowY;
	public static String VERSION = "2.2";
	public static String VERSION_SIGNATURE = new StringBuffer().append("IGP-Signature=").append(MessageBox.VERSION).toString();
	private static String DATA_VERSION = "";
	private static int logIndent = 0;
	private static int selectorColor = 13568256;
	private static int leftSoftkeyOffset = 2;
	private static int rightSoftkeyOffset = 2;
	private static int topBarBottom = 0;
	private static int charSpacing = 0;
	private static boolean[] extraFlags = new boolean[1];
	private static int[] extraChunkIndexes = new int[1];
	public static int nextNegIndex = -1;
	public static int nextIndex = 8;
	private static int invalidIndex = -1;
	private static int globalImageCount = 15;
	private static int metricX = 0;
	private static int metricY = 1;
	private static int metricWidth = 2;
	private static int metricHeight = 3;
	private static final String[] URL_KEYS = {"URL-WN", "URL-BS", "URL"};
	private static String moreGamesUrl = null;
	private static String moreGamesStatus = null;
	private static String onValue = "on";
	private static boolean useLowDetail = false;
	private static boolean useLowDetailSplashes = false;
	private static boolean useAlphaBanners = true;
	public static String[] languageCodes = new String[0];
	private static int sizeLarge = 6;
	private static int sizeSmall = 3;
	private static boolean visitMarked = false;
	private static boolean visitSaved = false;
	private static boolean firstDraw = true;
	private static long lastTick = 0L;
	private static boolean ready = true;
	private static boolean commandsEnabled = false;
	private static CommandListener commandListener = null;
	public static MessageBox instance = null;
	private static volatile boolean threadRunning = false;
	private static volatile String pendingUrl = null;
	private static boolean available = false;
	private static boolean zvipAvailable = false;
	private static int pageCount = -1;
	private static int promoIndex = 0;
	private static boolean bigScreen = true;
	private static String operatorUrl = "";
	private static boolean oviEnabled = false;
	private static int focusedAction = 0;
	private static int lastAction = 0;
	private static boolean actionPending = false;
	private static boolean softkeyPressed = false;
	private static boolean actionFlag = false;
	private static int savedSelection = 0;
	private static int hitX = -1;
	private static int hitY = -1;
	private static int hitW = -1;
	private static int hitH = -1;
	static int touchX = -1;
	static int touchY = -1;
	private static Hashtable urlOverrides = new Hashtable<>();
	private static boolean zvipMode = false;
	private static int fontMetricExtra = 0;
	private static boolean skipNextKey = false;
	private static short[] textBreakBuffer = new short[50];

	private static void logDebug(final String s) {
		logIndented(s, logIndent);
	}

	private static InputStream openResource(final String s) {
		return getResourceStream("a".getClass(), s);
	}

	private static String stripBars(final String s) {
		final char[] charArray = s.toCharArray();
		String string = "";
		for (int i = 0; i < s.length(); ++i) {
			if (charArray[i] != '|') {
				string = new StringBuffer().append(string).append(charArray[i]).toString();
			}
		}
		return string;
	}

	public static void paint(final Canvas2 canvas2) {
		int transform = 5;
		if (!oviEnabled) {
			if (0 != 0 && gameCanvas.getWidth() != screenWidth) {
				swapDimensions();
			}
			if (available || zvipMode) {
				if (platformRequestUrl != null && 2 == 1) {
					issuePlatformRequest();
				} else if (!zvipMode) {
					Canvas2 target;
					if (0 == 0 && 0 == 0) {
						setClip(canvas2, 0, 0, screenWidth, screenHeight);
						target = canvas2;
					} else {
						if (backBuffer == null) {
							return;
						}
						target = backBuffer.getGraphics();
						setClip(target, 0, 0, screenWidth, screenHeight);
					}
					switch (state) {
						case 0:
							target.setColor(0);
							target.fillRect(0, 0, screenWidth, screenHeight);
							drawProgressBar(target, centerY, screenWidth * 3 / 4, loadStep, loadStepCount);
							if (loadingMessage != null && !loadingMessage.trim().equals("")) {
								target.setColor(16777215);
								target.setFont(titleFont);
								target.drawString(loadingMessage, centerX, centerY - 5, 33);
							}
							break;
						case 1:
							drawPage(target);
							// the link button blinks unless it is being touched
							if (System.currentTimeMillis() % 1000L <= 500L && (focusedAction != 27 || softkeyPressed)) {
								break;
							}
							drawSelector(target);
							break;
						case 2: {
							final int height = titleFont.getHeight();
							target.setColor(6324884);
							if (0 != 0) {
								fillDoubleRect(target, 0, centerY - height - 5, screenWidth, height * 2);
							} else {
								target.fillRect(0, centerY - height - 5, screenWidth, height * 2);
							}
							final int savedFont = currentFont;
							currentFont = 0;
							drawStringId(strIdxLoading, target, centerX, centerY - height, 65);
							currentFont = savedFont;
							break;
						}
						case 3: {
							drawPage(target);
							final int boxTop = screenHeight * 40 / 100;
							final int boxWidth = screenWidth;
							if (1 != 0) {
								fillAlphaRect(target, 0, boxTop, boxWidth, screenHeight - boxTop * 2, -220209185);
								firstDraw = false;
							} else {
								target.setColor(14671839);
								if (0 != 0) {
									fillDoubleRect(target, 0, boxTop, boxWidth, screenHeight - boxTop * 2);
								} else {
									target.fillRect(0, boxTop, boxWidth, screenHeight - boxTop * 2);
								}
							}
							target.setColor(39423);
							target.drawRect(0, boxTop, boxWidth - 1, screenHeight - boxTop * 2 - 1);
							target.drawRect(1, boxTop + 1, boxWidth - 3, screenHeight - boxTop * 2 - 3);
							drawStringId(strIdxConfirm, target, centerX, centerY, 3);
							drawSoftkeys(target);
							break;
						}
						default:
							break;
					}
					if (0 != 0 || 0 != 0) {
						if (0 != 0) {
							int tileWidth = backBuffer.getWidth() / 1 + backBuffer.getWidth() % 1;
							int tileHeight = backBuffer.getHeight() / 1 + backBuffer.getHeight() % 1;
							Image rotated = backBuffer;
							switch (0) {
								case 1:
								case 3:
									canvas2.setClip(0, 0, screenHeight, screenWidth);
									rotated = rotateImage(backBuffer, 0);
									tileWidth = rotated.getWidth() / 1 + rotated.getWidth() % 1;
									tileHeight = rotated.getHeight() / 1 + rotated.getHeight() % 1;
									break;
								case 2:
									canvas2.setClip(0, 0, screenWidth, screenHeight);
									rotated = rotateImage(backBuffer, 0);
									break;
								default:
									break;
							}
							for (int i = 0; i < 1; ++i) {
								for (int j = 0; j < 1; ++j) {
									canvas2.drawRegion(rotated, i * tileWidth, j * tileHeight, tileWidth, tileHeight, 0, i * tileWidth, j * tileHeight, 0);
								}
							}
						} else {
							if (2 == 0) {
								canvas2.setClip(0, 0, screenWidth, screenHeight);
								transform = 3;
							} else {
								canvas2.setClip(0, 0, screenHeight, screenWidth);
								if (1 != 0) {
									if (3 == 0) {
										transform = 6;
									} else {
										transform = 0;
									}
								}
							}
							final int tileWidth = backBuffer.getWidth() / 1 + backBuffer.getWidth() % 1;
							final int tileHeight = backBuffer.getHeight() / 1 + backBuffer.getHeight() % 1;
							switch (0) {
								case 1:
									for (int i = 0; i < 1; ++i) {
										for (int j = 0; j < 1; ++j) {
											canvas2.drawRegion(backBuffer, i * tileWidth, j * tileHeight, tileWidth, tileHeight, transform, (1 - j - 1) * tileHeight, i * tileWidth, 0);
										}
									}
									break;
								case 2:
									for (int i = 0; i < 1; ++i) {
										for (int j = 0; j < 1; ++j) {
											canvas2.drawRegion(backBuffer, i * tileWidth, j * tileHeight, tileWidth, tileHeight, transform, (1 - i - 1) * tileWidth, (1 - j - 1) * tileHeight, 0);
										}
									}
									break;
								case 3:
									for (int i = 0; i < 1; ++i) {
										for (int j = 0; j < 1; ++j) {
											canvas2.drawRegion(backBuffer, j * tileWidth, i * tileHeight, tileWidth, tileHeight, transform, i * tileHeight, (1 - j - 1) * tileWidth, 0);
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

	private static int findChunk(final byte[] array, int n, final int n2, final String s) {
		final char[] charArray = s.toCharArray();
		for (; n < n2 - 4; ++n) {
			if ((array[n] & 0xFF) == charArray[0] && (array[n + 1] & 0xFF) == charArray[1] && (array[n + 2] & 0xFF) == charArray[2] && (array[n + 3] & 0xFF) == charArray[3]) {
				return n;
			}
		}
		n = -1;
		return n;
	}

	private static Image rotateImage(final Image frameImage, final int n) {
		final int width = frameImage.getWidth();
		final int height = frameImage.getHeight();
		final int[] array = new int[width * height];
		final int[] array2 = new int[width * height];
		frameImage.getRGB(array, 0, width, 0, 0, width, height);
		Image rotated;
		switch (n) {
			case 1: {
				for (int i = 0; i < height; ++i) {
					for (int j = 0; j < width; ++j) {
						array2[height - 1 - i + j * height] = array[i * width + j];
					}
				}
				rotated = Image.createRGBImage(array2, height, width, true);
				break;
			}
			case 2: {
				for (int i = 0; i < height; ++i) {
					for (int j = 0; j < width; ++j) {
						array2[width - 1 - j + (height - 1 - i) * width] = array[i * width + j];
					}
				}
				rotated = Image.createRGBImage(array2, width, height, true);
				break;
			}
			case 3: {
				for (int i = 0; i < height; ++i) {
					for (int j = 0; j < width; ++j) {
						array2[(width - 1 - j) * height + i] = array[i * width + j];
					}
				}
				rotated = Image.createRGBImage(array2, height, width, true);
				break;
			}
			default: {
				rotated = frameImage;
				break;
			}
		}
		return rotated;
	}

	// Replaces the palette entries of an indexed PNG that match fromColor by toColor, decodes it and restores the bytes.
	private static Image createRecoloredImage(final byte[] array, int offset, final int length, int fromColor, final int toColor) {
		final int[] paletteIndexes = new int[10];
		final int[] originalColors = new int[10];
		for (int i = 0; i < paletteIndexes.length; ++i) {
			paletteIndexes[i] = -1;
			originalColors[i] = -1;
		}
		final int chunk = findChunk(array, offset, length, "PLTE");
		final int chunk2 = findChunk(array, offset, length, "tRNS");
		if (chunk > 0 && chunk2 > 0) {
			final int paletteSize = (array[chunk - 4] << 24 & ~0xFFFFFF) + (array[chunk - 3] << 16 & 0xFF0000) + (array[chunk - 2] << 8 & 0xFF00) + (array[chunk - 1] << 0 & 0xFF);
			int hasExtremeChannel = 0;
			for (int j = 0; j < paletteSize / 3; ++j) {
				if (array[chunk2 + 4 + j] != 0) {
					final int red = array[chunk + 4 + j * 3] & 0xFF;
					final int green = array[chunk + 4 + j * 3 + 1] & 0xFF;
					final int blue = array[chunk + 4 + j * 3 + 2] & 0xFF;
					if (red == 255 || green == 255 || blue == 255) {
						hasExtremeChannel = 1;
						break;
					}
					if (red == 0 || green == 0 || blue == 0) {
						hasExtremeChannel = 1;
						break;
					}
				}
			}
			if (hasExtremeChannel == 0) {
				final int alpha = (0xFF0000 & fromColor) >> 24 & 0xFF;
				int red = (0xFF0000 & fromColor) >> 16 & 0xFF;
				int green = (0xFF00 & fromColor) >> 8 & 0xFF;
				int blue = fromColor & 0xFF;
				if (red == 255) {
					red = 254;
				}
				if (green == 255) {
					green = 254;
				}
				if (blue == 255) {
					blue = 254;
				}
				fromColor = (blue == 0 ? 1 : blue) & 0xFF | ((alpha & 0xFF) << 24 | 0 | ((red == 0 ? 1 : red) & 0xFF) << 16 | ((green == 0 ? 1 : green) & 0xFF) << 8);
				logDebug("fixPNG used for this dataIGP");
			}
			int replaced = 0;
			for (int k = 0; k < paletteSize / 3; ++k) {
				if (array[chunk2 + 4 + k] != 0 && (array[chunk + 4 + k * 3] & 0xFF) == ((0xFF0000 & fromColor) >> 16 & 0xFF) && (array[chunk + 4 + k * 3 + 1] & 0xFF) == ((0xFF00 & fromColor) >> 8 & 0xFF) && (array[chunk + 4 + k * 3 + 2] & 0xFF) == (fromColor & 0xFF)) {
					paletteIndexes[replaced] = k;
					final int original = readIntBE(array, chunk + 4 + k * 3, 3);
					writeBigEndian(array, chunk + 4 + k * 3, 3, toColor);
					originalColors[replaced] = original;
					++replaced;
				}
			}
			final byte[] chunkData = new byte[paletteSize + 4];
			System.arraycopy(array, chunk, chunkData, 0, paletteSize + 4);
			// CRC-32 of the edited PLTE chunk
			final long[] crcTable = new long[256];
			for (int l = 0; l < 256; ++l) {
				long value = l;
				for (int bit = 0; bit < 8; ++bit) {
					if ((1L & value) == 1L) {
						value = value >> 1 ^ 0xEDB88320L;
					} else {
						value >>= 1;
					}
				}
				crcTable[l] = value;
			}
			long crc = 4294967295L;
			for (int m = 0; m < chunkData.length; ++m) {
				crc = crc >> 8 ^ crcTable[(int) (chunkData[m] ^ crc) & 0xFF];
			}
			final int originalCrc = readIntBE(array, chunk + 4 + paletteSize, 4);
			writeBigEndian(array, chunk + 4 + paletteSize, 4, (int) (0xFFFFFFFFL ^ crc));
			if (0 == 0) {
				System.gc();
			}
			byte[] imageData;
			if (0 != 0) {
				imageData = new byte[length];
				System.arraycopy(array, offset, imageData, 0, length);
				offset = 0;
			} else {
				imageData = array;
			}
			final Image image = Image.createImage(imageData, offset, length);
			for (int n = 0; n < replaced; ++n) {
				writeBigEndian(imageData, paletteIndexes[n] * 3 + (chunk + 4), 3, originalColors[n]);
			}
			writeBigEndian(imageData, chunk + 4 + paletteSize, 4, originalCrc);
			return image;
		}
		return null;
	}

	public static final InputStream getResourceStream(final Class clazz, final String s) {
		return ScreenHelper.getResourceAsStream(s);
	}

	private static void drawStringId(final int n, final Canvas2 canvas2, final int n2, final int n3, final int n4) {
		drawText(getString(n), canvas2, screenWidth, n2, n3, n4);
	}

	private static void loadPromoUrl(final int n, final String s, final int n2, final String s2, final String s3) {
		try {
			String url;
			if (templateUsed) {
				url = readPropertyOverride(getProperty(s2), s, s3);
			} else {
				url = getProperty(new StringBuffer().append("URL-").append(s).toString());
			}
			if (isValidValue(url, n2) && (url.toUpperCase().compareTo("NO") != 0 || url.toUpperCase().compareTo("0") != 0)) {
				pageAvailable[n] = true;
				pageUrls[n] = url;
				if (pageAvailable[n] && n != pagePromo) {
					++promoIndex;
					pageTypes[n] = 4;
					if (adsRedirect) {
						pageUrls[n] = new StringBuffer().append(pageUrls[n]).append("&ctg=SC").append((promoIndex < 10) ? "0" : "").append(promoIndex).toString();
					}
				}
			}
		} catch (Exception ex) {}
	}

	private static void loadCategoryUrls(final int n, final String[] array, final int n2, final int n3, String s) {
		final int length = array.length;
		listUrls[n] = new String[length];
		listItemIndexes[n] = new int[length];
		listStringIds[n] = new int[length];
		if (!extraFlags[0]) {
			String template = "";
			String listValue;
			if (templateUsed) {
				try {
					s = getProperty(s);
					if (n != 2) {
						template = gameTemplateUrl;
					} else if (operatorUrl.length() > 0 && adsRedirect) {
						template = new StringBuffer().append(operatorUrl).append("&ctg=XXXX").toString();
					} else if (operatorUrl.length() > 0) {
						template = operatorUrl;
					}
					listValue = s;
				} catch (Exception ex) {
					listValue = s;
				}
			} else {
				listValue = s;
				template = "";
			}
			int count = 0;
			for (int i = 0; i < array.length; ++i) {
				int[] indexes;
				int nextCount;
				try {
					String url = "";
					if (n != 2 && i == length - 1) {
						if (!templateUsed) {
							url = getProperty(URL_KEYS[n]);
						} else if (operatorUrl.length() > 0) {
							url = readPropertyOverride(getProperty("IGP-CATEGORIES"), array[i], new StringBuffer().append(operatorUrl).append(adsRedirect ? "&ctg=XXXX" : "").toString());
						}
					} else if (templateUsed) {
						if (array[i].compareTo("GLDT") == 0) {
							url = readPropertyOverride(listValue, array[i], gameTemplateUrl);
						} else if (array[i].compareTo("CATALOG") == 0) {
							url = operatorUrl;
						} else {
							url = readPropertyOverride(listValue, array[i], template);
						}
					} else {
						url = getProperty(new StringBuffer().append(URL_KEYS[n]).append("-").append(array[i]).toString());
					}
					if (!isValidValue(url, 7)) {
						continue;
					}
					listUrls[n][count] = url;
					indexes = listItemIndexes[n];
					nextCount = count + 1;
				} catch (Exception ex2) {
					continue;
				}
				try {
					indexes[count] = i;
					final int stringId = n3 - (array.length - 1) + i;
					listStringIds[n][i] = stringId;
					count = nextCount;
				} catch (Exception ex3) {
					count = nextCount;
				}
			}
			if (count > 0) {
				pageAvailable[pageWn + n] = true;
				listCounts[n] = count;
			}
		}
	}

	private static void drawGradientRect(final Canvas2 canvas2, final int n, final int n2, int n3, int height, final int n4, final int n5, final boolean b) {
		if (n2 + height > screenHeight) {
			height = screenHeight - n2;
		}
		if (n + n3 > screenWidth) {
			n3 = screenWidth - n;
		}
		if (1 != 0) {
			final int fromRed = n4 >> 16;
			final int fromGreen = n4 >> 8 & 0xFF;
			final int fromBlue = n4 & 0xFF;
			final int toRed = n5 >> 16;
			final int toGreen = n5 >> 8 & 0xFF;
			final int toBlue = n5 & 0xFF;
			final int deltaRed = toRed - fromRed;
			final int deltaGreen = toGreen - fromGreen;
			final int deltaBlue = toBlue - fromBlue;
			int baseBlue = fromBlue;
			int baseGreen = fromGreen;
			int baseRed = fromRed;
			for (int row = n2; row < n2 + height; ++row) {
				if (b) {
					int step;
					if (row < height / 2) {
						step = row;
					} else if (row == height / 2) {
						step = 0;
						baseBlue = toBlue;
						baseGreen = toGreen;
						baseRed = toRed;
					} else {
						step = height / 2 - row;
					}
					canvas2.setColor(deltaRed * step / (screenHeight / 2) + baseRed, deltaGreen * step / (screenHeight / 2) + baseGreen, step * deltaBlue / (screenHeight / 2) + baseBlue);
				} else {
					canvas2.setColor((row - n2) * deltaRed / height + fromRed, (row - n2) * deltaGreen / height + fromGreen, (row - n2) * deltaBlue / height + fromBlue);
				}
				if (0 != 0) {
					drawDoubleLine(canvas2, n, row, n + n3, row);
				} else {
					canvas2.drawLine(n, row, n + n3, row);
				}
			}
		} else {
			canvas2.setColor(n5);
			if (0 != 0) {
				fillDoubleRect(canvas2, n, n2, n3, height);
			} else {
				canvas2.fillRect(n, n2, n3, height);
			}
		}
	}

	private static void drawArrow(final Canvas2 canvas2, final int n, final int n2, int n3, final int color, final boolean b, final boolean b2) {
		int n4;
		if (b2) {
			n4 = -1;
		} else {
			n4 = 1;
		}
		if (n3 % 2 == 0) {
			--n3;
		}
		canvas2.setColor(16545540);
		if (b) {
			fillTriangle(canvas2, n, n2, n - (n3 >> 1), n2 + (n3 >> 1) * n4, n + (n3 >> 1), n2 + (n3 >> 1) * n4);
		} else {
			fillTriangle(canvas2, n, n2, n - (n3 >> 1) * n4, n2 - (n3 >> 1), n - (n3 >> 1) * n4, n2 + (n3 >> 1));
		}
		canvas2.setColor(color);
		if (b) {
			fillTriangle(canvas2, n, n2 + n4, n - (n3 >> 1) + 2, (n3 >> 1) * n4 + n2 - n4, (n3 >> 1) + n - 2, n2 + (n3 >> 1) * n4 - n4);
		} else {
			fillTriangle(canvas2, n - n4, n2, n - (n3 >> 1) * n4 + n4, n2 - (n3 >> 1) + 2, n - (n3 >> 1) * n4 + n4, (n3 >> 1) + n2 - 2);
		}
	}

	private static void drawImageAligned(final Canvas2 canvas2, final Image frameImage, int width, int height, final int n) {
		if (1 != 0) {
			canvas2.drawImage(frameImage, width, height, n);
		} else {
			if ((n & 0x1) != 0x0) {
				width -= frameImage.getWidth() >> 1;
			}
			if ((n & 0x2) != 0x0) {
				height -= frameImage.getHeight() >> 1;
			}
			canvas2.drawImage(frameImage, ((n & 0x8) != 0x0) ? (width - frameImage.getWidth()) : width, ((n & 0x20) != 0x0) ? (height - frameImage.getHeight()) : height, 0);
		}
	}

	private static void drawImageRegion(final Canvas2 canvas2, final Image frameImage, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		canvas2.drawRegion(frameImage, n, n2, n3, n4, 0, n5, n6, 20);
	}

	public static void initialize2(final GameState gameState, final GameView canvas, final int n, final int n2) {
		initializeWithListener(gameState, canvas, n, n2, null);
	}

	public static void initializeWithListener(final GameState app, final GameView canvas, final int width, final int height, final CommandListener listener) {
		logDebug(new StringBuffer().append("initialize(midlet = ").append(app).append(", game = ").append(canvas).append(", screenWidth = ").append(width).append(", screenHeight = ").append(height).append(", cmdListener = ").append(listener).append(")").toString());
		logConfig();
		screenWidth = width;
		screenHeight = height;
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		softkeyAreaTop = screenHeight;
		bigScreen = (screenHeight >= 160);
		margin = screenHeight * 2 / 100;
		midY = screenHeight / 2;
		bottomY = screenHeight * 93 / 100;
		if (2 < 0 || 2 > screenWidth) {
			leftSoftkeyOffset = 2;
		}
		if (2 < 0 || 2 > screenWidth) {
			rightSoftkeyOffset = 2;
		}
		if (midlet != null) {
			logDebug("MIDlet instance was already initialized");
		} else {
			if (app == null) {
				logDebug("MIDlet instance can't be null");
			}
			if (canvas == null) {
				logDebug("Canvas instance can't be null");
			} else {
				if (listener != null) {
					commandsEnabled = true;
					if (instance == null) {
						instance = new MessageBox();
					}
					commandListener = listener;
				}
				midlet = app;
				gameCanvas = canvas;
				if (0 != 0) {
					registerHardcodedLinks();
				}
				loadDataHeader();
				final String signature = VERSION_SIGNATURE;
				new StringBuffer().append(signature).append("").toString();
				zvipAvailable = checkZvipAvailable();
				if (zvipAvailable && oviEnabled) {
					zvipAvailable = false;
					throw new RuntimeException("You cannot use both ZVip and OVI features.");
				}
			}
		}
	}

	private static void drawText(final String s, final Canvas2 canvas2, final int n, final int n2, final int n3, final int n4) {
		drawWrappedText(s, canvas2, n, n2, n3, n4, 10);
	}

	private static void drawWrappedText(final String s, final Canvas2 canvas2, final int n, final int n2, final int n3, final int n4, final int n5) {
		final char[] buffer = new char[s.length()];
		final char[] charArray = s.toCharArray();
		lineWidths[0] = 0;
		maxLineWidth = 0;
		final int length = s.length();
		int extraSpacing;
		if (screenWidth <= 176 && pageTypes[currentPage] == 4) {
			extraSpacing = 0 + 2;
		} else {
			extraSpacing = 0;
		}
		int line = 0;
		for (int i = 0; i < length; ++i) {
			final char c = charArray[i];
			final boolean canBreak = line < 10;
			final boolean isNewline = c == '\n';
			final boolean isEscape = c == '\\';
			final boolean nextUpperN = i != length - 1 && charArray[i + 1] == 'N';
			final boolean nextLowerN = i != length - 1 && charArray[i + 1] == 'n';
			if (canBreak && (isNewline || (isEscape && (nextUpperN || nextLowerN)))) {
				if (isEscape && (nextUpperN || nextLowerN)) {
					++i;
				}
				lineWidths[line] -= charSpacing;
				if (lineWidths[line] > maxLineWidth) {
					maxLineWidth = lineWidths[line];
				}
				++line;
				lineWidths[line] = 0;
			} else if (c != '\0' && c != '\u0001') {
				lineWidths[line] += charMetric(c, metricWidth) + charSpacing;
			}
		}
		lineWidths[line] -= charSpacing;
		if (lineWidths[line] > maxLineWidth) {
			maxLineWidth = lineWidths[line];
		}
		textHeight = (line + 1) * lineHeight + (extraSpacing + 0) * line;
		if (!measureOnly) {
			int drawY = n3 + (extraSpacing + 0) * line / 2;
			if ((n4 & 0x20) != 0x0) {
				drawY -= textHeight;
			} else if ((n4 & 0x2) != 0x0) {
				drawY -= textHeight >> 1;
			}
			boolean lineStart = true;
			setClip(canvas2, 0, 0, screenWidth, screenHeight);
			int lineIndex = 0;
			boolean afterBreak = false;
			int drawX = n2;
			for (int j = 0; j < length; ++j) {
				final char c2 = charArray[j];
				if (lineStart) {
					if ((n4 & 0x8) != 0x0) {
						drawX = n2 - lineWidths[lineIndex];
					} else if ((n4 & 0x1) != 0x0) {
						drawX = n2 - (lineWidths[lineIndex] >> 1);
					} else {
						drawX = n2;
					}
					lineStart = false;
				}
				final boolean canBreak = lineIndex < 10;
				final boolean isNewline = c2 == '\n';
				final boolean isEscape = c2 == '\\';
				final boolean nextUpperN = j != length - 1 && charArray[j + 1] == 'N';
				final boolean nextLowerN = j != length - 1 && charArray[j + 1] == 'n';
				if (canBreak && (isNewline || (isEscape && (nextUpperN || nextLowerN)))) {
					j = isEscape && (nextUpperN || nextLowerN) ? j + 1 : j;
					drawY = lineHeight + 0 + extraSpacing - 1 + drawY;
					lineStart = true;
					++lineIndex;
					afterBreak = true;
				} else {
					if (afterBreak) {
						afterBreak = false;
						final char previous = charArray[j - 2];
						if (previous == ' ') {
							drawX -= charMetric(previous, metricWidth) + charSpacing >> 1;
						}
						if (c2 == ' ') {
							drawX += charMetric(c2, metricWidth) + charSpacing >> 1;
							continue;
						}
					}
					setClip(canvas2, drawX, drawY, charMetric(c2, metricWidth), charMetric(c2, metricHeight));
					drawImageRegion(canvas2, fontImages[currentFont], charMetric(c2, metricX), charMetric(c2, metricY), charMetric(c2, metricWidth), charMetric(c2, metricHeight), drawX, drawY);
					drawX = charMetric(c2, metricWidth) + charSpacing + drawX;
				}
			}
			setClip(canvas2, 0, 0, screenWidth, screenHeight);
		} else {
			measureOnly = false;
		}
	}

	private static void updateSoftkeys(final boolean b, final boolean b2) {
		if (backCommand != null) {
			gameCanvas.removeCommand(backCommand);
		}
		if (okCommand != null) {
			gameCanvas.removeCommand(okCommand);
		}
		if (1 != 0) {
			if (b) {
				gameCanvas.addCommand(okCommand);
			}
			if (b2) {
				gameCanvas.addCommand(backCommand);
			}
		} else {
			if (b2) {
				gameCanvas.addCommand(backCommand);
			}
			if (b) {
				gameCanvas.addCommand(okCommand);
			}
		}
	}

	private static void computeStringIndices(final String[] array) {
		int base;
		if (array.length - 1 > 0) {
			base = array.length - 1;
		} else {
			base = 0;
		}
		base += 4;
		strIdxExtraTitle = base + 1;
		strIdxExtraText = strIdxExtraTitle + 1;
		strIdxLinkLabelBasic = strIdxExtraText + 1;
		strIdxPromoLabelBasic = strIdxLinkLabelBasic + 1;
		strIdxLinkLabelAlt = strIdxPromoLabelBasic + 1;
		strIdxPromoLabelAlt = strIdxLinkLabelAlt + 1;
		strIdxSoftkeyOk = strIdxPromoLabelAlt + 1;
		strIdxSoftkeyBack = strIdxSoftkeyOk + 1;
		strIdxLinkLabel = strIdxSoftkeyBack + 1;
		strIdxPromoLabel = strIdxLinkLabel + 1;
		strIdxReserved = strIdxPromoLabel + 1;
		strIdxReservedNext = strIdxReserved + 1;
		strIdxConfirm = strIdxReservedNext + 1;
		int wnIndex = strIdxConfirm;
		if (wnCodes.length > 1) {
			++wnIndex;
			strIdxWnStart = wnIndex;
			strIdxWnEnd = strIdxWnStart + (wnCodes.length - 1);
		} else {
			++wnIndex;
			strIdxWnEnd = wnIndex;
		}
		int bsIndex = strIdxWnEnd;
		if (bsCodes.length > 1) {
			++bsIndex;
			strIdxBsStart = bsIndex;
			strIdxBsEnd = strIdxBsStart + (bsCodes.length - 1);
		} else {
			++bsIndex;
			strIdxBsEnd = bsIndex;
		}
		strIdxReservedLast = strIdxBsEnd + 1;
		strIdxLoading = strIdxReservedLast + 1;
	}

	private static void drawPage(final Canvas2 canvas2) {
		layoutSelector();
		canvas2.setColor(16777215);
		if (extraFlags[0]) {
			canvas2.setColor(0);
		}
		if (backgroundImage != null) {
			canvas2.drawImage(backgroundImage, 0, 0, 0);
		} else if (1 != 0) {
			drawGradientRect(canvas2, 0, 0, screenWidth, screenHeight, 0, 7247016, false);
		} else {
			canvas2.setColor(2964805);
			if (0 != 0) {
				fillDoubleRect(canvas2, 0, 0, screenWidth, screenHeight);
			} else {
				canvas2.fillRect(0, 0, screenWidth, screenHeight);
			}
		}
		drawSoftkeys(canvas2);
		final int contentBottom = screenHeight - globalImages[1 != 0 ? 12 : 9].getHeight() - bottomBarOffset;
		if (listPage) {
			drawListPage(canvas2);
		} else if (currentPage == pageExtra) {
			final int imageX = screenWidth / 2;
			final int imageY = margin;
			drawImageAligned(canvas2, pageImages[pageExtra], imageX, imageY, 17);
			measureOnly = true;
			drawStringId(strIdxExtraTitle, null, 0, 0, 0);
			final int titleHeight = textHeight;
			if (Math.abs((selectorY - pageImages[currentPage].getHeight() - titleHeight) / 3) < 3) {}
			if (extraFlags[0]) {
				currentFont = 0;
			}
			drawText(getString(strIdxExtraText), canvas2, screenWidth - (globalImages[4].getWidth() + 8) * 2, screenWidth >> 1, screenHeight >> 1, 3);
		} else if (currentPage == pagePromo) {
			final boolean showLogo = screenHeight >= 128;
			final boolean hasFooter = footerText != null && footerText.length() > 0;
			final int logoHeight = showLogo ? globalImages[10].getHeight() : 0;
			int top;
			if (bigScreen) {
				drawTopBar(canvas2, false);
				top = logoHeight + margin * 2 + 1;
			} else {
				top = 0;
			}
			if (pageImages[pagePromo].getWidth() > 220) {
				canvas2.setColor(13421772);
				if (0 != 0) {
					fillDoubleRect(canvas2, centerX + 14, top, 3, 20);
				} else {
					canvas2.fillRect(centerX + 14, top, 3, 20);
				}
				top += 20;
			} else if (pageImages[pagePromo].getWidth() > 140) {
				canvas2.setColor(14145495);
				if (0 != 0) {
					fillDoubleRect(canvas2, centerX + 8, top, 2, 11);
				} else {
					canvas2.fillRect(centerX + 8, top, 2, 11);
				}
				top += 11;
			} else if (pageImages[pagePromo].getWidth() > 100) {
				canvas2.setColor(13487565);
				if (0 != 0) {
					fillDoubleRect(canvas2, centerX + 6, top, 1, 10);
				} else {
					canvas2.fillRect(centerX + 6, top, 1, 10);
				}
				top += 10;
			}
			final int imageBottom = top + (pageImages[pagePromo].getHeight() - 1);
			drawImageAligned(canvas2, pageImages[pagePromo], centerX, imageBottom, 33);
			drawImageAligned(canvas2, promoBadge, centerX + (pageImages[pagePromo].getWidth() >> 1) + 1, imageBottom, 40);
			if (0 != 0) {
				hitW = pageImages[pagePromo].getWidth();
				hitH = pageImages[pagePromo].getHeight();
				hitX = centerX - 1 - hitW / 2;
				hitY = imageBottom - pageImages[pagePromo].getHeight();
			}
			if (hasFooter) {
				currentFont = 0;
				final int space = contentBottom - imageBottom;
				int footerY;
				if (lineHeight * 2 > space) {
					footerY = imageBottom + lineHeight / 3;
				} else {
					footerY = imageBottom + (space - lineHeight * footerLines) / 2;
				}
				canvas2.setColor(0);
				final int boxX = centerX - footerWidth / 2;
				final int boxY = footerY - screenHeight * 2 / 100;
				final int boxWidth = footerWidth;
				final int textBlockHeight = footerLines * lineHeight;
				drawFrame(canvas2, boxX, boxY, boxWidth, 2 * screenHeight * 2 / 100 + textBlockHeight, 0);
				drawText(footerText, canvas2, screenWidth, centerX, footerY, 17);
			}
		} else if (currentPage == pageOperator) {
			if (bigScreen) {
				drawTopBar(canvas2, false);
			}
			final int imageY = (softkeyAreaTop + topBarBottom) / 2;
			if (useAlphaBanners) {
				canvas2.drawRegion(pageImages[currentPage], 0, 0, pageImages[currentPage].getWidth(), pageImages[currentPage].getHeight(), 0, centerX, imageY, 10);
				canvas2.drawRegion(pageImages[currentPage], 0, 0, pageImages[currentPage].getWidth(), pageImages[currentPage].getHeight(), 2, centerX, imageY, 6);
			} else {
				drawImageAligned(canvas2, pageImages[currentPage], centerX, imageY, 3);
			}
			if (0 != 0) {
				hitW = pageImages[currentPage].getWidth();
				hitW -= globalImages[5].getWidth() * 2;
				hitH = pageImages[currentPage].getHeight();
				hitX = centerX - hitW / 2;
				hitY = imageY - hitH / 2;
			}
			if (altOperatorImage == null) {
				measureOnly = true;
				drawText(getString(pageTitleId), null, 0, 0, 0, 0);
				final int textY = imageY - textHeight / 2;
				final int savedFont = currentFont;
				currentFont = 0;
				drawText(getString(pageTitleId), canvas2, pageImages[currentPage].getWidth() / 2, centerX, textY, 17);
				currentFont = savedFont;
			} else {
				drawImageAligned(canvas2, altOperatorImage, centerX, screenHeight / 2, 3);
			}
		} else {
			measureOnly = true;
			drawText(getString(pageTitleId), canvas2, 0, 0, 0, 0);
			final int imageHeight = pageImages[currentPage].getHeight();
			int arrowSpace = 0;
			final int availableWidth = screenWidth - (2 + 2) - globalImages[1 != 0 ? 12 : 9].getWidth() * 2;
			if (maxLineWidth > availableWidth) {
				arrowSpace = globalImages[1 != 0 ? 12 : 9].getHeight();
			}
			if (1 != 0 && 0 != 0) {
				arrowSpace = 0;
			}
			final int contentHeight = textHeight + imageHeight + arrowSpace;
			int freeSpace = Math.max(0, screenHeight - contentHeight);
			int lineSpacing;
			if (screenWidth <= 176) {
				lineSpacing = 2;
			} else {
				lineSpacing = 0;
			}
			if (textHeight > lineHeight * 2 + lineSpacing && freeSpace / 3 > (lineHeight + lineSpacing) / 2) {
				final int reducedHeight = lineHeight * 2 + imageHeight + arrowSpace;
				freeSpace = Math.max(0, screenHeight - reducedHeight);
			}
			final int gap = freeSpace / 3;
			int imageY;
			if (arrowSpace > 0) {
				final int softkeyTop = screenHeight - (1 != 0 ? globalImages[12].getHeight() : globalImages[9].getHeight());
				final int plainHeight = textHeight + imageHeight;
				int plainFreeSpace = Math.max(0, screenHeight - plainHeight);
				if (textHeight > lineHeight * 2 + lineSpacing && plainFreeSpace / 3 > textHeight - (lineSpacing + lineHeight) * 2) {
					final int reducedHeight = imageHeight + lineHeight * 2;
					plainFreeSpace = Math.max(0, screenHeight - reducedHeight);
				}
				imageY = plainFreeSpace / 3;
				if (imageY * 2 + textHeight + pageImages[currentPage].getHeight() >= softkeyTop) {
					imageY = gap;
				}
			} else {
				imageY = gap;
			}
			drawImageAligned(canvas2, pageImages[currentPage], centerX, imageY, 17);
			if (0 != 0) {
				hitW = pageImages[currentPage].getWidth();
				hitW -= globalImages[5].getWidth() * 2;
				hitH = pageImages[currentPage].getHeight();
				hitX = centerX - hitW / 2;
				hitY = imageY;
			}
			final int textY = (imageY + pageImages[currentPage].getHeight() + contentBottom - textHeight) / 2;
			if (extraFlags[0]) {
				currentFont = 0;
			}
			currentFont = 0;
			drawText(getString(pageTitleId), canvas2, 0, centerX, textY, 17);
		}
		if (pageCount > 1) {
			int bounce = Math.abs((int) (System.currentTimeMillis() / 80L % 8L) - 4);
			int leftArrow = 5;
			int rightArrow = 7;
			int leftOutline = 1;
			int rightOutline = 3;
			if (pendingLeft || (1 != 0 && focusedAction == 23)) {
				leftArrow = 4;
				leftOutline = 0;
				++arrowAnimTicks;
			}
			if (pendingRight || (1 != 0 && focusedAction == 24)) {
				rightArrow = 6;
				rightOutline = 2;
				++arrowAnimTicks;
			}
			++bounce;
			final int arrowX = bounce + globalImages[leftArrow].getWidth();
			final int outlineX = arrowX - globalImages[leftArrow].getWidth() * 20 / 100;
			drawImageAligned(canvas2, globalImages[leftArrow], arrowX, centerY, 10);
			if (1 == 0 && 0 == 0) {
				drawImageAligned(canvas2, globalImages[leftOutline], outlineX, centerY, 10);
			}
			drawImageAligned(canvas2, globalImages[rightArrow], screenWidth - arrowX, centerY, 6);
			if (1 == 0 && 0 == 0) {
				drawImageAligned(canvas2, globalImages[rightOutline], screenWidth - outlineX, centerY, 6);
			}
			if (arrowAnimTicks > 4) {
				pendingLeft = false;
				pendingRight = false;
				arrowAnimTicks = 0;
			}
		}
	}

	private static void drawListPage(final Canvas2 canvas2) {
		int top = margin;
		if (bigScreen) {
			drawTopBar(canvas2, true);
			top += pageImages[currentPage].getHeight();
		}
		final int bottomSpace = ((1 != 0) ? globalImages[13].getHeight() : globalImages[8].getHeight()) + bottomBarOffset;
		int areaY = top + margin;
		final int areaWidth = screenWidth;
		int areaHeight = screenHeight - areaY - bottomSpace;
		final int iconHeight = listImages[listSetIndex][listItemIndexes[listSetIndex][0]].getHeight();
		final int itemHeight = Math.max(countLines(listSetIndex) * lineHeight, iconHeight + iconHeight / 4);
		final int arrowSize = globalImages[5].getWidth();
		int rowsFit = areaHeight / itemHeight;
		if (listSize * itemHeight + screenHeight * 2 * 2 / 100 > areaHeight) {
			areaHeight -= ((arrowSize >> 1) + arrowSize) * 2;
			rowsFit = areaHeight / itemHeight;
			areaY += (arrowSize >> 1) + arrowSize;
		}
		canvas2.setColor(16711935);
		canvas2.drawRect(0, areaY, areaWidth, areaHeight);
		int rows;
		if (listSize < rowsFit) {
			rows = listSize;
		} else {
			rows = rowsFit;
		}
		final int listY = areaY + ((areaHeight >> 1) - (rows * itemHeight >> 1));
		final int frameHeight = itemHeight * rows + screenHeight * 2 * 2 / 100;
		visibleRows = rows;
		if (rowsFit < listSize) {
			if (selectedRow > 0) {
				final int color = focusedAction == 21 ? 16545540 : 16777215;
				drawArrow(canvas2, centerX, listY - arrowSize, arrowSize, color, true, false);
				upArrowY = listY - arrowSize;
			}
			if (selectedRow != listSize - 1) {
				final int color = focusedAction == 32 ? 16545540 : 16777215;
				drawArrow(canvas2, centerX, visibleRows * itemHeight + listY + arrowSize, arrowSize, color, true, true);
				downArrowY = visibleRows * itemHeight + listY;
			}
		}
		int rowY = itemHeight / 2 + listY + 1;
		listWidth = screenWidth - (globalImages[5].getWidth() * 2 + globalImages[5].getWidth() / 4 + 8);
		if (screenWidth > screenHeight) {
			listWidth -= globalImages[5].getWidth() / 2;
		}
		listX = (screenWidth >> 1) - (listWidth >> 1);
		final int padding = screenWidth * 2 / 100;
		final int iconX = listX + padding;
		final int textX = listImages[listSetIndex][0].getWidth() + iconX + padding;
		final int textWidth = listWidth - padding - listImages[listSetIndex][0].getWidth();
		canvas2.setColor(0);
		drawFrame(canvas2, listX - screenWidth * 2 / 100, listY - screenHeight * 2 / 100, listWidth + screenWidth * 2 * 2 / 100, frameHeight, 0);
		int row = firstVisibleRow;
		while (row < firstVisibleRow + rows) {
			final int item = listItemIndexes[listSetIndex][row];
			drawImageAligned(canvas2, listImages[listSetIndex][item], iconX, rowY, 6);
			currentFont = 5;
			if (listSetIndex == 2 || item == listStringIds[listSetIndex].length - 1) {
				currentFont = 2;
			}
			drawWrappedText(getString(listStringIds[listSetIndex][item]), canvas2, textWidth, textX, rowY, 6, 2);
			++row;
			rowY += itemHeight;
		}
		selectedRowOffset = selectedRow - firstVisibleRow;
		selectionY = selectedRowOffset * itemHeight + listY;
		rowHeight = itemHeight;
		listTop = listY;
		canvas2.setColor(16545540);
		if (0 != 0) {
			canvas2.drawRoundRect(listX, selectionY, listWidth, rowHeight, screenWidth * 5 / 100, screenHeight * 5 / 100);
			canvas2.drawLine(listX + 50, selectionY, screenWidth - listX - screenWidth * 5 / 100 / 2, selectionY);
			canvas2.drawLine(listX + 50, selectionY + rowHeight, screenWidth - listX - screenWidth * 5 / 100 / 2, selectionY + rowHeight);
		} else {
			canvas2.drawRoundRect(listX, selectionY, listWidth, rowHeight, screenWidth * 5 / 100, screenHeight * 5 / 100);
		}
	}

	private static void drawSelector(final Canvas2 canvas2) {
		if (hasSelector) {
			canvas2.setColor(selectorColor);
			final int cornerWidth = frameCorners[0].getWidth() / 2;
			selectorX -= cornerWidth;
			selectorWidth = cornerWidth * 2 + selectorWidth;
			++selectorHeight;
			if (extraFlags[0]) {
				canvas2.setColor(16744192);
			}
			if (1 != 0 && !softkeyPressed && focusedAction == 27) {
				canvas2.setColor(14588928);
				drawFrame(canvas2, selectorX - 2, selectorY - 2, selectorWidth + 4, selectorHeight + 4, 3);
				canvas2.setColor(5767410);
				drawFrame(canvas2, selectorX, selectorY, selectorWidth, selectorHeight, 2);
			} else {
				drawFrame(canvas2, selectorX, selectorY, selectorWidth, selectorHeight, 1);
			}
			currentFont = 0;
			drawStringId(selectorLabel, canvas2, centerX, selectorY + (selectorHeight >> 1), 3);
		}
	}

	private static void drawSoftkeys(final Canvas2 canvas2) {
		final int backFlag = 2;
		if (!commandsEnabled) {
			int y = screenHeight - 2;
			int leftX = leftSoftkeyOffset;
			int rightX = screenWidth - rightSoftkeyOffset;
			final boolean framed = screenHeight >= 295 && (0 == 0 && 1 == 0 ? 0 : 1) == 0;
			int height = globalImages[9].getHeight();
			softkeyAreaTop = y - height;
			int frameInset;
			if (framed) {
				if (1 != 0) {
					height = globalImages[12].getHeight();
				}
				y -= 4;
				leftX += 4;
				rightX -= 4;
				canvas2.setColor(0);
				final int frameY = y - height - 4;
				final int frameWidth = screenWidth - 2 * 2;
				final int framePadding = 4 * 2;
				height += 8;
				drawFrame(canvas2, 2, frameY, frameWidth, height, 0);
				softkeyAreaTop -= 4;
				frameInset = 4;
			} else {
				frameInset = 0;
			}
			bottomBarOffset = frameInset + (screenHeight - y);
			if (1 != 0) {
				Image leftBackground = globalImages[12];
				Image rightBackground = globalImages[12];
				if (focusedAction == 26) {
					if (1 != 0) {
						rightBackground = globalImages[13];
					} else {
						leftBackground = globalImages[13];
					}
				} else if (focusedAction == 25 && softkeyPressed) {
					if (1 != 0) {
						leftBackground = globalImages[13];
					} else {
						rightBackground = globalImages[13];
					}
				}
				if (1 == 0) {
					softkeyBgFlags |= (1 != 0) ? 1 : 2;
					softkeyIconFlags |= 1;
				}
				if (0 == 0) {
					softkeyBgFlags = (byte) ((1 == 0 ? 1 : backFlag) | softkeyBgFlags);
					softkeyIconFlags |= 2;
				}
				if ((softkeyBgFlags & 0x1) != 0x0) {
					drawImageAligned(canvas2, leftBackground, leftX, y, 36);
				}
				if ((softkeyBgFlags & 0x2) != 0x0) {
					drawImageAligned(canvas2, rightBackground, rightX, y, 40);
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
				if ((softkeyIconFlags & 0x1) != 0x0) {
					drawImageAligned(canvas2, globalImages[9], leftX, y, 36);
				}
				if ((softkeyIconFlags & 0x2) != 0x0) {
					drawImageAligned(canvas2, globalImages[8], rightX, y, 40);
				}
			} else {
				if ((softkeyIconFlags & 0x2) != 0x0) {
					drawImageAligned(canvas2, globalImages[8], leftX, y, 36);
				}
				if ((softkeyIconFlags & 0x1) != 0x0) {
					drawImageAligned(canvas2, globalImages[9], rightX, y, 40);
				}
			}
		}
	}

	// Looks up one glyph field (x, y, width or height) in the font metric table.
	private static int charMetric(final int n, final int n2) {
		return fontMetricExtra != 0
				? n2 != metricX && n2 != metricY ? fontMetrics[n * 6 + n2] & 0xFF
				: fontMetrics[n * 6 + n2] & 0xFF & 0xFF | ((fontMetrics[n * 6 + n2 + 1] & 0xFF & 0xFF) << 8 | 0)
				: fontMetrics[(n << 2) + n2] & 0xFF;
	}

	public static void pointerPressed(final int n, final int n2) {
		final int hitTest = hitTest(n, n2);
		if (hitTest != 0) {
			currentAction = hitTest;
			actionFlag = false;
			actionPending = true;
		}
		focusedAction = 0;
		lastAction = 0;
		softkeyPressed = false;
	}

	public static void pointerDragged(final int n, final int n2) {
		final int hitTest = hitTest(n, n2);
		if (hitTest != 0) {
			if (listPage) {
				savedSelection = selectedRow;
			}
			focusedAction = hitTest;
		}
	}

	public static void pointerReleased(final int n, final int n2) {
		currentAction = 0;
		focusedAction = 0;
		softkeyPressed = false;
		pointerDragged(n, n2);
	}

	// Maps a touch position to an action code, or 0 when nothing was hit.
	private static int hitTest(final int rawX, final int rawY) {
		int result;
		if (1 == 0) {
			result = 0;
		} else {
			int pointX = rawY;
			int pointY;
			if (1 != 0 && 1 != 0) {
				pointY = pointX;
				pointX = rawX;
			} else {
				pointY = screenHeight - rawX;
			}
			if (2 == 0 || 2 == 0) {
				pointX = screenWidth - pointX;
				pointY = screenHeight - pointY;
			}
			if (3 == 0 || 3 == 0) {
				final int rotated = screenWidth - pointY;
				pointY = pointX;
				pointX = rotated;
			}
			if (pointX >= 0 && pointY >= 0) {
				if (state != 0 && threadRunning) {
					if (listPage) {
						final int arrowArea = screenHeight * 5 / 100 + 1 + globalImages[5].getWidth();
						final int padding = screenWidth * 1 / 100;
						final int arrowHitSize = arrowArea + listImages[listSetIndex][0].getWidth() + padding;
						final int sideMargin = padding * 3;
						boolean insideList;
						if (pointX > listX + sideMargin && pointX < listX + listWidth - sideMargin) {
							insideList = true;
						} else {
							insideList = false;
						}
						for (int row = firstVisibleRow; row < firstVisibleRow + visibleRows; ++row) {
							if (insideList && pointY > listTop + rowHeight * (row - firstVisibleRow) && pointY < listTop + rowHeight * (row - firstVisibleRow) + rowHeight) {
								if (selectedRow == row) {
									return 25;
								}
								selectedRow = row;
								return 0;
							}
						}
						if (insideList) {
							if (pointX > globalImages[12].getWidth() * 3 / 2 + 2 && pointX < screenWidth - (globalImages[12].getWidth() * 3 / 2 - 2)) {
								insideList = true;
							} else {
								insideList = false;
							}
						}
						if (visibleRows < listSize && insideList) {
							if (selectedRow > 0 && pointY > upArrowY - (arrowHitSize - 2) / 2 && pointY < upArrowY + (arrowHitSize - 2)) {
								return 21;
							}
							if (selectedRow < listSize - 1 && pointY > downArrowY - (arrowHitSize - 2) / 2 && pointY < arrowHitSize - 2 + downArrowY) {
								return 32;
							}
						}
					} else {
						if (pointX > selectorX && pointX < selectorX + selectorWidth && pointY > selectorY && pointY < selectorY + selectorHeight) {
							return 27;
						}
						if (0 != 0 && pointX > hitX && pointX < hitX + hitW && pointY > hitY && pointY < hitY + hitH) {
							return 27;
						}
					}
					final int rightArrowX = screenWidth - globalImages[7].getWidth();
					final int arrowTop = (screenHeight >> 1) - globalImages[7].getHeight();
					final int arrowHeight = globalImages[7].getHeight() * 2;
					final int arrowWidth = globalImages[7].getWidth() * 2;
					if (pointY >= arrowTop && pointY <= arrowTop + arrowHeight) {
						if (pointX >= 0 && pointX <= 0 + arrowWidth) {
							return 23;
						}
						if (pointX >= rightArrowX - arrowWidth / 2 && pointX <= rightArrowX + arrowWidth) {
							return 24;
						}
					}
					int scale;
					if (0 != 0) {
						scale = 2;
					} else {
						scale = 1;
					}
					if (commandsEnabled) {
						result = 0;
					} else {
						if (pointY >= screenHeight - globalImages[13].getHeight() * scale && pointY <= screenHeight) {
							if (pointX > leftSoftkeyOffset && pointX < globalImages[13].getWidth() * scale + leftSoftkeyOffset) {
								if (1 != 0) {
									if (1 != 0) {
										return 0;
									}
									softkeyPressed = true;
									return 25;
								}
								return 0 != 0 ? 0 : 26;
							}
							if (pointX > screenWidth - rightSoftkeyOffset - scale * globalImages[13].getWidth() && pointX < screenWidth - rightSoftkeyOffset) {
								if (1 != 0) {
									return 0 != 0 ? 0 : 26;
								}
								if (1 != 0) {
									return 0;
								}
								softkeyPressed = true;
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

	// Sets one palette entry of an indexed PNG, fixes the PLTE CRC and decodes it.
	private static Image recolorPaletteEntry(final byte[] array, final int n, final int n2, final int n3, final int n4) {
		int chunk = 0;
		for (int i = n; chunk == 0 && i < n + n2; ++i) {
			if ((array[i] & 0xFF) == 80 && (array[i + 1] & 0xFF) == 76 && (array[i + 2] & 0xFF) == 84 && (array[i + 3] & 0xFF) == 69) {
				chunk = i;
			}
		}
		final int paletteSize = (array[chunk - 4] << 24 & ~0xFFFFFF) + (array[chunk - 3] << 16 & 0xFF0000) + (array[chunk - 2] << 8 & 0xFF00) + (array[chunk - 1] << 0 & 0xFF);
		array[chunk + 4 + n3 * 3] = (byte) ((0xFF0000 & n4) >> 16);
		array[chunk + 4 + n3 * 3 + 1] = (byte) ((0xFF00 & n4) >> 8);
		array[n3 * 3 + (chunk + 4) + 2] = (byte) (n4 & 0xFF);
		final byte[] chunkData = new byte[paletteSize + 4];
		System.arraycopy(array, chunk, chunkData, 0, paletteSize + 4);
		final long[] crcTable = new long[256];
		for (int j = 0; j < 256; ++j) {
			long value = j;
			for (int k = 0; k < 8; ++k) {
				if ((1L & value) == 1L) {
					value = value >> 1 ^ 0xEDB88320L;
				} else {
					value >>= 1;
				}
			}
			crcTable[j] = value;
		}
		long crc = 4294967295L;
		for (int l = 0; l < chunkData.length; ++l) {
			crc = crc >> 8 ^ crcTable[(int) (chunkData[l] ^ crc) & 0xFF];
		}
		final long finalCrc = 0xFFFFFFFFL ^ crc;
		array[chunk + 4 + paletteSize] = (byte) (int) ((~0xFFFFFFL & finalCrc) >> 24);
		array[chunk + 4 + paletteSize + 1] = (byte) (int) ((0xFF0000L & finalCrc) >> 16);
		array[chunk + 4 + paletteSize + 2] = (byte) (int) ((0xFF00L & finalCrc) >> 8);
		chunk += 4;
		array[paletteSize + chunk + 3] = (byte) (int) ((finalCrc & 0xFFL) >> 0);
		if (0 == 0) {
			System.gc();
		}
		return createImageRange(array, n, n2);
	}

	private static String wrapText(final String s, final int n, final int n2, final boolean b) {
		String prepared;
		if (b) {
			prepared = markLineBreaks(s, n);
		} else {
			prepared = s;
		}
		final short[] breaks = computeBreaks(prepared, n, 0, b);
		final char[] charArray = prepared.toCharArray();
		int lines = 0;
		int start = 0;
		String result = "";
		for (int i = 0; i < breaks[0]; ++i) {
			if (start != 0) {
				++lines;
				result = result.trim();
				if (lines >= n2) {
					return result;
				}
				result = new StringBuffer().append(result).append("\n").toString();
			}
			result = new StringBuffer().append(result).append(prepared.substring(start, breaks[(i << 1) + 1])).toString();
			start = breaks[(i << 1) + 1];
			if (prepared.length() != start && charArray[breaks[(i << 1) + 1]] == '\n') {
				++start;
			}
		}
		return result;
	}

	private static String readPropertyOverride(final String s, final String s2, final String s3) {
		String result;
		try {
			if (s3 != null && s != null && s2 != null) {
				final int index = s.indexOf(new StringBuffer().append(s2).append("=").toString());
				final String trim = s3.trim();
				if (index >= 0 && trim.length() > 0) {
					final int n = index + (s2.length() + 1);
					final int index2 = s.indexOf(";", n);
					result = s.substring(n, (index2 < 0) ? s.length() : index2).trim();
					if (result.length() != 0 && result.compareTo("0") != 0 && result.toUpperCase().compareTo("NO") != 0) {
						if (result.toUpperCase().compareTo("DEL") != 0 && s2.compareTo("OP") != 0) {
							final int index3 = trim.indexOf("XXXX");
							if (index3 >= 0) {
								return new StringBuffer().append(trim.substring(0, index3)).append(result).append(trim.substring(index3 + "XXXX".length())).toString();
							}
							result = trim;
						}
						return result;
					}
					return "";
				}
			}
			result = "";
		} catch (Exception ex) {
			result = "";
		}
		return result;
	}

	private static void fillAlphaRect(final Canvas2 canvas2, final int n, final int n2, final int n3, final int n4, final int n5) {
		final int[] array = new int[n3 * n4];
		for (int i = 0; i < array.length; ++i) {
			array[i] = n5;
		}
		canvas2.drawRGB(array, 0, n3, n, n2, n3, n4, true);
	}

	private static void drawTopBar(final Canvas2 canvas2, final boolean b) {
		final int logoX = screenWidth * 3 / 100;
		final int logoY = margin;
		final int lineY = globalImages[10].getHeight() + logoY + margin;
		final int width = screenWidth;
		final int thickness = screenHeight >= 400 ? 2 : 1;
		drawImageAligned(canvas2, globalImages[10], logoX, logoY, 20);
		if (b) {
			currentFont = 0;
			drawStringId(pageTitleId, canvas2, width, lineY - margin + 3, 40);
		}
		canvas2.setColor(10862283);
		int i;
		for (i = 0; i < thickness; ++i) {
			if (0 != 0) {
				drawDoubleLine(canvas2, 0, lineY + i, width, lineY + i);
			} else {
				canvas2.drawLine(0, lineY + i, width, lineY + i);
			}
		}
		topBarBottom = i + lineY;
	}

	private static void drawFrame(final Canvas2 canvas2, final int n, final int n2, final int n3, final int n4, final int n5) {
		if (0 != 0 && n5 != 0) {
			canvas2.fillRect(n, n2, n3, n4);
		} else {
			final Image corner = frameCorners[n5];
			canvas2.fillRect(corner.getWidth() + n, n2, n3 - corner.getWidth() * 2, n4);
			if (0 != 0) {
				canvas2.fillRect(n, corner.getHeight() + n2, n3, n4 - corner.getHeight() * 2);
			} else {
				canvas2.fillRect(n, corner.getHeight() + n2, n3, n4 - corner.getHeight() * 2 + 1);
			}
			canvas2.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 0, n, n2, 20);
			canvas2.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 5, n + n3 - corner.getWidth(), n2, 20);
			canvas2.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 3, n3 + n - corner.getWidth(), n2 + n4, 36);
			canvas2.drawRegion(corner, 0, 0, corner.getWidth(), corner.getHeight(), 6, n, n2 + n4, 36);
		}
	}

	// Fills textBreakBuffer with [count, (breakIndex, lineWidth)...] for the given width.
	private static short[] computeBreaks(final String s, final int n, final int n2, final boolean b) {
		final int length = s.length();
		final char[] charArray = s.toCharArray();
		short lineWidth = 0;
		int lastBreak = 0;
		boolean breakAvailable = false;
		short wordWidth = 0;
		short count = 1;
		for (int i = 0; i < length; ++i) {
			final char c = charArray[i];
			if (c == ' ') {
				lineWidth = (short) (charMetric(c, metricWidth) + lineWidth);
				final short position = (short) i;
				int scan;
				if (position == length - 2 && charMetric(charArray[position + 1], metricWidth) + lineWidth > n) {
					final short next = (short) (count + 1);
					textBreakBuffer[count] = (short) (lastBreak + 1);
					textBreakBuffer[next] = (short) (lineWidth - 0);
					count = (short) (next + 1);
					lineWidth = 0;
					scan = lastBreak;
				} else {
					scan = position;
				}
				final boolean tooWide = lineWidth > n;
				if (tooWide) {
					int back = scan;
					while (back >= 0 && charArray[back] == ' ') {
						--back;
						lineWidth -= charMetric(32, metricWidth);
					}
					int spaces = 0;
					while (scan < length && charArray[scan] == ' ') {
						++scan;
						scan = (short) scan;
						++spaces;
					}
					if (spaces == 1 && i == length - 2) {
						breakAvailable = false;
					} else {
						i = (short) (scan - 1);
						breakAvailable = false;
						lastBreak = i;
					}
				} else {
					lastBreak = scan;
					breakAvailable = true;
				}
				if (tooWide) {
					final short next = (short) (count + 1);
					textBreakBuffer[count] = (short) (lastBreak + 1);
					textBreakBuffer[next] = (short) (lineWidth - 0);
					count = (short) (next + 1);
					lineWidth = 0;
					wordWidth = 0;
				} else {
					wordWidth = 0;
				}
			} else if (c == '|') {
				if (!b) {
					break;
				}
				lineWidth = (short) (charMetric(c, metricWidth) + lineWidth);
				final short position = (short) i;
				if (lineWidth > n) {
					int back = position;
					while (back >= 0 && charArray[back] == ' ') {
						--back;
						lineWidth -= charMetric(32, metricWidth);
					}
					int scan;
					for (scan = position; scan < length && charArray[scan] == ' '; ++scan, scan = (short) scan) {}
					final short breakAt = (short) (scan - 1);
					final short next = (short) (count + 1);
					textBreakBuffer[count] = (short) (breakAt + 1);
					count = (short) (next + 1);
					textBreakBuffer[next] = (short) (lineWidth - 0);
					lastBreak = breakAt;
					lineWidth = 0;
					breakAvailable = false;
					i = breakAt;
					wordWidth = 0;
				} else {
					wordWidth = 0;
					breakAvailable = true;
					lastBreak = position;
				}
			} else if (c == '\n') {
				final short next = (short) (count + 1);
				textBreakBuffer[count] = (short) i;
				count = (short) (next + 1);
				textBreakBuffer[next] = lineWidth;
				lineWidth = 0;
				wordWidth = 0;
			} else {
				final int advance = charMetric(c, metricWidth) + charSpacing;
				wordWidth += advance;
				lineWidth += advance;
				if (lineWidth > n && breakAvailable) {
					int back = lastBreak;
					while (back >= 0 && charArray[back] == ' ') {
						--back;
						lineWidth -= charMetric(32, metricWidth);
					}
					final short next = (short) (count + 1);
					textBreakBuffer[count] = (short) (lastBreak + 1);
					count = (short) (next + 1);
					textBreakBuffer[next] = (short) (lineWidth - wordWidth);
					lineWidth = 0;
					breakAvailable = false;
					i = lastBreak;
				}
			}
		}
		if (lineWidth != 0) {
			final short next = (short) (count + 1);
			textBreakBuffer[count] = (short) length;
			textBreakBuffer[next] = lineWidth;
			count = (short) (next + 1);
		}
		textBreakBuffer[0] = (short) (count / 2);
		return textBreakBuffer;
	}

	private static byte[] readDataChunk(final int n) {
		byte[] array;
		if (n >= 0 && n < dataCount - 1) {
			final int size = dataOffsets[n + 1] - dataOffsets[n];
			if (size == 0) {
				array = null;
			} else if (dataChunks != null) {
				array = dataChunks[n];
			} else {
				array = null;
				try {
					final InputStream openResource = openResource("/dataIGP");
					GfxUtil.skipFully(openResource, dataCount * 4 + 2 + dataOffsets[n]);
					array = new byte[size];
					for (int remaining = array.length; remaining > 0; ) {
						final int read = openResource.read(array, array.length - remaining, remaining);
						if (read < 0) {
							break;
						}
						remaining -= read;
					}
					openResource.close();
				} catch (Exception ex) {}
			}
		} else {
			array = null;
		}
		return array;
	}

	private static int getPageChunkIndex(final int n) {
		int n2;
		if (pageTypes[n] == 4) {
			n2 = pageTypes[n];
		} else if (n == pagePromo) {
			n2 = 5;
		} else if (n == pageWn) {
			n2 = 6;
		} else if (n == pageBs) {
			n2 = 7;
		} else if (n == pageOperator) {
			n2 = 8;
		} else if (n == pageExtra) {
			n2 = extraChunkIndexes[0];
		} else {
			logDebug(new StringBuffer().append("Error at getPageChunkIndex(), no return for: ").append(n).toString());
			n2 = -1;
		}
		return n2;
	}

	private static void loadPageChunk(final int i) {
		readPosition = 0;
		switch (i) {
			case -1:
				globalImages = new Image[globalImageCount];
				pageImages = new Image[pageTotal];
				listImages = new Image[3][];
				listImages[0] = new Image[wnCodes.length];
				listImages[1] = new Image[bsCodes.length];
				listImages[2] = new Image[operatorFeatures.length];
				break;
			case 0: {
				openDataFile();
				break;
			}
			case 1: {
				final byte[] dataChunk = readDataChunk(i);
				for (int j = 0; j < languageIndex; ++j) {
					readPosition = readUnsignedShort(dataChunk) + readPosition;
				}
				readUnsignedShort(dataChunk);
				final int textSize = readUnsignedShort(dataChunk);
				strings = new String[textSize];
				final byte[] array = new byte[textSize];
				System.arraycopy(dataChunk, readPosition, array, 0, textSize);
				readPosition += textSize;
				readUnsignedShort(dataChunk);
				final int stringCount = dataChunk[readPosition++] & 0xFF | (dataChunk[readPosition++] & 0xFF) << 8;
				stringOffsets = new short[stringCount];
				for (int k = 0; k < stringCount - 1; ++k) {
					stringOffsets[k] = (short) ((dataChunk[readPosition++] & 0xFF) + ((dataChunk[readPosition++] & 0xFF) << 8));
				}
				stringOffsets[stringCount - 1] = (short) textSize;
				for (int l = 0; l < stringCount; ++l) {
					int start;
					if (l == 0) {
						start = 0;
					} else {
						start = stringOffsets[l - 1] & 0xFFFF;
					}
					final int size = (stringOffsets[l] & 0xFFFF) - start;
					if (size != 0) {
						try {
							if (1 != 0) {
								strings[l] = new String(array, start, size, "UTF-8");
							} else {
								final StringBuffer sb = new StringBuffer(size / 2 + 2);
								int pos = start;
								while (pos < start + size) {
									if ((array[pos] & 0x80) == 0) {
										sb.append((char) (array[pos] & 0xFF));
										++pos;
									} else if ((array[pos] & 0xE0) == 192) {
										if (pos + 1 >= start + size || (array[pos + 1] & 0xC0) != 128) {
											throw new Exception();
										}
										final int second = pos + 1;
										sb.append((char) ((array[pos] & 0x1F) << 6 | array[second] & 0x3F));
										pos = second + 1;
									} else {
										if ((array[pos] & 0xF0) != 224) {
											throw new Exception();
										}
										if (pos + 2 >= start + size || (array[pos + 1] & 0xC0) != 128 || (array[pos + 2] & 0xC0) != 128) {
											throw new Exception();
										}
										final int second = pos + 1;
										final int high = (array[pos] & 0xF) << 12;
										final int third = second + 1;
										sb.append((char) (high | (array[second] & 0x3F) << 6 | array[third] & 0x3F));
										pos = third + 1;
									}
									strings[l] = sb.toString().toUpperCase();
								}
							}
						} catch (Exception ex) {}
					}
				}
				if (commandsEnabled) {
					okCommand = new Command(getString(strIdxSoftkeyOk), 4, 1);
					backCommand = new Command(getString(strIdxSoftkeyBack), 2, 1);
					updateSoftkeys(true, true);
				}
				break;
			}
			case 2: {
				fontImages = new Image[7];
				final byte[] dataChunk = readDataChunk(i);
				final byte[] copy = new byte[dataChunk.length];
				System.arraycopy(dataChunk, 0, copy, 0, dataChunk.length);
				final int imageSize = readUnsignedShort(dataChunk);
				readPosition = 0;
				fontImages[0] = readImage(dataChunk);
				if (genericsSize.equals("128x")) {
					fontImages[5] = recolorPaletteEntry(copy, 2, imageSize, 1, 4084831);
				} else {
					fontImages[5] = recolorPaletteEntry(copy, 2, imageSize, 1, 8956605);
				}
				if (1 != 0) {
					fontImages[2] = recolorPaletteEntry(copy, 2, imageSize, 1, 16711680);
				} else {
					fontImages[2] = fontImages[0];
				}
				final int metricsSize = readUnsignedShort(dataChunk);
				fontMetrics = new byte[(readUnsignedShort(dataChunk) + 1) * (fontMetricExtra + 4)];
				final int glyphCount = metricsSize / (fontMetricExtra + 6);
				for (int j = 0; j < glyphCount; ++j) {
					final int target = readUnsignedShort(dataChunk) * (fontMetricExtra + 4);
					System.arraycopy(dataChunk, readPosition, fontMetrics, target, fontMetricExtra + 4);
					readPosition += fontMetricExtra + 4;
				}
				lineHeight = fontMetrics[(fontMetricExtra + 4) * 32 + metricHeight];
				charSpacing = lineHeight == 13 ? 0 : -1;
				layoutFooter();
				break;
			}
			case 3: {
				final byte[] dataChunk = readDataChunk(i);
				for (int j = 0; j < globalImageCount; ++j) {
					if (1 == 0 && (j == 13 || j == 12)) {
						globalImages[j] = null;
					}
					if (j == 14) {
						frameCorners = new Image[4];
						final byte[] imageBytes = readByteArray(dataChunk);
						frameCorners[0] = createRecoloredImage(imageBytes, 0, imageBytes.length, 0, 0);
						frameCorners[1] = createRecoloredImage(imageBytes, 0, imageBytes.length, 0, extraFlags[0] ? 16744192 : 13568256);
						frameCorners[2] = createRecoloredImage(imageBytes, 0, imageBytes.length, 0, 5767410);
						frameCorners[3] = createRecoloredImage(imageBytes, 0, imageBytes.length, 0, 14588928);
						globalImages[j] = frameCorners[0];
					} else {
						globalImages[j] = readImage(dataChunk);
					}
				}
				if (customBackIcon != null) {
					globalImages[8] = customBackIcon;
					globalImages[9] = customOkIcon;
				}
				if (customLeftArrow != null) {
					globalImages[4] = customLeftArrowFocused;
					globalImages[5] = customLeftArrow;
					globalImages[6] = customRightArrowFocused;
					globalImages[7] = customRightArrow;
				}
				if (customSoftkeyBackground != null) {
					globalImages[13] = customSoftkeyBackgroundPressed;
					globalImages[12] = customSoftkeyBackground;
				}
				if (customLogo != null) {
					globalImages[10] = customLogo;
				}
				if (customLogo != null) {
					globalImages[10] = customLogo;
				}
				if (customLeftOutlineFocused != null) {
					globalImages[0] = customLeftOutlineFocused;
				}
				if (customRightOutlineFocused != null) {
					globalImages[2] = customRightOutlineFocused;
				}
				if (customLeftOutline != null) {
					globalImages[1] = customLeftOutline;
				}
				if (customRightOutline != null) {
					globalImages[3] = customRightOutline;
				}
				break;
			}
			case 4:
				if (1 == 0) {
					final byte[] dataChunk = readDataChunk(i);
					readPosition = 0;
					for (int j = 0; j <= currentPage; ++j) {
						if (j == currentPage) {
							pageImages[currentPage] = readImage(dataChunk);
						} else {
							readPosition = readUnsignedShort(dataChunk) + readPosition;
						}
					}
					break;
				}
				for (int j = 0; j < promoCount; ++j) {
					pageImages[j] = readImage(readDataChunk(i));
				}
				break;
			case 5: {
				final byte[] dataChunk = readDataChunk(i);
				final byte[] imageBytes = readByteArray(dataChunk);
				pageImages[pagePromo] = createImageRange(imageBytes, 0, imageBytes.length);
				for (int j = 0; j < languageIndex; ++j) {
					readImage(dataChunk);
				}
				promoBadge = readImage(dataChunk);
				break;
			}
			case 6:
			case 7: {
				final int imageCount = ((i == 6) ? wnCodes.length : bsCodes.length) - 1;
				int listIndex;
				if (i == 6) {
					listIndex = 0;
				} else {
					listIndex = 1;
				}
				final byte[] dataChunk = readDataChunk(i);
				int j;
				for (j = 0; j < imageCount; ++j) {
					listImages[listIndex][j] = readImage(dataChunk);
				}
				listImages[listIndex][j] = globalImages[11];
				pageImages[(i == 6) ? pageWn : pageBs] = globalImages[10];
				break;
			}
			case 8: {
				final byte[] dataChunk = readDataChunk(i);
				pageImages[pageOperator] = readImage(dataChunk);
				if ((!languageCodes[languageIndex].equals("JP") && !languageCodes[languageIndex].equals("DOCOMO")) || altOperatorImage != null) {
					break;
				}
				altOperatorImage = readImage(dataChunk);
				break;
			}
			default:
				if (i == extraChunkIndexes[0]) {
					final byte[] dataChunk = readDataChunk(i);
					pageImages[pageExtra] = readImage(dataChunk);
					break;
				}
				if (i == releaseChunkIndex) {
					releaseDataChunks();
				}
				break;
		}
	}

	private static void setClip(final Canvas2 canvas2, final int n, final int n2, final int n3, final int n4) {
		canvas2.setClip(Math.max(n, 0), Math.max(n2, 0), Math.min(n3, screenWidth), Math.min(n4, screenHeight));
	}

	private static void writeBigEndian(final byte[] array, final int n, final int n2, final int n3) {
		for (int i = n2 - 1; i >= 0; --i) {
			array[n + n2 - 1 - i] = (byte) ((255 << i * 8 & n3) >> i * 8);
		}
	}

	public static boolean handleAction(final int n) {
		boolean finished;
		if (oviEnabled) {
			finished = true;
		} else if (zvipMode) {
			finished = !zvipAvailable ? true : state == 4;
		} else if (!available) {
			finished = true;
		} else {
			if (1 != 0 && actionPending) {
				actionPending = false;
			} else {
				currentAction = n;
			}
			stateSwitch: switch (state) {
				case 0:
					if (loadStep >= loadStepCount) {
						layoutStrings();
						state = 1;
						enterPage();
					} else {
						loadPageChunk(loadStep);
					}
					++loadStep;
					break;
				case 1:
					switch (currentAction) {
						case 21:
							if (listPage && selectedRow > 0) {
								--selectedRow;
								if (selectedRow - firstVisibleRow < 0) {
									--firstVisibleRow;
								}
							}
							break stateSwitch;
						case 23:
							if (pageCount > 1) {
								if (currentPage == 0) {
									currentPage = pageTotal - 1;
								} else {
									--currentPage;
								}
								while (!pageAvailable[currentPage]) {
									if (currentPage == 0) {
										currentPage = pageTotal - 1;
										continue;
									}
									--currentPage;
								}
								pendingLeft = true;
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
							if (listPage && selectedRow < listSize - 1) {
								++selectedRow;
								if (selectedRow - firstVisibleRow >= visibleRows) {
									++firstVisibleRow;
								}
							}
							break stateSwitch;
						default:
							break stateSwitch;
					}
					if (pageCount > 1) {
						if (currentAction == 24) {
							if (currentPage == pageTotal - 1) {
								currentPage = 0;
							} else {
								++currentPage;
							}
							while (!pageAvailable[currentPage]) {
								if (currentPage == pageTotal - 1) {
									currentPage = 0;
									continue;
								}
								++currentPage;
							}
							pendingRight = true;
						}
						firstVisibleRow = 0;
						selectedRow = 0;
						enterPage();
					}
					break;
				case 2:
					if (skipNextKey) {
						skipNextKey = false;
						break;
					}
					unloadResources(false);
					if (1 == 0) {
						openDataFile();
					}
					loadStep = getPageChunkIndex(currentPage);
					loadPageChunk(loadStep);
					if (1 == 0) {
						releaseDataChunks();
					}
					layoutStrings();
					state = 1;
					break;
				case 3:
					switch (currentAction) {
						case 25:
							if (2 == 2) {
								pendingUrl = confirmUrl;
								break;
							}
							platformRequestUrl = confirmUrl;
							break;
						case 26:
							state = 1;
							confirmUrl = null;
							break;
						default:
							break;
					}
					break;
				case 4:
					unloadResources(true);
					if (commandsEnabled) {
						gameCanvas.setCommandListener(commandListener);
						removeSoftkeys();
					}
					threadRunning = false;
					return true;
				case 6: {
					String url = pageUrls[currentPage];
					if (listPage) {
						url = listUrls[listSetIndex][selectedRow];
					}
					if (url != null && url.length() > 0) {
						if (adsRedirect) {
							final int index = url.indexOf("&lg=");
							if (index == -1) {
								url = new StringBuffer().append(url).append("&lg=").append(languageCodes[languageIndex]).toString();
							} else {
								url = new StringBuffer().append(url.substring(0, index)).append("&lg=").append(languageCodes[languageIndex]).append(url.substring(index + "&lg=".length() + 2)).toString();
							}
						}
						if (2 == 2) {
							synchronized (MessageBox.class) {
								if (state == 6) {
									pendingUrl = url;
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
			finished = false;
		}
		return finished;
	}

	private static int countLines(final int n) {
		int maxLines = 0;
		for (int i = 0; i < listStringIds[listSetIndex].length; ++i) {
			int lines = 1;
			int from = 0;
			while (getString(listStringIds[n][i]).indexOf("\n", from) != -1) {
				from = getString(listStringIds[n][i]).indexOf("\n", from) + 1;
				++lines;
			}
			if (lines > maxLines) {
				maxLines = lines;
			}
		}
		return Math.max(2, maxLines);
	}

	private static int readUnsignedShort(final byte[] array) {
		return (array[readPosition++] & 0xFF) + ((array[readPosition++] & 0xFF) << 8);
	}

	private static boolean isValidValue(final String s, final int n) {
		boolean valid;
		if (s == null) {
			valid = (n & 0x1) == 0x0;
		} else {
			final String trim = s.trim();
			valid = ((n & 0x1) == 0x0 || trim.length() != 0) && ((n & 0x2) == 0x0 || trim.toUpperCase().compareTo("DEL") != 0) && ((n & 0x4) == 0x0 || (trim.toUpperCase().compareTo("NO") != 0 && trim.toUpperCase().compareTo("0") != 0));
		}
		return valid;
	}

	private static Image createImageRange(final byte[] array, int n, final int n2) {
		byte[] data;
		if (0 != 0) {
			data = new byte[n2];
			System.arraycopy(array, n, data, 0, n2);
			n = 0;
		} else {
			data = array;
		}
		return Image.createImage(data, n, n2);
	}

	private static void fillTriangle(final Canvas2 canvas2, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		canvas2.fillTriangle(n, n2, n3, n4, n5, n6);
	}

	public static void enterIgp(final String s, final int n) {
		logDebug(new StringBuffer().append("enterIGP(loadingMsg = ").append(s).append(", appLanguage = ").append(n).append(" (").append(languageCodes[n]).append(")").toString());
		if (0 != 0 || 0 != 0) {
			backBuffer = Image.createImage(screenWidth, screenHeight);
		}
		if (oviEnabled) {
			logDebug("Using OVI feature, standard IGP is deactivated!");
			if (2 == 2) {
				startPlatformRequestThread();
				threadRunning = true;
				pendingUrl = oviUrl;
			} else {
				platformRequestUrl = oviUrl;
				issuePlatformRequest();
			}
		} else {
			if (1 != 0) {
				resetInput();
			}
			zvipMode = false;
			setupLanguage(s, n);
			if (0 == 0) {
				loadStepCount = pageTotal + 4;
			} else {
				loadStepCount = 4;
			}
			currentPage = findFirstAvailablePage();
			if (commandsEnabled) {
				gameCanvas.setCommandListener(instance);
			}
		}
		markIgpVisited();
	}

	private static byte[] readByteArray(final byte[] array) {
		if (array == null || array.length == 0) {
			throw new RuntimeException("IGP:: getImageBytes received null parameter or image lenght is 0");
		}
		final int size = readUnsignedShort(array);
		final byte[] bytes = new byte[size];
		System.arraycopy(array, readPosition, bytes, 0, size);
		readPosition = size + readPosition;
		return bytes;
	}

	private static boolean openDataFile() {
		releaseDataChunks();
		boolean opened = false;
		try {
			final InputStream openResource = openResource("/dataIGP");
			dataCount = openResource.read() & 0xFF;
			dataCount += (openResource.read() & 0xFF) << 8;
			dataOffsets = new int[dataCount];
			for (int i = 0; i < dataCount; ++i) {
				dataOffsets[i] = openResource.read() & 0xFF;
				dataOffsets[i] += (openResource.read() & 0xFF) << 8;
				dataOffsets[i] += (openResource.read() & 0xFF) << 16;
				dataOffsets[i] += (openResource.read() & 0xFF) << 24;
			}
			openResource.close();
			opened = true;
		} catch (Exception ex) {}
		return opened;
	}

	private static void releaseDataChunks() {
		dataOffsets = null;
		dataChunks = (byte[][]) null;
		dataCount = 0;
		if (0 == 0) {
			System.gc();
		}
	}

	private static void loadDataHeader() {
		String[] promoCodes;
		try {
			if (!openDataFile()) {
				logDebug("dataIGP file can't be loaded or found.");
				available = false;
				return;
			}
			final byte[] dataChunk = readDataChunk(0);
			readUnsignedShort(dataChunk);
			final int gameCodeSize = readUnsignedShort(dataChunk);
			gameCode = new String(dataChunk, readPosition, gameCodeSize);
			readPosition = gameCodeSize + readPosition;
			final int operatorCodeSize = readUnsignedShort(dataChunk);
			operatorCode = new String(dataChunk, readPosition, operatorCodeSize);
			readPosition = operatorCodeSize + readPosition;
			final int widthSize = readUnsignedShort(dataChunk);
			screenWidthData = new String(dataChunk, readPosition, widthSize);
			readPosition = widthSize + readPosition;
			final int heightSize = readUnsignedShort(dataChunk);
			screenHeightData = new String(dataChunk, readPosition, heightSize);
			readPosition = heightSize + readPosition;
			final int genericsSizeLength = readUnsignedShort(dataChunk);
			genericsSize = new String(dataChunk, readPosition, genericsSizeLength);
			readPosition = genericsSizeLength + readPosition;
			useLowDetail = readUnsignedShort(dataChunk) == 1;
			useLowDetailSplashes = readUnsignedShort(dataChunk) == 1;
			useAlphaBanners = readUnsignedShort(dataChunk) == 1;
			languageCodes = readStringArray(dataChunk);
			promoCodes = readStringArray(dataChunk);
			wnCodes = readStringArray(dataChunk);
			bsCodes = readStringArray(dataChunk);
			operatorFeatures = readStringArray(dataChunk);
			logDebug("dataIGP values: ");
			logIndent = 4;
			logDebug(new StringBuffer().append("Game Code: ").append(gameCode).toString());
			logDebug(new StringBuffer().append("Operator Code: ").append(operatorCode).toString());
			logDebug(new StringBuffer().append("Screen width: ").append(screenWidthData).toString());
			logDebug(new StringBuffer().append("Screen height: ").append(screenHeightData).toString());
			logDebug(new StringBuffer().append("Generics size: ").append(genericsSize).toString());
			logDebug(new StringBuffer().append("UseLowDetail: ").append(useLowDetail).toString());
			logDebug(new StringBuffer().append("UseLowDetailSplashes: ").append(useLowDetailSplashes).toString());
			for (int i = 0; i < languageCodes.length; ++i) {
				logDebug(new StringBuffer().append("Language ").append(i).append(": ").append(languageCodes[i]).toString());
			}
			for (int i = 0; i < promoCodes.length; ++i) {
				logDebug(new StringBuffer().append("Promo ").append(i).append(": ").append(promoCodes[i]).toString());
			}
			for (int i = 0; i < wnCodes.length; ++i) {
				logDebug(new StringBuffer().append("WN ").append(i).append(": ").append(wnCodes[i]).toString());
			}
			for (int i = 0; i < bsCodes.length; ++i) {
				logDebug(new StringBuffer().append("BS ").append(i).append(": ").append(bsCodes[i]).toString());
			}
			for (int i = 0; i < operatorFeatures.length; ++i) {
				logDebug(new StringBuffer().append("Operator Feature ").append(i).append(": ").append(operatorFeatures[i]).toString());
			}
			logIndent = 0;
			for (int i = 0; i < extraFlags.length; ++i) {
				extraFlags[i] = readUnsignedShort(dataChunk) == 1;
			}
			try {
				final int versionSize = readUnsignedShort(dataChunk);
				DATA_VERSION = new String(dataChunk, readPosition, versionSize);
				logDebug(new StringBuffer().append("IGP dataIGP version: ").append(DATA_VERSION).toString());
				if (DATA_VERSION.equals("2.2z")) {
					fontMetricExtra = 2;
					sizeLarge = 12;
					sizeSmall = 6;
					metricY = 2;
					metricWidth = 4;
					metricHeight = 5;
				}
				if (!DATA_VERSION.startsWith(VERSION)) {
					logDebug(new StringBuffer().append("Invalid dataIGP file, dataIGP file IGP Version : ").append(DATA_VERSION).toString());
					logDebug(new StringBuffer().append("IGP Class version : ").append(VERSION).toString());
					throw new RuntimeException(new StringBuffer().append("Invalid dataIGP file version: needed(").append(VERSION).append("), found(").append(DATA_VERSION).append(")").toString());
				}
			} catch (Exception ex) {
				available = false;
				releaseDataChunks();
				return;
			}
			releaseDataChunks();
		} catch (Exception ex2) {
			logDebug("Invalid dataIGP file header. Maybe the dataIGP file is old");
			available = false;
			return;
		}
		computeStringIndices(promoCodes);
		promoCount = promoCodes.length;
		promoIcons = new Image[promoCount];
		pageTotal = promoCount + 1 + 1 + 1 + 1 + (extraFlags[0] ? 1 : 0);
		for (int i = 0; i < extraFlags.length; ++i) {
			if (extraFlags[i]) {
				extraChunkIndexes[i] = ++nextIndex;
			} else {
				extraChunkIndexes[i] = --nextNegIndex;
			}
		}
		releaseChunkIndex = ++nextIndex;
		pageUrls = new String[pageTotal];
		pageAvailable = new boolean[pageTotal];
		pageTypes = new int[pageTotal];
		for (int i = 0; i < pageAvailable.length; ++i) {
			pageAvailable[i] = false;
		}
		pagePromo = promoCount;
		pageWn = pagePromo + 1;
		pageBs = pageWn + 1;
		pageOperator = pageBs + 1;
		pageExtra = pageOperator + 1;
		listUrls = new String[3][];
		listItemIndexes = new int[3][];
		listStringIds = new int[3][];
		listCounts = new int[3];
		moreGamesUrl = getProperty("more_games_url");
		moreGamesStatus = getProperty("more_games_status");
		if (moreGamesUrl != null && moreGamesStatus != null && moreGamesStatus.toLowerCase().equals(onValue.toLowerCase())) {
			oviUrl = moreGamesUrl;
			oviEnabled = true;
			available = true;
		} else {
			try {
				gameTemplateUrl = getProperty("URL-TEMPLATE-GAME");
				if (gameTemplateUrl != null) {
					gameTemplateUrl = gameTemplateUrl.trim();
					templateUsed = true;
					if (gameTemplateUrl.indexOf("ingameads.vendor.example/redir") != -1) {
						adsRedirect = true;
					}
				}
			} catch (Exception ex) {}
			for (int i = 0; i < promoCount; ++i) {
				loadPromoUrl(i, promoCodes[i], 7, "IGP-PROMOS", gameTemplateUrl);
			}
			try {
				final String operator = getProperty("URL-OPERATOR");
				if (isValidValue(operator, 7)) {
					operatorUrl = operator.trim();
				}
				footerText = getProperty("URL-PT");
			} catch (Exception ex) {}
			if (!extraFlags[0]) {
				if (templateUsed) {
					if (isValidValue(operatorUrl, 7)) {
						loadPromoUrl(promoCount, "PROMO", 7, "IGP-CATEGORIES", new StringBuffer().append(operatorUrl).append(adsRedirect ? "&ctg=XXXX" : "").toString());
					}
				} else {
					final String property = getProperty("URL-PROMO");
					if (property != null) {
						final String trimmedUrl = property.trim();
						if (isValidValue(getProperty("URL-PROMO"), 7)) {
							pageUrls[pagePromo] = trimmedUrl;
							pageAvailable[pagePromo] = true;
							pageTypes[pagePromo] = 5;
						}
					}
				}
			}
			loadCategoryUrls(0, wnCodes, promoCount + 1, strIdxWnEnd, "IGP-WN");
			loadCategoryUrls(1, bsCodes, promoCount + 2, strIdxBsEnd, "IGP-BS");
			if (!extraFlags[0]) {
				if (templateUsed) {
					if (isValidValue(readPropertyOverride(getProperty("IGP-CATEGORIES"), "OP", operatorUrl), 7)) {
						if (isValidValue(operatorUrl, 7)) {
							pageAvailable[pageOperator] = true;
						}
						pageUrls[pageOperator] = operatorUrl;
					}
				} else if (isValidValue(operatorUrl, 7)) {
					pageUrls[pageOperator] = operatorUrl;
					pageAvailable[pageOperator] = true;
				}
				if (pageAvailable[pageOperator] && adsRedirect) {
					pageUrls[pageOperator] = new StringBuffer().append(pageUrls[pageOperator]).append("&ctg=CCTL").toString();
				}
			}
			if (extraFlags[0]) {
				try {
					if (isValidValue(operatorUrl, 7)) {
						pageUrls[pageExtra] = operatorUrl;
						pageAvailable[pageExtra] = true;
					}
				} catch (Exception ex) {}
			}
			pageCount = countAvailablePages();
			if (pageCount > 0) {
				available = true;
			} else {
				logDebug("There are no valid pages");
			}
			logDebug(new StringBuffer().append("isAvailable = ").append(available).toString());
		}
	}

	public static void startZvip() {
		zvipMode = true;
		if (!isZvipAvailable()) {
			logDebug("Error: ZVIP isn't available!");
		} else {
			state = 7;
			if (2 == 2) {
				startPlatformRequestThread();
				threadRunning = true;
				pendingUrl = zvipUrl;
			} else {
				platformRequestUrl = zvipUrl;
			}
		}
	}

	public static boolean isZvipAvailable() {
		return zvipAvailable;
	}

	private static boolean checkZvipAvailable() {
		int hasSpanish = 0;
		for (int i = 0; i < languageCodes.length; ++i) {
			if (languageCodes[i].equals("SP")) {
				hasSpanish = 1;
			}
		}
		boolean result;
		if (hasSpanish == 0) {
			result = false;
		} else {
			result = false;
			try {
				final String property = getProperty("IGP-CATEGORIES");
				if (property != null && property.indexOf("ZVIP") != -1) {
					final int start = property.indexOf("ZVIP") + "ZVIP".length() + 1;
					final int end = "ZVIP".length() + start;
					if (end > property.length()) {
						result = false;
					} else if (!property.substring(start, end).equals("ZVIP")) {
						result = false;
					} else {
						zvipUrl = operatorUrl;
						if (adsRedirect) {
							zvipUrl = new StringBuffer().append(zvipUrl).append("&ctg=XXXX").toString();
							final int index = zvipUrl.indexOf("XXXX");
							if (index >= 0) {
								zvipUrl = new StringBuffer().append(zvipUrl.substring(0, index)).append("ZVIP").append(zvipUrl.substring(index + "XXXX".length())).toString();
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
			} catch (Exception ex) {}
		}
		return result;
	}

	private static void startPlatformRequestThread() {
		logDebug("initializePlatformRequestServer()");
		if (instance == null) {
			instance = new MessageBox();
		}
		new Thread(instance).start();
	}

	private static int countAvailablePages() {
		int count = 0;
		for (int i = 0; i < pageAvailable.length; ++i) {
			if (pageAvailable[i]) {
				++count;
			}
		}
		return count;
	}

	private static Image readImage(final byte[] array) {
		if (array == null || array.length == 0) {
			throw new RuntimeException("IGP::readImage received null as parameter");
		}
		final byte[] imageBytes = readByteArray(array);
		return Image.createImage(imageBytes, 0, imageBytes.length);
	}

	private static void setupLanguage(final String s, final int n) {
		if (n < 0 || n >= languageCodes.length) {
			final String message = new StringBuffer().append("IGP::Invalid language index ").append((languageCodes.length == 0) ? "No Languages Availables" : new StringBuffer().append("Available languages index: ").append((languageCodes.length == 1) ? " 0" : new StringBuffer().append(" From 0 to ").append(languageCodes.length - 1).toString()).toString()).toString();
			throw new RuntimeException(message);
		}
		languageIndex = (n <= languageCodes.length) ? n : 0;
		loadingMessage = s;
		loadStep = -1;
		state = 0;
		previousPage = -1;
		currentPage = 0;
		firstVisibleRow = 0;
		selectedRow = 0;
		lineWidths = new int[10];
		threadRunning = true;
		titleFont = TextStyle.getFont(0, 0, 8);
		softkeyIconFlags = 0;
		softkeyBgFlags = 0;
		if (2 == 2) {
			startPlatformRequestThread();
		}
	}

	private static int findFirstAvailablePage() {
		int i;
		for (i = 0; i < pageAvailable.length; ++i) {
			if (pageAvailable[i]) {
				return i;
			}
		}
		i = -1;
		return i;
	}

	private static void layoutFooter() {
		if (footerText != null) {
			final int length = footerText.length();
			if (length > 0) {
				int lastSpaceWidth = 0;
				footerWidth = 0;
				footerText = footerText.toUpperCase();
				final char[] charArray = footerText.toCharArray();
				boolean lineBreak = false;
				int lineWidth = 0;
				int lines = 1;
				String result = "";
				int lastSpace = 0;
				for (int i = 0; i < length; ++i) {
					final char c = charArray[i];
					if ((c < ' ' || c > 'z') && c != '\u0082' && c != '\n') {
						result = null;
						break;
					}
					if (c == '\n') {
						lineBreak = true;
					} else if (i < length - 1 && c == '\\' && (charArray[i + 1] == 'n' || charArray[i + 1] == 'N')) {
						lineBreak = true;
						++i;
					}
					if (lineBreak) {
						if (result.length() > 0) {
							if (++lines > 3) {
								result = null;
								break;
							}
							result = new StringBuffer().append(result).append('\n').toString();
							if (lineWidth > footerWidth) {
								footerWidth = lineWidth;
							}
							lineWidth = 0;
						} else {
							result = new StringBuffer().append(result).append("").toString();
						}
						lineBreak = false;
					} else {
						result = new StringBuffer().append(result).append(c).toString();
						lineWidth += charMetric(c, metricWidth);
						if (c == ' ') {
							lastSpace = result.length() - 1;
							lastSpaceWidth = lineWidth;
						}
					}
					if (lineWidth >= screenWidth) {
						if (lines >= 3) {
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
							result = new StringBuffer().append(result.substring(0, lastSpace)).append("\n").append(result.substring(lastSpace + 1, result.length())).toString();
							lineWidth -= lastSpaceWidth;
							if (lastSpaceWidth > footerWidth) {
								footerWidth = lastSpaceWidth;
							}
						}
						++lines;
					}
				}
				footerText = (result != null && !isValidValue(result, 7)) ? null : result;
				footerLines = lines;
				if (lineWidth > footerWidth) {
					footerWidth = lineWidth;
				}
				footerWidth += charMetric(79, metricWidth) * 2;
				return;
			}
			footerText = null;
		}
	}

	public static int getState() {
		return state;
	}

	private static void resetInput() {
		currentAction = 0;
		focusedAction = 0;
		lastAction = 0;
		actionPending = true;
		softkeyPressed = false;
		actionFlag = false;
	}

	private static void enterPage() {
		if (1 == 0) {
			state = 2;
			skipNextKey = true;
		}
		pageTitleId = currentPage;
		selectedRow = 0;
		listSize = 0;
		firstVisibleRow = 0;
		listPage = false;
		hasSelector = pageUrls[currentPage] != null && pageUrls[currentPage].length() > 0 && pageUrls[currentPage].compareTo("DEL") != 0;
		if (currentPage == pageWn) {
			listSetIndex = 0;
			listPage = true;
			hasSelector = false;
		}
		if (currentPage == pageBs) {
			listSetIndex = 1;
			listPage = true;
			hasSelector = false;
		}
		if (currentPage == pageOperator || currentPage == pageExtra) {
			hasSelector = true;
		}
		selectorLabel = (1 != 0) ? strIdxLinkLabel : ((0 != 0) ? strIdxLinkLabelAlt : strIdxLinkLabelBasic);
		if (pageTypes[currentPage] == 4) {
			selectorLabel = (1 != 0) ? strIdxPromoLabel : ((0 != 0) ? strIdxPromoLabelAlt : strIdxPromoLabelBasic);
		}
		if (listPage) {
			listSize = listCounts[listSetIndex];
		}
	}

	private static String getString(final int n) {
		return new StringBuffer().append("").append(strings[n]).toString();
	}

	public static void swapDimensions() {
		final int width = screenWidth;
		screenWidth = screenHeight;
		screenHeight = width;
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		margin = screenHeight * 5 / 100;
		midY = screenHeight / 2;
		bottomY = screenHeight * 93 / 100;
		if (state == 1) {
			enterPage();
		}
		layoutStrings();
	}

	private static void layoutSelector() {
		measureOnly = true;
		drawStringId(selectorLabel, null, 0, 0, 3);
		final int horizontalPadding = charMetric(32, metricWidth) / 2;
		final int verticalPadding = charMetric(32, metricHeight) / 3;
		selectorWidth = horizontalPadding + maxLineWidth;
		selectorHeight = textHeight + verticalPadding;
		if ((textHeight + selectorHeight) % 2 != 0) {
			++selectorHeight;
		}
		selectorX = centerX - selectorWidth / 2;
		if (pageTypes[currentPage] == 4) {
			selectorY = midY - selectorHeight / 2;
		} else if (currentPage == pagePromo || currentPage == pageOperator || currentPage == pageExtra) {
			selectorY = screenHeight - globalImages[(1 != 0) ? 12 : 9].getHeight() - bottomBarOffset - selectorHeight;
		}
		if (extraFlags[0] && currentPage == pageExtra) {
			selectorY = screenHeight * 75 / 100;
		}
	}

	private static void removeSoftkeys() {
		if (backCommand != null) {
			gameCanvas.removeCommand(backCommand);
			backCommand = null;
		}
		if (okCommand != null) {
			gameCanvas.removeCommand(okCommand);
			okCommand = null;
		}
	}

	private static void markIgpVisited() {
		visitMarked = true;
		visitSaved = true;
		RecordStore saveStore = null;
		try {
			saveStore = RecordStore.openRecordStore("igp19", false);
		} catch (Exception ex) {
			try {
				saveStore = RecordStore.openRecordStore("igp19", true);
			} catch (Exception ex2) {}
		}
		if (saveStore != null) {
			try {
				saveStore.closeRecordStore();
			} catch (Exception ex3) {}
		}
	}

	private static void issuePlatformRequest() {
		if (platformRequestUrl != null && platformRequestUrl.length() > 0) {
			final String url = platformRequestUrl;
			if (0 == 0) {
				platformRequestUrl = null;
			}
			logDebug(new StringBuffer().append("urlPlatformRequest = ").append(url).toString());
			try {
				midlet.platformRequest(url);
				if (0 != 0) {
					Thread.sleep(2000L);
				} else {
					Thread.sleep(200L);
				}
			} catch (Exception ex) {}
			if (0 != 0) {
				state = 4;
			} else if (!zvipMode) {
				state = 1;
			} else {
				state = 4;
			}
			if (0 != 0) {
				midlet.exitApp();
			}
		}
	}

	private static void logConfig() {
		logDebug("IGPConfig: ");
		logIndent = 4;
		logDebug(new StringBuffer().append("removeSelectSoftkey: ").append(true).toString());
		logDebug(new StringBuffer().append("removeBackSoftkey: ").append(false).toString());
		logDebug(new StringBuffer().append("softkeyOKOnLeft: ").append(true).toString());
		logDebug(new StringBuffer().append("rightSoftkeyXOffsetFromBorders: ").append(2).toString());
		logDebug(new StringBuffer().append("leftSoftkeyXOffsetFromBorders: ").append(2).toString());
		logDebug(new StringBuffer().append("removeArrowLabels: ").append(false).toString());
		logDebug(new StringBuffer().append("loadType: ").append((0 == 0) ? "IGP.LOAD_RESOURCES_ON_START" : "IGP.LOAD_RESOURCES_ON_PAGE_CHANGE").toString());
		logDebug(new StringBuffer().append("useRedFonts: ").append(true).toString());
		logDebug(new StringBuffer().append("useDetailedBackgrounds: ").append(true).toString());
		logDebug(new StringBuffer().append("createImageOffsetBug: ").append(false).toString());
		logDebug(new StringBuffer().append("useUTF8Encoding: ").append(true).toString());
		logDebug(new StringBuffer().append("platformRequestType: ").append((2 == 1) ? "IGP.PLATFORM_REQUEST_ON_PAINT" : "IGP.PLATFORM_REQUEST_ON_NEW_THREAD").toString());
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
			logIndent = 0;
			logDebug("Harcoded IGP Links: ");
			logIndent = 4;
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
		logIndent = 0;
	}

	private static final void registerHardcodedLinks() {
		urlOverrides.put("URL-TEMPLATE-GAME", "URL-TEMPLATE-GAME-XXX");
		urlOverrides.put("URL-OPERATOR", "URL-OPERATOR-XXX");
		urlOverrides.put("URL-PT", "URL-PT-XXX");
		urlOverrides.put("IGP-PROMOS", "IGP-PROMOS-XXX");
		urlOverrides.put("IGP-WN", "IGP-WN-XXX");
		urlOverrides.put("IGP-BS", "IGP-BS-XXX");
		urlOverrides.put("IGP-CATEGORIES", "IGP-CATEGORIES-XXX");
		urlOverrides.put("IGP-VERSION", "IGP-VERSION-XXX");
		urlOverrides.put("URL-ORANGE", "URL-ORANGE-XXX");
	}

	// Wraps the loaded strings to the widths they are drawn with.
	private static void layoutStrings() {
		final int width = screenWidth;
		int listWidthValue = screenWidth - (globalImages[5].getWidth() * 2 + globalImages[5].getWidth() / 4 + 8);
		if (screenWidth > screenHeight) {
			listWidthValue -= globalImages[5].getWidth() / 2;
		}
		final int listLeft = (screenWidth >> 1) - (listWidthValue >> 1);
		final int padding = screenWidth * 2 / 100;
		final int textLeft = listLeft + padding + globalImages[11].getWidth() + padding;
		final int textAreaWidth = listWidthValue - padding * 2;
		final int iconWidth = globalImages[11].getWidth();
		try {
			final int listTextWidth = textAreaWidth - iconWidth;
			for (int i = 0; i < strings.length; ++i) {
				if (strings[i] == null || i != strIdxExtraTitle - 1) {
					if (strings[i] != null && (i == strIdxLinkLabelBasic || i == strIdxLinkLabelAlt || i == strIdxLinkLabel || i == strIdxExtraText || i < strIdxExtraTitle || (i >= strIdxWnStart && i < strIdxBsStart + bsCodes.length))) {
						int maxWidth = screenWidth - 4;
						int maxLines;
						if (i == strIdxExtraText) {
							maxLines = 4;
						} else {
							maxLines = 3;
						}
						if ((wnCodes.length > 1 && i >= strIdxWnStart && i < strIdxWnStart + wnCodes.length) || (bsCodes.length > 1 && i >= strIdxBsStart && i < strIdxBsStart + bsCodes.length) || i == strIdxExtraText) {
							maxWidth = listTextWidth;
						} else if (i != strIdxLinkLabelBasic && i != strIdxLinkLabelAlt && i != strIdxLinkLabel) {
							if (i == strIdxExtraTitle - 1) {
								maxWidth = (pageImages[pageOperator] != null) ? (pageImages[pageOperator].getWidth() >> 1) : screenWidth;
							}
						} else {
							maxLines = 2;
							maxWidth = screenWidth - ((1 != 0) ? (globalImages[12].getWidth() * 2) : (globalImages[9].getWidth() * 2));
						}
						logDebug(new StringBuffer().append("_StrMgr_Pack[").append(i).append("] maxWidth=").append(maxWidth).append(" maxLines=").append(maxLines).append(" String->").append(strings[i]).toString());
						strings[i] = wrapText(strings[i], maxWidth, maxLines, true);
						strings[i] = stripBars(strings[i]);
					} else if (strings[i] != null) {
						logDebug(new StringBuffer().append("Skipped _StrMgr_Pack[").append(i).append("] String->").append(strings[i]).toString());
					}
				}
			}
		} catch (Exception ex) {}
	}

	private static void logIndented(final String s, final int n) {
		String string = "";
		for (int i = 0; i < n; ++i) {
			string = new StringBuffer().append(string).append(" ").toString();
		}
		new StringBuffer().append(">> IGP: ").append(string).append(s).toString();
	}

	private static String[] readStringArray(final byte[] array) {
		final String[] result = new String[readUnsignedShort(array)];
		for (int i = 0; i < result.length; ++i) {
			final int size = readUnsignedShort(array);
			result[i] = new String(array, readPosition, size);
			readPosition = size + readPosition;
		}
		return result;
	}

	private static int readIntBE(final byte[] array, final int n, final int n2) {
		int value = 0;
		for (int i = n2 - 1; i >= 0; --i) {
			value += array[n + n2 - 1 - i] << i * 8 & 255 << i * 8;
		}
		return value;
	}

	// Marks break opportunities with '|' after full-width punctuation and for long unbroken ZH-TW text.
	private static String markLineBreaks(final String s, final int n) {
		final char[] charArray = s.toCharArray();
		String result = "";
		for (int i = 0; i < s.length(); ++i) {
			if (charArray[i] != '\uff0c' && charArray[i] != '\uff01' && charArray[i] != '\uff1f' && charArray[i] != '\uff1b' && charArray[i] != '\uff1a') {
				if (charArray[i] == '\b') {
					result = new StringBuffer().append(result).append('|').toString();
				} else if (charArray[i] == '\n') {
					result = new StringBuffer().append(result).append(' ').toString();
				} else {
					result = new StringBuffer().append(result).append(charArray[i]).toString();
				}
			} else {
				final String withChar = new StringBuffer().append(result).append(charArray[i]).toString();
				result = new StringBuffer().append(withChar).append('|').toString();
			}
		}
		return languageCodes[languageIndex].equals("ZH-TW") && result.indexOf(124) == -1 && result.indexOf(32) == -1 && result.length() > 5
				? new StringBuffer().append(result.substring(0, result.length() >> 1)).append("|").append(result.substring(result.length() >> 1, result.length())).toString() : result;
	}

	private static void fillDoubleRect(final Canvas2 canvas2, final int n, final int n2, final int n3, final int n4) {
		canvas2.fillRect(n, n2, n3, n4);
		canvas2.fillRect(n3 / 4 + n, n2, n3 - n3 / 4, n4);
	}

	public static boolean isAvailable() {
		return available;
	}

	private static void drawDoubleLine(final Canvas2 canvas2, final int n, final int n2, final int n3, final int n4) {
		canvas2.drawLine(n, n2, n3, n4);
		canvas2.drawLine(n3 / 4 + n, n2, n3, n4);
	}

	private static void drawProgressBar(final Canvas2 canvas2, final int n, final int n2, final int n3, final int n4) {
		final int progress = n3 > n4 ? n4 : n3;
		final int x = (screenWidth - n2) / 2;
		canvas2.setClip(x, 0, n2 + 2, screenHeight);
		canvas2.setColor(16777215);
		canvas2.drawRect(x, n, n2, 6);
		final int fill = progress * (n2 - 2 - 2) / n4 + 1;
		canvas2.setColor(16711680);
		canvas2.fillRect(x + 1 + 1, n + 1 + 1, fill, 3);
	}

	private static void unloadResources(final boolean b) {
		logDebug(new StringBuffer().append("unloadResources(").append(b).append(")").toString());
		logIndent = 4;
		for (int i = 0; i < listImages.length; ++i) {
			if (listImages[i] != null) {
				for (int j = 0; j < listImages[i].length; ++j) {
					listImages[i][j] = null;
				}
			}
		}
		logDebug("unloadResources():  LIST_Images unloaded!");
		for (int i = 0; i < pageImages.length; ++i) {
			pageImages[i] = null;
		}
		logDebug("unloadResources():  PageImages unloaded!");
		promoBadge = null;
		auxiliaryImage = null;
		altOperatorImage = null;
		if (b) {
			releaseDataChunks();
			fontMetrics = null;
			fontImages = null;
			for (int i = 0; i < globalImageCount; ++i) {
				globalImages[i] = null;
			}
			globalImages = null;
			logDebug("unloadResources():  GlobalImages unloaded!");
			stringOffsets = null;
			strings = null;
			lineWidths = null;
			loadingMessage = null;
			pageImages = null;
			listImages = (Image[][]) null;
			customOkIcon = null;
			customBackIcon = null;
			customSoftkeyBackground = null;
			customSoftkeyBackgroundPressed = null;
			customLeftArrowFocused = null;
			customRightArrowFocused = null;
			customLeftArrow = null;
			customRightArrow = null;
			customLeftOutlineFocused = null;
			customRightOutlineFocused = null;
			customLeftOutline = null;
			customRightOutline = null;
			backBuffer = null;
			customLogo = null;
			for (int i = 0; i < promoIcons.length; ++i) {
				promoIcons[i] = null;
			}
			logDebug("unloadResources():  generics unloaded!");
		}
		if (0 == 0) {
			System.gc();
		}
		logDebug("unloadResources() ended ok!");
		logIndent = 0;
	}

	private static final String getProperty(final String s) {
		String value;
		if (0 != 0) {
			final String override = (String) urlOverrides.get(s);
			value = override != null && override != "" ? override : null;
		} else {
			value = midlet.getAppProperty(s);
		}
		return value;
	}

	@Override
	public void commandAction(final Command command, final GameView displayable) {
		if (commandsEnabled) {
			if (command == okCommand) {
				handleAction(25);
			} else if (command == backCommand) {
				handleAction(26);
			}
		}
	}

	@Override
	public void run() {
		logDebug("platformRequest Thread alive!");
		logDebug(new StringBuffer().append("Thread.activeCount() = ").append(Thread.activeCount()).toString());
		if (2 == 2) {
			while (threadRunning) {
				try {
					if (pendingUrl != null) {
						platformRequestUrl = pendingUrl;
						issuePlatformRequest();
						synchronized (MessageBox.class) {
							pendingUrl = null;
						}
						if (zvipMode) {
							threadRunning = false;
						}
					}
					Thread.sleep(1000L);
				} catch (Exception ex) {}
			}
		}
		logDebug("platformRequest Thread dead!");
	}
}
