/*
 * Builds and tears down the playing field of a stage. loadLevel picks the map file from the shared
 * stage number and reuses the loaded TileMap when the file is unchanged. Unless the previous stage
 * shares them, it builds one or two ScrollLayer backdrops, then fills the map with objects from a
 * randomly chosen placement table. Enemies, fire attacks, projectiles and drops live in four
 * static Vectors that the add methods fill, putting each sprite both in its Vector and on the
 * current tileMap, so loadLevel must have run first. clearAll empties all four and detaches them
 * from the map.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.elvenix.aquarius.ScrollLayer;

public final class LevelScene
{
	/**
	 * Placement table picked by the last loadLevel; each row holds a column, a row and the value
	 * passed first to MapObject.init.
	 */
	private byte[][] objectTable = null;
	private static Vector enemies = new Vector();
	private static Vector fireAttacks = new Vector();
	private static Vector projectiles = new Vector();
	private static Vector drops = new Vector();
	/**
	 * Number of bosses added by addBoss, lowered by decrementBossCount and never taken below zero.
	 */
	private int bossCount = 0;
	private Image frontImage = null;
	private Image backImage = null;
	// Stage pairs that share their background layers; switching within a pair keeps the loaded layers
	private byte[][] pairTable = new byte[][]
	{
		{ 2, 5 }, { 0, 8 }
	};
	private TileMap tileMap;
	/**
	 * Stage whose backdrops are loaded; -1 matches no pairTable entry, so the first loadLevel
	 * always builds layers.
	 */
	private byte lastStage = -1;
	/**
	 * Compared with the wanted file to decide whether TileMap.load is needed; null forces the
	 * first load.
	 */
	private String currentMapFile;
	
	/**
	 * Indexed by stage 0 to 8; loadLevel folds larger stages into this range with modulo 9.
	 */
	private String[] mapFiles = 
		{ "6.map", "1.map", "3.map", "1.map", "2.map", "3.map", "4.map", "5.map", "6.map" };
	
	/**
	 * Indexed by imageSet in loadLevel's default branch: stages 2 and 5 use entry 0, 6 uses 1, 7
	 * uses 2, 0 and 8 use 3.
	 */
	private String[] frontImageFiles = 
	{ "/3.png", "/4.png", "/5.png", "/6.png" };
	
	/**
	 * Parallel to frontImageFiles, giving the backdrop loaded with each front image.
	 */
	private String[] backImageFiles = 
	{ "/3_BG.png", "/4_BG.png", "/5_BG.png", "/6_BG.png" };
	
	/**
	 * The four Vectors are static, so every LevelScene shares them and callers get the live Vector
	 * itself.
	 */
	public static Vector getEnemies()
	{
		return enemies;
	}
	
	public static Vector getFireAttacks()
	{
		return fireAttacks;
	}
	
	public static Vector getProjectiles()
	{
		return projectiles;
	}
	
	public static Vector getDrops()
	{
		return drops;
	}

	public LevelScene()
	{
		this.currentMapFile = null;
	}

	/**
	 * Lowers the count by one and returns what remains, clamping at zero, so a call with no bosses
	 * left returns 0 rather than -1.
	 */
	public final int decrementBossCount(int i)
	{
		this.bossCount--;
		if (this.bossCount < 0)
		{
			this.bossCount = 0;
		}
		
		return this.bossCount;
	}

	public final TileMap loadLevel(int i)
	{
		// Stages above 8 wrap: stage 11 becomes 11 % 9 = 2, which selects "3.map".
		int mapStage = GameData.getInstance().mapStage;
		if (mapStage > 8)
		{
			mapStage %= 9;
		}
		
		// Reload only when no map exists or the stage needs a different file; stages 1 and 3 both
		// use "1.map", so moving between them keeps the same TileMap.
		if (this.tileMap == null || !this.mapFiles[mapStage].equals(this.currentMapFile))
		{
			this.tileMap = null;
			this.tileMap = TileMap.load(this.mapFiles[mapStage]);
			this.currentMapFile = this.mapFiles[mapStage];
		}
		
		this.tileMap.setStyle(0);
		this.tileMap.setBounds(0, 0, 240, 176);
		int currentStage = mapStage;
		boolean pairMatched = false;
		int imageIndex = 0;
		int stage = currentStage;
		int pairIndex = 0;
		// Looks for a pairTable row holding this stage and lastStage in either order; moving from
		// stage 2 to 5, or 5 to 2, matches and the existing layers are kept.
		for (int pairCount = this.pairTable.length; pairIndex < pairCount; ++pairIndex)
		{
			if (!(this.pairTable[pairIndex][0] == stage && this.pairTable[pairIndex][1] == this.lastStage))
			{
				if (!(this.pairTable[pairIndex][1] == stage && this.pairTable[pairIndex][0] == this.lastStage))
				{
					continue;
				}
			}
			
			pairMatched = true;
			break;
		}
		
		// Only on a miss is lastStage updated, so after stage 2 then stage 5 it still reads 2.
		if (!pairMatched)
		{
			this.lastStage = (byte) stage;
			byte imageSet;
			switch (stage)
			{
				// Stages 1 and 3 get a single layer from "/1.img", passing 0 for stage 1 and 1 for
				// stage 3 as the second argument.
				case 1:
				case 3:
				{
					if (stage == 3)
					{
						imageIndex = 1;
					}
					
					this.frontImage = com.elvenix.aquarius.RecordStorage.loadImage("/1.img", imageIndex, 0);
					short[] frontFrames = new short[20];
					frontFrames[2] = 288;
					frontFrames[3] = 320;
					frontFrames[7] = 288;
					frontFrames[8] = 320;
					frontFrames[9] = 32;
					frontFrames[12] = 288;
					frontFrames[13] = 320;
					frontFrames[17] = 288;
					frontFrames[18] = 320;
					frontFrames[19] = 32;
					ScrollLayer frontLayer = new ScrollLayer();
					frontLayer.setFrames(frontFrames);
					frontLayer.setImage(this.frontImage);
					frontLayer.startMotion((byte) 1, 0, 0);
					frontLayer.setOffset(0, -144);
					this.tileMap.setLayerCount(1);
					this.tileMap.setLayer(0, frontLayer);
					break;
				}
				// Stage 4 gets two layers: a backdrop from "/2_BG1.png" in slot 0, started with 5
				// as its second motion argument, and a front layer from "/2.img" in slot 1. If the
				// PNG fails, the trace is printed and backImage keeps its previous value.
				case 4:
				{
					this.frontImage = com.elvenix.aquarius.RecordStorage.loadImage("/2.img", 0, 0);
					try
					{
						this.backImage = Image.createImage("/2_BG1.png");
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
					}
					
					short[] frontFrames = new short[20];
					frontFrames[2] = 240;
					frontFrames[3] = 256;
					frontFrames[7] = 240;
					frontFrames[8] = 256;
					frontFrames[9] = 32;
					frontFrames[12] = 240;
					frontFrames[13] = 256;
					frontFrames[17] = 240;
					frontFrames[18] = 256;
					frontFrames[19] = 32;
					short[] backFrames = new short[30];
					backFrames[2] = 240;
					backFrames[3] = 150;
					backFrames[7] = 240;
					backFrames[8] = 150;
					backFrames[9] = 32;
					backFrames[12] = 240;
					backFrames[13] = 150;
					backFrames[17] = 240;
					backFrames[18] = 150;
					backFrames[19] = 32;
					backFrames[22] = 240;
					backFrames[23] = 150;
					backFrames[27] = 240;
					backFrames[28] = 150;
					backFrames[29] = 32;
					ScrollLayer frontLayer = new ScrollLayer();
					frontLayer.setFrames(frontFrames);
					frontLayer.setImage(this.frontImage);
					frontLayer.startMotion((byte) 1, 0, 0);
					frontLayer.setOffset(0, -80);
					ScrollLayer scrollingBG = new ScrollLayer();
					scrollingBG.setFrames(backFrames);
					scrollingBG.setImage(this.backImage);
					scrollingBG.startMotion((byte) 1, 5, 0);
					scrollingBG.setOffset(0, -144);
					this.tileMap.setLayerCount(2);
					this.tileMap.setLayer(0, scrollingBG);
					this.tileMap.setLayer(1, frontLayer);
					break;
				}
				default:
				{
					// Stages 0, 2 and 5 to 8 land here; each pairTable pair maps to one imageSet
					// (2 and 5 to 0, 0 and 8 to 3), so keeping layers between them shows the same
					// images.
					if (stage == 0)
					{
						imageSet = 3;
					}
					else if (stage == 2)
					{
						imageSet = 0;
					}
					else
					{
						imageSet = (byte)(stage - 5);
					}
					
					// Per-imageSet sizes for the frame arrays; the front height also sets the
					// vertical offset below.
					short[] frontWidths = new short[]
					{
						240, 240, 240, 48	
					};
					short[] frontHeights = new short[]
					{
						320, 320, 227, 176	
					};
					short[] backWidths = new short[]
					{
						160, 240, 240, 160	
					};
					short[] backHeights = new short[]
					{
						160, 320, 101, 208								
					};
					// If either PNG fails, the trace is printed and that field keeps its previous
					// image.
					try
					{
						this.frontImage = Image.createImage(this.frontImageFiles[imageSet]);
						this.backImage = Image.createImage(this.backImageFiles[imageSet]);
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
					}
					
					// Ten groups of ten entries, each with the front width and height at positions
					// 2, 3, 7 and 8 and 32 at position 9; backFrames repeats the pattern in three
					// groups.
					short[] frontFrames = new short[100];
					frontFrames[2] = frontWidths[imageSet];
					frontFrames[3] = frontHeights[imageSet];
					frontFrames[7] = frontWidths[imageSet];
					frontFrames[8] = frontHeights[imageSet];
					frontFrames[9] = 32;
					frontFrames[12] = frontWidths[imageSet];
					frontFrames[13] = frontHeights[imageSet];
					frontFrames[17] = frontWidths[imageSet];
					frontFrames[18] = frontHeights[imageSet];
					frontFrames[19] = 32;
					frontFrames[22] = frontWidths[imageSet];
					frontFrames[23] = frontHeights[imageSet];
					frontFrames[27] = frontWidths[imageSet];
					frontFrames[28] = frontHeights[imageSet];
					frontFrames[29] = 32;
					frontFrames[32] = frontWidths[imageSet];
					frontFrames[33] = frontHeights[imageSet];
					frontFrames[37] = frontWidths[imageSet];
					frontFrames[38] = frontHeights[imageSet];
					frontFrames[39] = 32;
					frontFrames[42] = frontWidths[imageSet];
					frontFrames[43] = frontHeights[imageSet];
					frontFrames[47] = frontWidths[imageSet];
					frontFrames[48] = frontHeights[imageSet];
					frontFrames[49] = 32;
					frontFrames[52] = frontWidths[imageSet];
					frontFrames[53] = frontHeights[imageSet];
					frontFrames[57] = frontWidths[imageSet];
					frontFrames[58] = frontHeights[imageSet];
					frontFrames[59] = 32;
					frontFrames[62] = frontWidths[imageSet];
					frontFrames[63] = frontHeights[imageSet];
					frontFrames[67] = frontWidths[imageSet];
					frontFrames[68] = frontHeights[imageSet];
					frontFrames[69] = 32;
					frontFrames[72] = frontWidths[imageSet];
					frontFrames[73] = frontHeights[imageSet];
					frontFrames[77] = frontWidths[imageSet];
					frontFrames[78] = frontHeights[imageSet];
					frontFrames[79] = 32;
					frontFrames[82] = frontWidths[imageSet];
					frontFrames[83] = frontHeights[imageSet];
					frontFrames[87] = frontWidths[imageSet];
					frontFrames[88] = frontHeights[imageSet];
					frontFrames[89] = 32;
					frontFrames[92] = frontWidths[imageSet];
					frontFrames[93] = frontHeights[imageSet];
					frontFrames[97] = frontWidths[imageSet];
					frontFrames[98] = frontHeights[imageSet];
					frontFrames[99] = 32;
					
					short[] backFrames = new short[30];
					backFrames[2] = backWidths[imageSet];
					backFrames[3] = backHeights[imageSet];
					backFrames[7] = backWidths[imageSet];
					backFrames[8] = backHeights[imageSet];
					backFrames[9] = 32;
					backFrames[12] = backWidths[imageSet];
					backFrames[13] = backHeights[imageSet];
					backFrames[17] = backWidths[imageSet];
					backFrames[18] = backHeights[imageSet];
					backFrames[19] = 32;
					backFrames[22] = backWidths[imageSet];
					backFrames[23] = backHeights[imageSet];
					backFrames[27] = backWidths[imageSet];
					backFrames[28] = backHeights[imageSet];
					backFrames[29] = 32;
					ScrollLayer spriteAnimator = new ScrollLayer();
					spriteAnimator.setFrames(frontFrames);
					spriteAnimator.setImage(this.frontImage);
					spriteAnimator.startMotion((byte) 1, 0, 0);
					// Vertical offset is 176, the bounds height set above, minus the front height:
					// imageSet 2 gives 176 - 227 = -51, imageSet 3 gives 0.
					spriteAnimator.setOffset(0, 176 - frontHeights[imageSet]);
					ScrollLayer scrollingBG = new ScrollLayer();
					scrollingBG.setFrames(backFrames);
					scrollingBG.setImage(this.backImage);
					scrollingBG.startMotion((byte) 1, 5, 0);
					scrollingBG.setOffset(0, -144);
					this.tileMap.setLayerCount(2);
					this.tileMap.setLayer(0, scrollingBG);
					this.tileMap.setLayer(1, spriteAnimator);
					break;
				}
			}
		}
		
		// Placement tables use the raw mapStage, not the wrapped one, so stage 10 takes the
		// default list of 24 ids while its map uses index 1.
		byte tableStage = GameData.getInstance().mapStage;
		byte[] tableIds;
		switch (tableStage)
		{
			case 0:
			{
				// A zeroed one-entry array, so stage 0 always uses table 0.
				tableIds = new byte[1];
				break;
			}
			case 1:
			{
				tableIds = new byte[]
				{
					1, 15, 12, 3
				};
				break;
			}
			case 2:
			{
				tableIds = new byte[]
				{
					1, 15, 12, 3
				};
				break;
			}
			case 3:
			{
				tableIds = new byte[]
				{	
					1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21
				};
				break;
			}
			default:
			{
				tableIds = new byte[]
				{	
					0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23
				};
			}
		}
		
		// The unsigned shift clears the sign bit so the modulo lands in 0 to length-1; with stage
		// 1's four ids, a shifted draw of 9 gives index 1 and table 15.
		int tableChoice = (GameData.getInstance().random.nextInt() >>> 1) % tableIds.length;
		int cols = this.tileMap.getCols();
		int rows = this.tileMap.getRows();
		
		this.objectTable = TableRegistry.getTable(tableIds[tableChoice]);
		for (int entry = 0; entry < this.objectTable.length; ++entry)
		{
			// Place an object only on in-bounds tiles whose high bit is set
			if (!(this.objectTable[entry][0] >= cols || this.objectTable[entry][1] >= rows || (this.tileMap.getTile(this.objectTable[entry][0], this.objectTable[entry][1]) & 128) == 0))
			{
				// Tile coordinates become pixels by shifting left 4, so column 3 lands 48 pixels
				// right of the map origin; each placed object joins the enemies Vector as well as
				// the map.
				MapObject mapObject = new MapObject();
				mapObject.init(this.objectTable[entry][2], this.tileMap.getOriginX() + (this.objectTable[entry][0] << 4),
					this.tileMap.getOriginY() + (this.objectTable[entry][1] << 4));
				enemies.addElement(mapObject);
				this.tileMap.addSprite(mapObject);
			}
		}
		
		return this.tileMap;
	}

	/**
	 * Removes index 0 until each Vector is empty, detaching sprites from tileMap only when one
	 * exists, then drops both images and requests garbage collection.
	 */
	public final void clearAll()
	{
		while (enemies.size() != 0)
		{
			if (this.tileMap != null)
			{
				this.tileMap.removeSprite((Sprite) enemies.elementAt(0));
			}
			
			enemies.removeElementAt(0);
		}
		
		while (drops.size() != 0)
		{
			if (this.tileMap != null)
			{
				this.tileMap.removeSprite((Sprite) drops.elementAt(0));
			}
			
			drops.removeElementAt(0);
		}
		
		while (projectiles.size() != 0)
		{
			if (this.tileMap != null)
			{
				this.tileMap.removeSprite((Sprite) projectiles.elementAt(0));
			}
			
			projectiles.removeElementAt(0);
		}
		
		while (fireAttacks.size() != 0)
		{
			if (this.tileMap != null)
			{
				this.tileMap.removeSprite((Sprite) fireAttacks.elementAt(0));
			}
			
			fireAttacks.removeElementAt(0);
		}
		
		this.frontImage = null;
		this.backImage = null;
		System.gc();
		Thread.yield();
	}

	/**
	 * Adds a box built from "Box.pak" with one ActionSpec and a repeat count and limit of 1,
	 * listed among the enemies.
	 */
	public final void addBox(int x, int y)
	{
		Box box = new Box();
		box.sprite = com.elvenix.aquarius.Sprite.loadSprite(null, "Box.pak", true, 1);
		box.specs = new ActionSpec[]
		{
			new ActionSpec((byte) 0, (byte) -1, (byte) 0, (byte) 0)	
		};
		
		box.actionIndex = 0;
		box.setPosition(x, y);
		box.active = true;
		box.repeatCount = 1;
		box.repeatLimit = 1;
		enemies.addElement(box);
		this.tileMap.addSprite(box);
	}

	/**
	 * Types 5 and 6 become MapObjects initialised with 4 and 5; any other type becomes a Boss of
	 * that type. The boss count rises in every case.
	 */
	public final void addBoss(int type, int x, int y)
	{
		switch (type)
		{
			case 5:
			{
				MapObject mapObject = new MapObject();
				mapObject.init(4, x, y);
				enemies.addElement(mapObject);
				this.tileMap.addSprite(mapObject);
				break;
			}
			case 6:
			{
				MapObject mapObject = new MapObject();
				mapObject.init(5, x, y);
				enemies.addElement(mapObject);
				this.tileMap.addSprite(mapObject);
				break;
			}
			default:
			{
				Boss boss = new Boss();
				boss.init(type, x, y);
				enemies.addElement(boss);
				this.tileMap.addSprite(boss);
				break;
			}
		}
		
		this.bossCount++;
	}

	public final void addFireAttack(int x, int y)
	{
		FireAttack fireAttack = new FireAttack();
		fireAttack.reset(x, y);
		fireAttacks.addElement(fireAttack);
		this.tileMap.addSprite(fireAttack);
	}

	/**
	 * The caller builds and positions the projectile; here it is only listed and put on the map.
	 */
	public final void addProjectile(SpriteMover projectile)
	{
		projectiles.addElement(projectile);
		this.tileMap.addSprite(projectile);
	}

	/**
	 * Takes an already-built icon, unlike addDrop, which constructs one from type, item id and
	 * amount.
	 */
	public final void placeDrop(ItemDropIcon drop, int x, int y)
	{
		drop.setPosition(x, y);
		drops.addElement(drop);
		this.tileMap.addSprite(drop);
	}

	public final void addDrop(byte type, int itemId, int amount, int x, int y)
	{
		ItemDropIcon drop = new ItemDropIcon(type, itemId, amount);
		drop.setPosition(x, y);
		drops.addElement(drop);
		this.tileMap.addSprite(drop);
	}

	/**
	 * Removes the icon from both the drops Vector and the map.
	 */
	public final void removeDrop(ItemDropIcon drop)
	{
		drops.removeElement(drop);
		this.tileMap.removeSprite(drop);
	}
	
    /**
     * Returns the first enemy in insertion order whose kind is 1 to 5, cast to Boss, or null when
     * none matches.
     */
    public static Boss findBoss()
    {
        int count = enemies.size();
        for(int index = 0; index < count; index++)
        {
            Actor actor;
            if((actor = (Actor)enemies.elementAt(index)).kind == 1 || actor.kind == 2 || actor.kind == 3 || actor.kind == 4 || actor.kind == 5)
            {
                return (Boss)actor;
            }
        }
    
        return null;
    }
}
