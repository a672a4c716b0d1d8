import javax.microedition.lcdui.Graphics;

public final class BlinkEffect extends Actor {
    private boolean visible = true;
    private int blinkCount = 0;

    public final void strike(int amount, boolean flag) {
        this.hp -= amount;
    }

    public final void hitByPlayer(int amount, int unused, boolean flag1, boolean flag2) {
        this.hp -= amount;
    }

    public final void paint(Graphics graphics, int x, int y, boolean flag) {
        if (this.visible) {
            super.paint(graphics, x, y, flag);
        }
    }

    public final void update() {
        BlinkEffect self = this;
        // Once out of life, blink for 30 frames before being removed
        if (self.hp <= 0) {
            if (++self.blinkCount > 30) {
                self.finished = true;
                self.active = false;
            } else if (self.blinkCount % 2 == 0) {
                self.visible = false;
            } else {
                self.visible = true;
            }
        }
        super.update();
    }
}
