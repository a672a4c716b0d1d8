/*
 * Screen 12 paints only the shared background. It stays until the back key sets the title state to
 * 0 and returns screen 2.
 */
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.GameScreen;

/**
 * 排行 (screen 12)
 */
public final class RankScreen extends GameScreen
{
	private static RankScreen instance;

	public RankScreen()
	{
		super(12);
	}

	public static GameScreen getInstance()
	{
		if (instance == null)
		{
			instance = new RankScreen();
		}
		return instance;
	}

	public final void render(Graphics g)
	{
		GameData.getInstance().paintBackground(g);
	}

	public final void reset()
	{
	}

	public final void enter()
	{
	}

	public final int getNextState()
	{
		if (isKeyPressed(262144))
		{
			// 标题画面重新载入
			TitleScreen.state = 0;
			return 2;
		}
		return kind;
	}
}
