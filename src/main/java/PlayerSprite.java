/*
 * Runs the player's hero: stats that grow with level, energy, a bag of 4-byte item entries with
 * three equipment slots, and a per-frame update that turns key and pointer input into walking, a
 * four-blow combo, shield steps and special skills. Each update reads input, tests the hero's
 * body, shields, fireballs and spikes against every active enemy, picks the action for the facing
 * side, collects drops, then advances the effects through updateEffects, which also runs any
 * queued skill once its delay ends. The load methods must run before paint, update, enterStage or
 * gainExp, which use the effect sprites without null checks. resetState must come before load,
 * which appends to the bag and replays level-ups from the current level. Stats are running totals:
 * level bonuses and equipment add and subtract their shares rather than recomputing from scratch.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.ByteUtil;
import com.elvenix.aquarius.Sprite;
import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;

/**
 * Inherits position, hp and maxHp, sprite, specs, actionIndex, flag, state and hitFrame from
 * Actor. flag 2 is set while moving toward positive x and flag 1 toward negative x. update maps
 * them to side 0 and 1, so actions come in pairs with the even one for side 0.
 */
public final class PlayerSprite extends Actor {
	/**
	 * Set by resetState so its level-1 setup runs once; restart clears it to force a fresh setup.
	 */
	private boolean   initialized;
	/**
	 * Chosen from input in update: 1 moves x by -10, 2 by +10, 3 moves y by -6, 4 by +6, and only
	 * while the current action's spec is movable.
	 */
	private int       walkDirection;
	/**
	 * Recorded by strike; on the next update it picks hurt actions 6/7 instead of 4/5 and is then
	 * cleared.
	 */
	private boolean   heavyHit;
	private boolean   idle;
	/**
	 * Queued combo blow, 0 for none or 1 to 4; blow n plays as action 2*(3+n)+side, from 8/9 for n
	 * = 1 up to 14/15 for n = 4.
	 */
	private int       comboStep;
	/**
	 * Queued shield step, 0 for none or 1 to 3, set by raiseShield; it plays as action
	 * 2*(7+n)+side, giving 16/17, 18/19 or 20/21.
	 */
	private int       shieldStep;
	/**
	 * Frames updateEffects waits before running pendingSkill: 4 for the spike skill, 5 after
	 * shield steps 2 and 3.
	 */
	private int       skillDelay;
	/**
	 * Skill waiting for updateEffects: 0 none, 1 rage blast, 2 fireballs, 3 shield sprites, 4
	 * spike wave.
	 */
	private int       pendingSkill;
	/**
	 * Passed to acceptHit to identify the current attack; every new attack, spike wave or respawn
	 * advances it, wrapping from 50 back to 0, so it stays within 0..50.
	 */
	private int       attackSerial;
	/**
	 * Set by strike, turned into state 3 and cleared by the next update; canBeHit refuses hits
	 * while it is set.
	 */
	private boolean   hurt;
	/**
	 * Shared generator taken from GameData in resetState and used for the critical-hit roll.
	 */
	private Random    random;
	/**
	 * fireballCount sprites, all drawn and collision-tested at the one shared fireballX/fireballY,
	 * fixed when a fireball is launched.
	 */
	private Sprite[] fireballs;
	private int       fireballCount;
	private int       fireballsFired;
	private int       fireballDelay;
	private int       fireballX;
	private int       fireballY;
	/**
	 * paint and update index shields[0] and shields[1] directly, so shieldCount has to stay at
	 * least 2; each is drawn as several copies around the hero and carries its own damage
	 * multiplier.
	 */
	private Sprite[] shields;
	private int       shieldCount;
	private int       shieldsUsed;
	private int       shieldDelay;
	private Sprite[] spikes;
	/**
	 * One sprite carrying both hurt flashes, animation 3 for side 0 and 10 for side 1.
	 */
	private Sprite   hurtEffect;
	/**
	 * Frames left before the next spike wave; set to 1 after each wave, so waves come every second
	 * frame.
	 */
	private int       spikeDelay;
	/**
	 * Where the next wave is launched from; it moves 30 px in the travel direction with each wave
	 * and also centres the range pre-check for spike hits.
	 */
	private int       spikeBaseX;
	private int       spikeBaseY;
	/**
	 * Per-spike position, each keeping the base of the wave that launched it.
	 */
	private int[]     spikeX;
	private int[]     spikeY;
	/**
	 * True from the start of the spike skill until every spike animation has ended and no waves
	 * remain.
	 */
	private boolean   spikesActive;
	/**
	 * Six spikes, the same number as the waves the spike skill queues.
	 */
	private int       spikeCount;
	// remaining spike waves still to be launched
	private int       spikeWavesLeft;
	// spikes travel to the left when set
	private boolean   spikesLeftward;
	/**
	 * Started on each level-up when not already playing; it must be loaded before gainExp.
	 */
	private Sprite   levelUpEffect;
	/**
	 * Holds the bag entry array itself, so the == tests in unequipItem and enhanceItem compare
	 * identity; null when nothing is equipped.
	 */
	private byte[]   weaponSlot;
	private byte[]   armorSlot;
	private byte[]   treasureSlot;
	/**
	 * Low end of the damage range passed to hitByPlayer: the level share plus weapon and treasure
	 * bonuses.
	 */
	private int       minAttack;
	/**
	 * High end of the damage range, built from the same level, weapon and treasure shares as
	 * minAttack.
	 */
	private int       maxAttack;
	/**
	 * Percent chance of a critical hit, held in 0..100 by addCritChance.
	 */
	private byte      critChance;
	private byte      level;
	/**
	 * Spent on skills and gained by landing and taking hits; capped at three times stamina by
	 * changeEnergy.
	 */
	private short     energy;
	/**
	 * Read unsigned through getStamina; resetState stores -56, which reads as 200 and gives an
	 * energy cap of 600.
	 */
	private byte      stamina;
	private int       exp;
	private int       expToNext;
	private int       gold;
	/**
	 * Percent of incoming damage that strike removes, held in 0..100.
	 */
	private byte      resistance;
	private int       hurtEffectX;
	private int       hurtEffectY;
	private boolean   invincible;
	/**
	 * Entries are byte[4]: [0] item id, [1] type (0-2 weapons, 3-5 armour, 6-8 treasures, 9
	 * potions), [2] stack count for potions or level for gear, [3] 1 when equipped. addItem caps
	 * it at 64 entries.
	 */
	private Vector bag;
	/**
	 * While true, changeEnergy, gainExp and changeHp leave the stats alone.
	 */
	public  boolean   dead;
	private boolean   targetHit;
	/**
	 * Kind, hp and maxHp of the enemy hit most recently, written by rememberTarget.
	 */
	private int[]     targetStats;
	/**
	 * Vertical offset from getY() used when comparing pointer taps with the hero's position.
	 */
	private int       viewHeight;

	public final int getMinAttack() {
		return this.minAttack;
	}

	public final int getMaxAttack() {
		return this.maxAttack;
	}

	public final int getCritChance() {
		return this.critChance;
	}

	public final int getResistance() {
		return this.resistance;
	}

	public final int getLevel() {
		return this.level;
	}

	public final int getEnergy() {
		return this.energy;
	}

	/**
	 * Masks to 0..255 so the byte field counts as unsigned.
	 */
	public final int getStamina() {
		return this.stamina & 0xff;
	}

	public final int getExp() {
		return this.exp;
	}

	public final int getExpToNext() {
		return this.expToNext;
	}

	public final int getGold() {
		return this.gold;
	}

	private void addMinAttack(int amount) {
		this.minAttack += amount;
	}

	private void addMaxAttack(int amount) {
		this.maxAttack += amount;
	}

	private void addCritChance(int amount) {
		this.critChance += amount;
		if(this.critChance > 100) {
			this.critChance = 100;
		}

		if(this.critChance < 0) {
			this.critChance = 0;
		}

	}

	private void addResistance(int amount) {
		this.resistance += amount;
		if(this.resistance > 100) {
			this.resistance = 100;
		}

		if(this.resistance < 0) {
			this.resistance = 0;
		}

	}

	/**
	 * Returns whether the change could be afforded. Gains stop at 3 * stamina. A spend that would
	 * go negative is undone and returns false: energy 300 with amount -400 gives -100, so energy
	 * returns to 300. With GameData's loaded flag set, energy is refilled to the cap and every
	 * spend succeeds. When dead, nothing changes and true is returned.
	 */
	public final boolean changeEnergy(int amount) {
		if(GameData.getInstance().loaded) {
			this.energy = (short)(3 * this.getStamina());
			return true;
		} else if(this.dead) {
			return true;
		} else {
			this.energy += amount;
			if(this.energy > 3 * this.getStamina()) {
				this.energy = (short)(3 * this.getStamina());
			}

			if(this.energy < 0) {
				this.energy -= amount;
				return false;
			} else {
				return true;
			}
		}
	}

