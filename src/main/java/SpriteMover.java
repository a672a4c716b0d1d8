import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.Sprite;

public final class SpriteMover extends Actor
{
	private int target;
	private int frameTimer;
	private int baseX;
	private int targetX;
	private byte moveMode;
	private int stepX;
	private int stepY;
	private int stepCount;
	private int stepLimit;
	private int range;
	private int maxSpeed;
	private Actor chaser;
	private int cooldown;

	public SpriteMover()
	{
		this.moveMode = 0;
		this.range = 30;
		this.maxSpeed = 0;
		this.chaser = null;
		this.cooldown = 0;
	}

	public final void setup(String assetPath, int startFrame, int endFrame, int x, int y, int target, int cooldown)
	{
		this.sprite = Sprite.loadSprite(null, assetPath, true, 1);
		this.setPosition(x, y);
		this.baseX = startFrame;
		this.targetX = endFrame;
		this.animation = this.baseX;
		this.finished = false;
		this.state = 2;
		this.target = target;
		this.cooldown = cooldown;
		this.moveMode = 0;
	}

	public final void setup(String assetPath, int startFrame, int endFrame, byte moveMode, int stepLimit, int x, int y, int stepX, int stepY, int target, int cooldown)
	{
		this.setup(assetPath, startFrame, endFrame, x, y, target, cooldown);
		this.stepX = stepX;
		this.stepY = stepY;
		this.stepLimit = stepLimit;
		this.stepCount = 0;
		this.moveMode = moveMode;
	}

	public final void setupChasing(String assetPath, int startFrame, int unusedA, byte unusedB, Actor chaser, int unusedC, int unusedD, int x, int y, int stepX, int stepY, int target, int unusedE)
	{
		this.setup(assetPath, startFrame, -1, (byte) 3, 14, x, y, stepX, stepY, target, 10);
		this.maxSpeed = 50;
		this.chaser = chaser;
	}

	public final void paint(Graphics g, int cameraX, int cameraY, boolean mirrored)
	{
		if (!this.finished)
		{
			int drawX = this.getX() + cameraX;
			int drawY = this.getY() + cameraY;
			this.sprite.paintFrame(g, this.animation, drawX, drawY);
		}
	}

	public final void update()
	{
		SpriteMover self;
		switch (this.state)
		{
			case 2:
				if (this.frameTimer > 100)
				{
					this.frameTimer = 0;
				}
				else
				{
					int temp1 = this.frameTimer + 1;
					this.frameTimer = temp1;
				}
				switch (this.moveMode)
				{
					case 0:
						if (this.sprite.isFinished(this.animation))
						{
							if (this.targetX == -1)
							{
								this.finished = true;
								this.state = 4;
							}
							else
							{
								this.animation = this.targetX;
								this.state = 3;
							}
						}
						break;
					case 1:
						if (this.stepCount > this.stepLimit)
						{
							if (this.targetX == -1)
							{
								this.finished = true;
								this.state = 4;
							}
							else
							{
								this.animation = this.targetX;
								this.state = 3;
							}
						}
						else
						{
							this.move(this.stepX, this.stepY);
							int temp7 = this.stepCount + 1;
							this.stepCount = temp7;
						}
						break;
					case 2:
						if (this.stepCount > this.stepLimit)
						{
							if (this.targetX == -1)
							{
								this.finished = true;
								this.state = 4;
							}
							else
							{
								this.animation = this.targetX;
								this.state = 3;
							}
						}
						else
						{
							this.move(this.stepX * this.stepCount * this.stepCount, this.stepY);
							int temp9 = this.stepCount + 1;
							this.stepCount = temp9;
						}
						break;
					case 3:
						if (this.stepCount > this.stepLimit)
						{
							if (this.targetX == -1)
							{
								this.finished = true;
								this.state = 4;
							}
							else
							{
								this.animation = this.targetX;
								this.state = 3;
							}
						}
						else
						{
							int dx = this.stepX * this.stepCount * this.stepCount;
							if ((this.maxSpeed > 0) && (dx > this.maxSpeed))
							{
								dx = this.maxSpeed;
							}
							// Steer vertically toward the chased effect.
							int dy = 0;
							if ((this.chaser.getY() + 25) > this.getY())
							{
								dy = this.stepY;
							}
							else if ((this.chaser.getY() + 25) < this.getY())
							{
								dy = -this.stepY;
							}
							this.move(dx, dy);
							int temp17 = this.stepCount + 1;
							this.stepCount = temp17;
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
					int temp2 = this.frameTimer + 1;
					this.frameTimer = temp2;
				}
				if (this.sprite.isFinished(this.animation))
				{
					this.finished = true;
					self = this;
					self.state = 4;
				}
				break;
		}
		if (this.sprite.isFinished(this.animation) && (this.stepCount < this.stepLimit))
		{
			this.sprite.start(this.animation);
		}
		this.sprite.advance(this.animation, 1);
		switch (this.state)
		{
			case 2:
				if (this.cooldown > 0)
				{
					int temp10 = this.cooldown - 1;
					this.cooldown = temp10;
					return;
				}
				PlayerSprite player;
				if ((Math.abs((player = PlayScreen.getInstance().player).getY() - this.getY()) < this.range) && Sprite.collides(this.sprite, this.baseX, this.getX(), this.getY(), player.sprite, player.getActionId(), player.getX(), player.getY(), true) && player.isHit(this.frameTimer, this.baseX))
				{
					player.strike(this.target, false);
				}
				break;
		}
	}

	public final void strike(int keyCode, boolean released)
	{
	}
}
