import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.App;
import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.Sprite;
import com.elvenix.aquarius.SpriteAnimation;

/**
 * Screen 8: the battle. The hero fights through the stage GameData.mapStage at the difficulty
 * GameData.stageDifficulty; the stage is won when every enemy on it (and its boss) is beaten.
 */
public final class PlayScreen extends GameScreen
{
	// a brand-new game: stage 0 is the tutorial
	static boolean newGameStarted = false;
	// set by the stage briefing: (re)start the stage on entering
	static boolean startRequested = false;
	// the boss of each stage (Boss type), -1 for none
	private static final byte[] BOSSES = { -1, 0, 2, -1, 1, -1, 3, -1, 4 };

	SpriteAnimation bossHpBar;
	SpriteAnimation bossAttackAnimation;
	SpriteAnimation bossEffectAnimation;
	SpriteAnimation bossHitAnimation;
	SpriteAnimation bossDeathAnimation;
	Sprite bossSprite;

	PlayerSprite player;
	LevelScene levelScene = new LevelScene();
	private TileMap tileMap;
	private int cameraX;
	private int viewTop;
	private boolean bossSpawned;
	private String[] message;
	private int messageColor;
	private int messageTime;
	private WipeEffect wipe = new WipeEffect();
	// the screen to go to once the wipe has covered the stage, 0 while playing
	private int leaveTo;

	PlayScreen()
	{
		super(8);
	}

	public static PlayScreen getInstance()
	{
		return PlayScreenHolder.instance;
	}

	// battle clean-up when the screen is left
	public void reset()
	{
		if (tileMap != null)
		{
			tileMap.removeSprite(player);
			levelScene.clearAll();
		}
	}

	public void enter()
	{
		// Entering without a request keeps the running stage as it is.
		if (!startRequested)
		{
			return;
		}
		startRequested = false;
		// Must come before any actor is set up, since MapObject.setup reads GameData.actions.
		GameData.getInstance().initActions();
		player = GameData.getPlayer();
		player.loadHeroAssets();
		player.loadHurtEffect();
		player.loadFireballs();
		player.loadShields();
		player.loadSpikes();
		player.loadLevelUpEffect();
		// Takes the hero off the old map and clears the old actors before the new map is loaded.
		reset();
		tileMap = levelScene.loadLevel(0);
		// The map view sits at the bottom of the screen.
		viewTop = screenHeight - tileMap.getViewHeight();
		player.enterStage(false);
		player.dead = false;
		player.hp = player.getMaxHp();
		// 32 in from the left edge. rows << 3 is half the map height with 16-pixel rows; 10 rows
		// gives origin + 80.
		player.setPosition(tileMap.getOriginX() + 32, tileMap.getOriginY() + (tileMap.getRows() << 3));
		tileMap.addSprite(player);
		if (GameData.getInstance().mapStage == 0)
		{
			levelScene.addBox(480, 96);
		}
		// A stage with no boss counts as already spawned, so clearing its enemies ends it.
		bossSpawned = BOSSES[GameData.getInstance().mapStage] < 0;
		messageTime = 0;
		leaveTo = 0;
		wipe.close();
	}

	public int getNextState()
	{
		GameData data = GameData.getInstance();
		if (App.soundEnabled)
		{
			// play skips a track that is already started, so calling it every frame does not
			// restart the music.
			data.midiPlayer.play(1, -1);
		}
		wipe.update();
		// While leaving, nothing moves. The screen only waits for the wipe to finish.
		if (leaveTo != 0)
		{
			if (wipe.finished)
			{
				StageSelectScreen.phase = 2;
				return leaveTo;
			}
			return kind;
		}
		// Leaving mid-stage skips the wipe and clears loaded.
		if (isKeyPressed(262144))
		{
			data.loaded = false;
			TitleScreen.state = 0;
			return 2;
		}
		if (player.dead)
		{
			// the revive offer: revived when paid, back to the town when not
			switch (PayModuleHolder.instance.getState())
			{
			case 0:
				player.dead = false;
				player.respawn();
				break;
			case 1:
				endStage(false);
				break;
			default:
				break;
			}
			return kind;
		}
		player.update();
		int mapWidth = tileMap.getCols() << 4;
		int mapHeight = tileMap.getRows() << 4;
		// Keeps the hero inside the map: x stays in originX to originX + cols * 16 - 1, and y
		// likewise.
		player.setPosition(Math.max(tileMap.getOriginX(), Math.min(player.getX(), tileMap.getOriginX() + mapWidth - 1)),
			Math.max(tileMap.getOriginY(), Math.min(player.getY(), tileMap.getOriginY() + mapHeight - 1)));
		// Centres the hero, clamped to 0 to mapWidth - viewWidth. A map narrower than the view
		// stays at 0.
		cameraX = Math.max(0, Math.min(player.getX() - tileMap.getOriginX() - (tileMap.getViewWidth() >> 1), mapWidth - tileMap.getViewWidth()));
		Vector sprites = LevelScene.getEnemies();
		updateAll(sprites);
		updateAll(LevelScene.getFireAttacks());
		updateAll(LevelScene.getProjectiles());
		updateShake();
		if (messageTime > 0)
		{
			messageTime--;
		}
		// Checked after every update, so a hit from this frame counts.
		if (player.hp <= 0)
		{
			player.dead = true;
			PayModuleHolder.instance.init(7);
			PayModuleHolder.instance.showDialog();
		}
		else if (sprites.size() == 0)
		{
			if (bossSpawned)
			{
				endStage(true);
			}
			else
			{
				bossSpawned = true;
				levelScene.addBoss(BOSSES[data.mapStage], Math.min(player.getX() + 160, tileMap.getOriginX() + mapWidth - 32), player.getY());
			}
		}
		return kind;
	}