	public final void gainExp(int amount) {
		if(!this.dead) {
			this.exp += amount;
			this.checkLevelUp();
		}
	}

	/**
	 * The change is applied even when gold goes negative; the result only reports whether the
	 * balance is still non-negative, so a spending caller has to act on false itself.
	 */
	public final boolean changeGold(int amount) {
		this.gold += amount;
		return this.gold >= 0;
	}

	/**
	 * Clamps to 0..maxHp; equipItem calls it with 0 just to apply the clamp after maxHp changes.
	 */
	private void changeHp(int amount) {
		if(!this.dead) {
			this.hp += amount;
			if(this.hp < 0) {
				this.hp = 0;
			}

			if(this.hp > this.maxHp) {
				this.hp = this.maxHp;
			}

		}
	}

	private void addMaxHp(int amount) {
		this.maxHp += amount;
	}

	/**
	 * Loops so one large gain can raise several levels, carrying the surplus over. Exp equal to
	 * expToNext does not level up. Example: exp 800 at level 1 (expToNext 720) ends at level 2
	 * with 80 exp and expToNext 750.
	 */
	private void checkLevelUp() {
		while(this.exp > this.expToNext) {
			this.exp -= this.expToNext;
			++this.level;
			// Starts the animation only if it has ended, so a chain of level-ups in one call
			// starts it once.
			if(this.levelUpEffect.isFinished(11)) {
				this.levelUpEffect.start(11);
			}

			this.computeExpToNext();
			this.applyHpLevelBonus();
			this.applyCritLevelBonus();
			this.applyLevelAttackBonus();
		}

	}

	/**
	 * Keeps the level share of attack at 46 + 4 * level by taking off the previous level's share
	 * and adding the current one, so each level nets +4 at both ends. Reaching level 3 takes off
	 * 54 and adds 58. Level 1 adds nothing, since resetState already starts attack at 50, which is
	 * that share.
	 */
	private void applyLevelAttackBonus() {
		int levelDelta = 0;
		if(this.level != 1) {
			int perLevel = 46 + ((this.level - 1) << 2);
			this.addMinAttack(-perLevel);
			this.addMaxAttack(-perLevel);
			levelDelta = 46 + (this.level << 2);
		}
		this.addMinAttack(levelDelta);
		this.addMaxAttack(levelDelta);
	}

	/**
	 * Keeps the level share of crit at 5 + (level - 1) / 5 by swapping the previous level's share
	 * for the current one. The chance therefore rises by 1 only at levels 6, 11, 16 and so on;
	 * level 6 removes 5 and adds 6. Level 1 adds nothing because resetState starts crit at 5.
	 */
	private void applyCritLevelBonus() {
		byte critDelta = 0;
		if(this.level != 1) {
			this.addCritChance((byte) (-(5 + ((this.level - 2) / 5))));
			critDelta = (byte) (5 + ((this.level - 1) / 5));
		}
		this.addCritChance(critDelta);
	}

	/**
	 * With n = level - 1, computes ((n*n + 60) / 5) * (3n + 60), then rounds down to a multiple of
	 * 10, all in integer division. Level 1 gives 12 * 60 = 720; level 2 gives 12 * 63 = 756,
	 * stored as 750.
	 */
	private void computeExpToNext() {
		this.expToNext = (((this.level - 1) * (this.level - 1) + 60) / 5 * ((this.level - 1) * 3 + 60)) / 10 * 10;
	}

	/**
	 * Keeps the level share of maxHp at 460 + 40 * level, netting +40 per level; level 1 adds
	 * nothing because resetState sets 500, its share. Only maxHp changes, and hp is not topped up.
	 */
	private void applyHpLevelBonus() {
		int hpDelta = 0;
		if(this.level != 1) {
			this.addMaxHp(-(460 + (this.level - 1) * 40));
			hpDelta = 460 + this.level * 40;
		}
		this.addMaxHp(hpDelta);
	}

	/**
	 * Sets field defaults only; playable stats come from resetState and sprites from the load
	 * methods.
	 */
	private PlayerSprite(byte unused) {
		super();
		this.initialized = false;
		this.walkDirection = 0;
		this.heavyHit = false;
		this.idle = true;
		this.comboStep = 0;
		this.shieldStep = 0;
		this.skillDelay = 0;
		this.pendingSkill = 0;
		this.attackSerial = 0;
		this.hurt = false;
		this.fireballCount = 1;
		this.fireballsFired = 0;
		this.fireballDelay = 0;
		this.fireballX = 0;
		this.fireballY = 0;
		this.shieldCount = 2;
		this.shieldsUsed = 0;
		this.shieldDelay = 0;
		this.hurtEffect = null;
		this.spikeDelay = 0;
		this.spikeBaseX = 0;
		this.spikeBaseY = 0;
		this.spikesActive = false;
		this.spikeCount = 6;
		this.spikeWavesLeft = 0;
		this.spikesLeftward = false;
		this.weaponSlot = null;
		this.armorSlot = null;
		this.treasureSlot = null;
		this.minAttack = 0;
		this.maxAttack = 25;
		this.critChance = 0;
		this.level = 0;
		this.energy = 0;
		this.stamina = 0;
		this.exp = 0;
		this.expToNext = 0;
		this.gold = 0;
		this.resistance = 0;
		this.hurtEffectX = 0;
		this.hurtEffectY = 0;
		this.invincible = false;
		this.targetHit = false;
		this.targetStats = null;
		this.viewHeight = 144;
		this.bag = new Vector();

	}

	/**
	 * Puts the hero in action 0 with flag 2 and ends any spike attack by clearing its state and
	 * stopping both spike animations; spikes must already be loaded.
	 */
	public final void enterStage(boolean unused) {
		this.sprite.stop(this.getAnimation());
		this.flag = 2;
		this.actionIndex = 0;
		this.spikesActive = false;
		this.spikeWavesLeft = 0;

		for(int i = 0; i < this.spikes.length; ++i) {
			this.spikes[i].stop(8);
			this.spikes[i].stop(0);
		}

	}

	/**
	 * Drops every sprite reference and unloads both packs. Each loader rebuilds its sprite when
	 * the field is null, so the loaders must run again before paint, update or enterStage.
	 */
	public final void releaseAssets() {
		this.sprite = null;
		this.hurtEffect = null;
		this.fireballs = null;
		this.shields = null;
		this.spikeX = null;
		this.spikeY = null;
		this.spikes = null;
		this.levelUpEffect = null;
		Sprite.remove("Hero.pak");
		Sprite.remove("fire_attack.pak");
	}

	/**
	 * specs is taken from GameData's first action before player.action is loaded into that same
	 * action. The hero sprite is loaded only once, and the animations of the specs that strike
	 * tests with isFinished are stopped before the sprite is stored.
	 */
	public final void loadHeroAssets() {
		this.specs = GameData.getInstance().actions[0].specs;

		GameData.getInstance().loadAction("player.action", GameData.getInstance().actions[0]);
		if(this.sprite == null) {
			Sprite hero;
			(hero = Sprite.loadSprite(null, "Hero.pak", true, 1)).stop(this.specs[6].animation);
			hero.stop(this.specs[7].animation);
			hero.stop(this.specs[20].animation);
			hero.stop(this.specs[21].animation);
			hero.stop(this.specs[22].animation);
			hero.stop(this.specs[23].animation);
			hero.stop(this.specs[24].animation);
			hero.stop(this.specs[25].animation);
			this.sprite = hero;
		}

	}

	/**
	 * Like the other loaders, this does nothing while its sprite exists, so it can be called again
	 * safely after releaseAssets.
	 */
	public final void loadHurtEffect() {
		if(this.hurtEffect == null) {
			Sprite effect;
			(effect = Sprite.loadSprite(null, "fire_attack.pak", true, 1)).stop(3);
			effect.stop(10);
			this.hurtEffect = effect;
		}

	}

	public final void loadFireballs() {
		int i;
		if(this.fireballs == null) {
			this.fireballs = new Sprite[this.fireballCount];

			for(i = 0; i < this.fireballCount; ++i) {
				Sprite fireball;
				(fireball = Sprite.loadSprite(null, "fire_attack.pak", true, 1)).stop(6);
				this.fireballs[i] = fireball;
			}

		}
	}

