/*
 * A breakable box: every hit lowers hp by the amount given. Once hp is zero or less it blinks for
 * 30 updates, then marks itself finished and inactive.
 */
import javax.microedition.lcdui.Graphics;

public final class Box extends Actor {
    private boolean visible = true;
    private int blinkCount = 0;

    public final void strike(int damage, boolean heavy) {
        this.hp -= damage;
    }

    public final void hitByPlayer(int minDamage, int maxDamage, boolean knockback, boolean critical) {
        // Only minDamage counts here; the range, knockback and critical arguments have no effect.
        this.hp -= minDamage;
    }

    public final void paint(Graphics g, int x, int y, boolean mirrored) {
        if (this.visible) {
            super.paint(g, x, y, mirrored);
        }
    }

    public final void update() {
        // Once out of life, blink for 30 frames before being removed
        if (this.hp <= 0) {
            // Even counts hide the box and odd counts show it; count 31 ends the blink.
            if (++this.blinkCount > 30) {
                this.finished = true;
                this.active = false;
            } else if (this.blinkCount % 2 == 0) {
                this.visible = false;
            } else {
                this.visible = true;
            }
        }
        super.update();
    }
}
