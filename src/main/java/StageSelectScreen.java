/*
 * Runs a screen with five phases kept in the static phase field. Phase 0 loads stage resources one
 * step per frame, then hands over to the phase 2 town menu. The menu can open the shop, save, go
 * to screen 9, open the phase 1 stage list or go back to the title. A chosen stage leads to the
 * phase 3 difficulty picker, then to the phase 4 paged briefing, which starts play by returning 8.
 * getNextState reads keys and taps and changes state, and render draws the current phase; layout
 * values that render computes (listX, lastPage) are then used by the next getNextState.
 */
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;
import com.elvenix.aquarius.SpriteAnimation;
import com.elvenix.aquarius.App;

public final class StageSelectScreen extends GameScreen {
    /**
     * Loaded once in enter and kept until reset removes it from the SpriteAnimation cache; its
     * frames draw the list rows, lock markers and menu items.
     */
    private SpriteAnimation mapPak = null;
    /**
     * Static, so it keeps its value between visits because reset does not touch it: 0 loading, 1
     * stage list, 2 town menu, 3 difficulty, 4 briefing. The initial 2 opens the menu unless enter
     * sees a continue request.
     */
    static byte phase = 2;
    /**
     * Eight entries, indexed by row position plus scrollOffset in the list and by getStageName.
     */
    private String[] stageNames = {
        "\u516b\u76d8\u5c71", "\u64d2\u7c98\u7f55", "\u4f0f\u51fb\u7231\u534e\u5c71", "\u9e92\u9e9f\u5c71", 
        "\u85d5\u5858\u5173", "\u91d1\u519b\u7cae\u4ed3", "\u9ec4\u5929\u8361", "\u5927\u7834\u6731\u4ed9\u9547"
    };
    public static final String[] difficultyNames = { "\u7b80\u5355", "\u666e\u901a", "\u56f0\u96be", "\u5730\u72f1" };
    /**
     * Zero-based index into stageNames; when a stage is chosen, mapStage receives selectedStage +
     * 1, so stage 0 becomes map 1.
     */
    private byte selectedStage = 0;
    private byte selectedDifficulty = 0;
    /**
     * Town menu cursor, kept in 0..5 by wrapping in getNextState.
     */
    private byte menuIndex = 0;
    /**
     * Only ever 0 or 5: the list shows five rows at a time, so stages 5 to 7 need the second page.
     */
    private byte scrollOffset = 0;
    /**
     * Advances once per frame during phase 0 and goes back to 0 when loading ends, so the next
     * load starts at step 0.
     */
    private byte loadStep = 0;
    /**
     * Set by render from the width of the row frame; the list hit tests in getNextState use the
     * value from the last frame drawn.
     */
    private int listX = 0;
    private int titleY = 30;
    private int textWidth = 200;
    private int rowHeight = 50;
    private int listY = 60;
    /**
     * While true, the town menu only waits for the saved notice to be dismissed.
     */
    private boolean archiveShown = false;
    /**
     * Nine entries, one more than stageNames, because render indexes this directly by mapStage
     * 0..8 rather than by stage index.
     */
    private String[] briefingTexts = {
        "\u73b0\u5728\u662f\u6e38\u620f\u6559\u5b66\uff0c\u5728\u8fd9\u91cc\u4f60\u53ef\u4ee5\u5b66\u4e60\u5230\u6e38\u620f\u7684\u57fa\u672c\u64cd\u4f5c\u548c\u5982\u4f55\u5728\u5728\u6e38\u620f\u4e2d\u6253\u51fa\u6f02\u4eae\u7684\u8fde\u6280\uff01", 
        "\u5927\u72fc\u4e3b\u7c98\u7f55\u7387\u988610\u4e07\u5927\u519b\u8fdb\u653b\u9752\u9f99\u5c71\uff0c\u5e76\u4ee4\u91d1\u7259\uff0c\u94f6\u7259\u4e24\u5458\u6b66\u5c06\u4e3a\u5148\u950b\u7387\u5148\u5230\u8fbe\u4e86\u516b\u76d8\u5c71\u5730\u5e26\u3002\u4f60\u73b0\u5728\u9700\u8981\u6253\u9000\u654c\u5148\u950b\u90e8\u961f\uff0c\u6413\u6413\u91d1\u519b\u7684\u9510\u6c14\uff01", 
        "\u91d1\u519b\u516b\u76d8\u5c71\u6218\u5f79\u5931\u8d25\u540e\uff0c\u5927\u72fc\u4e3b\u7c98\u7f55\u89c1\u52bf\u5934\u4e0d\u5999\u4e0b\u4ee4\u64a4\u9000\uff0c\u5374\u4e0d\u6599\u5728\u64a4\u9000\u9014\u4e2d\u906d\u5230\u4f0f\u51fb\uff0c\u91d1\u519b\u88ab\u6253\u4e2a\u63aa\u624b\u4e0d\u53ca\uff0c\u7c98\u7f55\u614c\u4e71\u51fa\u9003\uff01", 
        "\u9ec4\u6cb3\u53e3\u5931\u5b88\uff01\u91d1\u5140\u672f\u5927\u519b\u5168\u6570\u6e21\u8fc7\u9ec4\u6cb3\uff0c\u518d\u6b21\u5357\u4fb5\u3002\u4f60\u8981\u5728\u7231\u534e\u5c71\u8bbe\u4e0b\u5c42\u5c42\u57cb\u4f0f\uff0c\u4f0f\u51fb\u91d1\u519b\uff0c\u963b\u6321\u91d1\u5140\u672f\u7684\u524d\u8fdb\uff01", 
        "\u7231\u534e\u5c71\u7684\u4f0f\u51fb\u6210\u529f\u4e86\uff01\u51fb\u8d25\u63a9\u62a4\u5140\u672f\u64a4\u9000\u7684\u65a1\u9c81\u8865\uff01", 
        "\u7c98\u7f55\u7387\u519b\u7a81\u7136\u8fdb\u72af\u6c5c\u6c34\u5173\u4e0e\u85d5\u5858\u5173\u3002\u725b\u768b\u5949\u547d\u706b\u901f\u524d\u5f80\u6c5c\u6c34\u5173\u6551\u6025\uff0c\u800c\u4f60\u5219\u9700\u8981\u5b88\u62a4\u85d5\u5858\u5173\uff0c\u6321\u4f4f\u7c98\u7f55\u7684\u8fdb\u653b\uff01", 
        "\u91d1\u519b\u7cae\u4ed3\u5c31\u5728\u524d\u65b9\uff0c\u5207\u65ad\u91d1\u519b\u7684\u8865\u7ed9\u7ebf\uff01", 
        "\u5140\u672f\u4e3a\u4e86\u9003\u79bb\u4e86\u9ec4\u5929\u8361\uff0c\u6b7b\u4f24\u65e0\u6570\uff01\u6210\u529f\u7a81\u56f4\u540e\uff0c\u8f6c\u7531\u9646\u8def\u6298\u56de\u5efa\u5eb7\uff0c\u4f60\u8981\u5728\u5929\u957f\u5173\u622a\u51fb\u5140\u672f\uff01", 
        "\u5c61\u6218\u5c61\u8d25\u7684\u5140\u672f\u5c06\u4f59\u4e0b\u7684\u5168\u90e8\u5175\u529b\u90fd\u805a\u96c6\u5728\u6731\u4ed9\u9547\uff0c\u6253\u7b97\u505a\u6700\u540e\u4e00\u640f\uff01\u51b3\u4e00\u6b7b\u6218\u7684\u65f6\u523b\u6765\u4e34\u4e86\uff01"
    };
    private String[] wrappedLines = null;
    /**
     * Written by drawWrappedText during render and read by getNextState to bound pageIndex, so
     * paging limits come from the previous frame.
     */
    private int lastPage = 0;
    private int pageIndex = 0;
    private int tipIndex = 0;