	public final void loadShields() {
		int i;
		if(this.shields == null) {
			this.shields = new Sprite[this.shieldCount];

			for(i = 0; i < this.shieldCount; ++i) {
				Sprite shield;
				(shield = Sprite.loadSprite(null, "fire_attack.pak", true, 1)).stop(1);
				this.shields[i] = shield;
			}

		}
	}

	/**
	 * The three arrays are rebuilt together if any one is missing, so all three keep spikeCount
	 * entries.
	 */
	public final void loadSpikes() {
		if(this.spikeX == null || this.spikeY == null || this.spikes == null) {
			this.spikeX = new int[this.spikeCount];
			this.spikeY = new int[this.spikeCount];
			this.spikes = new Sprite[this.spikeCount];

			for(int i = 0; i <= this.spikeCount - 1; ++i) {
				Sprite spike;
				(spike = Sprite.loadSprite(null, "fire_attack.pak", true, 1)).stop(8);
				spike.stop(0);
				this.spikes[i] = spike;
			}

		}
	}

	public final void loadLevelUpEffect() {
		if(this.levelUpEffect == null) {
			Sprite effect;
			(effect = Sprite.loadSprite(null, "fire_attack.pak", true, 1)).stop(11);
			this.levelUpEffect = effect;
		}
	}

	/**
	 * Level-1 setup: attack 50/50, crit 5, maxHp 500, an empty bag and empty slots. At level 1 the
	 * bonus methods add nothing, but computeExpToNext sets 720. Stamina -56 reads as 200, capping
	 * energy at 600. Hp is filled only after maxHp is final.
	 */
	public final void resetState() {
		if(!this.initialized) {
			this.flag = 2;
			this.level = 1;
			this.minAttack = 50;
			this.maxAttack = 50;
			this.critChance = 5;
			this.energy = 0;
			this.exp = 0;
			this.expToNext = 0;
			this.gold = 0;
			this.resistance = 0;
			this.maxHp = 500;
			this.weaponSlot = null;
			this.armorSlot = null;
			this.treasureSlot = null;
			this.bag.removeAllElements();
			this.applyLevelAttackBonus();
			this.applyCritLevelBonus();
			this.computeExpToNext();
			this.applyHpLevelBonus();
			this.stamina = -56;
			this.hp = this.maxHp;
			this.random = GameData.getInstance().random;
			this.initialized = true;
		}

	}

	public final void restart() {
		this.initialized = false;
		this.resetState();
	}

	// the hero is not hit again while the last blow still has him reeling (hurt actions 4-7)
	public final boolean canBeHit(int serial, int source) {
		// A hit already taken and not yet handled by update, with hurt still set, is also refused;
		// serial and source play no part.
		return !this.hurt && (this.actionIndex < 4 || this.actionIndex > 7 || this.sprite.isFinished(this.animation));
	}

	/**
	 * Applies a hit. Energy rises by 6 for damage over 150, else by 3, and hp falls by the damage
	 * less resistance percent: damage 200 at resistance 25 costs 150 hp. The hurt flag set here
	 * becomes the hurt action on the next update.
	 */
	public final void strike(int damage, boolean heavy) {
		// hits are ignored while one of the skill animations (actions 20-25) is still running
		if(this.sprite.isFinished(this.specs[20].animation) && this.sprite.isFinished(this.specs[21].animation) && this.sprite.isFinished(this.specs[22].animation) && this.sprite.isFinished(this.specs[23].animation) && this.sprite.isFinished(this.specs[24].animation) && this.sprite.isFinished(this.specs[25].animation)) {
			this.hurt = true;
			this.heavyHit = heavy;
			if(damage > 150) {
				this.changeEnergy(6);
			} else {
				this.changeEnergy(3);
			}

			this.changeHp(-(damage * (100 - this.resistance) / 100));
			GameData.getInstance().hitCount++;
		}

	}

	/**
	 * Draws in layers: the rear shield copies, the hero via Actor.paint, the hurt flash, level-up
	 * effect, fireballs, the front shield copies, then the spikes. Each shield thus has copies
	 * both behind and in front of the hero. An effect is drawn only while its animation runs, and
	 * every effect sprite must be loaded.
	 */
	public final void paint(Graphics graphics, int offsetX, int offsetY, boolean mirrored) {
		int i;
		if(!this.shields[0].isFinished(1)) {
			for(i = 0; i <= 0; ++i) {
				this.shields[0].paintFrame(graphics, 1, this.getX() + offsetX - 5, this.getY() + offsetY - 5);
			}
		}

		if(!this.shields[1].isFinished(1)) {
			for(i = 0; i < 2; ++i) {
				int dx = 0;
				switch(i) {
				case 0:
					dx = -20;
					break;
				default:
					dx = 20;
				}

				this.shields[1].paintFrame(graphics, 1, this.getX() + offsetX + dx, this.getY() + offsetY - 10);
			}
		}

		super.paint(graphics, offsetX, offsetY, mirrored);
		// hurtEffectY is stored 50 above the hero, so adding 50 draws the flash level with him.
		if(!this.hurtEffect.isFinished(10)) {
			this.hurtEffect.paintFrame(graphics, 10, this.hurtEffectX + offsetX, this.hurtEffectY + offsetY + 50);
		}

		if(!this.hurtEffect.isFinished(3)) {
			this.hurtEffect.paintFrame(graphics, 3, this.hurtEffectX + offsetX, this.hurtEffectY + offsetY + 50);
		}

		if(!this.levelUpEffect.isFinished(11)) {
			this.levelUpEffect.paintFrame(graphics, 11, this.getX() + offsetX, this.getY() + offsetY);
		}

		for(int index = 0; index < this.fireballCount; ++index) {
			if(!this.fireballs[index].isFinished(6)) {
				this.fireballs[index].paintFrame(graphics, 6, this.fireballX + offsetX, this.fireballY + offsetY);
			}
		}

		if(!this.shields[0].isFinished(1)) {
			for(i = 0; i < 3; ++i) {
				byte dy = 0;
				short dx = 0;
				switch(i) {
				case 0:
					dx = -30;
					break;
				case 1:
					dx = 30;
					break;
				default:
					dx = 5;
					dy = 5;
				}

				this.shields[0].paintFrame(graphics, 1, this.getX() + offsetX + dx, this.getY() + offsetY + dy);
			}
		}

		if(!this.shields[1].isFinished(1)) {
			for(i = 0; i < 4; ++i) {
				byte dy = 0;
				short dx = 0;
				switch(i) {
				case 0:
					dx = -60;
					break;
				case 1:
					dx = 60;
					break;
				case 2:
					dx = -30;
					dy = 10;
					break;
				default:
					dx = 30;
					dy = 10;
				}

				this.shields[1].paintFrame(graphics, 1, this.getX() + offsetX + dx, this.getY() + offsetY + dy);
			}
		}

		// Each spike is drawn three times, 20 px apart on y, with the outer copies set 10 px back
		// toward spikeX. Animation 8 sits 30 px left of spikeX and animation 0 sits 30 px right of
		// it.
		for(i = 0; i <= this.spikeCount - 1; ++i) {
			if(!this.spikes[i].isFinished(8)) {
				this.spikes[i].paintFrame(graphics, 8, this.spikeX[i] + offsetX - 30 + 10, this.spikeY[i] - 20 + offsetY);
				this.spikes[i].paintFrame(graphics, 8, this.spikeX[i] + offsetX - 30, this.spikeY[i] + offsetY);
				this.spikes[i].paintFrame(graphics, 8, this.spikeX[i] + offsetX - 30 + 10, this.spikeY[i] + 20 + offsetY);
			}

			if(!this.spikes[i].isFinished(0)) {
				this.spikes[i].paintFrame(graphics, 0, this.spikeX[i] + offsetX + 30 - 10, this.spikeY[i] - 20 + offsetY);
				this.spikes[i].paintFrame(graphics, 0, this.spikeX[i] + offsetX + 30, this.spikeY[i] + offsetY);
				this.spikes[i].paintFrame(graphics, 0, this.spikeX[i] + offsetX + 30 - 10, this.spikeY[i] + 20 + offsetY);
			}
		}

	}

