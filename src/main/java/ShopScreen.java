import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;
import com.elvenix.aquarius.SpriteAnimation;
import com.elvenix.aquarius.App;

public final class ShopScreen extends GameScreen {
   
	private String[] messages;
	private byte resultCode;
	private byte category;
	private boolean quantityOpen;
	private boolean confirmOpen;
	/**
	 * 当前指针位置
	 */
	private int cursor;

	private byte itemType;
	private byte itemId;
	private byte itemEquipped;
	private byte itemLevel;
	private int basePrice;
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
	private boolean categoryMenuOpen;
	private boolean resultOpen;
	private boolean success;

    private Image icon;
    private SpriteAnimation pakFile;

    private int rowsPerPage;
    private int lineHeight;
    private int goldX;
    private int reserved;
    private int panelColumns;
    private int listRows;
    private int infoRows;

    public ShopScreen()
    {
        super(10);
        messages = new String[]{"该物品已装备", "您的金币不足", "背包已满", "数量不足"};
        resultCode = 0;
        category = 0;
        quantityOpen = false;
        confirmOpen = false;
        cursor = 0;
        itemType = 0;
        itemId = 0;
        itemEquipped =0;
        itemLevel = 0;
        basePrice = 0;
        totalPrice = 0;
        maxCursor = 0;
        page  = 0;
        quantity = 1;
        buyMode = true;
        categoryMenuOpen = false;
        resultOpen = false;
        success = false;
        icon = null;
        pakFile = null;
        rowsPerPage = 4;
        lineHeight = 20;
        goldX = 30;
        reserved = 0;
        panelColumns = 15;
        listRows = 8;
        infoRows = 4;
    }

