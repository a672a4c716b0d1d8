/*
 * Represents a dropped item as a sprite carrying an item id and an amount, and paints animation 0
 * of its icon pack at its position shifted by the given offset.
 */
import com.elvenix.aquarius.SpriteAnimation;

import javax.microedition.lcdui.Graphics;

/**
 * Icon of a dropped item, drawn from ItemDropIcon.pak.
 */
public final class ItemDropIcon extends Sprite {
	byte type;

	private int itemId;

	private int amount;

	private SpriteAnimation iconPak;

	public ItemDropIcon(byte rawType, int radiusWidth, int radiusHeight) {
		iconPak = SpriteAnimation.load(null, "ItemDropIcon.pak", true, 1);
		type = rawType;
		// The second argument becomes the item id and the third the amount.
		itemId = radiusWidth;
		amount = radiusHeight;
	}

	public final int getItemId() {
		return itemId;
	}

	public final int getAmount() {
		return amount;
	}

	public final void paint(Graphics g, int offsetX, int offsetY) {
		iconPak.drawAnimated(g, 0, getX() + offsetX, getY() + offsetY, -1);
	}
}
