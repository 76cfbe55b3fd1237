package com.solsatra.android.ANMP.GloftDIT2_scr320;

public class GameLogic extends Debug {
    static boolean highlightVisible;
    static int menuTimer;
    static int menuOffset;
    static boolean menuReady;
    static boolean normalMode;
    static int difficultyLevel;
    static int startLevel;
    static int difficultyCounter;
    static int gameMode;
    static int currentScore;
    public static int viewMode;
    static int gameType;
    static int menuAnimFrame;
    public static boolean soundEnabled;
    static int comboCount;
    static boolean actionConfirmed;
    static int selectedRow;
    static int selectedColumn;
    static boolean initDone = false;
    static boolean backPressed = false;
    static boolean inputLocked = false;
    /**
     * Key code for the current frame. handleMenuInput resets it to 0 when done.
     */
    static int lastKey = 0;
    /**
     * 1000 / 25 gives 40 ms per frame, which is 25 frames per second.
     */
    private static int frameDelay = 1000 / 25;
    static final int[] borderColors = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
    static final int[] counters = {0, 0, 0, 0, 0, 0};
    /**
     * Holds the same six values as borderColors.
     */
    static final int[] palette2 = {16750614, 16777215, 16767890, 13785863, 16756047, 16745227};
    static final byte[] SWAP_ORDER = {2, 3, 4, 0, 6, 1, 0, 5};
    /**
     * These positions are computed once, when the class loads, from other static values. Later
     * changes to those values do not move them.
     */
    static final int boardTop2 = GameLogic.centerX2 - 6;
    static final int bottomEdge = ScreenSize.designWidth - 2;
    static final int footerTop = ScreenSize.designHeight - 12;
    static final int actionBarY = ScreenSize.designHeight - 20;
    static final int captionY = GameLogic.centerX - 31;
    static final int lowerLabelY = GameLogic.centerY - 7;
    static boolean resumeAvailable;
    public static boolean inIgp;
    public static boolean needsReload;
    public static boolean newGamePending;
    static boolean itemSelected;
    static boolean selectionReady;
    static int selectedIndex;
    static int language;
    static boolean languageConfirmed;
    static boolean firstLanguageChoice;
    static int menuCursor;
    static int[] menuItemIds;
    static int currentMenu;
    /**
     * -1 means no menu switch is pending. Any value of 0 or more is applied at the start of the
     * next handleMenuInput.
     */
    static int pendingMenu;
    static int totalScore;
    static int savedProgress;
    static boolean tutorialMode;
    static byte[] saveData;
    static boolean touchControls;
    static boolean keyControls;
    static boolean restartRequested;
    static boolean confirmPending;
    static int bestScore;
    static int scrollOffset;
    static boolean resumeSaved;
    public static boolean musicEnabled;
    public static boolean effectsEnabled;
    static int backMode;
    static boolean tutorialPending;
    /**
     * In each row, index 0 holds the action id and index 9 holds flag bits. Bit 1 is cleared on
     * confirm, bit 2 is skipped by the cursor, bit 2 or bit 4 blocks confirm, and 0x20 silences
     * the confirm sound.
     */
    static int[][] menuEntries;
    static int menuEntryCount;
    static int selectedAction;
    static boolean cursorMoved;

