package com.elvenix.aquarius;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen
{
  public static int ticks = 0;
  public static int totalTicks = 0;
  private static int repeatsLeft = 0;
  private static int totalRepeats = 0;
  private static int offset = 0;
  private static int amplitude = 0;
  private static int phase = 0;
  private static boolean enabled = true;
  private static int[] keyState = new int[4];
  
  private static int repeatDelay;
  public static Font smallFont = Font.getFont(0, 0, 8);
  protected int kind = 0;
  protected static int state = 0;
  protected static render engine = null;
  public static int counter = 0;

  // Loads the remaining font sizes up front.
  static
  {
    Font.getFont(0, 0, 0);
    Font.getFont(0, 0, 16);
  }
  
  public static boolean isActive() { return render.active; }
  public static int getCount() { return render.count; }
  public static int getTotal() { return render.total; }
  public static int getSelectedIndex() { if(render.selected==render.noSelection) return -1; else return render.selected; }
  public static int getHoveredIndex() { if(render.hovered==render.noHover) return -1; else return render.hovered; }
  
  public static void setEnabled(boolean flag)
  {
    enabled = flag;
    if (!flag)
    {
      repeatsLeft = 0;
      totalRepeats = 0;
      offset = 0;
      amplitude = 0;
      phase = 0;
    }
  }
  
  public static final void startShake(int repeats, int shakeAmplitude)
  {
    if (!enabled)
      return;
    repeatsLeft = repeats;
    totalRepeats = repeats;
    offset = 0;
    amplitude = shakeAmplitude;
    phase = 0;
  }
  
  public static final void updateShake()
  {
    if ((repeatsLeft <= 0) || (!enabled))
      return;
    offset = amplitude * SinTable.sin(phase) * repeatsLeft / totalRepeats / 1000;
    phase += 90;
    repeatsLeft -= 1;
  }
  
  public static final int getOffset()
  {
    return offset;
  }
  
  public final int getKind()
  {
    return kind;
  }
  
  public GameScreen(int kind) { this.kind = kind;
  }
  
  public abstract void reset();
  public abstract void update();
  public abstract void render(Graphics g);
  public abstract int getNextState();
  
  // the game canvas, the screen to come back to from another Displayable
  public static Displayable getCurrent() { return engine; }

  public static void activate() {
    App app = render.mapRenderer;
    app.active = true;
  }

  protected static final void updateKeys(int keys)
  {
    keyState[3] = keyState[0];
    keyState[0] = keys;
    keyState[1] = (keyState[0] ^ keyState[3] & keyState[0]);
    keyState[2] = 0;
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
  
  protected static final void updateEngine()
  {
    engine.step();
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
