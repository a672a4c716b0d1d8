import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.Sprite;

public final class FireAttack extends Actor
{

    private int timer;
    private int frameCounter;

    public FireAttack()
    {
    }

    public final void reset(int x, int y)
    {
        super.sprite = Sprite.loadSprite(null, "fire_attack.pak", true, 1);
        setPosition(x, y);
        finished = false;
        state = 1;
        int minDamage = PlayScreen.getInstance().player.getAttack() * 5;
        int maxDamage = PlayScreen.getInstance().player.getDefense() * 5;
        int range;
        if((range = maxDamage - minDamage) == 0)
            timer = maxDamage;
        else
            timer = minDamage + (GameData.getInstance().random.nextInt() >>> 1) % range;
    }

    public final void paint(Graphics g, int xOffset, int yOffset, boolean s)
    {
        if(!finished)
            sprite.paintFrame(g, animation, getX() + xOffset, getY() + yOffset);
    }

    public final void update()
    {
        FireAttack self = this;
        switch(state)
        {
        case 1: // '\001'
            self.animation = 7;
            if(self.sprite.isFinished(self.animation))
            {
                self.state = 2;
                PlayScreen.startAttackEffect();
                self.animation = 6;
            }
            break;

        case 2: // '\002'
            if(self.frameCounter > 100)
                self.frameCounter = 0;
            else
            	self.frameCounter++;
            if(self.sprite.isFinished(self.animation))
            {
                self.finished = true;
                self.state = 4;
            }
            break;
        }
        
        sprite.advance(animation, 1);
        self = this;
        switch(state)
        {
        case 2: // '\002'
            Vector vector;
            if((vector = LevelScene.getSprites()) != null)
            {
                for(int l = 0;l < vector.size();l++)
                {
                    Actor target = (Actor)vector.elementAt(l);
                    if(Sprite.collides(self.sprite, self.animation, self.getX(), self.getY(), target.sprite, target.getActionId(), target.getX(), target.getY(), false) && target.attack(self.frameCounter, self.animation))
                        target.strike(self.timer, true);
                }

            }
            break;
        }
    }

    public final void strike(int event, boolean type)
    {
    }
}
