/**
 * One saved record of SaveStore.
 */
public final class SaveData
{
	/**
	 * Every setter stores its argument unchanged and every getter returns it, so null strings and
	 * any numbers pass through.
	 */
	private int version;
	private int level;
	private String name;
	private String title;
	private String map;
	private int gold;
	/**
	 * difficulty and slot are kept as strings rather than numbers.
	 */
	private String difficulty;
	private String slot;
	private boolean flag;
	private int playTime;
	/**
	 * elapsed is a long while playTime is an int; no value is derived from the other.
	 */
	private long elapsed;

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getMap()
	{
		return map;
	}

	public void setMap(String map)
	{
		this.map = map;
	}

	public int getGold()
	{
		return gold;
	}

	public void setGold(int gold)
	{
		this.gold = gold;
	}

	public String getDifficulty()
	{
		return difficulty;
	}

	public void setDifficulty(String difficulty)
	{
		this.difficulty = difficulty;
	}

	public String getSlot()
	{
		return slot;
	}

	public void setSlot(String slot)
	{
		this.slot = slot;
	}

	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	public int getPlayTime()
	{
		return playTime;
	}

	public void setPlayTime(int playTime)
	{
		this.playTime = playTime;
	}

	public long getElapsed()
	{
		return elapsed;
	}

	public void setElapsed(long elapsed)
	{
		this.elapsed = elapsed;
	}
}
