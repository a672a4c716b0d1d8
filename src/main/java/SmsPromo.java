/*
 * Shows a paid SMS purchase prompt and keeps a small related save record. init selects one of
 * eight promotional texts by index and sets state to 5. showDialog then builds a Dialog whose
 * price comes from priceSteps at that same index, attaches a PayCallback and makes the dialog the
 * current display. paint draws a black full-screen backdrop with two soft-key labels. restore and
 * store move two 8-byte buffers to and from the "SMS" record of the "YUEFEI" store. init must run
 * before showDialog, because messages stays null until then.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import com.elvenix.aquarius.RecordStorage;

public final class SmsPromo {
    /**
     * getState reports 0 and 1 as they are and folds every other value into 5, so state 2 reads as
     * 5.
     */
    public byte state = 0;
    private int bufferSize = 8;
    /**
     * Read with the same index as messages, so valid indexes are 0 to 7; index 3, for example,
     * gives price 4.
     */
    private int[] priceSteps = {4, 2, 2, 4, 2, 2, 4, 2};
    private String[] messages = null;
    private int index = 0;
    private String[] labels = new String[0];
    private int unusedG = 0;
    private int unusedH = 0;
    private int unusedI = 0;
    private int unusedJ = 0;
    private int unusedK = 0;
    private boolean flagL = false;
    private boolean flagM = false;
    /**
     * Each buffer is bufferSize (8) bytes, and they are saved back to back, so a written SMS
     * record holds 16 bytes.
     */
    private byte[] recordA = new byte[this.bufferSize];
    private byte[] recordB = new byte[this.bufferSize];
    private boolean initialized;
    private Dialog dialog;
    private String label;

    private SmsPromo(byte unused) {
        com.elvenix.aquarius.GameScreen.smallFont.charWidth('需');
        com.elvenix.aquarius.GameScreen.smallFont.charWidth('2');
        this.initialized = false;
    }

    /**
     * The index must lie in 0..7, because both the messages array and priceSteps have eight
     * entries.
     */
    public final void init(int index) {
        this.state = 5;
        System.out.println("null0");
        this.messages = new String[8];
        this.index = index;
        this.messages[0] = "请先注册后，才可以继续游戏。购买后赠送游戏币10000两\n";
        this.messages[1] = "永久获得双倍经验\n购买后赠送游戏币10000两\n";
        this.messages[2] = "解锁装备升级上限\n可将装备升级到5级\n未解锁的装备升级上限为2级\n购买后赠送游戏币10000两\n";
        this.messages[3] = "立即获得最强装备\n购买后赠送游戏币10000两\n";
        this.messages[4] = "本关怒气无限\n附赠游戏币10000两\n";
        this.messages[5] = "立即获得60000游戏币\n购买后附送游戏币10000两\n";
        this.messages[6] = "永久获得双倍经验\n装备升级解锁\n购买后赠送游戏币10000两\n";
        this.messages[7] = "您已死亡，如想原地满血状态复活.点击点播，即可原地满血状态复活。\n";
    }

    public final void showDialog() {
        String firstCode = "577";
        String secondCode = "002";
        String thirdCode = "000";
        // An index outside 0..7 throws ArrayIndexOutOfBoundsException here, before any dialog is
        // built.
        int price = this.priceSteps[this.index];
        String title = "满江红";
        this.dialog = new Dialog(com.elvenix.aquarius.MainCanvas.midlet, com.elvenix.aquarius.GameScreen.getCanvas(), firstCode, secondCode, (String)null, thirdCode, price, title, this.messages[this.index], "0123-45678901");
        this.dialog.setCallback(new PayCallback());
        // Display.setCurrent replaces the MIDlet's current screen with the dialog.
        Display.getDisplay((HERO) com.elvenix.aquarius.MainCanvas.midlet).setCurrent(this.dialog);
    }

    public final int getState() {
        return this.state == 0 ? 0 : (this.state == 1 ? 1 : 5);
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.setClip(0, 0, com.elvenix.aquarius.GameScreen.screenWidth, com.elvenix.aquarius.GameScreen.screenHeight);
        graphics.fillRect(0, 0, com.elvenix.aquarius.GameScreen.screenWidth, com.elvenix.aquarius.GameScreen.screenHeight);
        // 16777215 is 0xFFFFFF, which is white.
        graphics.setColor(16777215);
        graphics.setFont(com.elvenix.aquarius.GameScreen.smallFont);
        graphics.setClip(0, 0, com.elvenix.aquarius.GameScreen.screenWidth, com.elvenix.aquarius.GameScreen.screenHeight);
        graphics.getFont().stringWidth("短信发送中...");
        graphics.setClip(0, com.elvenix.aquarius.GameScreen.screenHeight, com.elvenix.aquarius.GameScreen.screenWidth, 0);
        this.label = "点播";
        // Anchor 36 is BOTTOM|LEFT (32+4) and 40 is BOTTOM|RIGHT (32+8), which pins the labels to
        // the bottom-left and bottom-right corners of the screen.
        TextRenderer.drawText(graphics, this.label, 0, com.elvenix.aquarius.GameScreen.screenHeight, 36, 16777215);
        TextRenderer.drawText(graphics, "返回", com.elvenix.aquarius.GameScreen.screenWidth, com.elvenix.aquarius.GameScreen.screenHeight, 40, 16777215);
    }

    private boolean readRecords(RecordStorage store) {
        DataInputStream stream;
        // A null stream means no saved record exists; both buffers keep their current contents and
        // the method reports false.
        if ((stream = store.readRecord("SMS")) == null) {
            return false;
        } else {
            try {
                try {
                    stream.read(this.recordA);
                    stream.read(this.recordB);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return true;
        }
    }

    private boolean writeRecords(RecordStorage storage) {
        String name = "SMS";
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // write(byte[]) emits raw bytes with no length prefix, which matches readRecords filling
        // two fixed-size arrays in the same order.
        OutputStream stream = new DataOutputStream(buffer);

        try {
            stream.write(this.recordA);
            stream.write(this.recordB);
            // Any exception here, including one from saveRecord, is logged and turned into false.
            storage.saveRecord(name, buffer.toByteArray());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The boolean result is discarded, so callers cannot tell whether loading failed and the
     * buffers were left unchanged.
     */
    public final void restore(int index) {
        this.readRecords(RecordStorage.open("YUEFEI"));
    }

    public final void store(int unused) {
        this.writeRecords(RecordStorage.open("YUEFEI"));
    }

    /**
     * Delegates to the private byte constructor, which leaves initialized false.
     */
    SmsPromo() {
        this((byte) 0);
    }
}