    /**
     * Returns the one shared instance held by the holder class instead of building a new screen.
     */
    public static StageSelectScreen getInstance() {
        return StageSelectScreenHolder.instance;
    }

    /**
     * Passes 7 to GameScreen, the same value this screen stores in GameData.returnScreen before it
     * leaves for the shop or screen 9.
     */
    StageSelectScreen() {
        super(7);
    }

    @Override
    public final void enter() {
        // Loads the pak only when it is missing, so coming back from the shop reuses it; reset is
        // what clears it.
        if (mapPak == null) mapPak = SpriteAnimation.load(null, "mapuse.pak", true, 1);
        // A continue request from the title goes to the loading phase and is cleared at once so it
        // fires only once; without one, phase keeps its last value.
        if (TitleScreen.getInstance().continueRequested) { phase = 0; TitleScreen.getInstance().continueRequested = false; }
        GameData.getInstance().initActions();
        // The unsigned shift clears the sign bit before the modulo, so a negative random value
        // still gives an index in 0..tips.length-1.
        tipIndex = (GameData.getInstance().random.nextInt() >>> 1) % GameData.getInstance().tips.length;
        // Difficulty starts at the first entry on every entry, while selectedStage is kept.
        selectedDifficulty = 0;
    }

    @Override
    public final int getNextState() {
        // Music play is requested on every frame while sound is enabled, whatever the phase.
        if (App.soundEnabled) GameData.getInstance().midiPlayer.play(0, -1);
        switch (phase) {
            case 0:
                // Stage resources are prepared one step per frame
                boolean loadComplete = false;
                // Post-increment: this frame runs step loadStep and the next frame runs the one
                // after, so eight frames cover steps 0 to 7 and the loading screen gets redrawn
                // between them.
                switch (loadStep++) {
                    case 0: PlayScreen.getInstance().reset(); break;
                    case 1: GameData.getPlayer().loadHeroAssets(); break;
                    case 2: GameData.getPlayer().loadHurtEffect(); break;
                    case 3: GameData.getPlayer().loadFireballs(); break;
                    case 4: GameData.getPlayer().loadShields(); break;
                    case 5: GameData.getPlayer().loadSpikes(); break;
                    case 6: GameData.getPlayer().loadLevelUpEffect(); GameData.getInstance().loadAll(); break;
                    case 7: GameData.getPlayer().resetState(); loadComplete = true; break;
                }
                // Only step 7 sets loadComplete, and then the menu opens and the counter is
                // rewound for the next load.
                if (loadComplete) { phase = 2; loadStep = 0; }
                break;

            case 1:
                if (GameScreen.hasPointer()) {
                    for (int i = 0; i < 5; i++) {
                        // Each of the five rows is a 160 by 34 box at listY + 50 * i; row i stands
                        // for stage i + scrollOffset.
                        if (RecordStorage.pointInRect(listX, listY + rowHeight * i, 160, 34, GameScreen.getPressX(), GameScreen.getPressY())) {
                            // Taps on locked stages (at or beyond openStages) or past the eighth
                            // name are ignored.
                            if (scrollOffset + i <= GameData.getInstance().openStages - 1 && i + scrollOffset <= 7) {
                                // The first tap on a row only selects it; a second tap on the
                                // already selected row confirms and opens the difficulty picker.
                                if (selectedStage == i + scrollOffset) { GameData.getInstance().mapStage = (byte)(selectedStage + 1); phase = 3; } 
                                else selectedStage = (byte)(i + scrollOffset);
                            }
                        }
                    }
                    // Tapping the up arrow above the list from the second page shifts both view
                    // and selection back by five, for example stage 6 becomes stage 1.
                    if (RecordStorage.pointInRect(GameScreen.screenWidth >> 1, listY - 10, 15, 15, GameScreen.getPressX(), GameScreen.getPressY())) {
                        if (scrollOffset == 5) { scrollOffset = 0; selectedStage -= 5; }
                    } else if (RecordStorage.pointInRect(GameScreen.screenWidth >> 1, GameScreen.screenHeight - 16, 15, 15, GameScreen.getPressX(), GameScreen.getPressY())) {
                        // Going down moves the selection five ahead and clamps it to the last open
                        // stage: with 7 open, stage 3 becomes 8 and is clamped to 6.
                        if (scrollOffset == 0 && GameData.getInstance().openStages > 5) { scrollOffset = 5; selectedStage += 5; if (selectedStage > GameData.getInstance().openStages - 1) selectedStage = (byte)(GameData.getInstance().openStages - 1); }
                    }
                    // The two 48 by 30 bottom corners act as soft keys: left confirms the selected
                    // stage, right goes back to the menu.
                    if (RecordStorage.pointInRect(0, GameScreen.screenHeight - 30, 48, 30, GameScreen.getPressX(), GameScreen.getPressY())) { GameData.getInstance().mapStage = (byte)(selectedStage + 1); phase = 3; } 
                    else if (RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 30, 48, 30, GameScreen.getPressX(), GameScreen.getPressY())) { phase = 2; }
                }
                // Keyboard moves are clamped to 0..openStages-1 rather than wrapped; the other
                // keys confirm or, with 262144, return to the menu.
                if (GameScreen.isKeyRepeated(1) || GameScreen.isKeyRepeated(128)) { if (selectedStage > 0) selectedStage--; } 
                else if (GameScreen.isKeyRepeated(2) || GameScreen.isKeyRepeated(8192)) { if (selectedStage < GameData.getInstance().openStages - 1) selectedStage++; } 
                else if (GameScreen.isKeyPressed(131072) || GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16)) { GameData.getInstance().mapStage = (byte)(selectedStage + 1); phase = 3; } 
                else if (GameScreen.isKeyPressed(262144)) { phase = 2; }
                // Recomputed from the selection every frame, so the visible page always contains
                // selectedStage; for example stage 6 gives offset 5.
                if (selectedStage >= 5) scrollOffset = 5; else scrollOffset = 0;
                break;