    public final void render(Graphics g)
    {
        if(PurchaseMenu.menuOpen)
        {
            PurchaseMenu.getInstance().render(g);
            return;
        }
        GameData.getInstance().paintBackground(g);
        GameData.getInstance().scrollBanner.drawAnimated(g, 0, GameScreen.screenWidth - GameData.getInstance().scrollBanner.getWidth(0) >> 1, 0, -1);
        TextRenderer.drawPanel(g, GameScreen.screenWidth - (panelColumns << 4) >> 1, GameData.getInstance().scrollBanner.getHeight(0), panelColumns, listRows, GameData.getInstance().infoBox);
        TextRenderer.drawPanel(g, GameScreen.screenWidth - (panelColumns << 4) >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows << 4), panelColumns, infoRows, GameData.getInstance().infoBox);
        TextRenderer.drawPanel(g, GameScreen.screenWidth - (panelColumns << 4) >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4), panelColumns, 3, GameData.getInstance().infoBox);
        GameData.getInstance().captions.drawAnimated(g, 7, goldX - 15, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4) + 24 - 4, -1);
        TextRenderer.drawNumber(g, icon, getGold(), goldX + 5, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4) + 24, -1);
        pakFile.drawAnimated(g, buyMode ? 1 : 0, GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4) + 24 - 7, -1);
        TextRenderer.drawNumber(g, icon, basePrice, GameScreen.screenWidth / 2 + 56, GameData.getInstance().scrollBanner.getHeight(0) + (listRows + infoRows << 4) + 24, -1);
        if(buyMode)
        {
           for(byte i = 0; i < 4; i++)
            {
                if(i != category)
                    GameData.getInstance().captions.drawAnimated(g, i + 8, 40 + i * 45, 22, -1);
                else
                    GameData.getInstance().captions.drawAnimated(g, i + 3, 40 + i * 45, 22, -1);
            }

        for(int i = 0; i < rowsPerPage; i++)
            for(int j = 0; j < 2; j++)
            {
                int curpos = j + (i << 1) + ((page * rowsPerPage) << 1);
                byte ctype = category;
                int drawY = 70 + i * 25;
                int drawX = 20 + j * 100;
                int cursorPosition = curpos;
                byte categoryId = ctype;
                int cy = drawY;
                int cx = drawX;
                byte entryType = -1;
                Graphics g1 = g;
                // entries past the end of the current category are not drawn
                drawEntry:
                {
                    switch(categoryId)
                    {
                    case 0: // '\0'
                        if(cursorPosition <= ItemData.getInstance().getWeaponCount() - 1)
                            entryType = ItemData.getInstance().getWeaponKind(cursorPosition);
                        else
                            break drawEntry;
                        break;

                    case 1: // '\001'
                        if(cursorPosition <= ItemData.getInstance().getArmorCount() - 1)
                            entryType = ItemData.getInstance().getArmorKind(cursorPosition);
                        else
                            break drawEntry;
                        break;

                    case 2: // '\002'
                        if(cursorPosition <= ItemData.getInstance().getTreasureCount() - 1)
                            entryType = ItemData.getInstance().getSkillTier(cursorPosition);
                        else
                            break drawEntry;
                        break;

                    case 3: // '\003'
                        if(cursorPosition <= ItemData.getInstance().getPotionCount() - 2)
                            entryType = 9;
                        else
                            break drawEntry;
                        break;
                    }
                    g1.setFont(GameScreen.smallFont);
                    int fontHeight = GameScreen.smallFont.getHeight();
                    switch(entryType)
                    {
                    case 0: // '\0'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getWeaponClass(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x1eff00);
                        g1.drawString(ItemData.getInstance().getWeaponName(cursorPosition), cx + 20, cy, 20);
                        break;

                    case 1: // '\001'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getWeaponClass(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x70dd);
                        g1.drawString(ItemData.getInstance().getWeaponName(cursorPosition), cx + 20, cy, 20);
                        break;

                    case 2: // '\002'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getWeaponClass(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x781ab8);
                        g1.drawString(ItemData.getInstance().getWeaponName(cursorPosition), cx + 20, cy, 20);
                        break;

                    case 3: // '\003'
                        g1.setColor(0x1eff00);
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getArmorSlot(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.drawString(ItemData.getInstance().getArmorName(cursorPosition), cx + 20, cy, 20);
                        break;

                    case 4: // '\004'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getArmorSlot(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x70dd);
                        g1.drawString(ItemData.getInstance().getArmorName(cursorPosition), cx + 20, cy, 20);
                        break;

                    case 5: // '\005'
                        g1.setColor(0x781ab8);
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getArmorSlot(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.drawString(ItemData.getInstance().getArmorName(cursorPosition), cx + 20, cy, 20);
                        break;

                    case 6: // '\006'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getSkillLevel(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x1eff00);
                        g1.drawString(ItemData.getInstance().getTreasureName(cursorPosition), cx + 20, cy, 20);
                        break;

                    case 7: // '\007'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getSkillLevel(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x70dd);
                        g1.drawString(ItemData.getInstance().getTreasureName(cursorPosition), cx + 20, cy, 20);
                        break;

                    case 8: // '\b'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getSkillLevel(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x781ab8);
                        g1.drawString(ItemData.getInstance().getTreasureName(cursorPosition), cx + 20, cy, 20);
                        break;

                    case 9: // '\t'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getBuffMultiplier(cursorPosition), cx, cy + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x1eff00);
                        g1.drawString(ItemData.getInstance().getPotionName(cursorPosition), cx + 20, cy, 20);
                        break;
                    }
                }
                if(cursor % (rowsPerPage << 1) == j + (i << 1))
                {
                    int cy0 = 68 + (listRows << 4);
                    int h = 20;
                    if(categoryMenuOpen)
                        GameData.getInstance().keyIcons.drawAnimated(g, 10, 20 + j * 100 + 1, 70 + i * 25 + 2 + (GameScreen.smallFont.getHeight() >> 1) - 8, -1);
                    byte selCategory = category;
                    byte selType = -1;
                    Graphics g2 = g;
                    switch(selCategory)
                    {
                    case 0: // '\0'
                        selType = ItemData.getInstance().getWeaponKind(curpos);
                        break;

                    case 1: // '\001'
                        selType = ItemData.getInstance().getArmorKind(curpos);
                        break;

                    case 2: // '\002'
                        selType = ItemData.getInstance().getSkillTier(curpos);
                        break;

                    case 3: // '\003'
                        selType = 9;
                        break;
                    }
                    g2.setFont(GameScreen.smallFont);
                    g2.setColor(0xff0000);
                    int width = g2.getFont().charWidth('\u554A');
                    int wspace = g2.getFont().charWidth('0');
                    switch(selType)
                    {
                    case 0: // '\0'
                    case 1: // '\001'
                    case 2: // '\002'
                        g2.drawString((new StringBuffer("物品等级")).append(1).toString(), (GameScreen.screenWidth / 2) - width * 4, cy0, h);
                        g2.drawString((new StringBuffer("伤害:")).append(ItemData.getInstance().getWeaponMin(curpos, 1)).append("-").append(ItemData.getInstance().getWeaponMax(curpos, 1)).toString(), 20, cy0 + lineHeight, h);
                        g2.drawString((new StringBuffer("暴击:")).append(ItemData.getInstance().getWeaponBonus(curpos, 1)).append("%").toString(), 20 + width * 6, cy0 + lineHeight, h);
                        break;

                    case 3: // '\003'
                    case 4: // '\004'
                    case 5: // '\005'
                        g2.drawString((new StringBuffer("物品等级")).append(1).toString(), (GameScreen.screenWidth / 2) - width * 4, cy0, h);
                        g2.drawString((new StringBuffer("生命+")).append(ItemData.getInstance().getArmorDefense(curpos, 1)).toString(), 20, cy0 + lineHeight, h);
                        g2.drawString((new StringBuffer("免伤+")).append(ItemData.getInstance().getArmorGrade(curpos, 1)).append("%").toString(), 20 + width * 5, cy0 + lineHeight, h);
                        break;

                    case 6: // '\006'
                    case 7: // '\007'
                    case 8: // '\b'
                        g2.drawString((new StringBuffer("物品等级")).append(1).toString(), (GameScreen.screenWidth / 2) - width * 4, cy0, h);
                        g2.drawString((new StringBuffer("伤害+")).append(ItemData.getInstance().getTreasureValue(curpos)).toString(), 20, cy0 + lineHeight, h);
                        g2.drawString((new StringBuffer("免伤+")).append(ItemData.getInstance().getSkillValue(curpos)).append("%").toString(), 20 + width * 5, cy0 + lineHeight, h);
                        break;

                    case 9: // '\t'
                        g2.setColor(0xff0000);
                        String lines[] = TextRenderer.wrap(ItemData.getInstance().getPotionDescription(curpos), GameScreen.screenWidth / 2, width, wspace);
                        for(int k = 0; k < lines.length; k++)
                            g2.drawString(lines[k], 20, cy0 + k * lineHeight, h);
                        break;
                    }
                }
            }

        } else
        {
            drawBag(g);
        }
        if(page > 0)
            GameData.getInstance().keyIcons.drawAnimated(g, 2, GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) - 5, -1);
        if(page < maxCursor / (rowsPerPage << 1))
            GameData.getInstance().keyIcons.drawAnimated(g, 3, GameScreen.screenWidth >> 1, GameData.getInstance().scrollBanner.getHeight(0) + (listRows << 4), -1);
        if(!quantityOpen && !confirmOpen)
        {
            GameData.getInstance().keyIcons.drawAnimated(g, 0, 0, GameScreen.screenHeight - 16, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 8, GameScreen.screenWidth - 48, (GameScreen.screenHeight - 16), -1);
        }
        if(confirmOpen)
        {
            int x = GameScreen.screenWidth - 160 >> 1;
            int y = GameScreen.screenHeight - 96 >> 1;
            Graphics g3 = g;
            byte cols = 10;
            byte rows = 6;
            TextRenderer.drawPanel(g3, x, y, cols, rows, GameData.getInstance().popupBox);
            g.setColor(0);
            g.setFont(GameScreen.smallFont);
          String s = (new StringBuffer("共需要")).append(totalPrice).append("两").toString();
            String s1 = (new StringBuffer("将获得")).append(totalPrice).append("两").toString();
          int w1 = g.getFont().stringWidth(s);
           int w2 = g.getFont().stringWidth(s1);
            if(buyMode)
            {
                g.drawString(s, GameScreen.screenWidth - w1 >> 1, GameScreen.screenHeight / 2 - 36, 20);
                g.drawString("确定要买吗？", GameScreen.screenWidth - GameScreen.smallFont.charWidth('\u554A') * 6 >> 1, (GameScreen.screenHeight / 2) - 12, 20);
            } else
            {
                g.drawString(s1, GameScreen.screenWidth - w2 >> 1, GameScreen.screenHeight / 2 - 36, 20);
                g.drawString("确定要卖吗？", GameScreen.screenWidth - GameScreen.smallFont.charWidth('\u554A') * 6 >> 1, (GameScreen.screenHeight / 2) - 12, 20);
            }
            GameData.getInstance().keyIcons.drawAnimated(g, 0, (GameScreen.screenWidth >> 1) - 48 - 5, (GameScreen.screenHeight / 2) + 12, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 6, (GameScreen.screenWidth >> 1) + 5, (GameScreen.screenHeight / 2) + 12, -1);
        }
        if(resultOpen)
        {
            int x = GameScreen.screenWidth - 160 >> 1;
            int y = GameScreen.screenHeight - 64 >> 1;
            Graphics g4 = g;
            byte cols = 10;
            byte rows = 4;
            TextRenderer.drawPanel(g4, x, y, cols, rows, GameData.getInstance().popupBox);
            g.setColor(0);
            g.setFont(GameScreen.smallFont);
            int w1 = g.getFont().charWidth('\u554A');
            int h = g.getFont().getHeight();
            String s = buyMode ? "购买" : "出售";
            String s1 = success ? "成功" : "失败";
            if(success)
            {
                g.drawString((new StringBuffer(String.valueOf(s))).append(s1).toString(), GameScreen.screenWidth - w1 * 4 >> 1, (GameScreen.screenHeight - h) / 2, 20);
            } else
            {
                g.drawString((new StringBuffer(String.valueOf(s))).append(s1).toString(), GameScreen.screenWidth - w1 * 4 >> 1, GameScreen.screenHeight / 2 - h, 20);
                g.drawString(messages[resultCode], GameScreen.screenWidth - (messages[resultCode].length() * w1) >> 1, GameScreen.screenHeight / 2, 20);
            }
        }
        if(quantityOpen)
        {
            int x = GameScreen.screenWidth - 128 >> 1;
            int y = GameScreen.screenHeight >> 2;
            TextRenderer.drawPanel(g, x, y, 8, 6, GameData.getInstance().popupBox);
            pakFile.drawAnimated(g, 2, x + 26 + 1, y + 10, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 4, x + 52 - 8, y + 20 + 14, -1);
            TextRenderer.drawBox(g, x + 52, y + 15 + 14, 24, 24, 0x180302, 3, 0x888888);
            TextRenderer.drawNumber(g, icon, quantity, x + 52 + 5, (y + 15 + 14) + 12, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 5, x + 76 + 3, y + 20 + 14, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 2, x + 64 - 5, y + 15 + 10, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 3, x + 64 - 5, y + 15 + 14 + 24, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 0, (GameScreen.screenWidth >> 1) - 5 - GameData.getInstance().keyIcons.getWidth(0), y + 20 + 14 + 24, -1);
            GameData.getInstance().keyIcons.drawAnimated(g, 6, (GameScreen.screenWidth >> 1) + 5, y + 20 + 14 + 24, -1);
        }
    }

    private void drawEquipInfo(Graphics g, int i, int x, int y)
    {
        byte type = GameData.getPlayer().getItemType(i);
        byte id = GameData.getPlayer().getItemId(i);
        byte level = GameData.getPlayer().getItemQuantity(i);
        byte equipped = GameData.getPlayer().isItemEquipped(i);
        g.setFont(GameScreen.smallFont);
        g.setColor(0xff0000);
       int charWidth = g.getFont().charWidth('\u554A');
        int digitWidth = g.getFont().charWidth('0');
        switch(type)
        {
        case 0: // '\0'
        case 1: // '\001'
        case 2: // '\002'
            g.drawString((new StringBuffer("装备等级")).append(level).toString(), (GameScreen.screenWidth / 2) - charWidth * 4, y, 20);
            if(equipped == 1)
                g.drawString("[已装备]", GameScreen.screenWidth / 2 + charWidth, y, 20);
            g.drawString((new StringBuffer("伤害:")).append(ItemData.getInstance().getWeaponMin(id, level)).append("-").append(ItemData.getInstance().getWeaponMax(id, level)).toString(), 20, y + lineHeight, 20);
            g.drawString((new StringBuffer("暴击:")).append(ItemData.getInstance().getWeaponBonus(id, level)).append("%").toString(), 20 + charWidth * 6, y + lineHeight, 20);
            break;

        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
            g.drawString((new StringBuffer("装备等级")).append(level).toString(), (GameScreen.screenWidth / 2) - charWidth * 4, y, 20);
            if(equipped == 1)
                g.drawString("[已装备]", GameScreen.screenWidth / 2 + charWidth, y, 20);
            g.drawString((new StringBuffer("生命+")).append(ItemData.getInstance().getArmorDefense(id, level)).toString(), 20, y + lineHeight, 20);
            g.drawString((new StringBuffer("免伤+")).append(ItemData.getInstance().getArmorGrade(id, level)).append("%").toString(), 20 + charWidth * 5, y + lineHeight, 20);
            break;

        case 6: // '\006'
        case 7: // '\007'
        case 8: // '\b'
            g.drawString((new StringBuffer("装备等级")).append(level).toString(), (GameScreen.screenWidth / 2) - charWidth * 4, y, 20);
            if(equipped == 1)
                g.drawString("[已装备]", GameScreen.screenWidth / 2 + charWidth, y, 20);
            g.drawString((new StringBuffer("伤害+")).append(ItemData.getInstance().getTreasureValue(id)).toString(), 20, y + lineHeight, 20);
            g.drawString((new StringBuffer("免伤+")).append(ItemData.getInstance().getSkillValue(id)).append("%").toString(), 20 + charWidth * 5, y + lineHeight, 20);
            break;

        case 9: // '\t'
            g.setColor(0xff0000);
            String lines[] = TextRenderer.wrap(ItemData.getInstance().getPotionDescription(id), GameScreen.screenWidth / 2, charWidth, digitWidth);
            for(int l = 0; l < lines.length; l++)
                g.drawString(lines[l], 20, y + l * lineHeight, 20);

            break;
        }
    }

    private void drawBag(Graphics g)
    {
        GameData.getInstance().captions.drawAnimated(g, 12, GameScreen.screenWidth - 48 >> 1, 20, -1);
        if(GameData.getPlayer() == null || GameData.getPlayer().getBagSize() == 0)
        {
           g.setColor(0);
           g.setFont(GameScreen.smallFont);
            g.drawString("您的背包里空空如也!", GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) - 30, 33);
            return;
        }
        for(int i = 0; i < rowsPerPage; i++)
            for(int j = 0; j < 2; j++)
            {
                int k = j + (i << 1) + (page * (rowsPerPage) << 1);
                int y = 70 + i * 25;
                int x = 20 + j * 100;
                int index = k;
                Graphics g1 = g;
                if(index < GameData.getPlayer().getBagSize() && index >= 0)
                {
                    byte type = GameData.getPlayer().getItemType(index);
                    byte id = GameData.getPlayer().getItemId(index);
                    byte level = GameData.getPlayer().getItemQuantity(index);
                    byte isEquipped = GameData.getPlayer().isItemEquipped(index);
                    g1.setFont(GameScreen.smallFont);
                    int fontHeight = GameScreen.smallFont.getHeight();
                    switch(type)
                    {
                    case 0: // '\0'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getWeaponClass(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x1eff00);
                        g1.drawString(ItemData.getInstance().getWeaponName(id), x + 20, y, 20);
                        break;

                    case 1: // '\001'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getWeaponClass(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x70dd);
                        g1.drawString(ItemData.getInstance().getWeaponName(id), x + 20, y, 20);
                        break;

                    case 2: // '\002'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getWeaponClass(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x781ab8);
                        g1.drawString(ItemData.getInstance().getWeaponName(id), x + 20, y, 20);
                        break;

                    case 3: // '\003'
                        g1.setColor(0x1eff00);
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getArmorSlot(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.drawString(ItemData.getInstance().getArmorName(id), x + 20, y, 20);
                        break;

                    case 4: // '\004'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getArmorSlot(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x70dd);
                        g1.drawString(ItemData.getInstance().getArmorName(id), x + 20, y, 20);
                        break;

                    case 5: // '\005'
                        g1.setColor(0x781ab8);
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getArmorSlot(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.drawString(ItemData.getInstance().getArmorName(id), x + 20, y, 20);
                        break;

                    case 6: // '\006'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getSkillLevel(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x1eff00);
                        g1.drawString(ItemData.getInstance().getTreasureName(id), x + 20, y, 20);
                        break;

                    case 7: // '\007'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getSkillLevel(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x70dd);
                        g1.drawString(ItemData.getInstance().getTreasureName(id), x + 20, y, 20);
                        break;

                    case 8: // '\b'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getSkillLevel(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x781ab8);
                        g1.drawString(ItemData.getInstance().getTreasureName(id), x + 20, y, 20);
                        break;

                    case 9: // '\t'
                        GameData.getInstance().itemIcons.drawAnimated(g1, ItemData.getInstance().getBuffMultiplier(id), x, y + ((fontHeight >> 1) - 8), -1);
                        g1.setColor(0x1eff00);
                        g1.drawString(ItemData.getInstance().getPotionName(id), x + 20, y, 20);
                        g1.drawString((new StringBuffer("*")).append(level).toString(), x + 20 + (3 * GameScreen.smallFont.charWidth('\u554A')), y, 20);
                        break;
                    }
                    if(isEquipped == 1)
                        g.drawString("[E]", x + 20 + (2 * GameScreen.smallFont.charWidth('\u554A')), y, 20);
                }
                if(cursor % (rowsPerPage << 1) == j + (i << 1))
                {
                    int xstart = 20;
                    int txtBottom = 68 + (listRows << 4);
                    GameData.getInstance().keyIcons.drawAnimated(g, 10, 20 + j * 100, 70 + i * 25 + (GameScreen.smallFont.getHeight() >> 1) - 6, -1);
                    drawEquipInfo(g, k, xstart, txtBottom);
                }
            }

    }

	@Override
	public final void reset() {
		SpriteAnimation.evict(pakFile);
		pakFile = null;
		icon = null;
	}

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
        itemLevel = 0;
        basePrice = 0;
        totalPrice = 0;
        pakFile = SpriteAnimation.load(null,"sellbuy.pak", true,1);
        try
        {
            icon = Image.createImage("/444.png");
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }


    public final int getNextState()
    {
        if(App.soundEnabled)
            GameData.getInstance().midiPlayer.play(0, -1);
        if(PurchaseMenu.menuOpen)
        {
            PurchaseMenu.getInstance().getNextState();
        } else
        if(buyMode)
        {
            switch(category)
            {
            default:
                break;

            case 0: // '\0'
                itemId = ItemData.getInstance().getWeaponId(cursor);
                basePrice = ItemData.getInstance().getWeaponCost(itemId);
                itemType = ItemData.getInstance().getWeaponKind(itemId);
                totalPrice = basePrice;
                maxCursor = ItemData.getInstance().getWeaponCount() - 1;
                itemLevel = 1;
                break;

            case 1: // '\001'
                itemId = ItemData.getInstance().getArmorId(cursor);
                basePrice = ItemData.getInstance().getArmorPrice(itemId);
                itemType = ItemData.getInstance().getArmorKind(itemId);
                totalPrice = basePrice;
                maxCursor = ItemData.getInstance().getArmorCount() - 1;
                itemLevel = 1;
                break;

            case 2: // '\002'
                itemId = ItemData.getInstance().getTreasureId(cursor);
                basePrice = ItemData.getInstance().getSkillCost(itemId);
                itemType = ItemData.getInstance().getSkillTier(itemId);
                totalPrice = basePrice;
                maxCursor = ItemData.getInstance().getTreasureCount() - 1;
                itemLevel = 1;
                break;

            case 3: // '\003'
                itemId = ItemData.getInstance().getPotionId(cursor);
                basePrice = ItemData.getInstance().getPotionPrice(itemId);
                itemType = 9;
                totalPrice = basePrice * quantity;
                maxCursor = ItemData.getInstance().getPotionCount() - 2;
                itemLevel = quantity;
                break;
            }
            if(confirmOpen)
            {
                if(GameScreen.hasPointer())
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) - 48 - 5, (GameScreen.screenHeight / 2) + 12, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = false;
                        quantityOpen = false;
                        resultOpen = true;
                        if(getGold() >= totalPrice)
                        {
                            success = GameData.getPlayer().addItem(itemId, itemType, itemLevel);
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
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) + 5, (GameScreen.screenHeight / 2) + 12, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = false;
                        quantityOpen = false;
                        resultOpen = false;
                    }
                if(GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072))
                {
                    confirmOpen = false;
                    quantityOpen = false;
                    resultOpen = true;
                    if(getGold() >= totalPrice)
                    {
                        success = GameData.getPlayer().addItem(itemId, itemType, itemLevel);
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
                if(GameScreen.hasPointer()){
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
                if(GameScreen.isKeyPressed(0xffffff))
                {
                    resultOpen = false;
                    confirmOpen = false;
                    quantityOpen = false;
                    if(!success && resultCode == 1)
                        PurchaseMenu.menuOpen = true;
                }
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
            if(categoryMenuOpen)
            {
                if(GameScreen.hasPointer())
                {
                    for(int i = 0; i < 4; i++)
                        if(RecordStorage.pointInRect(40 + i * 45, 22, 32, 20, GameScreen.getPressX(), GameScreen.getPressY()) && category != (byte)i)
                        {
                            category = (byte)i;
                            page = 0;
                            categoryMenuOpen = false;
                            cursor = 0;
                        }

                    if(RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 20, 48, 20, GameScreen.getPressX(), GameScreen.getPressY()))
                        categoryMenuOpen = false;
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
                                        if(cursor == k)
                                            confirmOpen = true;
                                        else
                                            cursor = k;
                                }

                            }

                        }
                    }
                }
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
                    categoryMenuOpen = false;
            } else
            {
                if(GameScreen.isKeyPressed(0x40000))
                {
                    StageSelectScreen.phase2 = 2;
                    return 7;
                }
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
                        categoryMenuOpen = true;
                    else
                    {
                        quantityOpen = true;
                        quantity = 1;
                    }
                if(GameScreen.hasPointer())
                {
                    for(int i = 0; i < 4; i++)
                        if(RecordStorage.pointInRect(40 + i * 45, 22, 32, 20, GameScreen.getPressX(), GameScreen.getPressY()) && category != (byte)i)
                        {
                            category = (byte)i;
                            page = 0;
                            cursor = 0;
                        }

                    if(RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 20, 48, 20, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        StageSelectScreen.phase2 = 2;
                        return 7;
                    }
                    if(RecordStorage.pointInRect(0, GameScreen.screenHeight - 20, 48, 20, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        categoryMenuOpen = true;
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
                                            categoryMenuOpen = true;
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
            if(cursor < 0)
                cursor = 0;
            if(cursor > maxCursor)
                cursor = maxCursor;
            page = (byte)(cursor / (rowsPerPage << 1));
        } else
        {
            if(GameData.getPlayer() == null || GameData.getPlayer().getBagSize() == 0)
            {
                basePrice = 0;
                totalPrice = 0;
                maxCursor = 0;
            } else
            {
                maxCursor = GameData.getPlayer().getBagSize() - 1;
                if(cursor > GameData.getPlayer().getBagSize() - 1)
                    cursor = (byte)(GameData.getPlayer().getBagSize() - 1);
                itemType = GameData.getPlayer().getItemType(cursor);
                itemId = GameData.getPlayer().getItemId(cursor);
                itemEquipped = GameData.getPlayer().isItemEquipped(cursor);
                itemLevel = GameData.getPlayer().getItemQuantity(cursor);
                switch(itemType)
                {
                case 0: // '\0'
                case 1: // '\001'
                case 2: // '\002'
                    basePrice = ItemData.getInstance().getWeaponCost(itemId);
                    totalPrice = basePrice;
                    break;

                case 3: // '\003'
                case 4: // '\004'
                case 5: // '\005'
                    basePrice = ItemData.getInstance().getArmorPrice(itemId);
                    totalPrice = basePrice;
                    break;

                case 6: // '\006'
                case 7: // '\007'
                case 8: // '\b'
                    basePrice = ItemData.getInstance().getSkillCost(itemId);
                    totalPrice = basePrice;
                    break;

                case 9: // '\t'
                    basePrice = ItemData.getInstance().getPotionPrice(itemId);
                    totalPrice = basePrice * quantity;
                    break;
                }
            }
            if(confirmOpen)
            {
                if(GameScreen.hasPointer())
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) - 48 - 5, (GameScreen.screenHeight / 2) + 12, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        resultOpen = true;
                        confirmOpen = false;
                        if(itemType == 9)
                        {
                            if(itemLevel >= quantity)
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
                    if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) + 5, (GameScreen.screenHeight / 2) + 12, 48, 24, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = false;
                        quantityOpen = false;
                        resultOpen = false;
                    }
                if(GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(131072))
                {
                    resultOpen = true;
                    confirmOpen = false;
                    if(itemType == 9)
                    {
                        if(itemLevel >= quantity)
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
                if(GameScreen.hasPointer())
                    if(RecordStorage.pointInRect(0, GameScreen.screenHeight - 16, 48, 16, GameScreen.getPressX(), GameScreen.getPressY()))
                    {
                        confirmOpen = true;
                    } else
                    {
                            if(RecordStorage.pointInRect(GameScreen.screenWidth - 48, GameScreen.screenHeight - 16, 48, 16, GameScreen.getPressX(), GameScreen.getPressY()))
                            {
                                StageSelectScreen.phase2 = 2;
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
                                for(int i = 0; i < rowsPerPage; i++)
                                {
                                    for(int j = 0; j < 2; j++)
                                    {
                                        int k = j + (i << 1) + ((page * rowsPerPage) << 1);
                                        if(RecordStorage.pointInRect(20 + j * 100, 70 + i * 25, 100, 25, GameScreen.getPressX(), GameScreen.getPressY()))
                                            if(cursor == k)
                                            {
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
                    
                if(GameScreen.isKeyPressed(0x40000))
                {
                    StageSelectScreen.phase2 = 2;
                    return 7;
                }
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
            if(cursor > GameData.getPlayer().getBagSize() - 1)
                cursor = (byte)(GameData.getPlayer().getBagSize() - 1);
            if(cursor < 0)
                cursor = 0;
            page = (byte)(cursor / (rowsPerPage << 1));
        }
        return kind;
    }

    private int getGold()
    {
        if(GameData.getPlayer() == null)
            return 0;
        else
            return GameData.getPlayer().getGold();
    }
}
