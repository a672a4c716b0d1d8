/*
 * Shows one of 23 byte grids as a mini map, drawing each cell as a square icon picked from a
 * horizontal strip by its byte value. Left and right page through the grids with wraparound. The
 * back key, or a touch on the bottom-right icon, sets the title state to 1 and goes to screen 2.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;

/**
 * 地图：一页显示 ByteTables 的一张图，左右键翻页
 */
public final class MapScreen extends GameScreen
{
	private static MapScreen instance;
	private int page = 0;
	private byte[][] grid = null;

	public MapScreen()
	{
		super(5);
	}

	public static GameScreen getInstance()
	{
		if (instance == null)
		{
			instance = new MapScreen();
		}
		return instance;
	}

	public final void render(Graphics g)
	{
		GameData.getInstance().paintBackground(g);
		Image tiles = GameData.getInstance().miniMapIcons;
		int size = tiles.getHeight();
		// The shift applies after the subtraction, centring the grid: width 240 and ten 16-px
		// cells give (240-160)/2 = 40.
		int left = screenWidth - grid[0].length * size >> 1;
		int top = screenHeight - grid.length * size >> 1;
		for (int r = 0; r < grid.length; r++)
		{
			for (int c = 0; c < grid[r].length; c++)
			{
				g.drawRegion(tiles, grid[r][c] * size, 0, size, size, 0, left + c * size, top + r * size, Graphics.TOP | Graphics.LEFT);
			}
		}
		GameData.getInstance().keyIcons.drawAnimated(g, 8, screenWidth - 48, screenHeight - 16, -1);
	}

	public final void reset()
	{
	}

	public final void enter()
	{
		// page is kept between visits, so entering again shows the last page seen.
		grid = ByteTables.getTable(page);
	}

	public final int getNextState()
	{
		// ByteTables 共 23 张图
		if (isKeyPressed(4) || isKeyPressed(512))
		{
			// Adding 22 modulo 23 steps back without going negative, so page 0 becomes 22.
			page = (page + 22) % 23;
			grid = ByteTables.getTable(page);
		}
		else if (isKeyPressed(8) || isKeyPressed(2048))
		{
			page = (page + 1) % 23;
			grid = ByteTables.getTable(page);
		}
		if (isKeyPressed(262144))
		{
			TitleScreen.state = 1;
			return 2;
		}
		if (hasPointer() && RecordStorage.pointInRect(screenWidth - 48, screenHeight - 16, 48, 16, getPressX(), getPressY()))
		{
			TitleScreen.state = 1;
			return 2;
		}
		return kind;
	}
}