            case 2:
                // The break below skips all menu input on this frame, so a single press cannot
                // both close the notice and trigger a menu item.
                if (archiveShown) {
                    if (GameScreen.isKeyPressed(16777215)) archiveShown = false;
                    if (GameScreen.hasPointer()) {
                        // The tap area matches the 144 by 64 notice panel that render centres on
                        // the screen.
                        if (RecordStorage.pointInRect(GameScreen.screenWidth / 2 - 72, GameScreen.screenHeight / 2 - 32, 144, 64, GameScreen.getPressX(), GameScreen.getPressY())) archiveShown = false;
                    }
                    break;
                }
                // The cursor wraps: up from 0 goes to 5, down from 5 goes to 0.
                if (GameScreen.isKeyPressed(1)) { menuIndex--; if (menuIndex < 0) menuIndex = 5; } 
                else if (GameScreen.isKeyPressed(2)) { menuIndex++; if (menuIndex > 5) menuIndex = 0; } 
                else if (GameScreen.isKeyPressed(131072) || GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16)) {
                    // The same six actions are repeated for the confirm keys, the left soft key
                    // and a second tap on an item. Items 0 and 1 open the shop in buy or non-buy
                    // mode, 2 saves and shows the notice, 3 goes to screen 9, 4 opens the stage
                    // list and 5 returns to the title.
                    switch (menuIndex) {
                        // Setting returnScreen to 7 lets the shop come back here, and phase stays
                        // 2 so the return lands on the menu.
                        case 0: ShopScreenHolder.instance.buyMode = true; phase = 2; GameData.returnScreen = 7; return 10;
                        case 1: ShopScreenHolder.instance.buyMode = false; phase = 2; GameData.returnScreen = 7; return 10;
                        case 2: if (archiveShown) { archiveShown = false; break; } GameData.getInstance().saveAll(); archiveShown = true; break;
                        case 3: GameData.returnScreen = 7; return 9;
                        case 4: phase = 1; break;
                        // Resets the title screen's static state before returning 2.
                        case 5: TitleScreen.state = 0; return 2;
                    }
                }
                if (GameScreen.hasPointer()) {
                    if (RecordStorage.pointInRect(0, GameScreen.screenHeight - 30, 48, 30, GameScreen.getPressX(), GameScreen.getPressY())) {
                        switch (menuIndex) {
                            case 0: ShopScreenHolder.instance.buyMode = true; phase = 2; GameData.returnScreen = 7; return 10;
                            case 1: ShopScreenHolder.instance.buyMode = false; phase = 2; GameData.returnScreen = 7; return 10;
                            case 2: if (archiveShown) { archiveShown = false; break; } GameData.getInstance().saveAll(); archiveShown = true; break;
                            case 3: GameData.returnScreen = 7; return 9;
                            case 4: phase = 1; break;
                            case 5: TitleScreen.state = 0; return 2;
                        }
                    }
                    // Item hit boxes are 64 by 16 at the x where render draws the menu frames. The
                    // shift binds after the subtraction, so the x is (screenWidth - frame width) /
                    // 2. With screenHeight 320, item 2 sits at y = 72 + 16 + 54 = 142.
                    for (int i = 0; i < 6; i++) {
                        if (RecordStorage.pointInRect((GameScreen.screenWidth - mapPak.getWidth(0) >> 1), ((GameScreen.screenHeight - 176) >> 1) + 16 + i * 27, 64, 16, GameScreen.getPressX(), GameScreen.getPressY())) {
                            if (menuIndex == i) {
                                switch (i) {
                                    case 0: ShopScreenHolder.instance.buyMode = true; phase = 2; GameData.returnScreen = 7; return 10;
                                    case 1: ShopScreenHolder.instance.buyMode = false; phase = 2; GameData.returnScreen = 7; return 10;
                                    case 2: if (archiveShown) { archiveShown = false; break; } GameData.getInstance().saveAll(); archiveShown = true; break;
                                    case 3: GameData.returnScreen = 7; return 9;
                                    case 4: phase = 1; break;
                                    case 5: TitleScreen.state = 0; return 2;
                                }
                            } else menuIndex = (byte)i;
                        }
                    }
                }
                break;

            case 3:
                if (GameScreen.hasPointer()) {
                    if (RecordStorage.pointInRect(0, GameScreen.screenHeight - 30, 48, 30, GameScreen.getPressX(), GameScreen.getPressY())) {
                        // mapStage is computed before selectedStage is reset to 0, so this order
                        // must be kept or map 1 would always be chosen.
                        GameData.stageDifficulty = selectedDifficulty; GameData.getInstance().mapStage = (byte)(selectedStage + 1); phase = 4; selectedDifficulty = 0;
                        selectedStage = 0;
                    } else if (RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 30, 48, 30, GameScreen.getPressX(), GameScreen.getPressY())) phase = 1;
                    else {
                        // The width of one wide glyph sets the size of each difficulty cell.
                        int charWidth = GameScreen.smallFont.charWidth('\u554a');
                        for (int i = 0; i < 4; i++) {
                            // Each cell is 2 * charWidth + 5 wide, and the four cells together are
                            // centred. With charWidth 12 and screenWidth 240 a cell is 29, the row
                            // is 116 wide and cell i starts at 62 + 29 * i; the hit box is only
                            // the 24 px text part.
                            if (RecordStorage.pointInRect((GameScreen.screenWidth - ((charWidth << 1) + 5 << 2) >> 1) + ((charWidth << 1) + 5) * i, (GameScreen.screenHeight - 48 >> 1) + 24, charWidth << 1, GameScreen.smallFont.getHeight(), GameScreen.getPressX(), GameScreen.getPressY())) {
                                // As in the list, the first tap selects a difficulty and a second
                                // tap on the same cell confirms it.
                                if (selectedDifficulty != i) selectedDifficulty = (byte)i;
                                else { GameData.stageDifficulty = selectedDifficulty; GameData.getInstance().mapStage = (byte)(selectedStage + 1); phase = 4; selectedDifficulty = 0; selectedStage = 0; }
                            }
                        }
                    }
                }
                // Left and right keys step through 0..3 without wrapping, 262144 returns to the
                // stage list, and confirm stores difficulty and map and opens the briefing.
                if (GameScreen.isKeyPressed(8) || GameScreen.isKeyPressed(2048)) { if (selectedDifficulty < 3) selectedDifficulty++; } 
                else if (GameScreen.isKeyPressed(4) || GameScreen.isKeyPressed(512)) { if (selectedDifficulty > 0) selectedDifficulty--; } 
                else if (GameScreen.isKeyPressed(262144)) phase = 1;
                else if (GameScreen.isKeyPressed(131072) || GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16)) { GameData.stageDifficulty = selectedDifficulty; GameData.getInstance().mapStage = (byte)(selectedStage + 1); phase = 4; selectedDifficulty = 0; selectedStage = 0; }
                break;

            case 4:
                // The bottom-left 48 by 20 strip starts play at once. pageIndex is reset so the
                // next briefing opens on its first page.
                if (GameScreen.hasPointer() && RecordStorage.pointInRect(0, GameScreen.screenHeight - 20, 48, 20, GameScreen.getPressX(), GameScreen.getPressY())) { PlayScreen.startRequested = true; pageIndex = 0; return 8; }
                // Paging is bounded by the lastPage from the last render, so it can only step to
                // pages the drawing code has counted.
                if (pageIndex < lastPage && (GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2))) pageIndex++;
                else if (pageIndex > 0 && (GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1))) pageIndex--;
                if (GameScreen.isKeyPressed(131072) || GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16)) { PlayScreen.startRequested = true; pageIndex = 0; return 8; }
                break;
        }
        // kind comes from GameScreen; returning it keeps this screen active, while the early
        // returns switch to another screen.
        return kind;
    }

    @Override
    public final void reset() {
        // The stage cursor is cleared, but phase, menuIndex and difficulty keep their values.
        selectedStage = 0;
        // Removing the pak from the cache and nulling the field makes the next enter load it
        // again.
        if (mapPak != null) { SpriteAnimation.removeFromCache("mapuse.pak"); mapPak = null; }
        PlayScreen.getInstance().reset();
    }

    /**
     * Valid for indexes 0..7; any other index throws ArrayIndexOutOfBoundsException.
     */
    public final String getStageName(int index) { return stageNames[index]; }

    /**
     * Splits the lines into pages that fit below the title and draws only pageIndex, with arrows
     * showing which way more pages exist. It also stores lastPage for getNextState, so each call
     * depends on the current pageIndex.
     */
    private void drawWrappedText(Graphics graphics, String[] lines) {
        graphics.setColor(16777215);
        graphics.setFont(GameScreen.smallFont);
        int lineHeight = graphics.getFont().getHeight();
        // One line height is reserved for the title. With screenHeight 320, titleY 30 and
        // lineHeight 16 this gives (320 - 30 - 16) / 16 = 17 lines.
        int linesPerPage = (GameScreen.screenHeight - titleY - lineHeight) / lineHeight;
        int totalLines = lines.length;
        // Zero-based index of the last page: 20 lines at 17 per page gives (19) / 17 = 1, that is
        // two pages.
        lastPage = (totalLines - 1) / linesPerPage;
        int i;
        // Line i is drawn at titleY + lineHeight * (i + 1), so the first line sits one line below
        // the title.
        if (lastPage == 0) for (i = 0; i < lines.length; i++) graphics.drawString(lines[i], GameScreen.screenWidth - textWidth >> 1, titleY + graphics.getFont().getHeight() * (i + 1), Graphics.TOP | Graphics.LEFT);
        else {
            // Lines are spread evenly across the pages rather than filling each page: 20 lines
            // over 2 pages gives 19 / 2 + 1 = 10 per page, and 18 lines gives 9 and 9.
            int linesPerPageActual = ((totalLines - 1) / (lastPage + 1)) + 1;
            if (pageIndex != lastPage) {
                // Pages before the last are always full, so pageIndex * linesPerPageActual + i
                // stays inside the array.
                for (i = 0; i < linesPerPageActual; i++) graphics.drawString(lines[pageIndex * linesPerPageActual + i], GameScreen.screenWidth - textWidth >> 1, titleY + graphics.getFont().getHeight() * (i + 1), Graphics.TOP | Graphics.LEFT);
                if (pageIndex < lastPage && pageIndex > 0) {
                    // Middle pages get both arrows: an up triangle with its base at screenHeight -
                    // 16 and tip at - 24, and a down triangle with its base at - 13 and tip at -
                    // 5.
                    graphics.fillTriangle((GameScreen.screenWidth >> 1) - 6, GameScreen.screenHeight - 5 - 11, (GameScreen.screenWidth >> 1) + 6, GameScreen.screenHeight - 5 - 11, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 5 - 11 - 8);
                    graphics.fillTriangle((GameScreen.screenWidth >> 1) - 6, GameScreen.screenHeight - 5 - 8, (GameScreen.screenWidth >> 1) + 6, GameScreen.screenHeight - 5 - 8, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 5);
                } else if (pageIndex == 0) graphics.fillTriangle((GameScreen.screenWidth >> 1) - 6, GameScreen.screenHeight - 5 - 8, (GameScreen.screenWidth >> 1) + 6, GameScreen.screenHeight - 5 - 8, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 5);
            } else {
                // The last page draws only what is left, which may be fewer lines than the other
                // pages, and it shows just the up arrow.
                for (i = 0; i < totalLines - pageIndex * linesPerPageActual; i++) graphics.drawString(lines[pageIndex * linesPerPageActual + i], GameScreen.screenWidth - textWidth >> 1, titleY + graphics.getFont().getHeight() * (i + 1), Graphics.TOP | Graphics.LEFT);
                graphics.fillTriangle((GameScreen.screenWidth >> 1) - 6, GameScreen.screenHeight - 5 - 11, (GameScreen.screenWidth >> 1) + 6, GameScreen.screenHeight - 5 - 11, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 5 - 11 - 8);
            }
        }
    }

    @Override
    public final void render(Graphics graphics) {
        // The loading phase draws only the loading screen, so the shared background is skipped
        // there.
        if (phase != 0) GameData.getInstance().paintBackground(graphics);
        switch (phase) {
            case 0:
                // tipIndex was picked in enter, so the same tip stays on screen for the whole
                // load.
                App.drawLoading(graphics, tipIndex);
                break;

            case 1:
                graphics.setColor(16777215);
                graphics.setFont(GameScreen.smallFont);
                // The heading starts two wide glyphs left of centre.
                graphics.drawString("\u5173\u5361\u9009\u62e9", GameScreen.screenWidth / 2 - (graphics.getFont().charWidth('\u554a') << 1), 20, Graphics.TOP | Graphics.LEFT);
                if (scrollOffset > 0) GameData.getInstance().keyIcons.drawAnimated(graphics, 2, GameScreen.screenWidth >> 1, listY - 10, -1);
                // Centres the row frame; getNextState reuses this x for its row hit boxes.
                listX = GameScreen.screenWidth - mapPak.getCurrentWidth(2) >> 1;
                graphics.setColor(16777215);
                graphics.setFont(GameScreen.smallFont);
                // Vertical offset that centres the text inside a row, using the height of
                // scrollBanner frame 1 minus the font height, halved.
                int textY = GameData.getInstance().scrollBanner.getHeight(1) - GameScreen.smallFont.getHeight() >> 1;
                for (int i = 0; i < 5; i++) {
                    if (scrollOffset + i <= stageNames.length - 1) {
                        // Locked stages use frame 2 when not selected and get no marker; open
                        // stages use frame 1. Frame 0 marks the selected row in both cases.
                        if (scrollOffset + i > GameData.getInstance().openStages - 1) {
                            if (scrollOffset + i == selectedStage) mapPak.drawAnimated(graphics, 0, listX, listY + rowHeight * i, -1);
                            else mapPak.drawAnimated(graphics, 2, listX, listY + rowHeight * i, -1);
                            graphics.drawString(stageNames[i + scrollOffset], GameScreen.screenWidth >> 1, listY + rowHeight * i + textY, Graphics.TOP | Graphics.HCENTER);
                        } else {
                            if (scrollOffset + i == selectedStage) mapPak.drawAnimated(graphics, 0, listX, listY + rowHeight * i, -1);
                            else mapPak.drawAnimated(graphics, 1, listX, listY + rowHeight * i, -1);
                            // Open stages get a marker at x + 118: frame 8 on the highest open
                            // stage and frame 9 on the ones before it.
                            if (scrollOffset + i == GameData.getInstance().openStages - 1) mapPak.drawAnimated(graphics, 8, listX + 118, listY + 4 + rowHeight * i, -1);
                            else mapPak.drawAnimated(graphics, 9, listX + 118, listY + 4 + rowHeight * i, -1);
                            graphics.drawString(stageNames[i + scrollOffset], GameScreen.screenWidth >> 1, listY + rowHeight * i + textY, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                }
                // The down arrow shows only while the selection is on the first page, which lines
                // up with the single scroll step of 5.
                if (selectedStage < 5) GameData.getInstance().keyIcons.drawAnimated(graphics, 3, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 16, -1);
                GameData.getInstance().keyIcons.drawAnimated(graphics, 8, GameScreen.screenWidth - 48, GameScreen.screenHeight - 16, -1);
                break;

            case 2:
                // Menu panel, 128 wide and 176 tall, centred; the item rows below use the same top
                // edge (screenHeight - 176) >> 1.
                TextRenderer.drawPanel(graphics, GameScreen.screenWidth - 128 >> 1, GameScreen.screenHeight - 176 >> 1, 8, 12, GameData.getInstance().popupBox);
                graphics.setColor(16777215);
                graphics.setFont(GameScreen.smallFont);
                // The BOTTOM anchor at the panel's top edge puts this heading just above the
                // panel.
                graphics.drawString("\u4e34\u5b89\u57ce", GameScreen.screenWidth >> 1, GameScreen.screenHeight - 176 >> 1, Graphics.BOTTOM | Graphics.HCENTER);
                for (int i = 0; i < 6; i++) {
                    // Each item i uses frame 11 + i normally and 16 + i when selected. Item 5 is
                    // the exception and uses frames 21 and 22.
                    if (i == menuIndex) {
                        if (i == 5) mapPak.drawAnimated(graphics, 22, GameScreen.screenWidth - mapPak.getWidth(0) >> 1, ((GameScreen.screenHeight - 176) >> 1) + 16 + i * 27, -1);
                        else mapPak.drawAnimated(graphics, i + 16, GameScreen.screenWidth - mapPak.getWidth(0) >> 1, ((GameScreen.screenHeight - 176) >> 1) + 16 + i * 27, -1);
                    } else if (i == 5) mapPak.drawAnimated(graphics, 21, GameScreen.screenWidth - mapPak.getWidth(0) >> 1, ((GameScreen.screenHeight - 176) >> 1) + 16 + i * 27, -1);
                    else mapPak.drawAnimated(graphics, i + 11, GameScreen.screenWidth - mapPak.getWidth(0) >> 1, ((GameScreen.screenHeight - 176) >> 1) + 16 + i * 27, -1);
                }
                if (archiveShown) {
                    // The notice panel is drawn after the menu so it covers it, with black text
                    // centred by a width of three wide glyphs.
                    TextRenderer.drawPanel(graphics, GameScreen.screenWidth - 144 >> 1, GameScreen.screenHeight - 64 >> 1, 9, 4, GameData.getInstance().popupBox);
					graphics.setColor(0x000000);
					graphics.drawString("\u5df2\u5b58\u6863", (GameScreen.screenWidth - 3 * graphics.getFont().charWidth('\u554a') >> 1), (GameScreen.screenHeight - graphics.getFont().getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
                }
                break;

            case 3:
                // Difficulty panel, 176 by 64, centred; its top area matches the text y used in
                // getNextState.
                TextRenderer.drawPanel(graphics, GameScreen.screenWidth - 176 >> 1, GameScreen.screenHeight - 64 >> 1, 11, 4, GameData.getInstance().popupBox);
                graphics.setColor(16777215);
                graphics.setFont(GameScreen.smallFont);
                graphics.drawString("\u8bf7\u9009\u62e9\u96be\u5ea6", GameScreen.screenWidth >> 1, GameScreen.screenHeight - 48 >> 1, Graphics.TOP | Graphics.HCENTER);
                int charWidth = graphics.getFont().charWidth('\u554a');
                graphics.setColor(65280);
                for (int i = 0; i < difficultyNames.length; i++) {
                    // Each difficulty has its own colour, which is used for both its name and,
                    // when selected, its outline.
                    switch (i) {
                        case 0: graphics.setColor(16777215); break;
                        case 1: graphics.setColor(2031360); break;
                        case 2: graphics.setColor(28893); break;
                        case 3: graphics.setColor(7871160); break;
                    }
                    // The outline is the same box getNextState tests for taps, two glyphs wide and
                    // one line high.
                    if (i == selectedDifficulty) graphics.drawRect((GameScreen.screenWidth - ((charWidth << 1) + 5 << 2) >> 1) + ((charWidth << 1) + 5) * i, (GameScreen.screenHeight - 48 >> 1) + 24, charWidth << 1, graphics.getFont().getHeight());
                    graphics.drawString(difficultyNames[i], (GameScreen.screenWidth - ((charWidth << 1) + 5 << 2) >> 1) + ((charWidth << 1) + 5) * i, (GameScreen.screenHeight - 48 >> 1) + 24, Graphics.TOP | Graphics.LEFT);
                }
                GameData.getInstance().keyIcons.drawAnimated(graphics, 8, GameScreen.screenWidth - 48, GameScreen.screenHeight - 16, -1);
                break;

            case 4:
                graphics.setColor(16777215);
                graphics.setFont(GameScreen.smallFont);
                // mapStage picks both the title and the briefing text; it is 1..8 when set by this
                // screen, and case 0 is drawn only if mapStage is 0 when this phase is reached.
                switch (GameData.getInstance().mapStage) {
                    case 0:
                        // Titles are centred by their glyph count times the width of one wide
                        // glyph, so the multiplier has to match the title's length.
                        graphics.drawString("\u6559\u5b66\u5173", GameScreen.screenWidth - GameScreen.smallFont.charWidth('\u963f') * 3 >> 1, titleY, 0);
                        // The text is wrapped again on every frame to textWidth, using both a wide
                        // and a narrow glyph width so mixed text measures correctly.
                        wrappedLines = TextRenderer.wrap(briefingTexts[0], textWidth, GameScreen.smallFont.charWidth('\u963f'), GameScreen.smallFont.charWidth('a'));
                        drawWrappedText(graphics, wrappedLines);
                        break;
                    case 1:
						graphics.drawString("\u516b\u76d8\u5c71", (GameScreen.screenWidth - (GameScreen.smallFont.charWidth('\u963f') * 3) >> 1), titleY, Graphics.TOP | Graphics.LEFT);
                        wrappedLines = TextRenderer.wrap(briefingTexts[1], textWidth, GameScreen.smallFont.charWidth('\u963f'), GameScreen.smallFont.charWidth('a'));
                        drawWrappedText(graphics, wrappedLines);
                        break;
                    case 2:
						graphics.drawString("\u64d2\u7c98\u7f55", (GameScreen.screenWidth - (GameScreen.smallFont.charWidth('\u963f') * 3) >> 1), titleY, Graphics.TOP | Graphics.LEFT);
                        wrappedLines = TextRenderer.wrap(briefingTexts[2], textWidth, GameScreen.smallFont.charWidth('\u963f'), GameScreen.smallFont.charWidth('a'));
                        drawWrappedText(graphics, wrappedLines);
                        break;
                    case 3:
						graphics.drawString("\u4f0f\u51fb\u7231\u534e\u5c71", (GameScreen.screenWidth - (GameScreen.smallFont.charWidth('\u963f') * 5) >> 1), titleY, Graphics.TOP | Graphics.LEFT);
                        wrappedLines = TextRenderer.wrap(briefingTexts[3], textWidth, GameScreen.smallFont.charWidth('\u963f'), GameScreen.smallFont.charWidth('a'));
                        drawWrappedText(graphics, wrappedLines);
                        break;
                    case 4:
						// This title has five glyphs, so it is centred with a multiplier of 5.
						graphics.drawString("\u9e92\u9e9f\u5c71\u4e4b\u6218", (GameScreen.screenWidth - (GameScreen.smallFont.charWidth('\u963f') * 5) >> 1), titleY, Graphics.TOP | Graphics.LEFT);
                        wrappedLines = TextRenderer.wrap(briefingTexts[4], textWidth, GameScreen.smallFont.charWidth('\u963f'), GameScreen.smallFont.charWidth('a'));
						drawWrappedText(graphics, wrappedLines);
                        break;
                    case 5:
						graphics.drawString("\u85d5\u5858\u5173", (GameScreen.screenWidth - (GameScreen.smallFont.charWidth('\u963f') * 3) >> 1), titleY, Graphics.TOP | Graphics.LEFT);
                        wrappedLines = TextRenderer.wrap(briefingTexts[5], textWidth, GameScreen.smallFont.charWidth('\u963f'), GameScreen.smallFont.charWidth('a'));
						drawWrappedText(graphics, wrappedLines);
                        break;
                    case 6:
						// Shifting left by 2 is the four-glyph width used to centre this title.
						graphics.drawString("\u91d1\u519b\u7cae\u4ed3", (GameScreen.screenWidth - (GameScreen.smallFont.charWidth('\u963f') << 2) >> 1), titleY, Graphics.TOP | Graphics.LEFT);
                        wrappedLines = TextRenderer.wrap(briefingTexts[6], textWidth, GameScreen.smallFont.charWidth('\u963f'), GameScreen.smallFont.charWidth('a'));
						drawWrappedText(graphics, wrappedLines);
                        break;
                    case 7:
						graphics.drawString("\u9ec4\u5929\u8361", (GameScreen.screenWidth - (GameScreen.smallFont.charWidth('\u963f') * 3) >> 1), titleY, Graphics.TOP | Graphics.LEFT);
                        wrappedLines = TextRenderer.wrap(briefingTexts[7], textWidth, GameScreen.smallFont.charWidth('\u963f'), GameScreen.smallFont.charWidth('a'));
						drawWrappedText(graphics, wrappedLines);
                        break;
                    case 8:
						graphics.drawString("\u51b3\u6218\u6731\u4ed9\u9547", (GameScreen.screenWidth - (GameScreen.smallFont.charWidth('\u963f') * 5) >> 1), titleY, Graphics.TOP | Graphics.LEFT);
                        wrappedLines = TextRenderer.wrap(briefingTexts[8], textWidth, GameScreen.smallFont.charWidth('\u963f'), GameScreen.smallFont.charWidth('a'));
						drawWrappedText(graphics, wrappedLines);
                }
        }
        // Outside loading, the bottom-left soft-key icon is drawn on every phase, over the strip
        // that getNextState treats as confirm.
        if (phase != 0) GameData.getInstance().keyIcons.drawAnimated(graphics, 0, 0, GameScreen.screenHeight - 16, -1);
    }
}