	/**
	 * One frame of player control. Input sets state and walkDirection, and a pending hurt
	 * overrides it with state 3. Each active enemy is tested against every attack. The state picks
	 * an action, which queued combo or shield steps and pending skills may then replace. Drops are
	 * collected and animations advance. state returns to 0 at the end, so walking or attacking
	 * needs input on every frame.
	 */
	public final void update() {
		// The keys form one else-if chain: while a movement key is down, no attack, shield, skill
		// or medicine key is read this frame.
		if(GameScreen.isKeyDown(8)) {
			this.walkDirection = 2;
			this.flag = 2;
			this.state = 1;
		} else if(GameScreen.isKeyDown(4)) {
			this.walkDirection = 1;
			this.flag = 1;
			this.state = 1;
		} else if(GameScreen.isKeyDown(1)) {
			this.walkDirection = 3;
			this.state = 1;
		} else if(GameScreen.isKeyDown(2)) {
			this.walkDirection = 4;
			this.state = 1;
		} else if(GameScreen.isKeyPressed(32) && GameData.getInstance().mapStage != 0) {
			if(!this.useMedicine()) {
				PlayScreen.getInstance().showMessage(new String[]{"背包无金创药"});
			}

		} else if(!GameScreen.isKeyPressed(16) && !GameScreen.isKeyPressed(1024)) {
			if(GameScreen.isKeyPressed(256)) {
				this.raiseShield();
			} else if(GameScreen.isKeyPressed(32768)) {
				// Costs 400 energy. The rage skill, pendingSkill 1, is queued with a new serial
				// only once animations 18 and 19 have ended.
				if(this.changeEnergy(-400)) {
					if(this.sprite.isFinished(19) && this.sprite.isFinished(18)) {
						this.pendingSkill = 1;
						if(this.attackSerial < 50) {
							++this.attackSerial;
						} else {
							this.attackSerial = 0;
						}
					}
				} else {
					PlayScreen.getInstance().showMessage(new String[]{"怒气不足"});
				}
			} else if(GameScreen.isKeyPressed(65536)) {
				if(this.changeEnergy(-250)) {
					// Costs 250 energy. The skill also needs no spike attack running or queued and
					// no hit pending; it queues pendingSkill 4 after a 4-frame delay, with six
					// waves.
					if(this.sprite.isFinished(19) && this.sprite.isFinished(18) && !this.spikesActive && this.spikeWavesLeft == 0 && !this.hurt) {
						this.pendingSkill = 4;
						this.skillDelay = 4;
						this.spikeWavesLeft = 6;
						if(this.attackSerial < 50) {
							++this.attackSerial;
						} else {
							this.attackSerial = 0;
						}
					}
				} else {
					PlayScreen.getInstance().showMessage(new String[]{"怒气不足"});
				}
			}
		} else {
			this.state = 2;
		}

		if(GameScreen.hasPointer()) {
			// on-screen skill buttons along the bottom edge
			for(int button = 0; button < 5; ++button) {
				// Button n is a 20 by 20 box at x = screenWidth/2 - 90 + 40n in the bottom 20 px;
				// on a 240-px screen button 0 spans 30..50 and button 4 spans 190..210. In order
				// they attack, use the rage skill, use the spike skill, use medicine and raise the
				// shield, matching the keys.
				if(RecordStorage.pointInRect((GameScreen.screenWidth >> 1) - 90 + button * 40, GameScreen.screenHeight - 20, 20, 20, GameScreen.getPressX(), GameScreen.getPressY())) {
					switch(button) {
					case 0:
						this.state = 2;
						break;
					case 1:
						if(this.changeEnergy(-400)) {
							if(this.sprite.isFinished(19) && this.sprite.isFinished(18)) {
								this.pendingSkill = 1;
								if(this.attackSerial < 50) {
									++this.attackSerial;
								} else {
									this.attackSerial = 0;
								}
							}
						} else {
							PlayScreen.getInstance().showMessage(new String[]{"怒气不足"});
						}
						break;
					case 2:
						if(this.changeEnergy(-250)) {
							if(this.sprite.isFinished(19) && this.sprite.isFinished(18) && !this.spikesActive && this.spikeWavesLeft == 0 && !this.hurt) {
								this.pendingSkill = 4;
								this.skillDelay = 4;
								this.spikeWavesLeft = 6;
								if(this.attackSerial < 50) {
									++this.attackSerial;
								} else {
									this.attackSerial = 0;
								}
							}
						} else {
							PlayScreen.getInstance().showMessage(new String[]{"怒气不足"});
						}
						break;
					case 3:
						if(GameData.getInstance().mapStage != 0 && !this.useMedicine()) {
							PlayScreen.getInstance().showMessage(new String[]{"背包无金创药"});
						}
						break;
					case 4:
						this.raiseShield();
						break;
					default:
						break;
					}
				}
			}

			// Taps above the button row steer the hero. Being more than 25 px from him
			// horizontally wins first. Otherwise the tap's y is compared with a 70-px band that
			// ends viewHeight below getY(). A tap inside both dead zones leaves state unchanged.
			if(GameScreen.getPointerY() < GameScreen.screenHeight - 20 && GameScreen.getPointerX() != -1) {
				int cameraX = PlayScreen.getInstance().getCameraX();
				int cameraY = PlayScreen.getInstance().getCameraY();
				if(GameScreen.getPointerX() - cameraX > this.getX() + 25) {
					this.walkDirection = 2;
					this.flag = 2;
					this.state = 1;
				} else if(GameScreen.getPointerX() - cameraX < this.getX() - 25) {
					this.walkDirection = 1;
					this.flag = 1;
					this.state = 1;
				} else if(GameScreen.getPointerY() + cameraY > this.getY() + this.viewHeight) {
					this.walkDirection = 4;
					this.state = 1;
				} else if(GameScreen.getPointerY() + cameraY < this.getY() + this.viewHeight - 70) {
					this.walkDirection = 3;
					this.state = 1;
				}
			}
		}

		// A hit taken since the last frame overrides any input with the hurt state.
		if(this.hurt) {
			this.state = 3;
			this.hurt = false;
		}

		for(int index = 0; index < LevelScene.getEnemies().size(); ++index) {
			Actor target = (Actor)LevelScene.getEnemies().elementAt(index);
			if(target.active) {
				// Body hits need the two within 15 px on y before sprite collision is tested, then
				// the target must accept the current serial and animation.
				if(Math.abs(target.getY() - this.getY()) < 15 && Sprite.collides(this.sprite, this.getAnimation(), this.getX(), this.getY(), target.sprite, target.getAnimation(), target.getX(), target.getY(), false)) {
					if(target.acceptHit(this.attackSerial, this.getAnimation())) {
						// attack carries minAttack and defense carries maxAttack; both go to
						// hitByPlayer as the damage range.
						int attack = this.minAttack;
						int defense = this.maxAttack;
						boolean knockback = false;
						if(this.getAnimation() == 9 || this.getAnimation() == 8) {
							knockback = true;
						}

						boolean critical = false;
						// The unsigned shift makes the roll non-negative, so % 100 gives 0..99,
						// and critChance 5 succeeds 5 times in 100.
						if((this.random.nextInt() >>> 1) % 100 < this.critChance) {
							critical = true;
							PlayScreen.getInstance().vibrate();
						}

						// Actions 8 to 19, other than 16/17, earn energy: 5 on a critical hit, 2
						// otherwise. Actions 16/17, shield step 1, earn none and deal half of both
						// ends.
						if(this.actionIndex >= 8 && this.actionIndex <= 19 && this.actionIndex != 16 && this.actionIndex != 17) {
							if(critical) {
								this.changeEnergy(5);
							} else {
								this.changeEnergy(2);
							}
						} else if(this.actionIndex == 16 || this.actionIndex == 17) {
							attack /= 2;
							defense /= 2;
						}

						target.hitByPlayer(attack, defense, knockback, critical);
						this.rememberTarget(target);
					} else if(this.getAnimation() == 11 || this.getAnimation() == 10) {
						if(this.attackSerial < 50) {
							++this.attackSerial;
						} else {
							this.attackSerial = 0;
						}
					}
				}

				// Shield 0 is tested at six offsets, the last two both at the hero's position.
				// Each accepted hit earns 2 energy, and damage is tripled while actions 20/21
				// play.
				if(!this.shields[0].isFinished(1) && Math.abs(target.getY() - this.getY()) < 30 && Math.abs(target.getX() - this.getX()) < 180) {
					for(int part = 0; part < 6; ++part) {
						int dx = 0;
						int dy = 0;
						switch(part) {
						case 0:
							dx = -20;
							break;
						case 1:
							dx = 20;
							break;
						case 2:
							dy = 5;
							break;
						case 3:
							dy = -5;
							break;
						default:
							break;
						}

						if(Sprite.collides(this.shields[0], 1, this.getX() + dx, this.getY() + dy, target.sprite, target.getAnimation(), target.getX(), target.getY(), true) && target.acceptHit(this.attackSerial, this.getAnimation())) {
							int attack = this.minAttack;
							int defense = this.maxAttack;
							if(this.actionIndex == 20 || this.actionIndex == 21) {
								attack *= 3;
								defense *= 3;
							}

							this.changeEnergy(2);
							target.hitByPlayer(attack, defense, true, false);
							this.rememberTarget(target);
						}
					}
				}

				// Shield 1 uses six offsets reaching 60 px to each side and multiplies damage by 5
				// during actions 20/21.
				if(!this.shields[1].isFinished(1) && Math.abs(target.getY() - this.getY()) < 30 && Math.abs(target.getX() - this.getX()) < 180) {
					for(int part = 0; part < 6; ++part) {
						int dx = 0;
						int dy = 0;
						switch(part) {
						case 0:
							dx = -60;
							break;
						case 1:
							dx = 60;
							break;
						case 2:
							dx = -30;
							dy = 10;
							break;
						case 3:
							dx = 30;
							dy = 10;
							break;
						case 4:
							dx = -20;
							dy = -10;
							break;
						case 5:
							dx = 20;
							dy = -10;
							break;
						default:
							break;
						}

						if(Sprite.collides(this.shields[1], 1, this.getX() + dx, this.getY() + dy, target.sprite, target.getAnimation(), target.getX(), target.getY(), true) && target.acceptHit(this.attackSerial, this.getAnimation())) {
							int attack = this.minAttack;
							int defense = this.maxAttack;
							if(this.actionIndex == 20 || this.actionIndex == 21) {
								attack *= 5;
								defense *= 5;
							}

							this.changeEnergy(2);
							target.hitByPlayer(attack, defense, true, false);
							this.rememberTarget(target);
						}
					}
				}

				// Fireballs use the same 15-px y gate as the body and hit for three times both
				// ends of the range.
				if(Math.abs(target.getY() - this.getY()) < 15 && Math.abs(target.getX() - this.getX()) < 180) {
					for(int part = 0; part < this.fireballCount; ++part) {
						if(!this.fireballs[part].isFinished(6) && Sprite.collides(this.fireballs[part], 6, this.fireballX, this.fireballY, target.sprite, target.getAnimation(), target.getX(), target.getY(), true) && target.acceptHit(this.attackSerial, this.getAnimation())) {
							target.hitByPlayer(this.minAttack * 3, this.maxAttack * 3, true, false);
							this.rememberTarget(target);
						}
					}
				}

				// Spikes are pre-checked against the wave base: 35 px on y, 100 on x. Only the top
				// and bottom copies of each spike are tested. Any hit counts once per target per
				// frame and is offered with source 200 for eight times the range.
				if(this.spikesActive && Math.abs(target.getY() - this.spikeBaseY) < 35 && Math.abs(target.getX() - this.spikeBaseX) < 100) {
					boolean spikeHit = false;

					for(int part = 0; part <= this.spikeCount - 1; ++part) {
						if(!this.spikes[part].isFinished(8) && (Sprite.collides(this.spikes[part], 8, this.spikeX[part] - 30, this.spikeY[part] - 20, target.sprite, target.getAnimation(), target.getX(), target.getY(), true) || Sprite.collides(this.spikes[part], 8, this.spikeX[part] - 30, this.spikeY[part] + 20, target.sprite, target.getAnimation(), target.getX(), target.getY(), true))) {
							spikeHit = true;
						}

						if(!this.spikes[part].isFinished(0) && (Sprite.collides(this.spikes[part], 0, this.spikeX[part] + 30, this.spikeY[part] - 20, target.sprite, target.getAnimation(), target.getX(), target.getY(), true) || Sprite.collides(this.spikes[part], 0, this.spikeX[part] + 30, this.spikeY[part] + 20, target.sprite, target.getAnimation(), target.getX(), target.getY(), true))) {
							spikeHit = true;
						}
					}

					if(spikeHit && target.acceptHit(this.attackSerial, 200)) {
						target.hitByPlayer(this.minAttack << 3, this.maxAttack << 3, true, false);
						this.rememberTarget(target);
					}
				}
			}
		}

		boolean attacking = false;
		int side;
		// Flag 2 gives side 0; any other flag gives side 1.
		if(this.flag == 2) {
			side = 0;
		} else {
			side = 1;
		}

		switch(this.state) {
		case 0:
			this.setAction(side);
			break;
		case 1:
			// A walk only moves the hero when the current action's spec is movable, yet the walk
			// action 2 or 3 is still set below.
			switch(this.walkDirection) {
			case 1:
				if(this.specs[this.actionIndex].movable) {
					this.move(-10, 0);
				}
				break;
			case 2:
				if(this.specs[this.actionIndex].movable) {
					this.move(10, 0);
				}
				break;
			case 3:
				if(this.specs[this.actionIndex].movable) {
					this.move(0, -6);
				}
				break;
			case 4:
				if(this.specs[this.actionIndex].movable) {
					this.move(0, 6);
				}
				break;
			default:
				break;
			}

			this.setAction(side + 2);
			break;
		case 2:
			// A new combo starts only when all four blows are idle and no step is queued; it gets
			// a new serial and plays blow 1 this frame. Pressing while blow 1, 2 or 3 runs queues
			// the next blow, and a press during blow 4 queues nothing.
			if(this.isComboBlowIdle(0) && this.isComboBlowIdle(1) && this.isComboBlowIdle(2) && this.isComboBlowIdle(3) && this.comboStep == 0 && this.shieldStep == 0) {
				if(this.attackSerial < 50) {
					++this.attackSerial;
				} else {
					this.attackSerial = 0;
				}

				this.comboStep = 1;
				this.idle = false;
				break;
			}

			if(!this.isComboBlowIdle(0) && this.shieldStep == 0) {
				this.comboStep = 2;
				this.idle = false;
				break;
			}

			if(!this.isComboBlowIdle(1) && this.shieldStep == 0) {
				this.comboStep = 3;
				this.idle = false;
				break;
			}

			if(!this.isComboBlowIdle(2) && this.shieldStep == 0) {
				this.comboStep = 4;
				this.idle = false;
			}
			break;
		case 3:
			int hurtAction;
			if(this.heavyHit) {
				hurtAction = 6;
				this.heavyHit = false;
			} else {
				hurtAction = 4;
			}

			this.setAction(hurtAction + side);
			// The flash uses animation 3 for side 0 and 10 for side 1 and is placed 50 px above
			// the hero. Being hurt also drops any skill not yet run.
			int hurtAnimation = 3;
			if(side == 1) {
				hurtAnimation = 10;
			}

			this.hurtEffectX = this.getX();
			this.hurtEffectY = this.getY() - 50;
			this.hurtEffect.start(hurtAnimation);
			if(this.pendingSkill != 0) {
				this.pendingSkill = 0;
			}
			break;
		default:
			break;
		}

		// A queued step fires once the blow before it has ended. Combo step 1 fires at once; combo
		// step n and shield step n-1 wait until blow n-2 is idle. For example, combo step 3 waits
		// for actions 10/11 to end.
		if(!this.idle) {
			if(this.comboStep == 1) {
				attacking = true;
			} else if((this.comboStep == 2 || this.shieldStep == 1) && this.isComboBlowIdle(0)) {
				attacking = true;
			} else if((this.comboStep == 3 || this.shieldStep == 2) && this.isComboBlowIdle(1)) {
				attacking = true;
			} else if((this.comboStep == 4 || this.shieldStep == 3) && this.isComboBlowIdle(2)) {
				attacking = true;
			}
		}

		this.hitFrame = side;
		// Shield steps 2 and 3 also queue the fireball or shield skill after 5 frames. Both queues
		// are cleared as soon as a step plays.
		if(attacking) {
			if(this.shieldStep == 0) {
				this.setAction(2 * (3 + this.comboStep) + side);
			} else {
				this.setAction(2 * (7 + this.shieldStep) + side);
				if(this.shieldStep == 2) {
					this.skillDelay = 5;
					this.pendingSkill = this.shieldStep;
				}

				if(this.shieldStep == 3) {
					this.skillDelay = 5;
					this.pendingSkill = this.shieldStep;
				}
			}

			this.comboStep = 0;
			this.shieldStep = 0;
		}

		// While the rage or spike skill waits, its action (24/25 or 22/23) replaces the one chosen
		// above every frame until updateEffects clears pendingSkill.
		if(this.pendingSkill == 1) {
			this.setAction(side + 24);
		} else if(this.pendingSkill == 4) {
			this.setAction(side + 22);
		}

		this.state = 0;
		Vector drops;
		// A drop is collected when it is within 14 px on y and the hero's frame overlaps its 23 by
		// 21 box.
		if((drops = LevelScene.getDrops()).size() > 0) {
			for(int index = 0; index < drops.size(); ++index) {
				ItemDropIcon drop;
				if(Math.abs((drop = (ItemDropIcon)drops.elementAt(index)).getY() - this.getY()) < 14 && this.sprite.collidesRect(this.getAnimation(), this.getX(), this.getY(), drop.getX(), drop.getY(), 23, 21)) {
					if(drop.getItemId() != -1) {
						if(drop.type != -1) {
							// Potion 1 is used on contact instead of stored, adding its effect to
							// energy; the break ends the drop scan for this frame.
							if(drop.type == 9 && drop.getItemId() == 1) {
								PlayScreen.getInstance().levelScene.removeDrop(drop);
								int rage = ItemData.getInstance().getPotionEffect(drop.getItemId());
								this.changeEnergy(rage);
								PlayScreen.getInstance().showMessage(new String[]{"怒气增加" + rage + "点"});
								break;
							}

							// Stored items are announced with a colour that follows type % 3;
							// potions keep the default colour.
							if(this.addItem(drop.getItemId(), drop.type, drop.getAmount())) {
								PlayScreen.getInstance().levelScene.removeDrop(drop);
								String itemName = "";
								int color = 16777215;
								switch(drop.type) {
								case 0:
									itemName = ItemData.getInstance().getWeaponName(drop.getItemId());
									color = 2031360;
									break;
								case 1:
									itemName = ItemData.getInstance().getWeaponName(drop.getItemId());
									color = 28893;
									break;
								case 2:
									itemName = ItemData.getInstance().getWeaponName(drop.getItemId());
									color = 10696174;
									break;
								case 3:
									itemName = ItemData.getInstance().getArmorName(drop.getItemId());
									color = 2031360;
									break;
								case 4:
									itemName = ItemData.getInstance().getArmorName(drop.getItemId());
									color = 28893;
									break;
								case 5:
									itemName = ItemData.getInstance().getArmorName(drop.getItemId());
									color = 10696174;
									break;
								case 6:
									itemName = ItemData.getInstance().getTreasureName(drop.getItemId());
									color = 2031360;
									break;
								case 7:
									itemName = ItemData.getInstance().getTreasureName(drop.getItemId());
									color = 28893;
									break;
								case 8:
									itemName = ItemData.getInstance().getTreasureName(drop.getItemId());
									color = 10696174;
									break;
								case 9:
									itemName = ItemData.getInstance().getPotionName(drop.getItemId());
									break;
								default:
									break;
								}

								PlayScreen.getInstance().showColoredMessage(new String[]{"获得", itemName}, color, (byte)1);
								// Revisits this index, since the next drop would otherwise be
								// skipped if the list closes the gap.
								--index;
								continue;
							}

							// The drop stays on the ground, so the full-bag message repeats on
							// each frame the hero stands on it.
							PlayScreen.getInstance().showColoredMessage(new String[]{"", "包裹已满"}, 16711680, (byte)1);
							continue;
						}
					}

					// drops without an item are gold
					PlayScreen.getInstance().levelScene.removeDrop(drop);
					this.changeGold(drop.getAmount());
					PlayScreen.getInstance().showMessage(new String[]{"获得" + drop.getAmount() + "两"});
				}
			}
		}

		// Actor's own update runs after the action is chosen, then every effect advances one step.
		super.update();
		this.updateEffects();
		this.hurtEffect.advance(3, 1);
		this.hurtEffect.advance(10, 1);
		this.levelUpEffect.advance(11, 1);
	}

