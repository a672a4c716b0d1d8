import com.elvenix.aquarius.SpriteAnimation;

/**
 * The boss of a stage (types 0-4: boss_gao, boss_zongwang, boss_zonghan, boss_zongyao, boss_zongbi).
 * It fights as a soldier does, throws fire balls along its row and shows its HP bar.
 */
public final class Boss extends MapObject
{
	// boss_zonghan has no pack of its own
	private static final String[] PAKS = { "boss_gao.pak", "boss_zongwang.pak", "boss_zongwang.pak", "boss_zongyao.pak", "boss_zongbi.pak" };
	private int throwDelay = 60;

	public void init(int type, int x, int y)
	{
		int level = GameData.stageDifficulty + 1;
		kind = type + 1;
		// Boss actions come from GameData.actions[3 + type], slots 3 to 7. HP depends on the
		// stage, not on level, and uses table column 4.
		setup(3 + type, PAKS[type], LevelTable.getHp(GameData.getInstance().mapStage, 4),
			LevelTable.getDamage(level, 4), LevelTable.getExp(level, 4), x, y);
		PlayScreen screen = PlayScreen.getInstance();
		screen.bossSprite = sprite;
		screen.bossHpBar = SpriteAnimation.load(null, "bossxuecao.pak", true, 1);
	}

	public void update()
	{
		PlayerSprite player = PlayScreen.getInstance().player;
		// The countdown runs only while alive and keeps going below zero. A throw therefore comes
		// at once when the hero gets within 30 in y.
		if (hp > 0 && --throwDelay <= 0 && Math.abs(player.getY() - getY()) < 30)
		{
			SpriteMover fireball = new SpriteMover();
			// The x step is +8 or -8, toward the hero's side when thrown.
			fireball.setup("fire_attack.pak", 6, -1, (byte) 1, 20, getX(), getY(), player.getX() > getX() ? 8 : -8, 0, damage, 0);
			PlayScreen.getInstance().levelScene.addProjectile(fireball);
			throwDelay = 60;
		}
		super.update();
	}
}
