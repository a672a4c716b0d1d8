import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.Sprite;
import com.elvenix.aquarius.SpriteAnimation;

/**
 * Screen 8: the battle.
 */
public final class PlayScreen extends GameScreen
{
	// a brand-new game: stage 0 is the tutorial
	static boolean newGameStarted = false;
	// set by the stage briefing: (re)start the stage on entering
	static boolean exitRequested = false;

	SpriteAnimation bossAnimation;
	SpriteAnimation bossAttackAnimation;
	SpriteAnimation bossEffectAnimation;
	SpriteAnimation bossHitAnimation;
	SpriteAnimation bossDeathAnimation;
	Sprite bossSprite;

	PlayScreen()
	{
		super(8);
	}

	public static PlayScreen getInstance()
	{
		return PlayScreenHolder.instance;
	}

	public void reset()
	{
	}

	public void update()
	{
	}

	public void render(Graphics g)
	{
	}

	public int getNextState()
	{
		return kind;
	}

	void releaseBoss()
	{
		bossAnimation = null;
		bossAttackAnimation = null;
		bossEffectAnimation = null;
		bossHitAnimation = null;
		bossDeathAnimation = null;
		bossSprite = null;
	}
}
