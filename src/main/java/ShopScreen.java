/*
 * Runs a shop screen with two modes, picked by the public buyMode flag. In buy mode it lists
 * ItemData catalogue entries in four tabs and adds a bought item to the player's bag for gold;
 * otherwise it lists the player's bag and sells slots back for gold. getNextState is the per-frame
 * input step: it first re-reads the selected entry's id, type and price from the cursor, then
 * sends key and pointer input to one open layer, checked in the order confirm popup, quantity
 * popup, result popup, item selection, then plain browsing. render draws the list, the info panel
 * for the highlighted cell and any open popups from those same fields. enter resets the selection
 * and loads the sprite and digit image that render needs, and reset releases them; while
 * PurchaseMenu.menuOpen is set, both drawing and input go to PurchaseMenu instead.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;
import com.elvenix.aquarius.SpriteAnimation;
import com.elvenix.aquarius.App;

/**
 * All shop state lives in instance fields; because getNextState tests the popup flags in a fixed
 * else-if order, only one layer reacts to input in a given call even if several flags are set.
 */
public final class ShopScreen extends GameScreen {
   
	/**
	 * Failure texts for the result popup, indexed by resultCode: 0 item already equipped, 1 not
	 * enough gold, 2 bag full, 3 not enough quantity.
	 */
	private String[] messages;
	/**
	 * Index into messages for the last failed trade; render only reads it when success is false.
	 */
	private byte resultCode;
	/**
	 * Active buy tab, 0 to 3; in browsing, confirming on tab 3 opens the quantity picker while the
	 * other tabs enter item selection.
	 */
	private byte category;
	/**
	 * True while the quantity picker, bounded to 1..99 by the stepper guards, is shown.
	 */
	private boolean quantityOpen;
	/**
	 * True while the buy or sell confirmation popup waits for a yes or no.
	 */
	private boolean confirmOpen;
	/**
	 * 当前指针位置
	 */
	private int cursor;

	/**
	 * Type code of the selected entry: 0-2 use the weapon getters, 3-5 armor, 6-8 treasure and 9
	 * potion; buy-mode potions are set to 9 directly.
	 */
	private byte itemType;
	/**
	 * Catalogue id of the selected entry, taken from the tab's id getter in buy mode or from the
	 * bag slot in sell mode.
	 */
	private byte itemId;
	/**
	 * Equipped flag of the selected bag slot; only set and read in sell mode, where a value of 1
	 * refuses the sale with resultCode 0.
	 */
	private byte itemEquipped;
	/**
	 * Units in the trade: in buy mode 1 for gear or quantity for potions, passed to addItem; in
	 * sell mode the slot's stored count, compared with quantity before a potion sale.
	 */
	private byte itemCount;
	/**
	 * Unit price of the selected entry, drawn beside the trade sprite; sell mode uses the same
	 * price getters, so an item sells for its catalogue price.
	 */
	private int basePrice;
	/**
	 * basePrice times quantity for potions and basePrice otherwise; this is the amount the confirm
	 * popup shows and the amount charged or paid.
	 */
	private int totalPrice;
	/**
	 * 最大指针位置
	 */
	private int maxCursor;
	/**
     * 当前页面
     */
    private int page;
	/**
	 * 数量
	 */
	private byte quantity;
	/**
	 * 购买
	 */
	public boolean buyMode;
	/**
	 * True while the buy grid has an active selection: the pointer icon is drawn and arrow keys
	 * move the cursor. When false, the tabs are being browsed.
	 */
	private boolean choosingItem;
	/**
	 * True while the result popup of a confirmed trade is shown.
	 */
	private boolean resultOpen;
	/**
	 * Outcome of the last confirmed trade, read by the result popup and by the gold-shortage check
	 * when the result is dismissed.
	 */
	private boolean success;

    /**
     * Digit image passed to TextRenderer.drawNumber for gold, price and quantity; loaded in enter.
     */
    private Image digitsImage;
    /**
     * Sprite for the trade label, loaded in enter and released in reset; frames 0 and 1 follow
     * buyMode, and frame 2 heads the quantity popup.
     */
    private SpriteAnimation sellBuyPak;

    /**
     * Grid rows per page; with two columns a page holds rowsPerPage << 1 = 8 cells, the divisor in
     * every page and cursor calculation.
     */
    private int rowsPerPage;
    /**
     * Vertical step between lines of info-panel text.
     */
    private int lineHeight;
    /**
     * Anchor of the gold readout: its caption is drawn 15 px to the left and its digits 5 px to
     * the right.
     */
    private int goldX;
    private int reserved;
    /**
     * Panel width in 16 px tiles (the << 4 shifts), so each panel here is 15 << 4 = 240 px wide.
     */
    private int panelColumns;
    /**
     * Height of the list panel in tiles; listRows << 4 = 128 px also places the info panel and the
     * page-down arrow.
     */
    private int listRows;
    /**
     * Height of the info panel in tiles, stacked directly under the list panel.
     */
    private int infoRows;

    /**
     * Sets the layout constants and a neutral state; the sprite and digit image start null, so
     * enter has to run before the first render.
     */
    public ShopScreen()
    {
        super(10);
        // The order of these texts must match the resultCode values assigned in getNextState.
        messages = new String[]{"该物品已装备", "您的金币不足", "背包已满", "数量不足"};
        resultCode = 0;
        category = 0;
        quantityOpen = false;
        confirmOpen = false;
        cursor = 0;
        itemType = 0;
        itemId = 0;
        itemEquipped =0;
        itemCount = 0;
        basePrice = 0;
        totalPrice = 0;
        maxCursor = 0;
        page  = 0;
        // Starting at 1 makes the first potion total equal basePrice before the picker is touched.
        quantity = 1;
        // Public so the caller can choose buy or sell before showing the screen; enter leaves it
        // unchanged.
        buyMode = true;
        choosingItem = false;
        resultOpen = false;
        success = false;
        digitsImage = null;
        sellBuyPak = null;
        rowsPerPage = 4;
        lineHeight = 20;
        goldX = 30;
        reserved = 0;
        panelColumns = 15;
        listRows = 8;
        infoRows = 4;
    }

