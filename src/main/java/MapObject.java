/*
 * Drives an enemy soldier. init picks an action set and stats from the stage and difficulty, and
 * setup loads them. Each update runs a small state machine against the hero: dying, playing out an
 * attack or hurt action, or chasing and attacking. Player hits arrive through hitByPlayer, which
 * rolls the damage and passes it to strike.
 */
import com.elvenix.aquarius.Sprite;

/**
 * An enemy soldier placed on the stage by its object table (types 0-1 soldiers, 2-5 fat soldiers).
 * It walks at the hero when he comes near, strikes him when its hit cells touch him, and when beaten
 * gives its exp and leaves its loot. Actions: 0/1 idle, 2/3 walk, 4/5 attack, 6/7 hurt, 8/9 fall (right/left).
 */
public class MapObject extends Actor
{
	int damage;
	int exp;
	private int cooldown;

	public void init(int type, int x, int y)
	{
		int level = GameData.stageDifficulty + 1;
		// Types 0-1 use action set 1 and the rest set 2; hp comes from the map stage, while damage
		// and exp come from difficulty plus one.
		setup(type < 2 ? 1 : 2, "enemy.pak", LevelTable.getHp(GameData.getInstance().mapStage, type),
			LevelTable.getDamage(level, type), LevelTable.getExp(level, type), x, y);
	}

	final void setup(int actions, String pak, int life, int damage, int exp, int x, int y)
	{
		specs = GameData.getInstance().actions[actions].specs;
		sprite = Sprite.loadSprite(null, pak, true, 1);
		animation = specs[0].animation;
		hp = maxHp = life;
		this.damage = damage;
		this.exp = exp;
		flag = 1;
		active = true;
		// Random start from 0 to 39, so soldiers placed together don't attack in step; the >>> 1
		// keeps the roll non-negative.
		cooldown = (GameData.getInstance().random.nextInt() >>> 1) % 40;
		setPosition(x, y);
	}

	public void update()
	{
		PlayerSprite player = PlayScreen.getInstance().player;
		// side is 0 when facing right (flag 2) and 1 otherwise; it is added to an even action
		// number.
		int side = flag == 2 ? 0 : 1;
		int dx = player.getX() - getX();
		int dy = player.getY() - getY();
		if (hp <= 0)
		{
			// The first update after death gives exp once, doubled when shopLevel is 2, and starts
			// the fall. Later updates wait for the fall to end.
			if (active)
			{
				active = false;
				setAction(8 + side);
				player.gainExp(GameData.shopLevel == 2 ? exp << 1 : exp);
			}
			else if (sprite.isFinished(animation))
			{
				finished = true;
			}
		}
		else if (actionIndex >= 4 && !sprite.isFinished(animation))
		{
			// Hurt actions 6-9 just play out; only attacks 4-5 can hurt the hero, and only on
			// frames canBeHit accepts.
			if (actionIndex <= 5 && Sprite.collides(sprite, animation, getX(), getY(), player.sprite, player.getAnimation(), player.getX(), player.getY(), false)
				&& player.canBeHit(actionIndex, animation))
			{
				player.strike(damage, false);
			}
		}
		else
		{
			flag = (byte) (dx > 0 ? 2 : 1);
			side = flag == 2 ? 0 : 1;
			if (cooldown > 0)
			{
				cooldown--;
			}
			// Attacks when within 45 px across and under 10 px in y with cooldown spent. Within
			// 160 px it walks, with no horizontal step inside 30 px.
			if (Math.abs(dx) < 45 && Math.abs(dy) < 10 && cooldown == 0)
			{
				cooldown = 40;
				setAction(4 + side);
			}
			else if (Math.abs(dx) < 160)
			{
				move(Math.abs(dx) < 30 ? 0 : (dx > 0 ? 4 : -4), dy == 0 ? 0 : (dy > 0 ? 2 : -2));
				setAction(2 + side);
			}
			else
			{
				setAction(side);
			}
		}
		super.update();
	}

	public void strike(int amount, boolean heavy)
	{
		if (hp > 0)
		{
			hp -= amount;
			if (heavy)
			{
				move(flag == 2 ? -16 : 16, 0);
			}
			setAction(6 + (flag == 2 ? 0 : 1));
		}
	}

	public void hitByPlayer(int minDamage, int maxDamage, boolean knockback, boolean critical)
	{
		int damage = minDamage;
		if (maxDamage > minDamage)
		{
			// Adds 0 to max-min-1, so min 10 and max 15 give 10 to 14.
			damage += (GameData.getInstance().random.nextInt() >>> 1) % (maxDamage - minDamage);
		}
		strike(critical ? damage << 1 : damage, knockback);
	}
}
