/*
 * Drives a short-lived sprite effect that plays an animation, can move, and hurts the player on
 * contact. A setup method arms it in state 2. Each tick, update runs the movement mode, then
 * switches to the end animation (state 3) or finishes (state 4). It also advances the frame and,
 * while in state 2 with cooldown at zero, tests the player for a hit.
 */
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.Sprite;

public final class SpriteMover extends Actor
{
	private int damage;
	private int frameTimer;
	private int startFrame;
	private int endFrame;
	private byte moveMode;
	private int stepX;
	private int stepY;
	private int stepCount;
	private int stepLimit;
	private int range;
	private int maxSpeed;
	private Actor target;
	private int cooldown;

	public SpriteMover()
	{
		this.moveMode = 0;
		this.range = 30;
		this.maxSpeed = 0;
		this.target = null;
		this.cooldown = 0;
	}

	/**
	 * Resets moveMode to 0 but leaves stepLimit and stepCount as they were, so the loop test after
	 * the state switch still sees old values.
	 */
	public final void setup(String assetPath, int startFrame, int endFrame, int x, int y, int damage, int cooldown)
	{
		this.sprite = Sprite.loadSprite(null, assetPath, true, 1);
		this.setPosition(x, y);
		this.startFrame = startFrame;
		this.endFrame = endFrame;
		this.animation = this.startFrame;
		this.finished = false;
		this.state = 2;
		this.damage = damage;
		this.cooldown = cooldown;
		this.moveMode = 0;
	}

	public final void setup(String assetPath, int startFrame, int endFrame, byte moveMode, int stepLimit, int x, int y, int stepX, int stepY, int damage, int cooldown)
	{
		this.setup(assetPath, startFrame, endFrame, x, y, damage, cooldown);
		this.stepX = stepX;
		this.stepY = stepY;
		this.stepLimit = stepLimit;
		this.stepCount = 0;
		this.moveMode = moveMode;
	}

	/**
	 * Fixes the end frame to -1, the mode to 3, the step limit to 14 and the cooldown to 10, and
	 * caps horizontal speed at 50; the parameters named unused are not read.
	 */
	public final void setupChasing(String assetPath, int startFrame, int unusedA, byte unusedB, Actor target, int unusedC, int unusedD, int x, int y, int stepX, int stepY, int damage, int unusedE)
	{
		this.setup(assetPath, startFrame, -1, (byte) 3, 14, x, y, stepX, stepY, damage, 10);
		this.maxSpeed = 50;
		this.target = target;
	}

	/**
	 * Skips drawing once finished; mirrored is not read.
	 */
	public final void paint(Graphics g, int offsetX, int offsetY, boolean mirrored)
	{
		if (!this.finished)
		{
			int drawX = this.getX() + offsetX;
			int drawY = this.getY() + offsetY;
			this.sprite.paintFrame(g, this.animation, drawX, drawY);
		}
	}

	public final void update()
	{
		switch (this.state)
		{
			case 2:
				// frameTimer counts 0 to 101 and wraps; it is passed to the player's hit check.
				if (this.frameTimer > 100)
				{
					this.frameTimer = 0;
				}
				else
				{
					this.frameTimer++;
				}
				switch (this.moveMode)
				{
					case 0:
						if (this.sprite.isFinished(this.animation))
						{
							if (this.endFrame == -1)
							{
								this.finished = true;
								this.state = 4;
							}
							else
							{
								this.animation = this.endFrame;
								this.state = 3;
							}
						}
						break;
					case 1:
						// Moves by a fixed step each tick; since the test is >, stepLimit + 1
						// moves happen before ending.
						if (this.stepCount > this.stepLimit)
						{
							if (this.endFrame == -1)
							{
								this.finished = true;
								this.state = 4;
							}
							else
							{
								this.animation = this.endFrame;
								this.state = 3;
							}
						}
						else
						{
							this.move(this.stepX, this.stepY);
							this.stepCount++;
						}
						break;
					case 2:
						if (this.stepCount > this.stepLimit)
						{
							if (this.endFrame == -1)
							{
								this.finished = true;
								this.state = 4;
							}
							else
							{
								this.animation = this.endFrame;
								this.state = 3;
							}
						}
						else
						{
							// The horizontal step grows with the square of the count: with stepX
							// 2, counts 0 to 3 move 0, 2, 8 and 18 pixels.
							this.move(this.stepX * this.stepCount * this.stepCount, this.stepY);
							this.stepCount++;
						}
						break;
					case 3:
						if (this.stepCount > this.stepLimit)
						{
							if (this.endFrame == -1)
							{
								this.finished = true;
								this.state = 4;
							}
							else
							{
								this.animation = this.endFrame;
								this.state = 3;
							}
						}
						else
						{
							int dx = this.stepX * this.stepCount * this.stepCount;
							// Only a positive dx above maxSpeed is capped; with stepX 5, count 3
							// gives 45 and count 4 gives 80, which is cut to 50.
							if ((this.maxSpeed > 0) && (dx > this.maxSpeed))
							{
								dx = this.maxSpeed;
							}
							// Steer vertically toward the target.
							int dy = 0;
							if ((this.target.getY() + 25) > this.getY())
							{
								dy = this.stepY;
							}
							else if ((this.target.getY() + 25) < this.getY())
							{
								dy = -this.stepY;
							}
							this.move(dx, dy);
							this.stepCount++;
						}
						break;
				}

				break;
			case 3:
				if (this.frameTimer > 100)
				{
					this.frameTimer = 0;
				}
				else
				{
					this.frameTimer++;
				}
				if (this.sprite.isFinished(this.animation))
				{
					this.finished = true;
					this.state = 4;
				}
				break;
		}
		// Loops the current animation while steps remain; in mode 0 stepCount stays 0, so this
		// depends on the stepLimit left from earlier.
		if (this.sprite.isFinished(this.animation) && (this.stepCount < this.stepLimit))
		{
			this.sprite.start(this.animation);
		}
		this.sprite.advance(this.animation, 1);
		switch (this.state)
		{
			case 2:
				// Each tick of cooldown returns early, so no hit test runs until it reaches zero.
				if (this.cooldown > 0)
				{
					this.cooldown--;
					return;
				}
				PlayerSprite player;
				// Needs the player within range vertically, a collision between startFrame and the
				// player's current frame, and the player's own check to pass.
				if ((Math.abs((player = PlayScreen.getInstance().player).getY() - this.getY()) < this.range) && Sprite.collides(this.sprite, this.startFrame, this.getX(), this.getY(), player.sprite, player.getAnimation(), player.getX(), player.getY(), true) && player.canBeHit(this.frameTimer, this.startFrame))
				{
					player.strike(this.damage, false);
				}
				break;
		}
	}

	/**
	 * Incoming hits are ignored.
	 */
	public final void strike(int damage, boolean heavy)
	{
	}
}