	// updates the actors and takes out the finished ones; a beaten enemy leaves its loot
	private void updateAll(Vector actors)
	{
		for (int i = 0; i < actors.size(); i++)
		{
			Actor actor = (Actor) actors.elementAt(i);
			actor.update();
			if (actor.finished)
			{
				// The i-- keeps the element that shifts into this slot from being skipped.
				actors.removeElementAt(i--);
				tileMap.removeSprite(actor);
				// Only the enemies vector drops loot. It is compared by identity with the shared
				// vector.
				if (actors == LevelScene.getEnemies())
				{
					actor.dropLoot(this);
				}
			}
		}
	}

	// a won stage opens the next one; either way the unlimited rage bought for this stage ends
	private void endStage(boolean won)
	{
		GameData data = GameData.getInstance();
		// openStages only grows and never passes 8.
		if (won && data.openStages < data.mapStage + 1)
		{
			data.openStages = (byte) Math.min(data.mapStage + 1, 8);
		}
		data.loaded = false;
		// Screen 7 is entered only after the wipe has finished.
		leaveTo = 7;
		wipe.open();
	}

	public void render(Graphics g)
	{
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		tileMap.paint(g, cameraX + getShakeOffset(), viewTop);
		g.setFont(smallFont);
		g.setColor(0x000000);
		g.fillRect(4, 4, 102, 14);
		g.setColor(0xFF0000);
		// Both bars are 100 pixels when full. The energy bar is full at 3 * stamina. For example,
		// hp 50 of 200 gives 25.
		g.fillRect(5, 5, 100 * player.hp / player.getMaxHp(), 5);
		g.setColor(0xFFCC00);
		g.fillRect(5, 12, 100 * player.getEnergy() / (3 * player.getStamina()), 5);
		g.setColor(0xFFFFFF);
		g.drawString("Lv" + player.getLevel() + " " + player.getExp() + "/" + player.getExpToNext(), 110, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(player.getGold() + "两", 110, 4 + smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		Boss boss = LevelScene.findBoss();
		if (boss != null)
		{
			bossHpBar.drawAnimated(g, 0, (screenWidth - 120) >> 1, 40, -1);
			g.setColor(0xFF0000);
			// Math.max keeps a beaten boss's negative hp from giving a negative width. The bar is
			// 118 pixels when full.
			g.fillRect(((screenWidth - 120) >> 1) + 1, 41, 118 * Math.max(boss.hp, 0) / boss.getMaxHp(), 8);
		}
		// the touch buttons stand for the keys 5, *, #, 0 and 3
		String[] keys = { "5", "*", "#", "0", "3" };
		for (int i = 0; i < 5; i++)
		{
			// Five 20-pixel buttons, 40 apart, spanning centre - 90 to centre + 90.
			int x = (screenWidth >> 1) - 90 + i * 40;
			g.setColor(0x404040);
			g.fillRect(x, screenHeight - 20, 20, 20);
			g.setColor(0xFFFFFF);
			g.drawRect(x, screenHeight - 20, 19, 19);
			g.drawString(keys[i], x + 10, screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
		}
		if (messageTime > 0)
		{
			g.setColor(messageColor);
			for (int i = 0; i < message.length; i++)
			{
				g.drawString(message[i], screenWidth >> 1, 70 + i * smallFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (!wipe.finished)
		{
			wipe.draw(g);
		}
	}

	void releaseBoss()
	{
		bossHpBar = null;
		bossAttackAnimation = null;
		bossEffectAnimation = null;
		bossHitAnimation = null;
		bossDeathAnimation = null;
		bossSprite = null;
	}

	final void showMessage(String[] lines)
	{
		showColoredMessage(lines, 0xFFFFFF, (byte) 0);
	}

	final void showColoredMessage(String[] lines, int color, byte mode)
	{
		message = lines;
		messageColor = color;
		// Shown for 30 frames. color and mode do not change the duration.
		messageTime = 30;
	}

	// the paint offset of the map in x: screen x = map x + getCameraX()
	final int getCameraX()
	{
		return -cameraX;
	}

	// the hero reads a touch y against his own y plus 144
	final int getCameraY()
	{
		return 144 - viewTop;
	}

	final void vibrate()
	{
		Display.getDisplay(com.elvenix.aquarius.MainCanvas.midlet).vibrate(100);
	}

	// the rage skill lets loose its blast where the hero stands
	final void launchRageBlast()
	{
		levelScene.addFireAttack(player.getX(), player.getY());
	}

	// the blast lands
	static void shakeScreen()
	{
		startShake(10, 8);
	}

	// a fire ball, shield or spike wave was launched
	static void refresh()
	{
	}
}
