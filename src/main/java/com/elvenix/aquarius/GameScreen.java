/*
 * Base for the game's screens: it holds static input and screen-shake state that all screens
 * share, and it declares the reset, enter, render and getNextState lifecycle that each screen
 * implements. Each frame, updateKeys takes a key bitmask and derives held, newly pressed and
 * auto-repeated bits, which isKeyDown, isKeyPressed and isKeyRepeated then query. startShake arms
 * a decaying shake, updateShake advances it one step per call, and getShakeOffset reports the
 * current offset. Pointer values come from MainCanvas statics, and press coordinates equal to the
 * no-press markers come back as -1.
 */
package com.elvenix.aquarius;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen
{
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  /**
   * Shake state: frames remaining, frames at the start (the decay divisor), current offset, peak
   * offset and sine angle in degrees.
   */
  private static int shakeFramesLeft = 0;
  private static int shakeFrames = 0;
  private static int shakeOffset = 0;
  private static int shakeAmplitude = 0;
  private static int shakePhase = 0;
  private static boolean shakeEnabled = true;
  /**
   * Key bitmasks: [0] held this call, [1] newly pressed, [2] pressed or auto-repeated, [3] held on
   * the previous call.
   */
  private static int[] keyState = new int[4];
  
  private static int repeatDelay;
  public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  protected int kind = 0;
  protected static int previousKind = 0;
  protected static MainCanvas canvas = null;
  public static int frameCount = 0;

  // Loads the remaining font sizes up front.
  static
  {
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  }
  
  public static boolean hasPointer() { return MainCanvas.hasPointer; }
  public static int getPointerX() { return MainCanvas.pointerX; }
  public static int getPointerY() { return MainCanvas.pointerY; }
  public static int getPressX() { if(MainCanvas.pressX==MainCanvas.noPressX) return -1; else return MainCanvas.pressX; }
  public static int getPressY() { if(MainCanvas.pressY==MainCanvas.noPressY) return -1; else return MainCanvas.pressY; }
  
  public static void setShakeEnabled(boolean enabled)
  {
    shakeEnabled = enabled;
    if (!enabled)
    {
      // Disabling also zeroes the offset, so a shake in progress does not leave the screen
      // displaced.
      shakeFramesLeft = 0;
      shakeFrames = 0;
      shakeOffset = 0;
      shakeAmplitude = 0;
      shakePhase = 0;
    }
  }
  
  public static final void startShake(int frames, int amplitude)
  {
    if (!shakeEnabled)
      return;
    shakeFramesLeft = frames;
    shakeFrames = frames;
    shakeOffset = 0;
    shakeAmplitude = amplitude;
    shakePhase = 0;
  }
  
  public static final void updateShake()
  {
    if ((shakeFramesLeft <= 0) || (!shakeEnabled))
      return;
    // With frames 4 and amplitude 8, successive calls give 0, then 8*1000*3/4/1000 = 6, then 0,
    // then -8*1000*1/4/1000 = -2. After that framesLeft is 0 and updates stop, so a start with
    // zero frames never reaches the division.
    shakeOffset = shakeAmplitude * SinTable.sin(shakePhase) * shakeFramesLeft / shakeFrames / 1000;
    // Quarter-turn steps make the sine cycle through 0, 1000, 0, -1000, so the offset swings to
    // alternate sides.
    shakePhase += 90;
    shakeFramesLeft -= 1;
  }
  
  public static final int getShakeOffset()
  {
    return shakeOffset;
  }
  
  public final int getKind()
  {
    return kind;
  }
  
  public GameScreen(int kind) { this.kind = kind;
  }
  
  public abstract void reset();
  public abstract void enter();
  public abstract void render(Graphics g);
  public abstract int getNextState();
  
  // the game canvas, the screen to come back to from another Displayable
  public static Displayable getCanvas() { return canvas; }

  public static void requestExit() {
    // Only sets the midlet's flag; nothing here stops the game directly.
    MainCanvas.midlet.exitRequested = true;
  }

  protected static final void updateKeys(int keys)
  {
    keyState[3] = keyState[0];
    keyState[0] = keys;
    // & binds tighter than ^, so this keeps the current bits that were not also held on the
    // previous call, which are the keys that just went down.
    keyState[1] = (keyState[0] ^ keyState[3] & keyState[0]);
    keyState[2] = 0;
    // A change of mask resets the delay to 500 and repeats only the fresh presses. While the mask
    // is unchanged, the delay drops by 50 per call, so the first repeat fires on the 11th
    // unchanged call and then on every 3rd call.
    if ((keyState[0] == keyState[3]) && (keys != 0))
    {
      if (repeatDelay <= 0)
      {
        repeatDelay = 150;
        keyState[2] = keyState[0];
      }
      repeatDelay -= 50;
    }
    else
    {
      repeatDelay = 500;
      keyState[2] = keyState[1];
    }
  }
  
  protected static final void runFrame()
  {
    // canvas starts null, so it must be assigned before the first frame runs.
    canvas.step();
  }
  
  public static final boolean isKeyDown(int key)
  {
    if ((keyState[0] & key) != 0)
      return true;
    return false;
  }
  
  public static final boolean isKeyPressed(int key)
  {
    if ((keyState[1] & key) != 0)
      return true;
    return false;
  }
  
  public static final boolean isKeyRepeated(int key)
  {
    if ((keyState[2] & key) != 0)
      return true;
    return false;
  }
}
