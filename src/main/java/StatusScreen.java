/*
 * Screen 9 shows the hero's stats, his three worn slots and a scrolling bag list. getNextState
 * handles one frame of input. An open message takes any key from the mask to close. Otherwise back
 * returns GameData.returnScreen, up and down move the cursor, confirm equips, and 0 enhances a
 * weapon or armour when gold covers the cost. render draws that same state, with the list window
 * following the cursor.
 */
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.GameScreen;

/**
 * 人物状态与装备: 等级、生命、攻击、暴击、免伤、经验、怒气、金币, 身上的武器、防具、宝物和背包.
 * 上下键选背包里的物品, 确定键(5键、左软键)装备, 0键强化武器或防具, 右软键回城.
 */
public final class StatusScreen extends GameScreen
{
	private int cursor = 0;
	private String message = null;

	public StatusScreen()
	{
		super(9);
	}

	static StatusScreen getInstance()
	{
		return StatusScreenHolder.instance;
	}

	public final void enter()
	{
		cursor = 0;
		message = null;
	}

	public final void reset()
	{
	}

	public final int getNextState()
	{
		PlayerSprite player = GameData.getPlayer();
		// While a message is open, no other input is read that frame.
		if (message != null)
		{
			if (GameScreen.isKeyPressed(16777215))
				message = null;
			return kind;
		}
		if (GameScreen.isKeyPressed(262144))
			return GameData.returnScreen;
		// Up wins over down, and equip or enhance is read only when neither is held and the cursor
		// is on an item.
		if (GameScreen.isKeyRepeated(1) || GameScreen.isKeyRepeated(128))
		{
			if (cursor > 0)
				cursor--;
		}
		else if (GameScreen.isKeyRepeated(2) || GameScreen.isKeyRepeated(8192))
		{
			// Stops at the last item; with an empty bag the limit is -1, so the cursor stays 0.
			if (cursor < player.getBagSize() - 1)
				cursor++;
		}
		else if (cursor < player.getBagSize())
		{
			if (GameScreen.isKeyPressed(16) || GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(131072))
			{
				player.equipItem(cursor);
			}
			else if (GameScreen.isKeyPressed(32))
			{
				int cost = getEnhanceCost(player, cursor);
				// A cost of 0 marks an item that cannot be enhanced, so the key does nothing.
				if (cost > 0)
				{
					// Gold is taken only after enhanceItem succeeds; a false result means the item
					// is at its cap.
					if (player.getGold() < cost)
						message = "您的金币不足";
					else if (player.enhanceItem(cursor))
						player.changeGold(-cost);
					else
						message = "已达到升级上限";
				}
			}
		}
		return kind;
	}

	// 强化到下一级的价钱: 只有武器和防具可以强化, 其余为0
	private int getEnhanceCost(PlayerSprite player, int index)
	{
		// Types 0-2 are weapons and 3-5 armour; the quantity passes as the current level, as
		// render shows it.
		int type = player.getItemType(index);
		if (type <= 2)
			return ItemData.getInstance().getWeaponUpgradeCost(player.getItemId(index), player.getItemQuantity(index));
		if (type <= 5)
			return ItemData.getInstance().getArmorUpgradeCost(player.getItemId(index), player.getItemQuantity(index));
		return 0;
	}

	private static String getItemName(int type, int id)
	{
		if (type <= 2)
			return ItemData.getInstance().getWeaponName(id);
		if (type <= 5)
			return ItemData.getInstance().getArmorName(id);
		// Types 6-8 are treasures and anything higher, such as 9, a potion.
		if (type <= 8)
			return ItemData.getInstance().getTreasureName(id);
		return ItemData.getInstance().getPotionName(id);
	}

	// slot: {id, type, level, equipped}, null when nothing is worn
	private static String getSlotText(String label, byte[] slot)
	{
		if (slot == null)
			return label + "无";
		// slot[2] is shown as the level after the name.
		return label + getItemName(slot[1], slot[0]) + " " + slot[2] + "级";
	}

