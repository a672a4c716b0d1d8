/*
 * Title screen run as three phases kept in the static state field: 0 draws a loading tip while
 * prepareStep runs one step per tick, 1 shows the menu, and 2 hands drawing and input to the pay
 * module. enter checks for a save, which decides whether the extra menu entry 5 exists, picks a
 * tip, and loads login state and game data. In state 1, both taps and keys move menuIndex.
 * Choosing an already selected entry returns the kind of the next screen. The new-game entry asks
 * for confirmation first when a save exists.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;
import com.elvenix.aquarius.Sprite;
import com.elvenix.aquarius.SpriteAnimation;
import com.elvenix.aquarius.App;

public final class TitleScreen extends GameScreen {

	/**
	 * This field is static, so the phase survives between visits to this screen rather than being
	 * reset in enter.
	 */
	static byte state = 0;
	private int maxMenuIndex = 4;
	private int menuIndex = 0;
	private boolean inputEnabled = true;
	boolean continueRequested = false;
	private boolean hasSave = false;
	private Image menuImage = null;
	private Image titleImage = null;
	private boolean showMenu = false;

	private int scrollOffset = 0;
	private byte initStep = 0;
	private int tipIndex = 0;
	private boolean confirmOverwrite = false;

	public TitleScreen() {
		super(2);// title screen
		new Random();
	}

	public final void render(Graphics g) {
		switch (state) {
		case 0:
			App.drawLoading(g, tipIndex);
			break;
		case 1:
			// Background image
			g.drawImage(titleImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);

			if (showMenu) {
				// The highlight panel shifts 24 pixels right for each menu index, matching the
				// 24-pixel tap columns in getNextState.
				TextRenderer.drawPanel(g, screenWidth - menuImage.getWidth() + menuIndex * 24 - 12, screenHeight - menuImage.getHeight() - 28, 2, 6, GameData.getInstance().popupBox);
				// Without a save, the clip cuts 20 pixels off the right of the menu image, so the
				// entry that needs a save is not drawn.
				if (!hasSave) {
					g.setClip(screenWidth - 6 - menuImage.getWidth(), screenHeight - 20
							- menuImage.getHeight(), menuImage.getWidth() - 20,
							menuImage.getHeight());
				} else {
					g.setClip(screenWidth - 6 - menuImage.getWidth(), screenHeight - 20
							- menuImage.getHeight(), menuImage.getWidth(),
							menuImage.getHeight());
				}
				g.drawImage(menuImage, screenWidth - 6 - menuImage.getWidth(),
						screenHeight - 20 - menuImage.getHeight(), Graphics.TOP | Graphics.LEFT);
				// The full-screen clip is restored so later drawing is not cut off.
				g.setClip(0, 0, screenWidth, screenHeight);
			}
			if (confirmOverwrite) {
				g.setFont(smallFont);
				String msg = "开始新游戏会覆盖已有的存档";
				g.setClip(0, 0, screenWidth, screenHeight);
				// Subtraction binds tighter than the shift, so this is (screenHeight - 80) / 2,
				// the top of an 80-pixel dialog; a height of 320 gives 120.
				int dialogTop = screenHeight - 80 >> 1;
				int charWidth = smallFont.charWidth('\u554a');
				int lineHeight = smallFont.getHeight();
				int dialogWidth = charWidth * 11;
				// Panel width is counted in 16-pixel tiles. With charWidth 12, dialogWidth is 132,
				// giving 9 tiles or 144 pixels, and x on a 240-wide screen is (240 - 144) / 2 =
				// 48.
				TextRenderer.drawPanel(g, screenWidth - ((dialogWidth / 16 + 1) << 4) >> 1, screenHeight - 80 >> 1, dialogWidth / 16 + 1, 5, GameData.getInstance().popupBox);
				g.setColor(0xffffff);
				String[] lines = TextRenderer.wrap(msg, charWidth * 9, g.getFont().charWidth('\u6e38'), g.getFont().charWidth('a'));
				for (int idx = 0; idx < lines.length; idx++) {
					g.drawString(lines[idx], screenWidth >> 1, dialogTop + 10 + idx * lineHeight, Graphics.TOP | Graphics.HCENTER);
				}
				// Both icons sit at dialogTop + 54, which equals the (screenHeight + 80 >> 1) - 26
				// row of the tap boxes in getNextState. The left box confirms and the right box
				// cancels.
				GameData.getInstance().keyIcons.drawAnimated(g, 0, (screenWidth >> 1) - 58, dialogTop + 80 - 26, -1);
				GameData.getInstance().keyIcons.drawAnimated(g, 6, (screenWidth >> 1) + 10, dialogTop + 80 - 26, -1);
				g.setClip(0, 0, screenWidth, screenHeight);
			}
			break;
		case 2:
			PayModuleHolder.instance.paint(g);
			break;
		}
	}

	public final void reset() {
		// Leaving with index 4 or 5 selected drops the title image, so step 4 of prepareStep
		// reloads it on the next visit.
		switch (menuIndex) {
		case 5:
		case 4:
			titleImage = null;
			break;
		}
	}
	public final void enter() {
		hasSave = GameData.getInstance().readSaveFlag(RecordStorage.open("YUEFEI"), "RMS");
		if (hasSave) {
			// With a save, the menu wraps over indices 0 to 5 and starts on entry 5; without one,
			// it uses 0 to 4 and starts on the new-game entry.
			maxMenuIndex = 5;
			menuIndex = 5;
		} else {
			maxMenuIndex = 4;
			menuIndex = 4;
		}
		// The unsigned shift clears the sign bit, so the modulo is never negative even when
		// nextInt returns a negative number.
		tipIndex = (GameData.getInstance().random.nextInt() >>> 1) % GameData.getInstance().tips.length;
		TextRenderer.wrap(GameData.getInstance().tips[tipIndex], screenWidth - 60, smallFont.charWidth('\u554a'), smallFont.charWidth('a'));

		continueRequested = false;

		GameData.getInstance().loadLoginState();
		GameData.getInstance().loadAll();
	}

	/**
	 * Returns true only at step 7, which ends loading. Steps 0 to 3 and 6 hit default and do
	 * nothing. Step 4 loads the title image and then the menu image, and step 5 loads only the
	 * menu image. Loading therefore lasts eight ticks.
	 */
	private boolean prepareStep(int step) {
		try {
			System.out.println(240);
			switch (step) {
			case 4:
				if (titleImage == null) {
					titleImage = Image.createImage("/" + 240 + "/title.png");
				}
				break;
			case 5:
				break;
			case 7:
				// Boss sprites and animations held by PlayScreen are evicted only when the
				// previous screen kind was 8.
				if (previousKind == 8) {
					if (PlayScreen.getInstance().bossHpBar != null) {
						SpriteAnimation
								.evict(PlayScreen.getInstance().bossHpBar);
					}
					if (PlayScreen.getInstance().bossSprite != null) {
						Sprite.remove(PlayScreen.getInstance().bossSprite);
					}
					if (PlayScreen.getInstance().bossAttackAnimation != null) {
						SpriteAnimation
								.evict(PlayScreen.getInstance().bossAttackAnimation);
					}
					if (PlayScreen.getInstance().bossEffectAnimation != null) {
						SpriteAnimation
								.evict(PlayScreen.getInstance().bossEffectAnimation);
					}
					if (PlayScreen.getInstance().bossHitAnimation != null) {
						SpriteAnimation
								.evict(PlayScreen.getInstance().bossHitAnimation);
					}
					if (PlayScreen.getInstance().bossDeathAnimation != null) {
						SpriteAnimation
								.evict(PlayScreen.getInstance().bossDeathAnimation);
					}
					PlayScreen.getInstance().releaseBoss();
					SpriteAnimation.removeFromCache("bossxuecao.pak");
				}
				return true;
			default:
				return false;
			}
			// Steps 4 and 5 both make sure the menu image is loaded
			if (menuImage == null) {
				menuImage = Image.createImage("/" + 240 + "/menu.png");
			}
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public final int getNextState() {
		if (App.soundEnabled) {
			GameData.getInstance().midiPlayer.play(0, -1);
		}
		// Handle input
		switch (state) {
		case 0:
			// The post-increment runs step 0 on the first tick of state 0.
			if (prepareStep(initStep++)) {
				state = 1;
				initStep = 0;
			}
			break;
		case 1:
			if (scrollOffset - screenWidth >= 0) {
				scrollOffset = 0;
			} else {
				scrollOffset += 2;
			}
			showMenu = true;
			// Tap columns are 24 pixels wide, counted from the right edge: the rightmost is index
			// 5, the next is 4, and so on down to 0 at screenWidth - 144. The first tap selects an
			// entry, and a tap on the selected entry activates it.
			if (hasPointer() && inputEnabled) {
				if (confirmOverwrite) {
					if (RecordStorage.pointInRect((screenWidth >> 1) - 58, (screenHeight + 80 >> 1)
							- 26, 48, 20, getPressX(),getPressY())) {
						confirmOverwrite = false;
						return 6;// story screen
					} else if (RecordStorage.pointInRect((screenWidth >> 1) + 10,
							(screenHeight + 80 >> 1) - 26, 48, 20, getPressX(),getPressY())) {
						confirmOverwrite = false;
					}
				} else if (RecordStorage.pointInRect(screenWidth - 24, screenHeight
						- menuImage.getHeight(), 24, menuImage.getHeight(), getPressX(),getPressY())) {
					// The rightmost column does nothing when no save exists.
					if (hasSave) {
						if (menuIndex == 5) {
							continueRequested = true;
							return 7;
						}
						menuIndex = 5;
					}
				} 
				else if (RecordStorage.pointInRect(screenWidth - 48,
						screenHeight - menuImage.getHeight(), 24, menuImage.getHeight(), getPressX(),getPressY())) {
					// Without a save, new game goes straight to the story screen; with one, it
					// opens the overwrite dialog.
					if (menuIndex == 4) {
						if (!hasSave) {
							confirmOverwrite = false;
							return 6;// story screen
						}
						confirmOverwrite = true;
					} else {
						menuIndex = 4;
					}
				} else if (RecordStorage.pointInRect(screenWidth - 72, screenHeight
						- menuImage.getHeight(), 24, menuImage.getHeight(), getPressX(),getPressY())) {
					if (menuIndex == 3) {
						return 3;// sound screen
					}
					menuIndex = 3;
				} else if (RecordStorage.pointInRect(screenWidth - 96, screenHeight
						- menuImage.getHeight(), 24, menuImage.getHeight(), getPressX(),getPressY())) {
					if (menuIndex == 2) {
						return 4;
					}
					menuIndex = 2;
				} else if (RecordStorage.pointInRect(screenWidth - 120, screenHeight
						- menuImage.getHeight(), 24, menuImage.getHeight(), getPressX(),getPressY())) {
					if (menuIndex == 1) {
						return 5;
					}
					menuIndex = 1;
				} else if (RecordStorage.pointInRect(screenWidth - 144, screenHeight
						- menuImage.getHeight(), 24, menuImage.getHeight(), getPressX(),getPressY())) {
					if (menuIndex == 0) {
						// requestExit is called, and menuIndex is still set to 0 afterwards.
						requestExit();
					}
					menuIndex = 0;
				}
			}
			// While the dialog is shown, 131072 confirms and 262144 cancels, and the navigation
			// keys below are skipped for that tick.
			if (confirmOverwrite) {
				if (isKeyPressed(131072)) {
					confirmOverwrite = false;
					return 6;// story screen
				} else if (isKeyPressed(262144)) {
					confirmOverwrite = false;
					break;
				}
			} else if (isKeyPressed(4)) {
				if (inputEnabled) {
					// Moving left from index 0 wraps to maxMenuIndex, and moving right from the
					// top wraps to 0.
					menuIndex--;
					if (menuIndex < 0) {
						menuIndex = maxMenuIndex;
					}
				}
				break;
			} else if (isKeyPressed(8)) {
				if (inputEnabled) {
					menuIndex++;
					if (menuIndex > maxMenuIndex) {
						menuIndex = 0;
					}
				}
				break;
			} else if (isKeyPressed(16) || isKeyPressed(1024)) {
				if (inputEnabled) {
					switch (menuIndex) {
					case 5:
						continueRequested = true;
						return 7;
					case 0:
						// After requestExit, control falls through to default, so this tick still
						// returns kind.
						requestExit();
					default:
						return kind;
					case 1:
						return 5;
					case 2:
						return 4;
					case 3:
						return 3;// sound screen
					case 4:
						if (!hasSave) {
							confirmOverwrite = false;
							return 6;// story screen
						}
						confirmOverwrite = true;
						// The break leaves only the inner switch, so the outer break follows and
						// the screen stays on kind while the dialog shows.
						break;
					}
				}
			}
			break;
		case 2:
			int result = PayModuleHolder.instance.getState();
			// The bottom-right 45x25 tap box returns to the menu, but the pay result below is
			// still handled on the same tick.
			if ((hasPointer()) && (RecordStorage.pointInRect((screenWidth - 45), (screenHeight - 25), 45, 25, getPressX(),getPressY()))) {
				state = 1;
			}
			
			switch (result) {
			case 0:
				// Result 0 marks the player logged in, saves that state, adds 10000 gold, saves
				// all data and goes to kind 6.
				GameData.getInstance().setLoggedIn(true);
				GameData.getInstance().saveLoginState();
				GameData.getPlayer().changeGold(10000);
				GameData.getInstance().saveAll();
				return 6;
			case 1:
				// Result 1 re-initialises the module with 0 and returns to the menu, as the 262144
				// key below also does.
				PayModuleHolder.instance.init(0);
				state = 1;

				break;
			}
			if (isKeyPressed(262144)) {
				PayModuleHolder.instance.init(0);
				state = 1;
			}
		}
		return kind;
	}
	
	public static TitleScreen getInstance() {
		return TitleScreenHolder.instance;
	}
}
