/*
 * Runs a six-row paid purchase menu as a small state machine kept in state4, with a list view, a
 * waiting view while a payment module shows its dialog, a confirm panel and a message panel.
 * getNextState reads key and pointer input once per call. Confirming a row first checks a per-row
 * guard held in GameData, then either shows a refusal message or starts PayModuleHolder.instance
 * with the 1-based row number and switches to waiting. While waiting, each call polls the module's
 * state: 0 applies that row's reward and saves, and 1 shows a failure message and re-initialises
 * the module. render draws whichever state state4 holds.
 */
import javax.microedition.lcdui.Graphics;
import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;

/**
 * Singleton screen. getNextState hands back the inherited kind value unchanged, so callers learn
 * about closing only through menuOpen.
 */
public final class PurchaseMenu
    extends GameScreen {
  /**
   * Created lazily and never cleared here, so state4, selection and the message fields carry over
   * from one use of the screen to the next.
   */
  private static PurchaseMenu instance;

  /**
   * Static flag that the back key and the bottom-right tap set to false; nothing in this class
   * sets it to true.
   */
  public static boolean menuOpen = false;

  /**
   * Current mode, one of the STATE_ constants. render uses it to pick what to draw, and
   * getNextState uses it to pick how input is read.
   */
  private byte state4 = 0;

  /**
   * Row index into menuItems, kept within 0..5 by the up/down clamps. It also chooses which reward
   * branch runs while waiting, and selection + 1 is the number handed to the payment module.
   */
  private byte selection = 0;

  private static final byte STATE_NORMAL = 0; // 普通状态

  private static final byte STATE_WAITING = 1; // 等待结果

  private static final byte STATE_PAGE = 2;

  private static final byte STATE_MESSAGE = 3; // 提示

  /**
   * These row constants are compared with selection, so they follow the order of menuItems, not
   * the wording of the labels.
   */
  private static final byte SELECT_UPGRADE = 0;

  private static final byte SELECT_AUTO_FIRE = 1;

  private static final byte SELECT_AUTO_REPAIR = 2;

  private static final byte SELECT_UPGRADE_TOP = 3;

  private static final byte SELECT_ANGER = 4;

  private static final byte SELECT_MONEY = 5;

  /**
   * Row i is drawn and hit-tested at y = listY + i * rowHeight. For example, row 5 sits at 30 + 5
   * * 30 = 180.
   */
  private int listY = 30;

  private int rowHeight = 30;

  /**
   * Six labels, one per SELECT_ constant in the same order. Their character counts also set the
   * width used for centring and for tap areas.
   */
  private String[] menuItems = {"开启双倍经验功能", "开启装备升级功能", "立即获得顶级装备", "本关怒气无限", "购买金币", "购买大礼包"};

  /**
   * Indexed by messageIndex. Index 0 is empty, 1 and 2 are shown by the guard refusals, 3 by a
   * payment failure, and 4 to 9 by the success of rows 0 to 5.
   */
  private String[] messages = {"", "您已购买该技能", "请先清理背包", "发送短信失败 请重试", "已开启双倍经验", "装备可升到5级 ", "获得沥泉，盘龙，贯日", "本关你无限怒气", "获得70000金币", "已获得大礼包"};

  /**
   * Chooses the wrapped body text of the message panel. It is always set together with message
   * before state4 becomes STATE_MESSAGE.
   */
  private int messageIndex = 0;

  /**
   * Headline drawn above the body text in the message panel. It starts as a single space, so the
   * first drawing measures a non-empty string.
   */
  private String message = " ";

  /**
   * Entering the screen does no setup, so whatever state4 was left in is shown again.
   */
  public final void enter() {}

  /**
   * Private, so getInstance is the only way to obtain the screen.
   */
  private PurchaseMenu() {
    super(11);
  }

  /**
   * getInstance
   * @return GameScreen
   */
  public static GameScreen getInstance() {
    // The first call builds the screen; later calls return the same object.
    if (instance == null) {
      instance = new PurchaseMenu();
    }
    return instance;
  }

  /**
   * render
   * @param g Graphics
   */
  public final void render(Graphics g) {
    // The background is painted first in every state, so each state draws over a freshly cleared
    // frame.
    GameData.getInstance().paintBackground(g);
    switch (state4) {
      case STATE_NORMAL:
        g.setFont(GameScreen.smallFont);
        // Every label is centred as if each character had the width of one wide glyph. For
        // example, with screenWidth 240, a glyph 12 wide and an 8-character label, x = (240 - 96)
        // >> 1 = 72.
        for (int i = 0; i < this.menuItems.length; i++) {
          // The highlighted row is drawn in red and the others in white, so selection is the only
          // cue for which row a confirm acts on.
          if (i == this.selection) {
            g.setColor(0xff0000);
          }
          else {
            g.setColor(0xffffff);
          }
          g.drawString(this.menuItems[i],
                       (GameScreen.screenWidth -
                        this.menuItems[i].length() *
                        g.getFont().charWidth('啊'))
                       >> 1,
                       this.listY + i * this.rowHeight,
                       Graphics.TOP | Graphics.LEFT);
        }
        // 按钮
        GameData.getInstance().keyIcons.drawAnimated(g, 0, 0,
                         GameScreen.screenHeight - 16, -1);
        // The bottom-left icon sits at x 0 and the bottom-right one at screenWidth - 48, both 16
        // px above the bottom. getNextState treats the 40x30 corners around them as confirm and
        // back tap zones.
        GameData.getInstance().keyIcons.drawAnimated(g, 8,
                         GameScreen.screenWidth - 48,
                         GameScreen.screenHeight - 16,
                         -1);
        break;
      case STATE_WAITING:
        // While waiting, the payment module draws its own dialog over the background, and the list
        // is not shown.
        PayModuleHolder.instance.paint(g);

        break;
      case STATE_PAGE:
           // Panel centred horizontally on a width of 3 * 48 = 144. With a 240 px screen it starts
           // at x 48, with a 320 px screen at x 88.
           TextRenderer.drawPanel(g,
                            (GameScreen.screenWidth - 3 * 48) >> 1,
                            ( GameScreen.screenHeight - 64) >> 1,
                            9, 4, GameData.getInstance().popupBox);
           g.setFont(GameScreen.smallFont);
           g.setColor(0xffffff);
           // The prompt is centred as six wide glyphs wide, 24 px above the vertical middle.
           g.drawString("确定购买吗?",
                   (GameScreen.screenWidth - 6 * g.getFont().charWidth('啊')) >> 1,
                   GameScreen.screenHeight / 2 - 24,
                   Graphics.TOP | Graphics.LEFT);
           GameData.getInstance().keyIcons
               .drawAnimated(g, 0, ( GameScreen.screenWidth >> 1) - 48 - 5,
                 GameScreen.screenHeight / 2, -1);
           GameData.getInstance().keyIcons.drawAnimated(g, 6, (GameScreen.screenWidth >> 1) + 5,
                            GameScreen.screenHeight / 2, -1);
       break;
      case STATE_MESSAGE:
          // Message panel laid out like the confirm panel, 144 wide and 96 tall, at ((screenWidth
          // - 144) >> 1, (screenHeight - 96) >> 1).
          TextRenderer.drawPanel(g,
                            (GameScreen.screenWidth - 72 * 2) >> 1,
                         (GameScreen.screenHeight - 96) >> 1,
                            9, 6, GameData.getInstance().popupBox);
                  g.setFont(GameScreen.smallFont);
          // Despite its name, charh holds the width of '0', not a height. Both widths go to
          // TextRenderer.wrap together with 112.
          int charw = GameScreen.smallFont.charWidth('啊');
          int charh = GameScreen.smallFont.charWidth('0');
          int mesPos = g.getFont().stringWidth(this.message);
          int lineHeight = GameScreen.smallFont.getHeight();
          g.setColor(0xffffff);
          // The headline is centred by its measured pixel width, not by a glyph count like the
          // list rows.
          g.drawString(this.message,
                       (GameScreen.screenWidth - mesPos) >> 1,
                       GameScreen.screenHeight / 2 - 24,
                       Graphics.TOP | Graphics.LEFT);
          // 框 内容
                  String[] lines = TextRenderer.wrap(this.messages[this.messageIndex],
                  112,
                  charw, charh);
          // Wrapped body lines start at the vertical middle, each one lineHeight lower, and each
          // is centred by its own measured width.
          for (int k = 0; k < lines.length; k++) {
          int sw = g.getFont().stringWidth(lines[k]);
          g.drawString(lines[k],
                       (GameScreen.screenWidth - sw)
                       >> 1,
                       GameScreen.screenHeight / 2 + k * lineHeight,
                       Graphics.TOP | Graphics.LEFT);
                  }
          // 按钮
          GameData.getInstance().keyIcons.drawAnimated(g, 0, 0,
                           GameScreen.screenHeight - 16, -1);
          GameData.getInstance().keyIcons.drawAnimated(g, 8,
                           GameScreen.screenWidth - 48,
                           GameScreen.screenHeight - 16,
                           -1);
       break;
      default:
    }
  }

  /**
   * getNextState
   * @return int
   */
  public final int getNextState() {
    // op is taken before any input can change selection, so the module receives the 1-based number
    // of the row highlighted at the start of the call. For example, selection 2 gives op 3.
    int op = this.selection;
    op++;
    switch (state4) {
      case STATE_NORMAL:
        // Confirm keys are tested first in an else-if chain, so a single call acts on at most one
        // of confirm, up, down or back.
        if (GameScreen.isKeyPressed(1024)
            || GameScreen.isKeyPressed(131072)
            || GameScreen.isKeyPressed(16)) {
          // Every row except SELECT_ANGER checks a GameData value that its own success branch
          // sets. A repeat purchase is refused with message index 1 and the payment module is not
          // started.
          switch (this.selection) {
            case SELECT_UPGRADE:
              // The row 0 success branch stores shopLevel 2, and so does the row 5 success branch,
              // so either purchase makes this check refuse.
              if (GameData.shopLevel == 2) {
                this.message = "购买失败";
                this.messageIndex = 1;
                this.state4 = STATE_MESSAGE;
              }
              else {
                 PayModuleHolder.instance.init(op);
                 PayModuleHolder.instance.showDialog();
                 this.state4 = STATE_WAITING;
              }
              break;
            case SELECT_AUTO_FIRE:
              // difficulty 5 is stored by the success of row 1 or row 5, so either one blocks this
              // row.
              if (GameData.difficulty == 5) {
                this.message = "购买失败";
                this.messageIndex = 1;
                this.state4 = STATE_MESSAGE;
              }
              else {
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                 this.state4 = STATE_WAITING;
              }

              break;
            case SELECT_AUTO_REPAIR:
              // savedFlag 1 is set on row 2 success. The second check refuses with message index 2
              // when the bag size is 61 or more, before any payment starts.
              if (GameData.getInstance().getSavedFlag() == 1) {
                this.message = "购买失败";
                this.messageIndex = 1;
                this.state4 = STATE_MESSAGE;
              }
              // 判断格子数
              else if (GameData.getPlayer().getBagSize() >= 61) {
                this.message = "购买失败";
                this.messageIndex = 2;
                this.state4 = STATE_MESSAGE;
              }
              else {
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                this.state4 = STATE_WAITING;
              }

              break;
            case SELECT_UPGRADE_TOP:
              // loaded is set true on row 3 success, which makes this guard refuse that row
              // afterwards.
              if (GameData.getInstance().loaded) {
                this.message = "购买失败";
                this.messageIndex = 1;
                this.state4 = STATE_MESSAGE;
              }
              else {
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                this.state4 = STATE_WAITING;
              }

              break;
            case SELECT_ANGER:
                    // This row has no guard, so it can be bought any number of times.
                    PayModuleHolder.instance.init(op);
                    PayModuleHolder.instance.showDialog();
              this.state4 = STATE_WAITING;
              break;
            case SELECT_MONEY:
              // secondFlag is set on row 5 success. That success also sets shopLevel and
              // difficulty, so rows 0 and 1 are refused afterwards too.
              if (GameData.getInstance().getSecondFlag() == 1) {
                this.message = "购买失败";
                this.messageIndex = 1;
                this.state4 = STATE_MESSAGE;
              }
              else {
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                this.state4 = STATE_WAITING;
              }

              break;

            default:
          }
        }
        else if (GameScreen.isKeyPressed(1)
                 || GameScreen.isKeyPressed(128)) {
          // Movement clamps instead of wrapping: up stops at row 0 and down stops at row 5.
          if (this.selection > 0) {
            this.selection--;
          }
        }
        else if (GameScreen.isKeyPressed(2)
                 || GameScreen.isKeyPressed(8192)) {
          if (this.selection < this.menuItems.length - 1) {
            this.selection++;
          }
        }
        else if (GameScreen.isKeyPressed(262144)) {
          // Back clears menuOpen but leaves state4 and selection unchanged.
          menuOpen = false;
        }
        // Pointer input is checked after the key chain in the same call, whether or not a key was
        // handled.
        if (GameScreen.hasPointer()) {
          for (byte pos = 0; pos < menuItems.length; pos++) {
            // The tap area matches the drawn text box: the same centred x, y = listY + pos *
            // rowHeight, a width of the label's glyph count times the wide-glyph width, and the
            // font height.
            if (RecordStorage.pointInRect( (GameScreen.screenWidth -
                this.menuItems[pos].length() *
                GameScreen.smallFont.charWidth('啊')) >> 1,
                                          this.listY +
                                          pos * this.rowHeight,
                menuItems[pos].length() *
                GameScreen.smallFont.charWidth('啊'),
                GameScreen.smallFont.getHeight(),
                GameScreen.getPressX(),
                GameScreen.getPressY())) {
              if (this.selection != pos) { //当点击之前选择的项的时候,也触发
                this.selection = pos;
              }
              else {
                // A second tap on the highlighted row runs the same guards and payment start as
                // the confirm keys.
                switch (this.selection) {
                  case SELECT_UPGRADE:
                    if (GameData.shopLevel == 2) {
                      this.message = "购买失败";
                      this.messageIndex = 1;
                      this.state4 = STATE_MESSAGE;
                    }
                    else {
                          PayModuleHolder.instance.init(op);
                          PayModuleHolder.instance.showDialog();
                      this.state4 = STATE_WAITING;
                    }
                    break;
                  case SELECT_AUTO_FIRE:
                    if (GameData.difficulty == 5) {
                      this.message = "购买失败";
                      this.messageIndex = 1;
                      this.state4 = STATE_MESSAGE;
                    }
                    else {
                          PayModuleHolder.instance.init(op);
                          PayModuleHolder.instance.showDialog();
                      this.state4 = STATE_WAITING;
                    }

                    break;
                  case SELECT_AUTO_REPAIR:
                    if (GameData.getInstance().getSavedFlag() == 1) {
                      this.message = "购买失败";
                      this.messageIndex = 1;
                      this.state4 = STATE_MESSAGE;
                    }
                    // 判断格子数
                    else if (GameData.getPlayer().getBagSize() >= 61) {
                      this.message = "购买失败";
                      this.messageIndex = 2;
                      this.state4 = STATE_MESSAGE;
                    }
                    else {
                          PayModuleHolder.instance.init(op);
                          PayModuleHolder.instance.showDialog();
                      this.state4 = STATE_WAITING;
                    }

                    break;
                  case SELECT_UPGRADE_TOP:
                    if (GameData.getInstance().loaded) {
                      this.message = "购买失败";
                      this.messageIndex = 1;
                      this.state4 = STATE_MESSAGE;
                    }
                    else {
                          PayModuleHolder.instance.init(op);
                          PayModuleHolder.instance.showDialog();
                      this.state4 = STATE_WAITING;
                    }

                    break;
                  case SELECT_ANGER:
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                    this.state4 = STATE_WAITING;
                    break;
                  case SELECT_MONEY:
                    if (GameData.getInstance().getSecondFlag() == 1) {
                      this.message = "购买失败";
                      this.messageIndex = 1;
                      this.state4 = STATE_MESSAGE;
                    }
                    else {
                          PayModuleHolder.instance.init(op);
                          PayModuleHolder.instance.showDialog();
                      this.state4 = STATE_WAITING;
                    }

                    break;

                  default:
                }
              }
            }
          }
          // A tap in the 40x30 bottom-left corner confirms the current selection, exactly as the
          // confirm keys do.
          if (RecordStorage.pointInRect(0,
                                        GameScreen.screenHeight - 30,
                                        40, 30,
                                        GameScreen.getPressX(),
                                        GameScreen.getPressY())) {

            switch (this.selection) {
              case SELECT_UPGRADE:
                if (GameData.shopLevel == 2) {
                  this.message = "购买失败";
                  this.messageIndex = 1;
                  this.state4 = STATE_MESSAGE;
                }
                else {
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                  this.state4 = STATE_WAITING;
                }
                break;
              case SELECT_AUTO_FIRE:
                if (GameData.difficulty == 5) {
                  this.message = "购买失败";
                  this.messageIndex = 1;
                  this.state4 = STATE_MESSAGE;
                }
                else {
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                  this.state4 = STATE_WAITING;
                }

                break;
              case SELECT_AUTO_REPAIR:
                if (GameData.getInstance().getSavedFlag() == 1) {
                  this.message = "购买失败";
                  this.messageIndex = 1;
                  this.state4 = STATE_MESSAGE;
                }
                // 判断格子数
                else if (GameData.getPlayer().getBagSize() >= 61) {
                  this.message = "购买失败";
                  this.messageIndex = 2;
                  this.state4 = STATE_MESSAGE;
                }
                else {
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                  this.state4 = STATE_WAITING;
                }

                break;
              case SELECT_UPGRADE_TOP:
                if (GameData.getInstance().loaded) {
                  this.message = "购买失败";
                  this.messageIndex = 1;
                  this.state4 = STATE_MESSAGE;
                }
                else {
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                  this.state4 = STATE_WAITING;
                }

                break;
              case SELECT_ANGER:
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                this.state4 = STATE_WAITING;
                break;
              case SELECT_MONEY:
                if (GameData.getInstance().getSecondFlag() == 1) {
                  this.message = "购买失败";
                  this.messageIndex = 1;
                  this.state4 = STATE_MESSAGE;
                }
                else {
                       PayModuleHolder.instance.init(op);
                       PayModuleHolder.instance.showDialog();
                  this.state4 = STATE_WAITING;
                }

                break;

              default:
            }
          }

          // A tap in the 40x30 bottom-right corner clears menuOpen, like the back key.
          if (RecordStorage.pointInRect(GameScreen.screenWidth - 40,
                                        GameScreen.screenHeight - 30,
                                        40, 30,
                                        GameScreen.getPressX(),
                                        GameScreen.getPressY())) {
            menuOpen = false;
          }
        }
        break;

      case STATE_WAITING:
               // The module is polled on every call. States other than 0 and 1 leave state4 at
               // STATE_WAITING, so the poll repeats on the next call.
               SmsPromo module =PayModuleHolder.instance;
        int state = module.getState();
        switch (selection) {
          case SELECT_UPGRADE:
            switch (state) {
              case 0://SUCCESS
                // Success for row 0 records shopLevel 2 and adds 10000 gold. saveAll runs before
                // the message is shown, so the reward is saved even if the message is skipped.
                GameData.shopLevel = 2;
                GameData.getPlayer().changeGold(10000);
                this.message = "购买成功";
                this.messageIndex = 4;
                GameData.getInstance().saveAll();
                   this.state4 = STATE_MESSAGE;
                break;
              case 1://FAIL
                this.message = "购买失败";
                this.messageIndex = 3;
                // On failure the module is re-initialised with the same 1-based row number that
                // started the payment, here 1.
                module.init(1);

                this.state4 = STATE_MESSAGE;
                break;
              default:
            }
            break;
          case SELECT_AUTO_FIRE:
            switch (state) {
              case 0://SUCCESS
                GameData.difficulty = 5;
                GameData.getPlayer().changeGold(10000);
                this.message = "购买成功";
                this.messageIndex = 5;
                GameData.getInstance().saveAll();
                this.state4 = STATE_MESSAGE;
                break;
              case 1://FAIL
                this.message = "购买失败";
                this.messageIndex = 3;
                this.state4 = STATE_MESSAGE;
                module.init(2);
                break;
              default:
            }

            break;
          case SELECT_AUTO_REPAIR:
            switch (state) {
              case 0:
                // Adds the last-indexed weapon, armor and treasure, each at its count minus one.
                // The guard refused this row when the bag size was 61 or more.
                GameData.getPlayer().addItem(ItemData.getInstance().getWeaponCount() -
                    1, 2, 1);
                GameData.getPlayer().addItem(ItemData.getInstance().getArmorCount() -
                    1, 5, 1);
                GameData.getPlayer().addItem(ItemData.getInstance().getTreasureCount() -
                    1, 8, 1);
                GameData.getPlayer().changeGold(10000);
                this.message = "购买成功";
                this.messageIndex = 6;
                // The flag is set before saveAll, so the saved data already includes it.
                GameData.getInstance().setSavedFlag( (byte) 1);
                // 保存

                GameData.getInstance().saveAll();

                this.state4 = STATE_MESSAGE;
                break;
              case 1: //FAIL
                this.message = "购买失败";
                this.messageIndex = 3;
                this.state4 = STATE_MESSAGE;
                module.init(3);
                break;
              default:
            }

            break;
          case SELECT_UPGRADE_TOP:
            switch (state) {
              case 0:

                GameData.getInstance().loaded = true;
                // Energy grows by three times stamina; for example, stamina 40 gives +120. 10000
                // gold is added as well.
                GameData.getPlayer().changeEnergy(GameData.getPlayer().getStamina() * 3);
                GameData.getPlayer().changeGold(10000);
                this.message = "购买成功";
                this.messageIndex = 7;
                GameData.getInstance().saveAll();
                this.state4 = STATE_MESSAGE;
                break;
              case 1: //FAIL
                this.message = "购买失败";
                this.messageIndex = 3;
                this.state4 = STATE_MESSAGE;
                module.init(4);
                break;
              default:
            }
            break;
          case SELECT_ANGER:
                     // The polled state is printed on every call while waiting on this row.
                     System.out.println("PaySTATE= " + state);
                  switch (state) {
                    case 0:
                // This row grants 70000 gold, while every other success branch adds 10000.
                GameData.getPlayer().changeGold(70000);
                this.message = "购买成功";
                this.messageIndex = 8;
                GameData.getInstance().saveAll();
                this.state4 = STATE_MESSAGE;
                break;
              case 1: //FAIL
                this.message = "购买失败";
                this.messageIndex = 3;
                this.state4 = STATE_MESSAGE;
                module.init(5);
                break;
              default:
            }

            break;
          case SELECT_MONEY:
            switch (state) {
              case 0:
                // Row 5 success sets shopLevel 2 and difficulty 5 as well, the same values rows 0
                // and 1 store on their own success.
                GameData.shopLevel = 2;
                GameData.difficulty = 5;
                GameData.getPlayer().changeGold(10000);
                this.message = "购买成功";
                this.messageIndex = 9;
                GameData.getInstance().setSecondFlag( (byte) 1);

                // 保存

                GameData.getInstance().saveAll();

                this.state4 = STATE_MESSAGE;
                break;
              case 1: //FAIL
                this.message = "购买失败";
                this.state4 = STATE_MESSAGE;
                this.messageIndex = 3;
                module.init(6);
                break;
              default:
                // Printed on every poll in which row 5's state is neither 0 nor 1.
                System.out.println("OKOOKO");

            }

            break;

          default:

        }

        // The back check runs after the state switch. If this same call already applied a success,
        // the reward and save stand, but state4 goes to NORMAL and the message is skipped. The
        // module is re-initialised with selection + 1.
        if (GameScreen.isKeyPressed(262144)) {

          this.state4 = STATE_NORMAL;

                  module.init(selection + 1);
        }

              if (GameScreen.hasPointer()) {

            // A tap in the bottom-right corner also returns to the list, but unlike the back key
            // it does not re-initialise the module.
            if (RecordStorage.pointInRect(GameScreen.screenWidth - 40,
                                          GameScreen.screenHeight - 30,
                                          40, 30,
                                          GameScreen.getPressX(),
                                          GameScreen.getPressY())) {

            this.state4 = STATE_NORMAL;
          }

        }

        break;
      // This state takes no input in this method, so state4 stays at STATE_PAGE.
      case STATE_PAGE:

              break;

      case STATE_MESSAGE:
        // This key test returns the message panel to the list and keeps selection, so the same row
        // stays highlighted.
        if (GameScreen.isKeyPressed(16777215)) {
          this.state4 = STATE_NORMAL;
        }
        if (GameScreen.hasPointer()) {

          // The tap area is 144x96, starting 72 px left of centre and 24 px above the vertical
          // middle.
          if (RecordStorage.pointInRect(GameScreen.screenWidth / 2 - 72,
                                        GameScreen.screenHeight / 2 - 24,
                                        72 * 2, 48 * 2,
                                        GameScreen.getPressX(),
                                        GameScreen.getPressY())) {
            this.state4 = STATE_NORMAL;
          }

        }

        break;
    }
    // kind is inherited and never changed here, so the returned value is the same on every call.
    return this.kind;
  }

  /**
   * reset
   */
  public final void reset() {}

}
