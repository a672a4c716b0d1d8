import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.Sprite;

/**
 * Runs one fire attack effect. reset loads the sprite, places it and rolls a damage value from the
 * player's attack range scaled by five. update first plays animation 7, then shakes the screen and
 * switches to animation 6, during which each enemy that collides and accepts the hit is struck.
 * When animation 6 ends the effect is marked finished and stops painting.
 */
public final class FireAttack extends Actor
{

    private int damage;
    private int hitSerial;

    public FireAttack()
    {
    }

    public final void reset(int x, int y)
    {
        super.sprite = Sprite.loadSprite(null, "fire_attack.pak", true, 1);
        setPosition(x, y);
        finished = false;
        state = 1;
        int minDamage = PlayScreen.getInstance().player.getMinAttack() * 5;
        int maxDamage = PlayScreen.getInstance().player.getMaxAttack() * 5;
        int range;
        // A range of zero takes the max directly, which also avoids a modulo by zero; otherwise
        // min 2 and max 4 give 10 and 20, so damage is 10 plus 0 to 9.
        if((range = maxDamage - minDamage) == 0)
            damage = maxDamage;
        else
            damage = minDamage + (GameData.getInstance().random.nextInt() >>> 1) % range;
    }

    public final void paint(Graphics g, int offsetX, int offsetY, boolean mirrored)
    {
        if(!finished)
            sprite.paintFrame(g, animation, getX() + offsetX, getY() + offsetY);
    }

    public final void update()
    {
        switch(state)
        {
        case 1:
            animation = 7;
            if(sprite.isFinished(animation))
            {
                state = 2;
                PlayScreen.shakeScreen();
                animation = 6;
            }
            break;

        case 2:
            // Counts up once per update and wraps to 0 after passing 100; acceptHit receives it
            // with each collision test.
            if(hitSerial > 100)
                hitSerial = 0;
            else
            	hitSerial++;
            if(sprite.isFinished(animation))
            {
                finished = true;
                state = 4;
            }
            break;
        }
        
        // Advances after the state switch, so the hit test below uses the frame just advanced to.
        sprite.advance(animation, 1);
        switch(state)
        {
        case 2:
            Vector targets;
            if((targets = LevelScene.getEnemies()) != null)
            {
                for(int i = 0;i < targets.size();i++)
                {
                    Actor target = (Actor)targets.elementAt(i);
                    if(Sprite.collides(sprite, animation, getX(), getY(), target.sprite, target.getAnimation(), target.getX(), target.getY(), false) && target.acceptHit(hitSerial, animation))
                        target.strike(damage, true);
                }

            }
            break;
        }
    }

    /**
     * Empty, so incoming hits leave the effect unchanged.
     */
    public final void strike(int damage, boolean heavy)
    {
    }
}
