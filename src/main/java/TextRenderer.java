/*
 * Static drawing helpers. wrap splits a string into lines by pixel width, drawPanel tiles a
 * nine-part skin into a frame, drawBox draws a bordered rectangle, and drawNumber draws digits
 * from an image strip.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.elvenix.aquarius.SpriteAnimation;

/**
 * 文字与界面框的绘制
 */
public final class TextRenderer
{
	private TextRenderer()
	{
	}

	/** 按像素宽度折行：汉字按 wideCharWidth 计，其余按 narrowCharWidth 计，'\n' 强制换行 */
	public static String[] wrap(String text, int maxWidth, int wideCharWidth, int narrowCharWidth)
	{
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int width = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\n')
			{
				lines.addElement(line.toString());
				line.setLength(0);
				width = 0;
				continue;
			}
			// Any char above 0x7F counts as wide, not only Chinese ones.
			int w = c > 0x7F ? wideCharWidth : narrowCharWidth;
			// A break needs a non-empty line, so a char wider than maxWidth still gets its own
			// line. With width 20 and wide 12, two wide chars make 24, so they split.
			if (width + w > maxWidth && line.length() > 0)
			{
				lines.addElement(line.toString());
				line.setLength(0);
				width = 0;
			}
			line.append(c);
			width += w;
		}
		// A trailing newline adds no empty last line, and empty text gives an empty array.
		if (line.length() > 0)
		{
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** 画 cols x rows 个 16 像素格子的框，skin 的动画 0..8 依次为 左上 上 右上 左 中 右 左下 下 右下 */
	public static void drawPanel(Graphics g, int x, int y, int cols, int rows, SpriteAnimation skin)
	{
		for (int r = 0; r < rows; r++)
		{
			// With one row only top pieces are drawn; with two rows, top then bottom.
			int row = r == 0 ? 0 : (r == rows - 1 ? 2 : 1);
			for (int c = 0; c < cols; c++)
			{
				int col = c == 0 ? 0 : (c == cols - 1 ? 2 : 1);
				skin.drawAnimated(g, row * 3 + col, x + (c << 4), y + (r << 4), -1);
			}
		}
	}

	/** 填色矩形，外加 border 像素宽的边 */
	public static void drawBox(Graphics g, int x, int y, int w, int h, int fillRgb, int border, int borderRgb)
	{
		g.setColor(borderRgb);
		// The border colour fills the whole box first, then the fill covers the inside, leaving
		// border pixels on each side.
		g.fillRect(x, y, w, h);
		g.setColor(fillRgb);
		g.fillRect(x + border, y + border, w - 2 * border, h - 2 * border);
	}

	/** 用数字图 (10 个字形 '0'..'9' 横排) 画十进制数，x 为左边，y 为竖直中线 */
	public static void drawNumber(Graphics g, Image digits, int value, int x, int y, int unused)
	{
		String text = String.valueOf(value);
		// Each glyph is a tenth of the strip; a 100-px strip gives 10-px digits.
		int glyphW = digits.getWidth() / 10;
		int glyphH = digits.getHeight();
		for (int i = 0; i < text.length(); i++)
		{
			int digit = text.charAt(i) - '0';
			// Half the glyph height is subtracted so y is the vertical middle.
			g.drawRegion(digits, digit * glyphW, 0, glyphW, glyphH, 0, x + i * glyphW, y - glyphH / 2, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void drawText(Graphics g, String s, int x, int y, int anchor, int rgb)
	{
		g.setColor(rgb);
		g.drawString(s, x, y, anchor);
	}
}
