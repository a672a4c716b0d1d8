import com.elvenix.aquarius.SpriteAnimation;

import javax.microedition.lcdui.Graphics;

/**
 * Icon of a dropped item, drawn from ItemDropIcon.pak.
 */
public final class ItemDropIcon extends Sprite {
	byte type;

	private int width;

	private int height;

	private SpriteAnimation iconPak;

	public ItemDropIcon(byte rawType, int radiusWidth, int radiusHeight) {
		iconPak = SpriteAnimation.load(null, "ItemDropIcon.pak", true, 1);
		type = rawType;
		width = radiusWidth;
		height = radiusHeight;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void paint(Graphics g, int xC, int yC) {
		iconPak.drawAnimated(g, 0, super.getX() + xC, super.getY() + yC, -1);
	}
}
