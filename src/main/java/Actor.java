import javax.microedition.lcdui.Graphics;

/**
 * Base of everything that lives in a stage: the hero, the enemies, the box, projectiles and blasts.
 * Its sprite plays the animation of the current action in specs.
 */
public abstract class Actor extends Sprite
{
	com.elvenix.aquarius.Sprite sprite;
	ActionSpec[] specs;
	int actionIndex;
	// the sprite animation that is shown
	int animation;
	int state;
	int kind;
	int hp = 100;
	int maxHp = 100;
	// may be hit
	boolean active;
	// done: no longer shown, taken out of the stage
	boolean finished;
	int hitFrame;
	int repeatCount;
	int repeatLimit;
	// the last attack that hit this actor
	private int lastSerial = -1;
	private int lastSource = -1;

	public final int getMaxHp()
	{
		return maxHp;
	}

	public final int getAnimation()
	{
		return animation;
	}

	// switches to another action; a looping action does not cut a one-shot action that still plays
	public final void setAction(int action)
	{
		// Asking for the action that is already playing does not restart it. A finished one does
		// restart.
		if (action == actionIndex && !sprite.isFinished(animation))
		{
			return;
		}
		if (specs[action].repeats == -1 && specs[actionIndex].repeats != -1 && !sprite.isFinished(animation))
		{
			return;
		}
		// The old animation is stopped before the new one starts, so only the current one runs.
		sprite.stop(animation);
		actionIndex = action;
		animation = specs[action].animation;
		sprite.start(animation);
	}

	// whether an attack, told apart by its serial number and source, may hit: each one hits once
	public boolean acceptHit(int serial, int source)
	{
		// Only the last attack is remembered. If another attack lands in between, the first one
		// can hit again.
		if (serial == lastSerial && source == lastSource)
		{
			return false;
		}
		lastSerial = serial;
		lastSource = source;
		return true;
	}

	public abstract void strike(int damage, boolean heavy);

	/**
	 * By default only minDamage counts. maxDamage and critical are ignored.
	 */
	public void hitByPlayer(int minDamage, int maxDamage, boolean knockback, boolean critical)
	{
		strike(minDamage, knockback);
	}

	public void update()
	{
		sprite.advance(animation, specs[actionIndex].repeats);
	}

	public void paint(Graphics g, int x, int y, boolean mirrored)
	{
		if (!finished)
		{
			sprite.paintFrame(g, animation, getX() + x, getY() + y);
		}
	}

	public final void paint(Graphics g, int x, int y)
	{
		paint(g, x, y, false);
	}

	// drops loot where the actor stands: gold, or an item rolled from the stage's tables
	public final void dropLoot(PlayScreen screen) {
		byte mapStage = GameData.getInstance().mapStage;
		byte difficulty = GameData.stageDifficulty;
		// The >>> 1 clears the sign bit, so roll is 0 to 99. A plain % of a negative int would be
		// negative.
		int roll = (GameData.getInstance().random.nextInt() >>> 1) % 100;
		byte[] drop = null;
		// Rolls 51 to 99 try the loot table. If it yields nothing, drop stays null and the type -1
		// drop below is made.
		if (roll > 50) {
			ItemDropIcon icon;
			if ((icon = DropTableHolder.instance.rollDrop(mapStage, difficulty, roll)) != null) {
				// up to 300 gold: more than a byte holds
				screen.levelScene.addDrop(icon.type, icon.getItemId(), icon.getAmount(), this.getX(), this.getY());
				return;
			}
		} else {
			// Rolls 0 to 50 pick a spawn-table entry. Odd rolls pass true.
			drop = SpawnTableHolder.instance.pickEntry(mapStage, difficulty, roll % 2 == 1);
		}
		// delay is 50 to 99, so the amount delay * 25 is 1250 to 2475. For example, 60 gives 1500.
		int delay = (GameData.getInstance().random.nextInt() >>> 1) % 50 + 50;
		if (drop == null) {
			screen.levelScene.addDrop((byte) -1, -1, delay * 25, this.getX(), this.getY());
			return;
		}
		// Entry layout: [0] item id, [1] type, [2] amount. The amount is read unsigned, 0 to 255.
		screen.levelScene.addDrop(drop[1], drop[0], drop[2] & 0xff, this.getX(), this.getY());
	}
}
