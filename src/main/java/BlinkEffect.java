import javax.microedition.lcdui.Graphics;

public final class BlinkEffect extends Effect {
    private boolean visible = true;
    private int blinkCount = 0;

    public final void reduceHealth(int amount, boolean flag) {
        this.life -= amount;
    }

    public final void reduceHealthDetailed(int amount, int unused, boolean flag1, boolean flag2) {
        this.life -= amount;
    }

    public final void paint(Graphics graphics, int x, int y, boolean flag) {
        if (this.visible) {
            super.paint(graphics, x, y, flag);
        }
    }

    public final void update() {
        BlinkEffect self = this;
        // Once out of life, blink for 30 frames before being removed
        if (self.life <= 0) {
            if (++self.blinkCount > 30) {
                self.done = true;
                self.alive = false;
            } else if (self.blinkCount % 2 == 0) {
                self.visible = false;
            } else {
                self.visible = true;
            }
        }
        super.update();
    }

    public final void drawEffect(GameScreen gameScreen) {
        byte mapStage = GameData2.getInstance().mapStage;
        byte bossFlag = GameData2.bossFlag;
        int roll = (GameData2.getInstance().random.nextInt() >>> 1) % 100;
        byte[] drop = null;
        if (roll > 50) {
            ItemDropIcon icon;
            if ((icon = ItemTable.table.getDropIcon(mapStage, bossFlag, roll)) != null) {
                (drop = new byte[3])[0] = (byte) icon.getWidth();
                drop[1] = icon.type;
                drop[2] = (byte) icon.getHeight();
            }
        } else {
            drop = ItemGenerator.instance.generate(mapStage, bossFlag, roll % 2 == 1);
        }
        int delay = (GameData2.getInstance().random.nextInt() >>> 1) % 50 + 50;
        if (drop == null) {
            gameScreen.levelScene.addButton((byte) -1, -1, delay * 25, this.getX(), this.getY());
            return;
        }
        gameScreen.levelScene.addButton(drop[0], drop[1], drop[2], this.getX(), this.getY());
    }
}