    // Handles key input on the current menu, then runs the action of the confirmed entry.
    private static void handleMenuInput(boolean forceRefresh) {
        // Resources are reloaded before the menu is entered or input is read.
        if (needsReload) {
            reloadResources();
        }
        // A pending menu switch is applied before any input is read, so this frame's key acts on
        // the new menu. forceRefresh re-enters the menu even when it is already current. The
        // request is cleared either way, so it is applied only once.
        if (pendingMenu >= 0) {
            if (forceRefresh || pendingMenu != currentMenu) {
                enterMenu(pendingMenu);
            }
            pendingMenu = -1;
        }
        if (!actionConfirmed && !itemSelected) {
            // Touch is read only while nothing is selected and no two-pass confirm is under way.
            // This keeps a touch from replacing selectedAction between the two passes.
            processTouch();
        }
        int key = lastKey;
        if (!itemSelected) {
            new StringBuffer().append("-------------------------------------------------").append(key).toString();
            switch (key) {
                case 1:
                case 8:
                    cursorMoved = true;
                    playSound(21);
                    // move up, skipping disabled entries and wrapping to the last one
                    if (menuCursor > 0) {
                        menuCursor--;
                        // Entries whose column 9 has bit 2 set are skipped. At least one entry
                        // must lack that bit, or this loop never ends. menuEntryCount must also be
                        // at least 1, or menuCursor becomes -1 and the row lookup fails.
                        while ((menuEntries[menuCursor][9] & 2) != 0) {
                            if (menuCursor > 0) {
                                menuCursor--;
                                continue;
                            }
                            menuCursor = menuEntryCount - 1;
                        }
                        break;
                    }
                    menuCursor = menuEntryCount - 1;
                    while ((menuEntries[menuCursor][9] & 2) != 0) {
                        if (menuCursor > 0) {
                            menuCursor--;
                            continue;
                        }
                        menuCursor = menuEntryCount - 1;
                    }
                    break;
                case 2:
                case 14:
                    cursorMoved = true;
                    playSound(21);
                    // move down, skipping disabled entries and wrapping to the first one
                    if (menuCursor < menuEntryCount - 1) {
                        menuCursor++;
                        // Same rule going down: at least one entry must lack bit 2, and
                        // menuEntryCount must be at least 1.
                        while ((menuEntries[menuCursor][9] & 2) != 0) {
                            if (menuCursor < menuEntryCount - 1) {
                                menuCursor++;
                                continue;
                            }
                            menuCursor = 0;
                        }
                        break;
                    }
                    menuCursor = 0;
                    while ((menuEntries[menuCursor][9] & 2) != 0) {
                        if (menuCursor < menuEntryCount - 1) {
                            menuCursor++;
                            continue;
                        }
                        menuCursor = 0;
                    }
                    break;
                case 5:
                case 11:
                case 18:
                    {
                        new StringBuffer().append("-5555555555====").append(menuCursor).append(menuCursor).append(menuCursor).append(menuCursor)
                                .toString();
                        if (menuCursor != -1) {
                            for (int i = 0; i < menuEntryCount; i++) {
                                // Bit 1 of column 9 is cleared on every entry, not only on the one
                                // being confirmed.
                                menuEntries[i][9] &= ~1;
                            }
                            for (int i = 0; i < menuEntryCount; i++) {
                                // An entry with bit 2 or bit 4 set (mask 6) is not taken. In that
                                // case selectedAction and selectedIndex keep their earlier values.
                                if (menuCursor == i && (menuEntries[i][9] & 6) == 0) {
                                    menuEntries[i][9] &= ~1;
                                    selectedAction = menuEntries[i][0];
                                    selectedIndex = i;
                                    // Bit 0x20 on the entry silences the confirm sound. Action id
                                    // 22 skips the vibration.
                                    if ((menuEntries[i][9] & 0x20) == 0) {
                                        playSound(20);
                                    }
                                    if (menuEntries[i][0] != 22) {
                                        vibrate(50);
                                    }
                                }
                            }
                            // Set whether or not an entry matched. The dispatch below also needs
                            // selectionReady, which this path does not set.
                            itemSelected = true;
                            highlightVisible = false;
                        }
                        break;
                    }
                case 9:
                case 10:
                case 12:
                    {
                        new StringBuffer().append("currentSelectedMenuuuuuuuuuuu").append(menuCursor).toString();
                        // Only menus 4 and 12 react to these keys. The action runs at once through
                        // handleMenuAction without setting itemSelected, so the cursor stays
                        // movable afterwards.
                        if (currentMenu != 4 && currentMenu != 12) {
                            break;
                        }
                        for (int i = 0; i < menuEntryCount; i++) {
                            if (menuCursor == i && (menuEntries[i][9] & 6) == 0) {
                                new StringBuffer().append("klkllklklklklkl").append(currentMenu).toString();
                                selectedAction = menuEntries[i][0];
                                handleMenuAction(currentMenu, selectedAction);
                            }
                        }
                        break;
                    }
                case 19:
                    if (currentMenu != 37 && currentMenu != 4 && currentMenu != 40 && currentMenu != 12 && currentMenu != 21 && currentMenu != 32) {
                        break;
                    }
                    // The back key reuses action 63, the id of the back entries. It sets both
                    // selection flags, so the dispatch below runs in this same call. Only the
                    // menus listed above accept it.
                    selectedAction = 63;
                    selectionReady = true;
                    itemSelected = true;
                    highlightVisible = false;
                    vibrate(50);
                    break;
                default:
                    break;
            }
        }
        // Both flags are required. Actions 63 and 65541 are handled as the same back action in
        // every menu that lists them.
        if (itemSelected && selectionReady) {
            switch (currentMenu) {
                case 4:
                    {
                        // handleMenuAction runs for every action on this menu before the switch
                        // below, so the navigation cases also receive its effect.
                        handleMenuAction(4, selectedAction);
                        new StringBuffer().append("_lastTouchButtonClicked").append(selectedAction).toString();
                        switch (selectedAction) {
                            case 4:
                                requestMenu(32);
                                menuAnimFrame = 0;
                                break;
                            case 6:
                                // The selection flags are cleared before the state change, because
                                // this action does not go through requestMenu.
                                itemSelected = false;
                                selectionReady = false;
                                setGameState(15);
                                menuAnimFrame = 0;
                                break;
                            case 15:
                                requestMenu(37);
                                menuAnimFrame = 0;
                                break;
                            case 63:
                            case 65541:
                                saveSettings(true);
                                requestMenu(2);
                                menuAnimFrame = 0;
                                playSound(31);
                                break;
                            case 404:
                                requestMenu(45);
                                menuAnimFrame = 0;
                                break;
                            case 65537:
                                scrollMainMenu(true);
                                menuAnimFrame = 0;
                                break;
                            case 65538:
                                scrollMainMenu(false);
                                menuAnimFrame = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                case 11:
                    switch (selectedAction) {
                        case 5:
                            requestMenu(12);
                            menuAnimFrame = 0;
                            break;
                        case 32:
                            setGameState(17);
                            itemSelected = false;
                            selectionReady = false;
                            break;
                        case 33:
                            setGameState(20);
                            itemSelected = false;
                            selectionReady = false;
                            break;
                        case 35:
                            // resumeAvailable is used only once: it is cleared on the way into
                            // state 21. Without it, the level restarts through state 2 with
                            // restartRequested set.
                            if (resumeAvailable) {
                                resumeAvailable = false;
                                setGameState(21);
                                itemSelected = false;
                                selectionReady = false;
                            } else {
                                restartRequested = true;
                                setGameState(2);
                                itemSelected = false;
                                selectionReady = false;
                            }
                            menuAnimFrame = 0;
                            break;
                        case 36:
                            requestMenu(36);
                            menuAnimFrame = 0;
                            break;
                        case 48:
                            requestMenu(23);
                            menuAnimFrame = 0;
                            break;
                        case 181:
                            requestMenu(35);
                            menuAnimFrame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 12:
                    {
                        // As on menu 4, handleMenuAction runs before the back check below.
                        handleMenuAction(12, selectedAction);
                        new StringBuffer().append("_lastTouchButtonClicked").append(selectedAction).toString();
                        new StringBuffer().append("currentSelectedMenuuuuuuuuuuuinoptionsssss").append(menuCursor).toString();
                        switch (selectedAction) {
                            case 63:
                            case 65541:
                                saveSettings(true);
                                requestMenu(11);
                                menuAnimFrame = 0;
                                playSound(31);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                case 20:
                    switch (selectedAction) {
                        case 39:
                            {
                                // Exit path shared by menus 20 and 35 and by their back keys.
                                // Settings are saved first, then resources are released, and
                                // appState is set to -1 last.
                                saveSettings(true);
                                releaseResources();
                                Debug lib = Debug.instance;
                                Debug.log("GLLib.quit");
                                Debug.appState = -1;
                                break;
                            }
                        case 40:
                            requestMenu(2);
                            menuAnimFrame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 21:
                    switch (selectedAction) {
                        case 16:
                            // soundEnabled changes before the click is played. Turning sound off
                            // stops all sounds instead of playing one.
                            soundEnabled = true;
                            playSound(20);
                            requestMenu(11);
                            menuAnimFrame = 0;
                            break;
                        case 17:
                            soundEnabled = false;
                            stopAllSounds();
                            requestMenu(11);
                            menuAnimFrame = 0;
                            break;
                        case 63:
                        case 65541:
                            requestMenu(11);
                            menuAnimFrame = 0;
                            playSound(31);
                            break;
                        default:
                            break;
                    }
                    break;
                case 22:
                    switch (selectedAction) {
                        case 63:
                        case 65541:
                            requestMenu(11);
                            menuAnimFrame = 0;
                            playSound(31);
                            break;
                        case 126:
                            requestMenu(11);
                            // 126 sets keys only, 127 touch only, and 128 both.
                            touchControls = false;
                            keyControls = true;
                            menuAnimFrame = 0;
                            break;
                        case 127:
                            requestMenu(11);
                            touchControls = true;
                            keyControls = false;
                            menuAnimFrame = 0;
                            break;
                        case 128:
                            requestMenu(11);
                            touchControls = true;
                            keyControls = true;
                            menuAnimFrame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 23:
                    switch (selectedAction) {
                        case 39:
                            confirmPending = false;
                            stopMusic();
                            // Two-pass confirm. The first pass only sets actionConfirmed and
                            // leaves itemSelected and selectionReady set, so this branch is
                            // reached again on a later call. Only a pass that finds
                            // actionConfirmed already true does the work.
                            if (actionConfirmed) {
                                // Only gameMode 6 adds the score into totalScore, raises bestScore
                                // and saves. Other modes go to state 4 without this step.
                                if (gameMode == 6) {
                                    totalScore += currentScore;
                                    if (currentScore > bestScore) {
                                        bestScore = currentScore;
                                    }
                                    saveSettings(true);
                                }
                                setGameState(4);
                                itemSelected = false;
                                selectionReady = false;
                                break;
                            }
                            actionConfirmed = true;
                            break;
                        case 40:
                            requestMenu(11);
                            menuAnimFrame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 29:
                    switch (selectedAction) {
                        case 56:
                            // Restart: score, combo and progress are reset, the selected row and
                            // column become -1, and resetLevelState runs after the switch to state
                            // 2. Actions 178 and 53 and back on menus 29 and 36 follow the same
                            // steps.
                            currentScore = 0;
                            comboCount = 0;
                            clearProgress();
                            stopMusic();
                            setGameState(2);
                            itemSelected = false;
                            selectionReady = false;
                            selectedRow = -1;
                            selectedColumn = -1;
                            resetLevelState();
                            break;
                        case 57:
                            if (actionConfirmed) {
                                if (gameMode == 6) {
                                    totalScore += currentScore;
                                    if (currentScore > bestScore) {
                                        bestScore = currentScore;
                                    }
                                    saveSettings(true);
                                }
                                // Same steps as menu 23's action 39, plus saveScore before the
                                // switch to state 4.
                                saveScore();
                                setGameState(4);
                                itemSelected = false;
                                selectionReady = false;
                                break;
                            }
                            actionConfirmed = true;
                            break;
                        default:
                            break;
                    }
                    break;
                case 30:
                    switch (selectedAction) {
                        case 59:
                            // Sound, music and effects are switched together. Both choices lead to
                            // state 23.
                            soundEnabled = true;
                            musicEnabled = true;
                            effectsEnabled = true;
                            setGameState(23);
                            itemSelected = false;
                            selectionReady = false;
                            menuAnimFrame = 0;
                            break;
                        case 60:
                            soundEnabled = false;
                            musicEnabled = false;
                            effectsEnabled = false;
                            setGameState(23);
                            itemSelected = false;
                            selectionReady = false;
                            menuAnimFrame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 31:
                    switch (selectedAction) {
                        case 48:
                            if (actionConfirmed) {
                                if (gameMode == 6) {
                                    totalScore += currentScore;
                                    if (currentScore > bestScore) {
                                        bestScore = currentScore;
                                    }
                                    saveSettings(true);
                                }
                                // Same as action 57 on menu 29: mode 6 score totals, then
                                // saveScore, then state 4.
                                saveScore();
                                setGameState(4);
                                itemSelected = false;
                                selectionReady = false;
                                break;
                            }
                            actionConfirmed = true;
                            break;
                        case 130:
                            // Unlike action 130 on the default menu, this path needs the two-pass
                            // confirm.
                            if (actionConfirmed) {
                                normalMode = false;
                                gameType = 1;
                                tutorialMode = false;
                                resumeSaved = false;
                                itemSelected = false;
                                selectionReady = false;
                                setGameState(9);
                                menuAnimFrame = 0;
                                break;
                            }
                            actionConfirmed = true;
                            break;
                        case 175:
                            // Each use raises the counter by one, then resets the level state and
                            // refreshes sound for the new level.
                            difficultyCounter++;
                            // Integer division, so the level rises once per ten increments. For
                            // example, a counter going from 29 to 30 moves difficultyLevel from 2
                            // to 3. startLevel follows the new level before the level state is
                            // reset.
                            difficultyLevel = difficultyCounter / 10;
                            startLevel = difficultyLevel;
                            resetLevelState();
                            refreshSound();
                            break;
                        case 178:
                            currentScore = 0;
                            comboCount = 0;
                            clearProgress();
                            setGameState(2);
                            selectedRow = -1;
                            selectedColumn = -1;
                            itemSelected = false;
                            selectionReady = false;
                            resetLevelState();
                            break;
                        default:
                            break;
                    }
                    break;
                case 32:
                    switch (selectedAction) {
                        case 13:
                            setGameState(16);
                            itemSelected = false;
                            selectionReady = false;
                            menuAnimFrame = 0;
                            break;
                        case 63:
                        case 65541:
                            requestMenu(4);
                            menuAnimFrame = 0;
                            playSound(31);
                            break;
                        case 123:
                            setGameState(14);
                            itemSelected = false;
                            selectionReady = false;
                            menuAnimFrame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 35:
                    switch (selectedAction) {
                        case 39:
                            {
                                // confirmPending is cleared before the same save, release and exit
                                // order used by menu 20.
                                confirmPending = false;
                                saveSettings(true);
                                releaseResources();
                                Debug lib = Debug.instance;
                                Debug.log("GLLib.quit");
                                Debug.appState = -1;
                                break;
                            }
                        case 40:
                            requestMenu(11);
                            menuAnimFrame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 36:
                    switch (selectedAction) {
                        case 53:
                            currentScore = 0;
                            comboCount = 0;
                            clearProgress();
                            stopMusic();
                            setGameState(2);
                            selectedRow = -1;
                            selectedColumn = -1;
                            itemSelected = false;
                            selectionReady = false;
                            resetLevelState();
                            break;
                        case 54:
                            requestMenu(11);
                            menuAnimFrame = 0;
                            break;
                        default:
                            break;
                    }
                    break;
                case 37:
                    switch (selectedAction) {
                        case 42:
                            itemSelected = false;
                            selectionReady = false;
                            setGameState(22);
                            menuAnimFrame = 0;
                            break;
                        case 43:
                            // Action 43 returns to menu 4 without saving, while 63 and 65541 save
                            // settings first.
                            requestMenu(4);
                            menuAnimFrame = 0;
                            break;
                        case 63:
                        case 65541:
                            saveSettings(true);
                            requestMenu(4);
                            menuAnimFrame = 0;
                            playSound(31);
                            break;
                        default:
                            break;
                    }
                    break;
                case 40:
                    switch (selectedAction) {
                        case 42:
                            if (actionConfirmed) {
                                normalMode = true;
                                gameType = 0;
                                tutorialMode = false;
                                resumeSaved = false;
                                savedProgress = 0;
                                saveSettings(true);
                                startGame();
                                saveData[0] = 0;
                                break;
                            }
                            actionConfirmed = true;
                            break;
                        case 43:
                            requestMenu(2);
                            menuAnimFrame = 0;
                            break;
                        case 63:
                        case 65541:
                            requestMenu(2);
                            menuAnimFrame = 0;
                            playSound(31);
                            break;
                        default:
                            break;
                    }
                    break;
                case 45:
                    // language selection
                    if (selectedAction != -1) {
                        int previousLanguage = language;
                        switch (selectedAction) {
                            case 63:
                            case 65541:
                                try {
                                    // During the first language choice, back does nothing until a
                                    // language is confirmed, so the menu cannot be left without
                                    // picking one.
                                    if (!firstLanguageChoice || languageConfirmed) {
                                        requestMenu(4);
                                        saveSettings(true);
                                        menuAnimFrame = 0;
                                        playSound(31);
                                    }
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error while back:").append(e).toString();
                                    break;
                                }
                            // Action ids map to language indices out of order: 408 is 0, 409 is 2,
                            // 410 is 1, 411 to 417 are 3 to 9, and 420 is 10.
                            case 408:
                                try {
                                    setLanguage(0);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 409:
                                try {
                                    setLanguage(2);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 410:
                                try {
                                    setLanguage(1);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 411:
                                try {
                                    setLanguage(3);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 412:
                                try {
                                    setLanguage(4);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 413:
                                try {
                                    setLanguage(5);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 414:
                                try {
                                    setLanguage(6);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 415:
                                try {
                                    setLanguage(7);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 416:
                                try {
                                    setLanguage(8);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 417:
                                try {
                                    setLanguage(9);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 420:
                                try {
                                    setLanguage(10);
                                    saveSettings(true);
                                    itemSelected = false;
                                    selectionReady = false;
                                    menuAnimFrame = 0;
                                    break;
                                } catch (Exception e) {
                                    new StringBuffer().append("Error loading language").append(e).toString();
                                    break;
                                }
                            case 65537:
                                scrollLanguageMenu(true);
                                itemSelected = false;
                                selectionReady = false;
                                menuAnimFrame = 0;
                                break;
                            case 65538:
                                scrollLanguageMenu(false);
                                menuAnimFrame = 0;
                                itemSelected = false;
                                selectionReady = false;
                                break;
                            default:
                                break;
                        }
                        // The scroll actions leave both the first-choice state and the scroll
                        // offset untouched.
                        if (selectedAction != 65537 && selectedAction != 65538) {
                            // On the first choice, picking a language (not back) moves to state 23
                            // and ends first-choice mode.
                            if (firstLanguageChoice && !languageConfirmed && selectedAction != 63 && selectedAction != 65541) {
                                setGameState(23);
                                menuAnimFrame = 0;
                                firstLanguageChoice = false;
                            }
                            // scrollOffset is reset to -60 only when the language actually
                            // changed.
                            if (previousLanguage != language) {
                                scrollOffset = -60;
                            }
                        }
                    }
                    break;
                default:
                    switch (selectedAction) {
                        case 1:
                            // With saved progress, a new game first goes through menu 40, whose
                            // action 42 clears savedProgress and starts the same way. Without
                            // saved progress the two-pass confirm applies, and newGamePending
                            // marks the first pass.
                            if (savedProgress != 0) {
                                requestMenu(40);
                            } else if (actionConfirmed) {
                                normalMode = true;
                                gameType = 0;
                                tutorialMode = false;
                                resumeSaved = false;
                                savedProgress = 0;
                                saveSettings(true);
                                startGame();
                                // Written after startGame. saveData must be non-null and at least
                                // one byte long by this point.
                                saveData[0] = 0;
                            } else {
                                actionConfirmed = true;
                                newGamePending = true;
                            }
                            menuAnimFrame = 0;
                            break;
                        case 5:
                            requestMenu(4);
                            menuAnimFrame = 0;
                            break;
                        case 7:
                        case 65540:
                            requestMenu(20);
                            menuAnimFrame = 0;
                            break;
                        case 10:
                            if (actionConfirmed) {
                                normalMode = false;
                                gameType = 1;
                                tutorialMode = true;
                                // Tutorial start. A counter of 75 gives level 7 under the
                                // divide-by-ten rule of menu 31's action 175, but difficultyLevel
                                // itself is not recomputed here.
                                difficultyCounter = 75;
                                startLevel = 0;
                                resumeSaved = false;
                                setGameState(13);
                                itemSelected = false;
                                selectionReady = false;
                                break;
                            }
                            actionConfirmed = true;
                            tutorialPending = true;
                            break;
                        case 32:
                        case 65539:
                            setGameState(17);
                            menuAnimFrame = 0;
                            itemSelected = false;
                            selectionReady = false;
                            break;
                        case 69:
                        case 131:
                            if (actionConfirmed) {
                                normalMode = true;
                                gameType = 0;
                                tutorialMode = false;
                                // 131 resumes with resumeSaved set and 69 starts without it. Both
                                // go through the two-pass confirm.
                                resumeSaved = selectedAction == 131;
                                startGame();
                            } else {
                                actionConfirmed = true;
                            }
                            menuAnimFrame = 0;
                            break;
                        case 73:
                            itemSelected = false;
                            selectionReady = false;
                            // State 19, stopped sounds and saved settings with inIgp true are all
                            // in place before IgpScreen.enter. If enter throws, the exception is
                            // caught and the game stays in state 19.
                            setGameState(19);
                            stopAllSounds();
                            inIgp = true;
                            saveSettings(true);
                            try {
                                String igpText = getString(347);
                                if (language == 2) {}
                                if (language == 8) {
                                    new StringBuffer().append("1111111111111111 load text CN _nLanguage ").append(language)
                                            .toString();
                                }
                                Debug.log(new StringBuffer().append("222222222222 enter IGP _nLanguage:::::::::: ").append(language)
                                        .toString());
                                IgpScreen.enter(igpText, language);
                                break;
                            } catch (Exception e) {
                                new StringBuffer().append("EXCEPTION IN IGP:").append(e).toString();
                                break;
                            }
                        case 130:
                            // Starts at once, without the two-pass confirm that menu 31's action
                            // 130 requires.
                            normalMode = false;
                            gameType = 1;
                            tutorialMode = false;
                            resumeSaved = false;
                            setGameState(9);
                            menuAnimFrame = 0;
                            itemSelected = false;
                            selectionReady = false;
                            break;
                        case 382:
                            {
                                itemSelected = false;
                                selectionReady = false;
                                setGameState(19);
                                stopAllSounds();
                                saveSettings(true);
                                getString(347);
                                IgpScreen.enterDefault();
                                break;
                            }
                        default:
                            break;
                    }
                    break;
            }
        }
        if (backPressed) {
            backPressed = false;
            switch (currentMenu) {
                case 2:
                    // Back on menu 2 only resets the animation frame.
                    menuAnimFrame = 0;
                    break;
                case 11:
                    // Back on menu 11 is ignored when backMode is 1. Otherwise it opens menu 23.
                    if (backMode != 1) {
                        requestMenu(23);
                        menuAnimFrame = 0;
                    }
                    break;
                case 12:
                    // Back on menu 12 saves settings before returning to menu 11, like its actions
                    // 63 and 65541.
                    saveSettings(true);
                    requestMenu(11);
                    menuAnimFrame = 0;
                    playSound(31);
                    break;
                case 20:
                    {
                        saveSettings(true);
                        releaseResources();
                        Debug lib = Debug.instance;
                        Debug.log("GLLib.quit");
                        Debug.appState = -1;
                        break;
                    }
                case 21:
                case 22:
                    requestMenu(11);
                    menuAnimFrame = 0;
                    playSound(31);
                    break;
                case 23:
                    // Back on menu 23 runs the same steps as its action 39, and sets
                    // selectedAction to 39 to match.
                    selectedAction = 39;
                    try {
                        confirmPending = false;
                        stopMusic();
                        if (actionConfirmed) {
                            if (gameMode == 6) {
                                totalScore += currentScore;
                                if (currentScore > bestScore) {
                                    bestScore = currentScore;
                                }
                                saveSettings(true);
                            }
                            setGameState(4);
                            itemSelected = false;
                            selectionReady = false;
                            break;
                        }
                        actionConfirmed = true;
                        // Sets the back press again so the next call runs this case a second time.
                        // That pass finds actionConfirmed true and moves to state 4, so one back
                        // press ends the game over two calls.
                        backPressed = true;
                        break;
                    } catch (Exception e) {
                        new StringBuffer().append("Exceptionherererere").append(e).toString();
                        break;
                    }
                case 29:
                case 36:
                    // Back on menus 29 and 36 restarts the same way as actions 56 and 53.
                    currentScore = 0;
                    comboCount = 0;
                    clearProgress();
                    stopMusic();
                    setGameState(2);
                    selectedRow = -1;
                    selectedColumn = -1;
                    itemSelected = false;
                    selectionReady = false;
                    resetLevelState();
                    break;
                case 35:
                    {
                        confirmPending = false;
                        saveSettings(true);
                        releaseResources();
                        Debug lib = Debug.instance;
                        Debug.log("GLLib.quit");
                        Debug.appState = -1;
                        break;
                    }
                default:
                    break;
            }
        }
        // The key is consumed so that one press acts only once.
        lastKey = 0;
    }
}