	/**
	 * Uses the first entry holding potion 0 (type 9, id 0) through useItem; returns false when
	 * none is carried.
	 */
	private boolean useMedicine() {
		int size = this.bag.size();

		for(int i = 0; i < size; ++i) {
			if(this.getItemType(i) == 9 && this.getItemId(i) == 0) {
				this.useItem(i);
				return true;
			}
		}

		return false;
	}

	/**
	 * Works only mid-combo, where the running blow sets the step and cost: 50 energy during blow
	 * 1, 90 during blow 2, 130 during blow 3. With only blow 4 running, or only a step queued, it
	 * does nothing. A refused cost shows the message and queues nothing.
	 */
	private void raiseShield() {
		if(!this.isComboBlowIdle(0) || !this.isComboBlowIdle(1) || !this.isComboBlowIdle(2) || !this.isComboBlowIdle(3) || this.comboStep != 0) {
			if(!this.isComboBlowIdle(0)) {
				if(this.changeEnergy(-50)) {
					this.shieldStep = 1;
					this.idle = false;
				} else {
					PlayScreen.getInstance().showMessage(new String[]{"怒气不足"});
				}
			} else if(!this.isComboBlowIdle(1)) {
				if(this.changeEnergy(-90)) {
					this.shieldStep = 2;
					this.idle = false;
				} else {
					PlayScreen.getInstance().showMessage(new String[]{"怒气不足"});
				}
			} else if(!this.isComboBlowIdle(2)) {
				if(this.changeEnergy(-130)) {
					this.shieldStep = 3;
					this.idle = false;
				} else {
					PlayScreen.getInstance().showMessage(new String[]{"怒气不足"});
				}
			}

		}
	}