    /**
     * Draws one frame in this order: background and three stacked panels, the gold and price row,
     * then the buy grid with info for the highlighted cell or the bag through drawBag, then page
     * arrows, soft-key icons and the open popups. The quantity popup is drawn last so it sits on
     * top.
     */
    public final void render(Graphics g)
    {
        // While the gold-shortage purchase menu is open, it replaces the whole shop frame.
        if(PurchaseMenu.menuOpen)
        {
            PurchaseMenu.getInstance().render(g);
            return;
        }
        GameData.getInstance().paintBackground(g);
        // Shift binds more loosely than minus, so the x is (screenWidth - bannerWidth) >> 1, which
        // centres the banner.
        GameData.getInstance().scrollBanner.drawAnimated(g, 0, GameScreen.screenWidth - GameData.getInstance().scrollBanner.getWidth(0) >> 1, 0, -1);
        // Same precedence rule: x = (screenWidth - 240) >> 1, so on a 240 px screen the panels
        // start at 0. The list panel starts at the banner's height and the info panel 128 px
        // lower.
        TextRenderer.drawPanel(g, GameScreen.screenWidth - (panelColumns << 4) >> 1, GameData.getInstance().scrollBanner.getHeight(0), panelColumns, listRows, GameData.getInstance().infoBox);
        TextRenderer.drawPanel(g, GameScreen.screenWidth - (panelColumns << 4) >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows << 4), panelColumns, infoRows, GameData.getInstance().infoBox);
        // (listRows + infoRows) << 4 = 192, so the bottom three-tile panel starts 192 px below the
        // banner; the gold and price row sits 24 px into it.
        TextRenderer.drawPanel(g, GameScreen.screenWidth - (panelColumns << 4) >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4), panelColumns, 3, GameData.getInstance().infoBox);
        GameData.getInstance().captions.drawAnimated(g, 7, goldX - 15, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4) + 24 - 4, -1);
        // getGold returns 0 when there is no player, so this readout still has a value.
        TextRenderer.drawNumber(g, digitsImage, getGold(), goldX + 5, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4) + 24, -1);
        // Frame 1 is drawn in buy mode and frame 0 when selling.
        sellBuyPak.drawAnimated(g, buyMode ? 1 : 0, GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4) + 24 - 7, -1);
        // basePrice is the unit price getNextState last set for the entry under the cursor.
        TextRenderer.drawNumber(g, digitsImage, basePrice, GameScreen.screenWidth / 2 + 56, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4) + 24, -1);
        if(buyMode)
        {
           // Tab i is drawn at x = 40 + 45i, y = 22, the same spots getNextState hit-tests with
           // 32x20 rectangles; the active tab uses caption frame i+3 and the others use i+8.
           for(byte i = 0; i < 4; i++)
            {
                if(i != category)
                    GameData.getInstance().captions.drawAnimated(g, i + 8, 40 + i * 45, 22, -1);
                else
                    GameData.getInstance().captions.drawAnimated(g, i + 3, 40 + i * 45, 22, -1);
            }

        // Two-column grid: column j at x = 20 + 100j, row i at y = 70 + 25i, matching the 100x25
        // tap rectangles in getNextState.
        for(int i = 0; i < rowsPerPage; i++)
            for(int j = 0; j < 2; j++)
            {
                // Absolute index of this cell; for example page 1, row 2, column 1 gives 1 + 4 + 8
                // = 13.
                int entryIndex = j + (i << 1) + ((page * rowsPerPage) << 1);
                int drawY = 70 + i * 25;
                int drawX = 20 + j * 100;
                byte entryType = -1;
                // entries past the end of the current category are not drawn
                drawEntry:
                {
                    // A cell past the tab's entry count breaks out of drawEntry, so it stays
                    // blank, but the highlight check after the block still runs.
                    switch(category)
                    {
                    case 0:
                        if(entryIndex <= ItemData.getInstance().getWeaponCount() - 1)
                            entryType = ItemData.getInstance().getWeaponType(entryIndex);
                        else
                            break drawEntry;
                        break;

                    case 1:
                        if(entryIndex <= ItemData.getInstance().getArmorCount() - 1)
                            entryType = ItemData.getInstance().getArmorType(entryIndex);
                        else
                            break drawEntry;
                        break;

                    case 2:
                        if(entryIndex <= ItemData.getInstance().getTreasureCount() - 1)
                            entryType = ItemData.getInstance().getTreasureType(entryIndex);
                        else
                            break drawEntry;
                        break;

                    case 3:
                        // The potion tab draws indices up to getPotionCount() - 2, the same bound
                        // getNextState uses for maxCursor on this tab.
                        if(entryIndex <= ItemData.getInstance().getPotionCount() - 2)
                            entryType = 9;
                        else
                            break drawEntry;
                        break;
                    }
                    g.setFont(GameScreen.smallFont);
                    int fontHeight = GameScreen.smallFont.getHeight();
                    // Within each group of three type codes the name colours run 0x1eff00, 0x70dd,
                    // 0x781ab8; each icon is shifted by (fontHeight >> 1) - 8 to line it up with
                    // the text row, and the name starts 20 px to its right.
                    switch(entryType)
                    {
                    case 0:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getWeaponIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x1eff00);
                        g.drawString(ItemData.getInstance().getWeaponName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 1:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getWeaponIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x70dd);
                        g.drawString(ItemData.getInstance().getWeaponName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 2:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getWeaponIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x781ab8);
                        g.drawString(ItemData.getInstance().getWeaponName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 3:
                        g.setColor(0x1eff00);
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getArmorIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.drawString(ItemData.getInstance().getArmorName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 4:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getArmorIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x70dd);
                        g.drawString(ItemData.getInstance().getArmorName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 5:
                        g.setColor(0x781ab8);
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getArmorIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.drawString(ItemData.getInstance().getArmorName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 6:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getTreasureIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x1eff00);
                        g.drawString(ItemData.getInstance().getTreasureName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 7:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getTreasureIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x70dd);
                        g.drawString(ItemData.getInstance().getTreasureName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 8:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getTreasureIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x781ab8);
                        g.drawString(ItemData.getInstance().getTreasureName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;

                    // Type 9 only comes from tab 3, so the potion getters are indexed by the grid
                    // index directly.
                    case 9:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getPotionIcon(entryIndex), drawX, drawY + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x1eff00);
                        g.drawString(ItemData.getInstance().getPotionName(entryIndex), drawX + 20, drawY, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                }
                // Only the cell whose place on the page equals cursor % 8 gets the info panel; for
                // example cursor 13 gives 5, which is row 2, column 1 of page 1.
                if(cursor % (rowsPerPage << 1) == j + (i << 1))
                {
                    // Info text starts at y = 68 + (8 << 4) = 196.
                    int infoY = 68 + (listRows << 4);
                    // The pointer icon appears only during item selection; plain tab browsing
                    // shows no pointer.
                    if(choosingItem)
                        GameData.getInstance().keyIcons.drawAnimated(g, 10, 20 + j * 100 + 1, 70 + i * 25 + 2 + (GameScreen.smallFont.getHeight() >> 1) - 8, -1);
                    // The type is looked up again from the tab for the info panel, separately from
                    // the drawing switch above.
                    byte selType = -1;
                    switch(category)
                    {
                    case 0:
                        selType = ItemData.getInstance().getWeaponType(entryIndex);
                        break;

                    case 1:
                        selType = ItemData.getInstance().getArmorType(entryIndex);
                        break;

                    case 2:
                        selType = ItemData.getInstance().getTreasureType(entryIndex);
                        break;

                    case 3:
                        selType = 9;
                        break;
                    }
                    g.setFont(GameScreen.smallFont);
                    g.setColor(0xff0000);
                    // The width of one wide CJK glyph is the unit for label offsets; it and the
                    // digit width are both handed to TextRenderer.wrap.
                    int charWidth = g.getFont().charWidth('\u554A');
                    int digitWidth = g.getFont().charWidth('0');
                    switch(selType)
                    {
                    case 0:
                    case 1:
                    case 2:
                        // Catalogue entries are previewed at level 1: the heading shows 1 and
                        // every stat getter is asked for level 1.
                        g.drawString("物品等级" + 1, (GameScreen.screenWidth / 2) - charWidth * 4, infoY, Graphics.TOP | Graphics.LEFT);
                        // Weapon stats show min-max damage, then crit percent six glyph widths to
                        // the right on the same line.
                        g.drawString("伤害:" + ItemData.getInstance().getWeaponMin(entryIndex, 1) + "-" + ItemData.getInstance().getWeaponMax(entryIndex, 1), 20, infoY + lineHeight, Graphics.TOP | Graphics.LEFT);
                        g.drawString("暴击:" + ItemData.getInstance().getWeaponCrit(entryIndex, 1) + "%", 20 + charWidth * 6, infoY + lineHeight, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 3:
                    case 4:
                    case 5:
                        g.drawString("物品等级" + 1, (GameScreen.screenWidth / 2) - charWidth * 4, infoY, Graphics.TOP | Graphics.LEFT);
                        // Armor stats show the hp bonus, then the resistance percent five glyph
                        // widths to the right.
                        g.drawString("生命+" + ItemData.getInstance().getArmorHp(entryIndex, 1), 20, infoY + lineHeight, Graphics.TOP | Graphics.LEFT);
                        g.drawString("免伤+" + ItemData.getInstance().getArmorResistance(entryIndex, 1) + "%", 20 + charWidth * 5, infoY + lineHeight, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 6:
                    case 7:
                    case 8:
                        g.drawString("物品等级" + 1, (GameScreen.screenWidth / 2) - charWidth * 4, infoY, Graphics.TOP | Graphics.LEFT);
                        g.drawString("伤害+" + ItemData.getInstance().getTreasureAttack(entryIndex), 20, infoY + lineHeight, Graphics.TOP | Graphics.LEFT);
                        g.drawString("免伤+" + ItemData.getInstance().getTreasureResistance(entryIndex) + "%", 20 + charWidth * 5, infoY + lineHeight, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 9:
                        g.setColor(0xff0000);
                        // Potion descriptions are wrapped to half the screen width and drawn one
                        // line per lineHeight from infoY.
                        String lines[] = TextRenderer.wrap(ItemData.getInstance().getPotionDescription(entryIndex), GameScreen.screenWidth / 2, charWidth, digitWidth);
                        for(int k = 0; k < lines.length; k++)
                            g.drawString(lines[k], 20, infoY + k * lineHeight, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                }
            }

        } else
        {
            // Sell mode draws the player's bag instead of catalogue tabs.
            drawBag(g);
        }
        // The up arrow shows while an earlier page exists; the down arrow shows while page <
        // maxCursor / 8, so for example maxCursor 19 allows pages 0 to 2.
        if(page > 0)
            GameData.getInstance().keyIcons.drawAnimated(g, 2, GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) - 5, -1);
        if(page < maxCursor / (rowsPerPage << 1))
            GameData.getInstance().keyIcons.drawAnimated(g, 3, GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows << 4), -1);
        // Soft-key icons are hidden while the quantity or confirm popup shows its own buttons.
        if(!quantityOpen && !confirmOpen)
        {
            GameData.getInstance().keyIcons.drawAnimated(g, 0, 0, GameScreen.screenHeight - 16, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 8, GameScreen.screenWidth - 48, (GameScreen.screenHeight - 16), -1);
        }
        // 160x96 popup (10x6 tiles) centred on screen.
        if(confirmOpen)
        {
            int x = GameScreen.screenWidth - 160 >> 1;
            int y = GameScreen.screenHeight - 96 >> 1;
            TextRenderer.drawPanel(g, x, y, 10, 6, GameData.getInstance().popupBox);
            g.setColor(0);
            g.setFont(GameScreen.smallFont);
          // Both texts carry totalPrice; the first is shown when buying (amount needed), the
          // second when selling (amount received).
          String s = "共需要" + totalPrice + "两";
            String s1 = "将获得" + totalPrice + "两";
          int w1 = g.getFont().stringWidth(s);
           int w2 = g.getFont().stringWidth(s1);
            if(buyMode)
            {
                g.drawString(s, GameScreen.screenWidth - w1 >> 1, GameScreen.screenHeight / 2 - 36, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定要买吗？", GameScreen.screenWidth - GameScreen.smallFont.charWidth('\u554A') * 6 >> 1, (GameScreen.screenHeight / 2) - 12, Graphics.TOP | Graphics.LEFT);
            } else
            {
                g.drawString(s1, GameScreen.screenWidth - w2 >> 1, GameScreen.screenHeight / 2 - 36, Graphics.TOP | Graphics.LEFT);
                g.drawString("确定要卖吗？", GameScreen.screenWidth - GameScreen.smallFont.charWidth('\u554A') * 6 >> 1, (GameScreen.screenHeight / 2) - 12, Graphics.TOP | Graphics.LEFT);
            }
            // The yes and no icons sit at centre - 53 and centre + 5, at screenHeight / 2 + 12;
            // getNextState's 48x24 confirm rectangles use the same origins.
            GameData.getInstance().keyIcons.drawAnimated(g, 0, (GameScreen.screenWidth >> 1) - 48 - 5, (GameScreen.screenHeight / 2) + 12, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 6, (GameScreen.screenWidth >> 1) + 5, (GameScreen.screenHeight / 2) + 12, -1);
        }
        // 160x64 result popup; it has no buttons of its own and is dismissed by input handled in
        // getNextState.
        if(resultOpen)
        {
            int x = GameScreen.screenWidth - 160 >> 1;
            int y = GameScreen.screenHeight - 64 >> 1;
            TextRenderer.drawPanel(g, x, y, 10, 4, GameData.getInstance().popupBox);
            g.setColor(0);
            g.setFont(GameScreen.smallFont);
            int w1 = g.getFont().charWidth('\u554A');
            int h = g.getFont().getHeight();
            String s = buyMode ? "购买" : "出售";
            String s1 = success ? "成功" : "失败";
            // On success one centred heading line is drawn; on failure the heading moves up one
            // font height and the resultCode message goes beneath it.
            if(success)
            {
                g.drawString(s + s1, GameScreen.screenWidth - w1 * 4 >> 1, (GameScreen.screenHeight - h) / 2, Graphics.TOP | Graphics.LEFT);
            } else
            {
                g.drawString(s + s1, GameScreen.screenWidth - w1 * 4 >> 1, GameScreen.screenHeight / 2 - h, Graphics.TOP | Graphics.LEFT);
                // The message is centred as if each of its characters were one wide glyph.
                g.drawString(messages[resultCode], GameScreen.screenWidth - (messages[resultCode].length() * w1) >> 1, GameScreen.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Quantity picker, 128 px wide, placed a quarter of the way down the screen.
        if(quantityOpen)
        {
            int x = GameScreen.screenWidth - 128 >> 1;
            int y = GameScreen.screenHeight >> 2;
            TextRenderer.drawPanel(g, x, y, 8, 6, GameData.getInstance().popupBox);
            sellBuyPak.drawAnimated(g, 2, x + 26 + 1, y + 10, -1);
            // These icon positions are the exact origins getNextState hit-tests: -1 at x+44, +1 at
            // x+79 (both y+34), +10 at x+59/y+25, -10 at x+59/y+53.
            GameData.getInstance().keyIcons.drawAnimated(g, 4, x + 52 - 8, y + 20 + 14, -1);
            TextRenderer.drawBox(g, x + 52, y + 15 + 14, 24, 24, 0x180302, 3, 0x888888);
            // Shows the current quantity inside a 24x24 box between the -1 and +1 icons.
            TextRenderer.drawNumber(g, digitsImage, quantity, x + 52 + 5, (y + 15 + 14) + 12, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 5, x + 76 + 3, y + 20 + 14, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 2, x + 64 - 5, y + 15 + 10, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 3, x + 64 - 5, y + 15 + 14 + 24, -1);
            // OK and cancel icons; getNextState hit-tests 48x16 rectangles at these same origins.
            GameData.getInstance().keyIcons.drawAnimated(g, 0, (GameScreen.screenWidth >> 1) - 5 - GameData.getInstance().keyIcons.getWidth(0), y + 20 + 14 + 24, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 6, (GameScreen.screenWidth >> 1) + 5, y + 20 + 14 + 24, -1);
        }
    }

    /**
     * Writes the info panel for bag slot bagIndex starting at row y: a level heading, an equipped
     * tag, and the type's stats at that level, or the wrapped description for potions.
     */
    private void drawItemInfo(Graphics g, int bagIndex, int x, int y)
    {
        byte type = GameData.getPlayer().getItemType(bagIndex);
        byte id = GameData.getPlayer().getItemId(bagIndex);
        // The slot's stored count serves as the level shown in the heading and passed to the stat
        // getters.
        byte level = GameData.getPlayer().getItemQuantity(bagIndex);
        byte equipped = GameData.getPlayer().isItemEquipped(bagIndex);
        g.setFont(GameScreen.smallFont);
        g.setColor(0xff0000);
       int charWidth = g.getFont().charWidth('\u554A');
        int digitWidth = g.getFont().charWidth('0');
        switch(type)
        {
        case 0:
        case 1:
        case 2:
            g.drawString("装备等级" + level, (GameScreen.screenWidth / 2) - charWidth * 4, y, Graphics.TOP | Graphics.LEFT);
            // Equipped gear gets a tag one glyph width right of the screen centre, on the heading
            // line.
            if(equipped == 1)
                g.drawString("[已装备]", GameScreen.screenWidth / 2 + charWidth, y, Graphics.TOP | Graphics.LEFT);
            g.drawString("伤害:" + ItemData.getInstance().getWeaponMin(id, level) + "-" + ItemData.getInstance().getWeaponMax(id, level), 20, y + lineHeight, Graphics.TOP | Graphics.LEFT);
            g.drawString("暴击:" + ItemData.getInstance().getWeaponCrit(id, level) + "%", 20 + charWidth * 6, y + lineHeight, Graphics.TOP | Graphics.LEFT);
            break;

        case 3:
        case 4:
        case 5:
            g.drawString("装备等级" + level, (GameScreen.screenWidth / 2) - charWidth * 4, y, Graphics.TOP | Graphics.LEFT);
            if(equipped == 1)
                g.drawString("[已装备]", GameScreen.screenWidth / 2 + charWidth, y, Graphics.TOP | Graphics.LEFT);
            g.drawString("生命+" + ItemData.getInstance().getArmorHp(id, level), 20, y + lineHeight, Graphics.TOP | Graphics.LEFT);
            g.drawString("免伤+" + ItemData.getInstance().getArmorResistance(id, level) + "%", 20 + charWidth * 5, y + lineHeight, Graphics.TOP | Graphics.LEFT);
            break;

        case 6:
        case 7:
        case 8:
            g.drawString("装备等级" + level, (GameScreen.screenWidth / 2) - charWidth * 4, y, Graphics.TOP | Graphics.LEFT);
            if(equipped == 1)
                g.drawString("[已装备]", GameScreen.screenWidth / 2 + charWidth, y, Graphics.TOP | Graphics.LEFT);
            // The treasure getters take no level, so treasure stats do not change with the slot's
            // count.
            g.drawString("伤害+" + ItemData.getInstance().getTreasureAttack(id), 20, y + lineHeight, Graphics.TOP | Graphics.LEFT);
            g.drawString("免伤+" + ItemData.getInstance().getTreasureResistance(id) + "%", 20 + charWidth * 5, y + lineHeight, Graphics.TOP | Graphics.LEFT);
            break;

        // Potions show only their wrapped description, laid out as in the buy view.
        case 9:
            g.setColor(0xff0000);
            String lines[] = TextRenderer.wrap(ItemData.getInstance().getPotionDescription(id), GameScreen.screenWidth / 2, charWidth, digitWidth);
            for(int l = 0; l < lines.length; l++)
                g.drawString(lines[l], 20, y + l * lineHeight, Graphics.TOP | Graphics.LEFT);

            break;
        }
    }

    /**
     * Draws the bag as the same paged two-column grid as the catalogue, choosing getters and
     * colour by each slot's type code. It adds a count suffix for potions, an [E] tag for equipped
     * slots, and the info panel for the highlighted cell.
     */
    private void drawBag(Graphics g)
    {
        GameData.getInstance().captions.drawAnimated(g, 12, GameScreen.screenWidth - 48 >> 1, 20, -1);
        // With no player or an empty bag, only a notice is drawn, with no grid and no pointer.
        if(GameData.getPlayer() == null || GameData.getPlayer().getBagSize() == 0)
        {
           g.setColor(0);
           g.setFont(GameScreen.smallFont);
            g.drawString("您的背包里空空如也!", GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) - 30, Graphics.BOTTOM | Graphics.HCENTER);
            return;
        }
        for(int i = 0; i < rowsPerPage; i++)
            for(int j = 0; j < 2; j++)
            {
                // Slot index, using the same formula as the buy grid; for example page 2, row 0,
                // column 0 gives 16.
                int k = j + (i << 1) + (page * (rowsPerPage) << 1);
                int y = 70 + i * 25;
                int x = 20 + j * 100;
                // Cells past the last slot stay blank but still go through the highlight check
                // below.
                if(k < GameData.getPlayer().getBagSize() && k >= 0)
                {
                    byte type = GameData.getPlayer().getItemType(k);
                    byte id = GameData.getPlayer().getItemId(k);
                    byte level = GameData.getPlayer().getItemQuantity(k);
                    byte isEquipped = GameData.getPlayer().isItemEquipped(k);
                    g.setFont(GameScreen.smallFont);
                    int fontHeight = GameScreen.smallFont.getHeight();
                    switch(type)
                    {
                    case 0:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getWeaponIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x1eff00);
                        g.drawString(ItemData.getInstance().getWeaponName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 1:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getWeaponIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x70dd);
                        g.drawString(ItemData.getInstance().getWeaponName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 2:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getWeaponIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x781ab8);
                        g.drawString(ItemData.getInstance().getWeaponName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 3:
                        g.setColor(0x1eff00);
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getArmorIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.drawString(ItemData.getInstance().getArmorName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 4:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getArmorIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x70dd);
                        g.drawString(ItemData.getInstance().getArmorName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 5:
                        g.setColor(0x781ab8);
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getArmorIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.drawString(ItemData.getInstance().getArmorName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 6:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getTreasureIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x1eff00);
                        g.drawString(ItemData.getInstance().getTreasureName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 7:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getTreasureIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x70dd);
                        g.drawString(ItemData.getInstance().getTreasureName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 8:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getTreasureIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x781ab8);
                        g.drawString(ItemData.getInstance().getTreasureName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        break;

                    case 9:
                        GameData.getInstance().itemIcons.drawAnimated(g, ItemData.getInstance().getPotionIcon(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g.setColor(0x1eff00);
                        g.drawString(ItemData.getInstance().getPotionName(id), x + 20, y, Graphics.TOP | Graphics.LEFT);
                        // Potions also show their stored count, three glyph widths after the start
                        // of the name.
                        g.drawString("*" + level, x + 20 + (3 * GameScreen.smallFont.charWidth('\u554A')), y, Graphics.TOP | Graphics.LEFT);
                        break;
                    }
                    // The [E] tag is drawn two glyph widths after the start of the name, in the
                    // colour the switch last set.
                    if(isEquipped == 1)
                        g.drawString("[E]", x + 20 + (2 * GameScreen.smallFont.charWidth('\u554A')), y, Graphics.TOP | Graphics.LEFT);
                }
                // In sell mode the pointer is drawn on the highlighted cell whether or not an item
                // is being chosen, unlike the buy grid.
                if(cursor % (rowsPerPage << 1) == j + (i << 1))
                {
                    int xstart = 20;
                    int infoY = 68 + (listRows << 4);
                    GameData.getInstance().keyIcons.drawAnimated(g, 10, 20 + j * 100, 70 + i * 25 + (GameScreen.smallFont.getHeight() >> 1) - 6, -1);
                    // Here k equals cursor, because page is derived from cursor, so the panel
                    // shows the slot that a sale would act on.
                    drawItemInfo(g, k, xstart, infoY);
                }
            }

    }

	/**
	 * Releases the trade sprite through SpriteAnimation.evict and drops both asset references;
	 * render needs enter to reload them before it runs again.
	 */
	@Override
	public final void reset() {
		SpriteAnimation.evict(sellBuyPak);
		sellBuyPak = null;
		digitsImage = null;
	}

    /**
     * Clears the tab, popups, cursor, page and selected-entry fields, then loads the trade sprite
     * and the digit image. buyMode, choosingItem, quantity, success and resultCode keep their
     * earlier values.
     */
    public final void enter()
    {
        category = 0;
        quantityOpen = false;
        confirmOpen = false;
        resultOpen = false;
        cursor = 0;
        page = 0;
        itemType = 0;
        itemId = 0;
        itemCount = 0;
        basePrice = 0;
        totalPrice = 0;
        sellBuyPak = SpriteAnimation.load(null,"sellbuy.pak", true,1);
        try
        {
            // If loading fails, the trace is printed and digitsImage keeps its previous value.
            digitsImage = Image.createImage("/444.png");
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }


    /**
     * Per-frame update. In buy mode it refreshes the selected catalogue entry, handles the open
     * layer, then clamps cursor to 0..maxCursor and derives page; sell mode does the same against
     * the bag. It returns 7 after setting StageSelectScreen.phase to 2 when leaving, and the
     * inherited kind otherwise.
     */
    public final int getNextState()
    {
        // The music call is made on each call while sound is enabled.
        if(App.soundEnabled)
            GameData.getInstance().midiPlayer.play(0, -1);
        // The purchase menu takes all input while it is open; its returned state is discarded, and
        // this screen's fields are not updated during that time.
        if(PurchaseMenu.menuOpen)
        {
            PurchaseMenu.getInstance().getNextState();
        } else
        if(buyMode)
        {
            // The selected entry is re-read at the start of each call, before input is handled, so
            // a trade confirmed now uses the cursor and quantity left by earlier calls.
            switch(category)
            {
            default:
                break;

            case 0:
                // The cursor is first mapped through the tab's id getter; cost and type are then
                // looked up by that id, not by the cursor.
                itemId = ItemData.getInstance().getWeaponId(cursor);
                basePrice = ItemData.getInstance().getWeaponCost(itemId);
                itemType = ItemData.getInstance().getWeaponType(itemId);
                totalPrice = basePrice;
                // Last valid index for this tab; it bounds the cursor clamp at the end and the
                // page-down arrow.
                maxCursor = ItemData.getInstance().getWeaponCount() - 1;
                itemCount = 1;
                break;

            case 1:
                itemId = ItemData.getInstance().getArmorId(cursor);
                basePrice = ItemData.getInstance().getArmorPrice(itemId);
                itemType = ItemData.getInstance().getArmorType(itemId);
                totalPrice = basePrice;
                maxCursor = ItemData.getInstance().getArmorCount() - 1;
                itemCount = 1;
                break;

            case 2:
                itemId = ItemData.getInstance().getTreasureId(cursor);
                basePrice = ItemData.getInstance().getTreasurePrice(itemId);
                itemType = ItemData.getInstance().getTreasureType(itemId);
                totalPrice = basePrice;
                maxCursor = ItemData.getInstance().getTreasureCount() - 1;
                itemCount = 1;
                break;

            // Potions get type 9 and are priced per unit: for example basePrice 15 and quantity 4
            // give totalPrice 60 and itemCount 4.
            case 3:
                itemId = ItemData.getInstance().getPotionId(cursor);
                basePrice = ItemData.getInstance().getPotionPrice(itemId);
                itemType = 9;
                totalPrice = basePrice * quantity;
                // Same bound render uses when drawing this tab.
                maxCursor = ItemData.getInstance().getPotionCount() - 2;
                itemCount = quantity;
                break;
            }
            // Confirmation layer: pointer taps on the yes and no rectangles render drew, then the
            // keys. Yes closes every popup and shows the result.
            if(confirmOpen)
            {
                if(GameScreen.hasPointer())
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) - 48 - 5, (GameScreen.screenHeight / 2) + 12, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = false;
                        quantityOpen = false;
                        resultOpen = true;
                        // Gold is checked first; the item is added only when affordable, and gold
                        // is deducted only when addItem returns true. A rejected add leaves gold
                        // unchanged and reports resultCode 2.
                        if(getGold() >= totalPrice)
                        {
                            success = GameData.getPlayer().addItem(itemId, itemType, itemCount);
                            if(success)
                                GameData.getPlayer().changeGold(-totalPrice);
                            else
                                resultCode = 2;
                        } else
                        {
                            success = false;
                            // Too little gold gives resultCode 1, which opens the purchase menu
                            // once the result is dismissed.
                            resultCode = 1;
                        }
                    } else
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) + 5, (GameScreen.screenHeight / 2) + 12, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = false;
                        quantityOpen = false;
                        resultOpen = false;
                    }
                // Keys 1024, 16 or 131072 act like the yes tap; key 0x40000 closes every popup and
                // leaves choosingItem as it was.
                if(GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072))
                {
                    confirmOpen = false;
                    quantityOpen = false;
                    resultOpen = true;
                    if(getGold() >= totalPrice)
                    {
                        success = GameData.getPlayer().addItem(itemId, itemType, itemCount);
                        if(success)
                            GameData.getPlayer().changeGold(-totalPrice);
                        else
                            resultCode = 2;
                    } else
                    {
                        success = false;
                        resultCode = 1;
                    }
                } else
                if(GameScreen.isKeyPressed(0x40000))
                {
                    confirmOpen = false;
                    quantityOpen = false;
                    resultOpen = false;
                }
            } else
            if(quantityOpen)
            {
                // The picker's hit rectangles (10x10 for the steppers) share their origins with
                // the icons render draws.
                if(GameScreen.hasPointer()){
                    int x = GameScreen.screenWidth - 128 >> 1;
                    int y = GameScreen.screenHeight >> 2;
                    if(RecordStorage.pointInRect(x + 52 - 8, y + 20 + 14, 10, 10, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        // The steppers keep quantity within 1..99: -1 needs more than 1, +1 less
                        // than 99, +10 less than 90, -10 more than 10. For example 85 + 10 gives
                        // 95; after that +10 is refused but +1 still climbs to 99.
                        if(quantity > 1)
                            quantity--;
                    } else
                    if(RecordStorage.pointInRect(x + 76 + 3, y + 20 + 14, 10, 10, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        if(quantity < 99)
                            quantity++;
                    } else
                    if(RecordStorage.pointInRect(x + 64 - 5, y + 15 + 10, 10, 10, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        if(quantity < 90)
                            quantity += 10;
                    } else
                    if(RecordStorage.pointInRect(x + 64 - 5, y + 15 + 14 + 24, 10, 10, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        if(quantity > 10)
                            quantity -= 10;
                    } else
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) - 5 - GameData.getInstance().keyIcons.getWidth(0), y + 20 + 14 + 24, 48, 16, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        // OK moves on to the confirm popup, which shows totalPrice recomputed from
                        // quantity at the start of each call.
                        confirmOpen = true;
                        quantityOpen = false;
                    } else
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) + 5, y + 20 + 14 + 24, 48, 16, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = false;
                        quantityOpen = false;
                    }
                }
                // Keys 512/4 and 2048/8 step by 1, and 128/1 and 8192/2 by 10, with the same
                // bounds as the taps; the confirm and 0x40000 keys act like OK and cancel.
                if(GameScreen.isKeyPressed(512) || GameScreen.isKeyPressed(4))
                {
                    if(quantity > 1)
                        quantity--;
                } else
                if(GameScreen.isKeyPressed(2048) || GameScreen.isKeyPressed(8))
                {
                    if(quantity < 99)
                        quantity++;
                } else
                if(GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1))
                {
                    if(quantity < 90)
                        quantity += 10;
                } else
                if(GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2))
                {
                    if(quantity > 10)
                        quantity -= 10;
                } else
                if(GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072))
                {
                    confirmOpen = true;
                    quantityOpen = false;
                } else
                if(GameScreen.isKeyPressed(0x40000))
                {
                    confirmOpen = false;
                    quantityOpen = false;
                }
            } else
            if(resultOpen)
            {
                // A press passing isKeyPressed(0xffffff) closes the result; if the trade failed
                // for lack of gold, the purchase menu opens next.
                if(GameScreen.isKeyPressed(0xffffff))
                {
                    resultOpen = false;
                    confirmOpen = false;
                    quantityOpen = false;
                    if(!success && resultCode == 1)
                        PurchaseMenu.menuOpen = true;
                }
                // A tap inside the popup or on either bottom-corner 48x24 area also dismisses it,
                // with the same gold-shortage follow-up.
                if(GameScreen.hasPointer())
                    if(RecordStorage.pointInRect((GameScreen.screenWidth - 160) >> 1, (GameScreen.screenHeight - 64) >> 1, 160, 64, GameScreen.getPressX(), GameScreen.getPressY()) || RecordStorage.pointInRect(0, GameScreen.screenHeight - 24, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()) || RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 24, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        resultOpen = false;
                        confirmOpen = false;
                        quantityOpen = false;
                        if(!success && resultCode == 1)
                            PurchaseMenu.menuOpen = true;
                    }
            } else
            if(choosingItem)
            {
                // Item selection: a tab tap switches tabs and ends selection, the right soft key
                // ends selection, the left one opens confirm, the arrows page, and grid taps pick
                // a cell.
                if(GameScreen.hasPointer())
                {
                    // A tab tap only acts on a different tab; it returns to the first entry and
                    // leaves selection.
                    for(int i = 0; i < 4; i++)
                        if(RecordStorage.pointInRect(40 + i * 45, 22, 32, 20, GameScreen.getPressX(), GameScreen.getPressY()) && category != i)
                        {
                            category = (byte)i;
                            page = 0;
                            choosingItem = false;
                            cursor = 0;
                        }

                    // Soft-key areas are 48x20 at the bottom corners.
                    if(RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 20, 48, 20, GameScreen.getPressX(), GameScreen.getPressY()))
                        choosingItem = false;
                    else
                    if(RecordStorage.pointInRect(0, GameScreen.screenHeight - 20, 48, 20, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = true;
                    } else
                    {
                        if(RecordStorage.pointInRect(GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) - 5, 15, 15, GameScreen.getPressX(), GameScreen.getPressY()))
                        {
                            if(page > 0)
                            {
                                page--;
                                // Paging moves the cursor to the first cell of the new page; for
                                // example page 2 gives cursor 16.
                                cursor = (page * rowsPerPage) << 1;
                            }
                        } else
                        if(RecordStorage.pointInRect(GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows << 4), 15, 15, GameScreen.getPressX(), GameScreen.getPressY()))
                        {
                            // Paging forward happens only while a later page exists; the clamp at
                            // the end still caps cursor at maxCursor on a short last page.
                            if(page < maxCursor / (rowsPerPage << 1))
                            {
                                page++;
                                cursor = (page * rowsPerPage) << 1;
                            }
                        } else
                        {
                            // The first tap on a cell selects it, and a second tap on the selected
                            // cell opens confirmation.
                            for(int i = 0; i < rowsPerPage; i++)
                            {
                                for(int j = 0; j < 2; j++)
                                {
                                    int k = j + (i << 1) + ((page * rowsPerPage) << 1);
                                    if(RecordStorage.pointInRect(20 + j * 100, 70 + i * 25, 100, 25, GameScreen.getPressX(), GameScreen.getPressY()))
                                        if(cursor == k)
                                            confirmOpen = true;
                                        else
                                            cursor = k;
                                }

                            }

                        }
                    }
                }
                // In the grid ±1 moves between columns and ±2 moves a whole row, since each row
                // holds two cells; values out of range are clamped after this branch.
                if(GameScreen.isKeyPressed(512) || GameScreen.isKeyPressed(4))
                    cursor--;
                else
                if(GameScreen.isKeyPressed(2048) || GameScreen.isKeyPressed(8))
                    cursor++;
                else
                if(GameScreen.isKeyPressed(1) || GameScreen.isKeyPressed(128))
                    cursor -= 2;
                else
                if(GameScreen.isKeyPressed(2) || GameScreen.isKeyPressed(8192))
                    cursor += 2;
                else
                if(GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072))
                    confirmOpen = true;
                else
                if(GameScreen.isKeyPressed(0x40000))
                    choosingItem = false;
            } else
            {
                // Plain browsing: key 0x40000 leaves the shop.
                if(GameScreen.isKeyPressed(0x40000))
                {
                    StageSelectScreen.phase = 2;
                    return 7;
                }
                // Keys 512/4 and 2048/8 step through tabs 0..3, resetting to the first entry; they
                // stop at either end.
                if(GameScreen.isKeyPressed(512) || GameScreen.isKeyPressed(4))
                {
                    if(category > 0)
                    {
                        category--;
                        page = 0;
                        cursor = 0;
                    }
                } else
                if(GameScreen.isKeyPressed(2048) || GameScreen.isKeyPressed(8))
                {
                    if(category < 3)
                    {
                        category++;
                        page = 0;
                        cursor = 0;
                    }
                } else
                if(GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072))
                    if(category != 3)
                        choosingItem = true;
                    else
                    {
                        // Confirming on the potion tab opens the quantity picker at 1; other tabs
                        // enter item selection.
                        quantityOpen = true;
                        quantity = 1;
                    }
                // Pointer browsing: a tab tap switches tabs, the right soft key leaves, the left
                // soft key enters selection, the arrows page, and a grid tap selects that cell and
                // goes straight into selection or, on tab 3, the quantity picker.
                if(GameScreen.hasPointer())
                {
                    for(int i = 0; i < 4; i++)
                        if(RecordStorage.pointInRect(40 + i * 45, 22, 32, 20, GameScreen.getPressX(), GameScreen.getPressY()) && category != i)
                        {
                            category = (byte)i;
                            page = 0;
                            cursor = 0;
                        }

                    if(RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 20, 48, 20, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        StageSelectScreen.phase = 2;
                        return 7;
                    }
                    if(RecordStorage.pointInRect(0, GameScreen.screenHeight - 20, 48, 20, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        choosingItem = true;
                    } else
                    {
                        if(RecordStorage.pointInRect(GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) - 5, 15, 15, GameScreen.getPressX(), GameScreen.getPressY()))
                        {
                            if(page > 0)
                            {
                                page--;
                                cursor = (page * rowsPerPage) << 1;
                            }
                        } else
                        if(RecordStorage.pointInRect(GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows << 4), 15, 15, GameScreen.getPressX(), GameScreen.getPressY()))
                        {
                            if(page < maxCursor / (rowsPerPage << 1))
                            {
                                page++;
                                cursor = (page * rowsPerPage) << 1;
                            }
                        } else
                        {
                            for(int i = 0; i < rowsPerPage; i++)
                            {
                                for(int j = 0; j < 2; j++)
                                {
                                    int k = j + (i << 1) + ((page * rowsPerPage) << 1);
                                    if(RecordStorage.pointInRect(20 + j * 100, 70 + i * 25, 100, 25, GameScreen.getPressX(), GameScreen.getPressY()))
                                    {
                                        cursor = k;
                                        if(category != 3)
                                            choosingItem = true;
                                        else
                                        {
                                            quantityOpen = true;
                                            quantity = 1;
                                        }
                                    }
                                }

                            }

                        }
                    }
                }
            }
            // Clamp to 0..maxCursor, then derive page from the cursor, so moving past a page edge
            // with keys flips the page; for example cursor 8 gives page 1.
            if(cursor < 0)
                cursor = 0;
            if(cursor > maxCursor)
                cursor = maxCursor;
            page = cursor / (rowsPerPage << 1);
        } else
        {
            // Sell mode: refresh the selected bag slot. A missing player or empty bag zeroes the
            // prices and maxCursor.
            if(GameData.getPlayer() == null || GameData.getPlayer().getBagSize() == 0)
            {
                basePrice = 0;
                totalPrice = 0;
                maxCursor = 0;
            } else
            {
                maxCursor = GameData.getPlayer().getBagSize() - 1;
                // A sale removes slots, so the cursor is pulled back onto the last slot before
                // that slot is read.
                if(cursor > GameData.getPlayer().getBagSize() - 1)
                    cursor = GameData.getPlayer().getBagSize() - 1;
                itemType = GameData.getPlayer().getItemType(cursor);
                itemId = GameData.getPlayer().getItemId(cursor);
                itemEquipped = GameData.getPlayer().isItemEquipped(cursor);
                itemCount = GameData.getPlayer().getItemQuantity(cursor);
                // The sale price comes from the same catalogue getters used for buying, multiplied
                // by quantity for potions.
                switch(itemType)
                {
                case 0:
                case 1:
                case 2:
                    basePrice = ItemData.getInstance().getWeaponCost(itemId);
                    totalPrice = basePrice;
                    break;

                case 3:
                case 4:
                case 5:
                    basePrice = ItemData.getInstance().getArmorPrice(itemId);
                    totalPrice = basePrice;
                    break;

                case 6:
                case 7:
                case 8:
                    basePrice = ItemData.getInstance().getTreasurePrice(itemId);
                    totalPrice = basePrice;
                    break;

                case 9:
                    basePrice = ItemData.getInstance().getPotionPrice(itemId);
                    totalPrice = basePrice * quantity;
                    break;
                }
            }
            // Sale confirmation: potions need at least quantity units in the slot (otherwise
            // resultCode 3), equipped items are refused with resultCode 0, and any other item
            // removes the whole slot and pays totalPrice.
            if(confirmOpen)
            {
                if(GameScreen.hasPointer())
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) - 48 - 5, (GameScreen.screenHeight / 2) + 12, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        resultOpen = true;
                        confirmOpen = false;
                        if(itemType == 9)
                        {
                            if(itemCount >= quantity)
                            {
                                // quantity units are taken from slot cursor, then totalPrice is
                                // added; for example 4 units at price 5 pay 20.
                                GameData.getPlayer().consumeItem(cursor, quantity);
                                GameData.getPlayer().changeGold(totalPrice);
                                success = true;
                            } else
                            {
                                success = false;
                                resultCode = 3;
                            }
                        } else
                        if(itemEquipped == 1)
                        {
                            success = false;
                            resultCode = 0;
                        } else
                        {
                            // Gear is removed by slot index; the next call pulls the cursor back
                            // if it was on the last slot.
                            GameData.getPlayer().removeItemAt(cursor);
                            GameData.getPlayer().changeGold(totalPrice);
                            success = true;
                        }
                    } else
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) + 5, (GameScreen.screenHeight / 2) + 12, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = false;
                        quantityOpen = false;
                        resultOpen = false;
                    }
                // Keys 1024, 16 or 131072 run the same sale as the yes tap; key 0x40000 closes the
                // popups.
                if(GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072))
                {
                    resultOpen = true;
                    confirmOpen = false;
                    if(itemType == 9)
                    {
                        if(itemCount >= quantity)
                        {
                            GameData.getPlayer().consumeItem(cursor, quantity);
                            GameData.getPlayer().changeGold(totalPrice);
                            success = true;
                        } else
                        {
                            success = false;
                            resultCode = 3;
                        }
                    } else
                    if(itemEquipped == 1)
                    {
                        success = false;
                        resultCode = 0;
                    } else
                    {
                        GameData.getPlayer().removeItemAt(cursor);
                        GameData.getPlayer().changeGold(totalPrice);
                        success = true;
                    }
                } else
                if(GameScreen.isKeyPressed(0x40000))
                {
                    confirmOpen = false;
                    quantityOpen = false;
                    resultOpen = false;
                }
            } else
            if(quantityOpen)
            {
                // Same picker as buying; the count is checked against the slot's units only when
                // the sale is confirmed.
                if(GameScreen.hasPointer())
                {
                    int x = GameScreen.screenWidth - 128 >> 1;
                    int y = GameScreen.screenHeight >> 2;
                    if(RecordStorage.pointInRect(x + 52 - 8, y + 20 + 14, 10, 10, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        if(quantity > 1)
                            quantity--;
                    } else
                    if(RecordStorage.pointInRect(x + 76 + 3, y + 20 + 14, 10, 10, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        if(quantity < 99)
                            quantity++;
                    } else
                    if(RecordStorage.pointInRect(x + 64 - 5, y + 15 + 10, 10, 10, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        if(quantity < 90)
                            quantity += 10;
                    } else
                    if(RecordStorage.pointInRect(x + 64 - 5, y + 15 + 14 + 24, 10, 10, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        if(quantity > 10)
                            quantity -= 10;
                    } else
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) - 5 - GameData.getInstance().keyIcons.getWidth(0), y + 20 + 14 + 24, 48, 16, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = true;
                        quantityOpen = false;
                    } else
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) + 5, y + 20 + 14 + 24, 48, 16, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = false;
                        quantityOpen = false;
                    }
                }
                if(GameScreen.isKeyPressed(512) || GameScreen.isKeyPressed(4))
                {
                    if(quantity > 1)
                        quantity--;
                } else
                if(GameScreen.isKeyPressed(2048) || GameScreen.isKeyPressed(8))
                {
                    if(quantity < 99)
                        quantity++;
                } else
                if(GameScreen.isKeyPressed(128) || GameScreen.isKeyPressed(1))
                {
                    if(quantity < 90)
                        quantity += 10;
                } else
                if(GameScreen.isKeyPressed(8192) || GameScreen.isKeyPressed(2))
                {
                    if(quantity > 10)
                        quantity -= 10;
                } else
                if(GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072))
                {
                    confirmOpen = true;
                    quantityOpen = false;
                } else
                if(GameScreen.isKeyPressed(0x40000))
                {
                    confirmOpen = false;
                    quantityOpen = false;
                }
            } else
            if(resultOpen)
            {
                // Selling has no gold-shortage path, so dismissing the result only closes the
                // popups.
                if(GameScreen.hasPointer() && (RecordStorage.pointInRect((GameScreen.screenWidth - 160) >> 1, (GameScreen.screenHeight - 64) >> 1, 160, 64, GameScreen.getPressX(), GameScreen.getPressY()) || RecordStorage.pointInRect(0, GameScreen.screenHeight - 24, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()) || RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 24, 48, 24, GameScreen.getPressX(), GameScreen.getPressY())))
                {
                    resultOpen = false;
                    confirmOpen = false;
                    quantityOpen = false;
                }
                if(GameScreen.isKeyPressed(0xffffff))
                {
                    resultOpen = false;
                    confirmOpen = false;
                    quantityOpen = false;
                }
            } else
            {
                // Pointer browsing in the bag: the left soft key (48x16) opens confirmation, the
                // right one leaves, the up arrow pages back, a tap on the down-arrow square pages
                // forward, and any other tap is tested against the grid.
                if(GameScreen.hasPointer())
                    if(RecordStorage.pointInRect(0, GameScreen.screenHeight - 16, 48, 16, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = true;
                    } else
                    {
                            if(RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 16, 48, 16, GameScreen.getPressX(), GameScreen.getPressY()))
                            {
                                StageSelectScreen.phase = 2;
                                return 7;
                            }
                            if(RecordStorage.pointInRect(GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) - 5, 15, 15, GameScreen.getPressX(), GameScreen.getPressY()))
                            {
                                if(page > 0)
                                {
                                    page--;
                                    cursor = (page * rowsPerPage) << 1;
                                }
                            } else
                            if(!RecordStorage.pointInRect(GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows << 4), 15, 15, GameScreen.getPressX(), GameScreen.getPressY()))
                            {
                                // A tap on the highlighted slot starts the trade (picker for
                                // potions, confirmation otherwise); a tap on another cell only
                                // moves the cursor there.
                                for(int i = 0; i < rowsPerPage; i++)
                                {
                                    for(int j = 0; j < 2; j++)
                                    {
                                        int k = j + (i << 1) + ((page * rowsPerPage) << 1);
                                        if(RecordStorage.pointInRect(20 + j * 100, 70 + i * 25, 100, 25, GameScreen.getPressX(), GameScreen.getPressY()))
                                            if(cursor == k)
                                            {
                                                // No trade starts when the bag is empty.
                                                if(GameData.getPlayer().getBagSize() != 0)
                                                    if(itemType == 9)
                                                    {
                                                        quantityOpen = true;
                                                        quantity = 1;
                                                        confirmOpen = false;
                                                    } else
                                                    {
                                                        confirmOpen = true;
                                                        quantityOpen = false;
                                                    }
                                            } else
                                            {
                                                cursor = k;
                                            }
                                    }

                                }

                            }  else
                            if(page < maxCursor / (rowsPerPage << 1))
                            {
                                page++;
                                    cursor = (page * rowsPerPage) << 1;
                            }

                    }
                    
                // Key 0x40000 leaves the shop from the bag view as well.
                if(GameScreen.isKeyPressed(0x40000))
                {
                    StageSelectScreen.phase = 2;
                    return 7;
                }
                // Same cursor keys as buy-mode selection; ±2 moves one row.
                if(GameScreen.isKeyPressed(512) || GameScreen.isKeyPressed(4))
                    cursor--;
                else
                if(GameScreen.isKeyPressed(2048) || GameScreen.isKeyPressed(8))
                    cursor++;
                else
                if(GameScreen.isKeyPressed(1) || GameScreen.isKeyPressed(128))
                    cursor -= 2;
                else
                if(GameScreen.isKeyPressed(2) || GameScreen.isKeyPressed(8192))
                    cursor += 2;
                else
                if((GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072)) && GameData.getPlayer().getBagSize() != 0)
                {
                    // Confirm keys start a sale only when the bag is not empty: potions open the
                    // picker at 1, other items go straight to confirmation.
                    if(itemType == 9)
                    {
                        quantityOpen = true;
                        quantity = 1;
                        confirmOpen = false;
                    } else
                    {
                        confirmOpen = true;
                        quantityOpen = false;
                    }
                }
            }
            // The upper clamp runs before the lower one, so an empty bag (size 0 gives -1) still
            // ends with cursor 0.
            if(cursor > GameData.getPlayer().getBagSize() - 1)
                cursor = GameData.getPlayer().getBagSize() - 1;
            if(cursor < 0)
                cursor = 0;
            // Page is derived from the clamped cursor, as in buy mode.
            page = cursor / (rowsPerPage << 1);
        }
        // No exit was requested, so the inherited kind value is returned.
        return kind;
    }

    /**
     * Player gold for the readout and the affordability check; returns 0 when GameData has no
     * player.
     */
    private int getGold()
    {
        if(GameData.getPlayer() == null)
            return 0;
        else
            return GameData.getPlayer().getGold();
    }
}
