import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.Sprite;

public final class FireAttack extends GameObject
{

    private int timer;
    private int frameCounter;

    public FireAttack()
    {
    }

    public final void reset(int x, int y)
    {
        super.sprite = Sprite.load(null, "fire_attack.pak", true, 1);
        setPosition(x, y);
        paused = false;
        state = 1;
        int minDamage = GameScreen.getInstance().player.getMinAttack() * 5;
        int maxDamage = GameScreen.getInstance().player.getMaxAttack() * 5;
        int range;
        if((range = maxDamage - minDamage) == 0)
            timer = maxDamage;
        else
            timer = minDamage + (GameData2.getInstance().random.nextInt() >>> 1) % range;
    }

    public final void paint(Graphics g, int xOffset, int yOffset, boolean s)
    {
        if(!finished)
            sprite.draw(g, animation, getX() + xOffset, getY() + yOffset);
    }

    public final void update()
    {
        FireAttack self = this;
        switch(state)
        {
        case 1: // '\001'
            self.animation = 7;
            if(self.sprite.isAnimationDone(self.animation))
            {
                self.state = 2;
                GameScreen.startAttackEffect();
                self.animation = 6;
            }
            break;

        case 2: // '\002'
            if(self.frameCounter > 100)
                self.frameCounter = 0;
            else
            	self.frameCounter++;
            if(self.sprite.isAnimationDone(self.animation))
            {
                self.finished = true;
                self.state = 4;
            }
            break;
        }
        
        sprite.animate(animation, 1);
        self = this;
        switch(state)
        {
        case 2: // '\002'
            Vector vector;
            if((vector = LevelScene.getSprites()) != null)
            {
                for(int l = 0;l < vector.size();l++)
                {
                    GameObject target = (GameObject)vector.elementAt(l);
                    if(Sprite.collides(self.sprite, self.animation, self.getX(), self.getY(), target.sprite, target.getAnimation(), target.getX(), target.getY(), false) && target.canBeHit(self.frameCounter, self.animation))
                        target.handleEvent(self.timer, true);
                }

            }
            break;
        }
    }

    public final void handleEvent(int event, boolean type)
    {
    }
}