	/**
	 * Blow b uses actions 8 + 2b and 9 + 2b, one per side, and is idle only when neither animation
	 * is active; blow 0 is 8/9 and blow 3 is 14/15.
	 */
	private boolean isComboBlowIdle(int blow) {
		for(int i = 0; i < 2; ++i) {
			if(this.sprite.isActive(this.specs[8 + (blow << 1) + i].animation)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Advances the fireball, shield and spike animations and launches spike waves. It then runs
	 * the pending skill once skillDelay reaches 0; skills 2 and 3 stay pending over several frames
	 * until each of their sprites has started.
	 */
	private void updateEffects() {
		int i;
		for(i = 0; i < this.fireballCount; ++i) {
			this.fireballs[i].advance(6, 1);
		}

		for(i = 0; i <= this.shieldCount - 1; ++i) {
			this.shields[i].advance(1, 1);
		}

		if(this.spikesActive) {
			boolean allStopped = true;

			for(i = 0; i <= this.spikeCount - 1; ++i) {
				this.spikes[i].advance(8, 1);
				this.spikes[i].advance(0, 1);
				if(allStopped) {
					allStopped = this.spikes[i].isFinished(8) && this.spikes[i].isFinished(0);
				}
			}

			// The attack ends only when no waves remain and every spike animation has stopped.
			if(this.spikeDelay > 0) {
				--this.spikeDelay;
			} else {
				if(allStopped && this.spikeWavesLeft == 0) {
					this.spikesActive = false;
				}

				if(this.spikeWavesLeft > 0) {
					--this.spikeWavesLeft;

					// launch the next idle spike one step further along
					for(i = 0; i <= this.spikeCount - 1; ++i) {
						this.spikeY[i] = this.spikeBaseY;
						if(this.spikesLeftward) {
							if(this.spikes[i].isFinished(8)) {
								// The launched spike is placed 30 px beyond the previous base and
								// becomes the new base, so six waves reach 30 to 180 px from where
								// the skill started.
								this.spikeBaseX = this.spikeX[i] = this.spikeBaseX - 30;
								this.spikes[i].reset(8, true);
								break;
							}

							if(i <= this.spikeCount - 2 && this.spikes[i + 1].isFinished(8)) {
								this.spikeBaseX = this.spikeX[i + 1] = this.spikeBaseX - 30;
								this.spikes[i + 1].reset(8, true);
								break;
							}
						} else {
							if(this.spikes[i].isFinished(0)) {
								this.spikeBaseX = this.spikeX[i] = this.spikeBaseX + 30;
								this.spikes[i].reset(0, true);
								break;
							}

							if(i <= this.spikeCount - 2 && this.spikes[i + 1].isFinished(0)) {
								this.spikeBaseX = this.spikeX[i + 1] = this.spikeBaseX + 30;
								this.spikes[i + 1].reset(0, true);
								break;
							}
						}
					}

					// Each wave is offered to acceptHit under a new serial.
					if(this.attackSerial < 50) {
						++this.attackSerial;
					} else {
						this.attackSerial = 0;
					}

					this.spikeDelay = 1;
				}
			}
		}

		if(this.pendingSkill == 0) {
			return;
		}

		if(this.skillDelay != 0) {
			--this.skillDelay;
			return;
		}

		switch(this.pendingSkill) {
		case 1:
			// If a spike skill is queued behind the blast, with spikeWavesLeft still 6, it takes
			// over and starts through the break below; otherwise nothing stays pending.
			PlayScreen.getInstance().launchRageBlast();
			if(this.spikeWavesLeft == 6) {
				this.pendingSkill = 4;
				break;
			}

			this.pendingSkill = 0;
			return;
		case 2:
			// Launches one fireball per pass with 4 frames between, until fireballCount have gone;
			// the next pass resets the counters and clears the skill. A fireball is placed 70 px
			// ahead of the hero on the side he faces, at y + 25.
			if(this.fireballsFired < this.fireballCount) {
				if(this.fireballDelay != 0) {
					--this.fireballDelay;
					return;
				}

				i = 0;
				while(i < this.fireballCount) {
					if(!this.fireballs[i].isFinished(6)) {
						++i;
						continue;
					}

					if(this.flag == 2) {
						this.fireballX = this.getX() + 70;
					} else {
						this.fireballX = this.getX() - 70;
					}

					this.fireballY = this.getY() + 25;
					this.fireballs[i].reset(6, true);
					++this.fireballsFired;
					break;
				}

				PlayScreen.refresh();
				this.fireballDelay = 4;
				return;
			}

			this.fireballsFired = 0;
			this.fireballDelay = 0;
			this.pendingSkill = 0;
			return;
		case 3:
			// Starts one idle shield sprite per pass with 4 frames between, until shieldCount have
			// started; each then runs until its animation ends.
			if(this.shieldsUsed <= this.shieldCount - 1) {
				if(this.shieldDelay != 0) {
					--this.shieldDelay;
					return;
				}

				for(i = 0; i <= this.shieldCount - 1; ++i) {
					if(this.shields[i].isFinished(1)) {
						this.shields[i].start(1);
						++this.shieldsUsed;
						break;
					}
				}

				PlayScreen.refresh();
				this.shieldDelay = 4;
				return;
			}

			this.shieldsUsed = 0;
			this.shieldDelay = 0;
			this.pendingSkill = 0;
			return;
		// Case 4, and the rage case with spikes queued behind it, reach the wave start below
		// through break.
		case 4:
			break;
		default:
			this.pendingSkill = 0;
			return;
		}

		// start the spike wave at the player's position
		for(i = 0; i <= this.spikeCount - 1; ++i) {
			this.spikeX[i] = this.getX();
			this.spikeY[i] = this.getY();
		}

		this.spikeBaseX = this.getX();
		this.spikeBaseY = this.getY();
		this.spikesActive = true;
		// Waves travel the way the hero faces; flag 1 sends them toward negative x.
		if(this.flag == 1) {
			this.spikesLeftward = true;
		} else {
			this.spikesLeftward = false;
		}

		PlayScreen.refresh();
		this.pendingSkill = 0;
	}

	/**
	 * Reuses one three-int array, filled after hitByPlayer has run for the target.
	 */
	private void rememberTarget(Actor target) {
		if(this.targetStats == null) {
			this.targetStats = new int[]{target.kind, target.hp, target.maxHp};
		} else {
			this.targetStats[0] = target.kind;
			this.targetStats[1] = target.hp;
			this.targetStats[2] = target.maxHp;
		}

	}

	public final byte[] getWeaponSlot() {
		return this.weaponSlot;
	}

	public final byte[] getArmorSlot() {
		return this.armorSlot;
	}

	public final byte[] getTreasureSlot() {
		return this.treasureSlot;
	}

	public final int getBagSize() {
		return this.bag == null ? 0 : this.bag.size();
	}

	public final byte getItemId(int index) {
		return ((byte[])this.bag.elementAt(index))[0];
	}

	public final byte getItemType(int index) {
		return ((byte[])this.bag.elementAt(index))[1];
	}

	/**
	 * For gear the same byte holds the item's level rather than a count.
	 */
	public final byte getItemQuantity(int index) {
		return ((byte[])this.bag.elementAt(index))[2];
	}

	public final byte isItemEquipped(int index) {
		return ((byte[])this.bag.elementAt(index))[3];
	}

	/**
	 * Returns false only when the bag already has 64 entries, which refuses even a potion that
	 * would fit an existing stack. Gear always gets a new entry with byte 2 at 1, and [3] starts
	 * at 0.
	 */
	public final boolean addItem(int itemId, int itemType, int count) {
		int size;
		if((size = this.getBagSize()) >= 64) {
			return false;
		} else {
			byte[] entry;
			if(itemType == 9) {
				// potions stack up to 99 per slot
				int remaining = count;

				// Matching stacks are filled in bag order before a new entry is opened: adding 10
				// to a stack of 95 tops it at 99 and leaves 6 for the next stack or a new entry.
				for(int i = 0; i < size; ++i) {
					byte[] stack;
					if((stack = (byte[])this.bag.elementAt(i))[0] == itemId && stack[1] == itemType && stack[2] < 99) {
						int room;
						if((room = 99 - stack[2]) >= remaining) {
							stack[2] += remaining;
							remaining = 0;
							break;
						}

						stack[2] = 99;
						remaining -= room;
					}
				}

				if(remaining > 0) {
					entry = new byte[4];
					entry[0] = (byte)itemId;
					entry[1] = (byte)itemType;
					entry[2] = (byte)remaining;
					this.bag.addElement(entry);
				}
			} else {
				entry = new byte[4];
				entry[0] = (byte)itemId;
				entry[1] = (byte)itemType;
				entry[2] = 1;
				this.bag.addElement(entry);
			}

			return true;
		}
	}

	/**
	 * Removes the entry only when index is within the bag and reports whether it did.
	 */
	public final boolean removeItemAt(int index) {
		for(int i = 0; i < this.getBagSize(); ++i) {
			if(i == index) {
				this.bag.removeElementAt(index);
				return true;
			}
		}

		return false;
	}

	/**
	 * Only potion entries (type 9) can be consumed. Asking for more than the stack fails, exactly
	 * the stack removes the entry, and less reduces it, so a stack of 5 less 2 leaves 3.
	 */
	public final boolean consumeItem(int index, byte amount) {
		for(int i = 0; i < this.getBagSize(); ++i) {
			if(i == index) {
				byte[] entry;
				if((entry = (byte[])this.bag.elementAt(index)) != null && entry[1] == 9) {
					byte quantity = entry[2];
					if(amount > quantity) {
						return false;
					}

					if(quantity == amount) {
						this.bag.removeElementAt(index);
						return true;
					}

					entry[2] -= amount;
					return true;
				}

				return false;
			}
		}

		return false;
	}

	/**
	 * Takes one from the entry and removes it at zero, then applies the effect through the local
	 * reference, which still works after removal. Id 0 heals getPotionEffect percent of maxHp; an
	 * effect of 30 with maxHp 500 gives 150. Id 1 adds its effect to energy.
	 */
	public final boolean useItem(int index) {
		if(index >= 0 && index < this.getBagSize()) {
			byte[] entry;
			--(entry = (byte[])this.bag.elementAt(index))[2];
			if(entry[2] == 0) {
				this.bag.removeElementAt(index);
			}

			if(entry[0] == 0) {
				this.changeHp(this.getMaxHp() * ItemData.getInstance().getPotionEffect(entry[0]) / 100);
			}

			if(entry[0] == 1) {
				this.changeEnergy(ItemData.getInstance().getPotionEffect(entry[0]));
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Acts only when the slot holds this exact entry: it subtracts what equipItem added at the
	 * entry's current level, clears the flag and empties the slot. Any gear type returns true even
	 * when nothing was unequipped; other types return false.
	 */
	private boolean unequipItem(int index) {
		if(index >= 0 && index < this.getBagSize()) {
			byte[] entry = (byte[])this.bag.elementAt(index);
			switch(entry[1]) {
			case 0:
			case 1:
			case 2:
				if(this.weaponSlot != null && this.weaponSlot == entry) {
					this.weaponSlot[3] = 0;
					this.addMinAttack(-ItemData.getInstance().getWeaponMin(this.weaponSlot[0], this.weaponSlot[2]));
					this.addMaxAttack(-ItemData.getInstance().getWeaponMax(this.weaponSlot[0], this.weaponSlot[2]));
					this.addCritChance(-ItemData.getInstance().getWeaponCrit(this.weaponSlot[0], this.weaponSlot[2]));
					this.weaponSlot = null;
				}
				break;
			case 3:
			case 4:
			case 5:
				if(this.armorSlot != null && this.armorSlot == entry) {
					this.armorSlot[3] = 0;
					this.addMaxHp(-ItemData.getInstance().getArmorHp(this.armorSlot[0], this.armorSlot[2]));
					this.addResistance(-ItemData.getInstance().getArmorResistance(this.armorSlot[0], this.armorSlot[2]));
					this.armorSlot = null;
				}
				break;
			case 6:
			case 7:
			case 8:
				if(this.treasureSlot != null && this.treasureSlot == entry) {
					this.treasureSlot[3] = 0;
					this.addMinAttack(-ItemData.getInstance().getTreasureAttack(this.treasureSlot[0]));
					this.addMaxAttack(-ItemData.getInstance().getTreasureAttack(this.treasureSlot[0]));
					this.addResistance(-ItemData.getInstance().getTreasureResistance(this.treasureSlot[0]));
					this.treasureSlot = null;
				}
				break;
			default:
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * The previous item's stats are subtracted and its flag cleared before the new entry's are
	 * added, so equipping the entry already equipped nets zero. Weapons and armour look values up
	 * by id and level (byte 2); treasures look them up by id only.
	 */
	public final boolean equipItem(int index) {
		if(index >= 0 && index < this.getBagSize()) {
			byte[] entry = (byte[])this.bag.elementAt(index);
			switch(entry[1]) {
			case 0:
			case 1:
			case 2:
				if(this.weaponSlot != null) {
					this.weaponSlot[3] = 0;
					this.addMinAttack(-ItemData.getInstance().getWeaponMin(this.weaponSlot[0], this.weaponSlot[2]));
					this.addMaxAttack(-ItemData.getInstance().getWeaponMax(this.weaponSlot[0], this.weaponSlot[2]));
					this.addCritChance(-ItemData.getInstance().getWeaponCrit(this.weaponSlot[0], this.weaponSlot[2]));
				}

				this.weaponSlot = entry;
				this.addMinAttack(ItemData.getInstance().getWeaponMin(this.weaponSlot[0], this.weaponSlot[2]));
				this.addMaxAttack(ItemData.getInstance().getWeaponMax(this.weaponSlot[0], this.weaponSlot[2]));
				this.addCritChance(ItemData.getInstance().getWeaponCrit(this.weaponSlot[0], this.weaponSlot[2]));
				break;
			case 3:
			case 4:
			case 5:
				if(this.armorSlot != null) {
					this.armorSlot[3] = 0;
					this.addMaxHp(-ItemData.getInstance().getArmorHp(this.armorSlot[0], this.armorSlot[2]));
					this.addResistance(-ItemData.getInstance().getArmorResistance(this.armorSlot[0], this.armorSlot[2]));
				}

				this.armorSlot = entry;
				this.addMaxHp(ItemData.getInstance().getArmorHp(this.armorSlot[0], this.armorSlot[2]));
				// Clamps hp to the new maxHp, which falls when the new armour gives less hp than
				// the old.
				this.changeHp(0);
				this.addResistance(ItemData.getInstance().getArmorResistance(this.armorSlot[0], this.armorSlot[2]));
				break;
			case 6:
			case 7:
			case 8:
				if(this.treasureSlot != null) {
					this.treasureSlot[3] = 0;
					this.addMinAttack(-ItemData.getInstance().getTreasureAttack(this.treasureSlot[0]));
					this.addMaxAttack(-ItemData.getInstance().getTreasureAttack(this.treasureSlot[0]));
					this.addResistance(-ItemData.getInstance().getTreasureResistance(this.treasureSlot[0]));
				}

				this.treasureSlot = entry;
				this.addMinAttack(ItemData.getInstance().getTreasureAttack(this.treasureSlot[0]));
				this.addMaxAttack(ItemData.getInstance().getTreasureAttack(this.treasureSlot[0]));
				this.addResistance(ItemData.getInstance().getTreasureResistance(this.treasureSlot[0]));
				break;
			default:
				return false;
			}

			entry[3] = 1;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Raises a weapon's or armour's level by one while it is below GameData.difficulty; treasures
	 * and potions return false.
	 */
	public final boolean enhanceItem(int index) {
		if(index >= 0 && index < this.getBagSize()) {
			byte[] entry;
			switch((entry = (byte[])this.bag.elementAt(index))[1]) {
			case 0:
			case 1:
			case 2:
				if(entry[2] >= GameData.difficulty) {
					return false;
				}

				// An equipped item is taken off before its level changes, so the stats removed
				// match those added, then put back on at the new level.
				if(this.weaponSlot == entry) {
					this.unequipItem(index);
					++entry[2];
					this.equipItem(index);
				} else {
					++entry[2];
				}
				break;
			case 3:
			case 4:
			case 5:
				if(entry[2] >= GameData.difficulty) {
					return false;
				}

				if(this.armorSlot == entry) {
					this.unequipItem(index);
					++entry[2];
					this.equipItem(index);
				} else {
					++entry[2];
				}
				break;
			default:
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Record layout: hp int at 0, energy high and low bytes at 4-5, level at 6, exp at 7, gold at
	 * 11, entry count at 15, then each 4-byte entry; 3 items make 16 + 12 = 28 bytes. The count
	 * fits a byte because the bag holds at most 64 entries. Energy is written high byte first, the
	 * order DataInputStream.readShort reads. Storage is closed whether or not the write succeeds.
	 */
	public final boolean save(RecordStorage storage, String recordName) {
		int count = this.getBagSize();
		byte[] data = new byte[16 + (count << 2)];
		ByteUtil.writeInt(this.hp, data, 0);
		data[4] = (byte)(255 & this.energy >> 8);
		data[5] = (byte)(255 & this.energy);
		data[6] = this.level;
		ByteUtil.writeInt(this.exp, data, 7);
		ByteUtil.writeInt(this.gold, data, 11);
		data[15] = (byte)count;
		int offset = 16;

		for(int i = 0; i < count; ++i) {
			byte[] entry = (byte[])this.bag.elementAt(i);
			// Advances offset by the count copy returns, one entry's bytes per pass.
			offset += ByteUtil.copy(entry, 0, data, offset, entry.length);
		}

		boolean saved = true;

		try {
			storage.saveRecord(recordName, data);
		} catch (Exception e) {
			e.printStackTrace();
			saved = false;
		} finally {
			storage.close();
		}

		return saved;
	}

	/**
	 * Reads the fields in save's order and needs resetState on an empty bag first. Entries are
	 * appended and equipped by loop index i, which equals their bag position only if the bag
	 * started empty, and levels are replayed from the current level. expToNext is recomputed for
	 * the loaded level without the level-up effect, and armour equips clamp the loaded hp to the
	 * resulting maxHp.
	 */
	public final boolean load(RecordStorage storage, String recordName) {
		boolean loaded;
		DataInputStream stream;
		if((stream = storage.readRecord(recordName)) == null) {
			loaded = false;
		} else {
			boolean ok = true;

			try {
				this.hp = stream.readInt();
				this.energy = stream.readShort();
				byte level = stream.readByte();
				this.exp = stream.readInt();
				this.gold = stream.readInt();
				// the hero was restarted at level 1: give him each level-up since then, as in play
				while(this.level < level) {
					++this.level;
					this.applyLevelAttackBonus();
					this.applyCritLevelBonus();
					this.applyHpLevelBonus();
				}
				this.computeExpToNext();
				byte count = stream.readByte();

				for(int i = 0; i < count; ++i) {
					byte[] entry = new byte[4];
					stream.read(entry);
					this.bag.addElement(entry);
					switch(entry[1]) {
					case 0:
					case 1:
					case 2:
						if(entry[3] == 1) {
							this.equipItem(i);
						}
						break;
					case 3:
					case 4:
					case 5:
						if(entry[3] == 1) {
							this.equipItem(i);
						}
						break;
					case 6:
					case 7:
					case 8:
						if(entry[3] == 1) {
							this.equipItem(i);
						}
						break;
					default:
						break;
					}
				}
			} catch (IOException e) {
				ok = false;
				e.printStackTrace();
			} finally {
				if(stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

			loaded = ok;
		}

		return loaded;
	}

	/**
	 * Refills hp to maxHp, clears any pending hurt and queues the rage blast under a new serial.
	 */
	public final void respawn() {
		this.hp = this.getMaxHp();
		this.state = 0;
		this.hurt = false;
		this.pendingSkill = 1;
		if(this.attackSerial < 50) {
			++this.attackSerial;
		} else {
			this.attackSerial = 0;
		}
	}

	/**
	 * Package-level constructor that delegates to the private one.
	 */
	PlayerSprite() {
		this((byte)0);
	}
}