	public final void render(Graphics g)
	{
		PlayerSprite player = GameData.getPlayer();
		GameData.getInstance().paintBackground(g);
		int x = GameScreen.screenWidth - 224 >> 1;
		int h = GameScreen.smallFont.getHeight();
		TextRenderer.drawPanel(g, x, 0, 14, 9, GameData.getInstance().infoBox);
		g.setFont(GameScreen.smallFont);
		g.setColor(0);
		g.drawString("等级 " + player.getLevel() + "  生命 " + player.hp + "/" + player.getMaxHp(), x + 8, 8, Graphics.TOP | Graphics.LEFT);
		g.drawString("攻击 " + player.getMinAttack() + "-" + player.getMaxAttack() + "  暴击 " + player.getCritChance() + "%", x + 8, 8 + h, Graphics.TOP | Graphics.LEFT);
		g.drawString("免伤 " + player.getResistance() + "%  金币 " + player.getGold(), x + 8, 8 + 2 * h, Graphics.TOP | Graphics.LEFT);
		g.drawString("经验 " + player.getExp() + "/" + player.getExpToNext(), x + 8, 8 + 3 * h, Graphics.TOP | Graphics.LEFT);
		g.drawString("怒气 " + player.getEnergy() + "/" + 3 * player.getStamina(), x + 8, 8 + 4 * h, Graphics.TOP | Graphics.LEFT);
		g.drawString(getSlotText("武器 ", player.getWeaponSlot()), x + 8, 8 + 5 * h, Graphics.TOP | Graphics.LEFT);
		g.drawString(getSlotText("防具 ", player.getArmorSlot()), x + 8, 8 + 6 * h, Graphics.TOP | Graphics.LEFT);
		g.drawString(getSlotText("宝物 ", player.getTreasureSlot()), x + 8, 8 + 7 * h, Graphics.TOP | Graphics.LEFT);

		// 背包
		int rows = GameScreen.screenHeight - 160 >> 4;
		// rows is screen height less 160 in 16-px cells; height 320 gives 10.
		TextRenderer.drawPanel(g, x, 144, 14, rows, GameData.getInstance().infoBox);
		if (player.getBagSize() == 0)
		{
			g.drawString("您的背包里空空如也!", GameScreen.screenWidth >> 1, 152, Graphics.TOP | Graphics.HCENTER);
		}
		else
		{
			// Visible lines are the panel height less 16, over the font height: 10 rows and a
			// 16-px font give 9.
			int lines = ((rows << 4) - 16) / h;
			// Once past the first page the cursor sits on the last line: cursor 12 with 9 lines
			// starts at 4.
			int first = cursor < lines ? 0 : cursor - lines + 1;
			for (int i = first; i < player.getBagSize() && i < first + lines; i++)
			{
				byte type = player.getItemType(i);
				String s = getItemName(type, player.getItemId(i));
				// Potions (type 9) show a count; all other items show a level.
				if (type == 9)
					s = s + " *" + player.getItemQuantity(i);
				else
					s = s + " " + player.getItemQuantity(i) + "级";
				if (player.isItemEquipped(i) == 1)
					s = s + " [E]";
				g.setColor(i == cursor ? 0xff0000 : 0);
				g.drawString(s, x + 8, 152 + (i - first) * h, Graphics.TOP | Graphics.LEFT);
			}
			int cost = getEnhanceCost(player, cursor);
			if (cost > 0)
			{
				g.setColor(0xffffff);
				g.drawString("0键强化 " + cost + "两", GameScreen.screenWidth >> 1, GameScreen.screenHeight - 16, Graphics.TOP | Graphics.HCENTER);
			}
		}
		GameData.getInstance().keyIcons.drawAnimated(g, 0, 0, GameScreen.screenHeight - 16, -1);
		GameData.getInstance().keyIcons.drawAnimated(g, 8, GameScreen.screenWidth - 48, GameScreen.screenHeight - 16, -1);

		if (message != null)
		{
			// A 10 by 4 cell panel in the middle, drawn last so it covers the rest.
			TextRenderer.drawPanel(g, GameScreen.screenWidth - 160 >> 1, GameScreen.screenHeight - 64 >> 1, 10, 4, GameData.getInstance().popupBox);
			g.setColor(0);
			g.drawString(message, GameScreen.screenWidth >> 1, GameScreen.screenHeight - h >> 1, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
