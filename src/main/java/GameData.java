/*
 * Holds shared game state: stage progress, shop and difficulty settings, save and login flags, UI
 * images and sprites, the music player and per-character action sets. Persistence goes through
 * RecordStorage. loadAll reads the shop, map, player and login records, each from a freshly opened
 * store. saveAll writes a marker record and then the same records, with each writer's byte layout
 * matching its reader. Action sets load once from bundled resources in a fixed index order.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.elvenix.aquarius.ByteUtil;
import com.elvenix.aquarius.RecordStorage;
import com.elvenix.aquarius.SpriteAnimation;

public final class GameData {
	Random				random		= new Random();

	/**
	 * Persisted as the second byte of the map record, after openStages.
	 */
	byte mapStage = 0;		// 第几关
	byte openStages = 1;		// 已开放的关卡数

	/**
	 * Persisted as the fifth byte of the shop record and restored by readShopData.
	 */
	private byte savedFlag = 0;			/* 存档Flag */
	
	public boolean	loaded	= false;
	// hits the hero has taken
	int hitCount = 0;
	
	private byte secondFlag = 0;		/* 第二次进程 */
	public static byte returnScreen = 0;	/* 状态和商店界面返回的界面 */
	public static byte stageDifficulty = 0;
	
	/* 商店等级 */
	public static byte		shopLevel		= 1;
	/* 插槽B和C */
	private static byte		shopSlotB		= 0;
	private static byte		shopSlotC		= 0;
	/* 游戏难度 */
	public static byte		difficulty		= 3;
	
	SpriteAnimation			keyIcons	= null;
	SpriteAnimation			captions		= null;
	SpriteAnimation			scrollBanner	= null;
	SpriteAnimation			infoBox		= null;
	SpriteAnimation			popupBox	= null;
	Image miniMapIcons	= null;
	SpriteAnimation			itemIcons		= null;

	Image uiBackImage = null;

	private boolean loadOk = false;

	/** 游戏声音 */
	MusicPlayer midiPlayer;

	private boolean loggedIn = false;	/* 角色是否登陆 */
	/* 提示信息 */
	public String[]			tips		= {
											"除了宝物，武器和防具都可以升级，最高可以到等级5。",
											"要多使用组合技，因为它们非常强力。",
											"关卡里的地狱难度不会让你失望，特别是最后2关。",
											"游戏可以随时存档。",
											"存档将只保存你的人物属性，和你已经通过的关卡。",
											"颜色越深的装备越厉害。"			};

	/**
	 * Stays null until initActions fills it. The index order there decides which character each
	 * set belongs to.
	 */
	public ActionSet[]		actions		= null;

	/** 动画演播每帧间隔时间 */
	long					frameTime	= 0;
	long					elapsedTime	= 0;

	int						scrollX		= 0;
	int						scrollY		= 0;
	int						viewWidth	= 0;
	int						viewHeight	= 0;

	/**
	 * Returns true only when the record exists and its first byte is nonzero. A missing record or
	 * a read failure yields false, and the result is also kept in loadOk. saveAll writes the "RMS"
	 * record with a first byte of 1.
	 */
	public final boolean readSaveFlag(RecordStorage rms, String recordName) {
		DataInputStream dataStream;
		if ((dataStream = rms.readRecord(recordName)) == null) {
			return loadOk = false;
		}
		try {
			loadOk = dataStream.readByte() != 0;
			dataStream.close();
		} catch (IOException e) {
			loadOk = false;
			e.printStackTrace();
		}
		return loadOk;
	}

	public final void setSavedFlag(byte savedFlag) {
		this.savedFlag = 1;
	}

	public final byte getSavedFlag() {
		return savedFlag;
	}

	public final void setSecondFlag(byte secondFlag) {
		this.secondFlag = 1;
	}
	
	public final byte getSecondFlag() {
		return secondFlag;
	}

	/** 载入声音 */
	public final void loadMusic() {
		// The player is created only once, so repeated calls reload into the same instance. Slot 0
		// takes the title tune and slot 1 the battle tune.
		if (midiPlayer == null)
			midiPlayer = new MusicPlayer(2, 2);
		midiPlayer.loadSound("/mid/title.mid", "audio/midi", 0);
		midiPlayer.loadSound("/mid/battle.mid", "audio/midi", 1);
	}
	
	/** 返回单例类对象 */
	public static GameData getInstance() {
		return GameDataHolder.instance;
	}
	
	/** 返回玩家角色 */
	public static PlayerSprite getPlayer() {
		// Calls resetState on every fetch, including each of the repeated fetches inside loadAll
		// and saveAll.
		PlayerSprite p = PlayerSpriteHolder.instance;
		p.resetState();
		return p;
	}
	
	private GameData(byte b) {
	}
	
	/** 设置登陆状态 */
	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = true;
	}
	
	public final boolean isLoggedIn() {
		return loggedIn;
	}
	
	/**
	 * 读取是否有读取标识
	 */
	private boolean readLoginFlag(RecordStorage rms) {
		// Returns true when a byte was read, and false when the record is missing or the read
		// fails. loggedIn becomes true only for the byte value 1, so any other value logs out.
		DataInputStream dataStream;
		if ( (dataStream = rms.readRecord("ISLOGIN")) == null) {
			return false;
		}
		
		try {
			loggedIn = (dataStream.readByte() == 1);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (dataStream != null)
				try {
					dataStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return true;
	}
	
	/** 读取登陆状态 */
	public final void loadLoginState() {
		readLoginFlag(RecordStorage.open("YUEFEI"));
	}
	
	/** 保存登陆状态 */
	public final void saveLoginState() {
		writeLoginFlag(RecordStorage.open("YUEFEI"));
	}
	
	/** 保存登陆数据 */
	private boolean writeLoginFlag(RecordStorage rms) {
		
		// A one-byte record: 1 when logged in, otherwise 0. This matches the == 1 test in
		// readLoginFlag.
		byte[] flags = new byte[1];
		flags[0] = (byte)(loggedIn ? 1 : 0);
		try {
			rms.saveRecord("ISLOGIN", flags);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/** 读取商店数据 */
	private boolean readShopData(RecordStorage rms, String recordName) {
		// Reads six bytes in this order: shopLevel, slotB, slotC, difficulty, savedFlag,
		// secondFlag. If the record is short, fields read before the failure keep their new values
		// and the later ones keep their old values. The method still returns true whenever the
		// record exists.
		DataInputStream dataStream;
		if ((dataStream = rms.readRecord(recordName)) == null) {
			return false;
		}
		try {
			/* 商店等级 */
			shopLevel = dataStream.readByte();
			/* 插槽B和C */
			shopSlotB = dataStream.readByte();
			shopSlotC = dataStream.readByte();
			/* 游戏难度 */
			difficulty = dataStream.readByte();
			
			savedFlag = dataStream.readByte();
			secondFlag = dataStream.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dataStream != null)
				try {
					dataStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return true;
	}
	
	/** 写入商店数据 */
	private boolean writeShopData(RecordStorage rms, String recordName) {
		byte[] data;
		int position = 0;
		// Six bytes in the same order that readShopData reads them; changing one side requires
		// changing the other.
		data = new byte[6];
		/* 商店等级 */
		data[position++] = (byte) shopLevel;
		/* 插槽B和C */
		data[position++] = (byte) shopSlotB;
		data[position++] = (byte) shopSlotC;
		/* 游戏难度 */
		data[position++] = (byte) difficulty;
		
		data[position++] = (byte) savedFlag;
		data[position++] = (byte) secondFlag;
		try {
			rms.saveRecord(recordName, data);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The store is closed whether or not the save succeeded.
			rms.close();
		}
		return true;
	}
	
	public final void loadUiBack() {
		
		try {
			uiBackImage = Image.createImage("/240/UIback.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public final void initActions() {
		// The null check makes repeated calls cheap: the resources are parsed only on the first
		// call.
		if (actions == null) {
			actions = new ActionSet[8];

			actions[0] = new ActionSet(this);		// 主角
			actions[1] = new ActionSet(this);		// 宋兵
			actions[2] = new ActionSet(this);		// 魔腾大军
			actions[3] = new ActionSet(this);		// 赵构
			actions[4] = new ActionSet(this);		// 宗望
			actions[5] = new ActionSet(this);		// 宗翰
			actions[6] = new ActionSet(this);		// 宗尧
			actions[7] = new ActionSet(this);		// 宗弼

			loadAction("player.action", actions[0]);
			loadAction("soldier.action", actions[1]);
			loadAction("fatsoldier.action", actions[2]);
			loadAction("boss_gao.action", actions[3]);
			loadAction("boss_zongwang.action", actions[4]);
			loadAction("boss_zonghan.action", actions[5]);
			loadAction("boss_zongyao.action", actions[6]);
			loadAction("boss_zongbi.action", actions[7]);
		}
	}

	/**
	 * Prefixes "/" so the lookup is rooted at the classpath top, for example "player.action"
	 * becomes "/player.action". Returns true only if readActionData finishes without throwing, and
	 * any exception is swallowed.
	 */
	public final boolean loadAction(String name, ActionSet set) {
		if (name.indexOf('/') != 0) {
			name = "/" + name;
		}
		InputStream resourceStream = "".getClass().getResourceAsStream(name);
		try {
			readActionData(resourceStream, set);
			return true;
		} catch (Exception ex) {
		} finally {
			try {
				resourceStream.close();
			} catch (Exception ex) {
			}
		}
		return false;
	}

	/**
	 * Loads the image lazily when loadUiBack was not called or failed. Drawing happens only once
	 * an image is available.
	 */
	public final void paintBackground(Graphics g) {
		if (uiBackImage == null) {
			try {
				uiBackImage = Image.createImage("/240/UIback.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (uiBackImage != null)
			g.drawImage(uiBackImage, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * The format is a two-byte big-endian length, then that many bytes: one unsigned action count,
	 * then four bytes per ActionSpec. For example, header bytes 0x00 0x09 give count 9, which
	 * covers one count byte plus two specs of four bytes each.
	 */
	private static boolean readActionData(InputStream stream, ActionSet set) throws IOException {
		boolean ok = true;
		int count = (stream.read() << 8) + stream.read();
		byte[] data = new byte[count];
		try {
			ByteUtil.readFully(stream, data, 0, count);
		} catch (EOFException e) {
			ok = false;
		}
		int offset = 0;
		// Masking with 0xff keeps counts from 128 to 255 from turning negative.
		int actionCount = data[offset++] & 0xff;
		set.specs = new ActionSpec[actionCount];
		for (int index = 0; index < actionCount; index++) {
			set.specs[index] = new ActionSpec(data[offset++], data[offset++], data[offset++], data[offset++]);
		}

		return ok;
	}

	/** 读取地图数据 */
	private boolean readMapData(RecordStorage rms, String recordName) {
		DataInputStream dataStream;
		if ((dataStream = rms.readRecord(recordName)) == null) {
			return false;
		}
		try {
			openStages = dataStream.readByte();
			mapStage = dataStream.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dataStream != null)
				try {
					dataStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		return true;
	}
	
	/**
	 * loadOk ends up reflecting only the player record load. The shop, map and login results are
	 * discarded.
	 */
	public final void loadAll() {
		getPlayer().restart();
		readShopData(RecordStorage.open("YUEFEI"), "SHOP");
		readMapData(RecordStorage.open("YUEFEI"), "MapData");
		loadOk = getPlayer().load(RecordStorage.open("YUEFEI"), "PLAYER");
		readLoginFlag(RecordStorage.open("YUEFEI"));		
	}

	public final void saveAll() {
		// Any exception stops the remaining writes silently, while the records already written
		// stay saved.
		try {
			// This marker record, with a first byte of 1, is what readSaveFlag checks.
			RecordStorage.open("YUEFEI").saveRecord("RMS", new byte[] { 1, 0 });
			writeShopData(RecordStorage.open("YUEFEI"), "SHOP");
			writeMapData(RecordStorage.open("YUEFEI"), "MapData");
			getPlayer().save(RecordStorage.open("YUEFEI"), "PLAYER");
			writeLoginFlag(RecordStorage.open("YUEFEI"));
		} catch (Exception e) {
			
		}
		
	}

	/**
	 * Two bytes, openStages then mapStage. The store is closed in finally on both success and
	 * failure.
	 */
	private boolean writeMapData(RecordStorage rms, String recordName) {
		byte[] data = new byte[2];
		data[0] = openStages;
		data[1] = mapStage;
		try {
			rms.saveRecord(recordName, data);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			rms.close();
		}
		return true;
	}

	/**
	 * The package-visible constructor just delegates to the private one, which takes a byte and
	 * does nothing.
	 */
	GameData() {
		this((byte) 0);
	}
}
