/*
 * Plays a timed intro cutscene, split into a loading phase and an animation phase driven by a
 * shared frame counter. getNextState runs once per tick: it spreads asset loading over 50 calls,
 * then fires screen shakes, a white flash and sprite animation steps at fixed frames. render draws
 * the background segments, black-out frames, sprites, the flash, a skip hint and a transition
 * overlay, all timed by the same counter. The constructor's tables decide what appears and when.
 * The sequence ends by returning 2 at frame 199, or earlier when the player skips, and reset then
 * releases everything.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.elvenix.aquarius.GameScreen;
import com.elvenix.aquarius.RecordStorage;
import com.elvenix.aquarius.Sprite;
import com.elvenix.aquarius.App;

/**
 * Calls must run in this order: construct, enter (which allocates the sprite slots), then
 * getNextState and render per frame, then reset. reset nulls the tables, and nothing here puts
 * state back to loading, so the sequence plays once per instance.
 */
public final class IntroScene extends GameScreen
{
    /**
     * Loading runs one step per tick. Animation starts only after the overlay and every sprite and
     * image slot have been filled.
     */
    private static final byte STATE_INTRO_LOADING = 0;
    private static final byte STATE_INTRO_ANIMATION = 1;
    /**
     * Compared against the two state constants. Both getNextState and render switch on it.
     */
    private byte state = 0;
    // column indices into the sprite layout rows
    private byte colStart = 0;
    /**
     * colEnd is shared by segment rows and layout rows. The start column is read as a literal 0 in
     * the loops.
     */
    private byte colEnd = 1;
    private byte colSprite = 2;
    private byte colAnim = 3;
    private byte colMode = 4;
    private byte colX = 5;
    private byte colY = 6;
    private byte colDx = 7;
    private byte colDy = 8;
    // column indices into the background segment rows
    private byte colImage = 2;
    private byte colImageX = 3;
    private byte colImageY = 4;
    /**
     * Every segment row built in the constructor holds -1 in this column, so render always takes
     * the plain tiling branch.
     */
    private byte colFlip = 6;
    /**
     * Cleared while flash mode 0 is on an odd step, or for the whole of mode 1. While false,
     * render skips backgrounds, black-outs and sprites and paints only the flash colour.
     */
    private boolean visible;
    /**
     * Allocated in enter with 19 slots, one for each spriteFiles entry. Layout column 2 indexes
     * into it, and the loading steps fill every slot 0 to 18.
     */
    private Sprite[] sprites;
    /**
     * Eight slots, indexed by segment column 2. The loading steps fill all eight.
     */
    private Image[] images;
    private String[] spriteFiles;
    /**
     * Created at loading step 24, before the animation state begins. render reads it unguarded in
     * the animation state, so it must exist by then.
     */
    private TransitionScreen overlay;
    /**
     * Each row holds start frame, end frame, image slot, x, y, how many copies to tile across, and
     * the flip flag. A row shows only while the frame is strictly between start and end.
     */
    private int[][] segments;
    /**
     * Each row holds start and end frame, sprite slot, animation id, the mode passed to advance,
     * x, y, and a per-frame dx and dy. render adds dx and dy into x and y in place, so positions
     * drift permanently as the intro plays.
     */
    private int[][] spriteLayout;
    /**
     * Each listed frame triggers GameScreen.startShake(20, 20). getShakeOffset then shifts every
     * background and sprite vertically.
     */
    private int[] shakeFrames;
    /**
     * Frames at which overlay.visible is set. They match segment boundaries 48, 88 and 130, where
     * the background changes.
     */
    private int[] overlayFrames;
    /**
     * Parallel to blackoutEnds and indexed by the same f. blackoutEnds must be at least as long as
     * this array.
     */
    private int[] blackoutStarts;
    private int[] blackoutEnds;
    private int[] flashFrames;
    /**
     * Counts loading ticks from 0 to 50. Only steps 0 to 24 do work; the rest just pace the
     * loading screen.
     */
    private byte loadStep;
    /**
     * Which tip App.drawLoading shows, chosen once per enter.
     */
    private int tipIndex;
    /**
     * Counted down once per tick while flashing. Parity against flashPeriod picks on or off.
     */
    private byte flashCounter;
    /**
     * Divisor for the counter's modulo. It must be non-zero whenever flashing is true.
     */
    private byte flashPeriod;
    /**
     * Colour filled over the screen while the scene is hidden. Mode 0 always uses white; mode 1
     * alternates white and black.
     */
    private int flashColor;
    /**
     * 0 blinks the scene against white; 1 hides the scene and blinks between white and black. The
     * shown triggers set only 0.
     */
    private byte flashMode;
    /**
     * Set by a flashFrames hit and cleared when flashCounter reaches 0 or below.
     */
    private boolean flashing;
    public static IntroScene instance;

    /**
     * Builds all timing tables up front. Nothing is loaded here: images and sprites arrive later,
     * one per loading tick.
     */
    public IntroScene()
    {
        super(1);
        this.images = new Image[8];
        // Rows that share a frame span are drawn in array order, so later rows paint over earlier
        // ones. Rows 3 and 4 cover frames 89 to 129 with image 7 at y 0 and image 4 at y 93.
        this.segments =
                        new int[7][];
        // Image slot 0, drawn once at (0, 0) on frames 1 to 47.
        this.segments[0] = new int[]{0, 48, 0, 0, 0, 1, -1};
        this.segments[1] = new int[]{48, 88, 1, 0, 0, 1, -1};
        this.segments[2] = new int[]{48, 88, 3, 0, 0, 1, -1};
        this.segments[3] = new int[]{88, 130, 7, 0, 0, 1, -1};
        this.segments[4] = new int[]{88, 130, 4, 0, 93, 1, -1};
        // Column 5 is 2, so image 6 is tiled twice: at x 0 and at x equal to its width, on frames
        // 131 to 197.
        this.segments[5] = new int[]{130, 198, 6, 0, 0, 2, -1};
        this.segments[6] = new int[]{130, 198, 5, 0, 176, 5, -1};
        // Index i names the file loaded into sprites[i]. Slots 1 to 9 and 16 to 18 load the same
        // file as separate instances, so each can run its own animation.
        this.spriteFiles = new String[]{"Hero.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak", "boss_gao.pak", "boss_zongwang.pak", "boss_zongyao.pak", "boss_zongbi.pak", "enemy.pak", "enemy.pak", "fire_attack.pak", "fire_attack.pak", "fire_attack.pak"};
        // Later rows paint over earlier ones. Several rows reuse one sprite slot with different
        // animation ids over different spans.
        this.spriteLayout =
                        new int[208][];
        // Sprite 14 starts at x 15 and gains 2 per rendered frame over frames 0 to 48 inclusive.
        // Assuming one render per frame, it is drawn at x 17 first and x 113 last.
        this.spriteLayout[0] = new int[]{0, 48, 14, 1, -1, 15, 190, 2, 0};
        this.spriteLayout[1] = new int[]{0, 5, 14, 0, 1, 90, 220, 0, 0};
        this.spriteLayout[2] = new int[]{5, 9, 14, 3, 1, 90, 220, 0, 0};
        this.spriteLayout[3] = new int[]{5, 11, 1, 3, 1, 90, 220, 0, 0};
        this.spriteLayout[4] = new int[]{9, 14, 14, 0, -1, 90, 220, 0, 0};
        this.spriteLayout[5] = new int[]{14, 18, 14, 3, 1, 90, 220, 0, 0};
        this.spriteLayout[6] = new int[]{14, 20, 2, 3, 1, 90, 220, 0, 0};
        this.spriteLayout[7] = new int[]{18, 38, 14, 0, -1, 90, 220, 0, 0};
        this.spriteLayout[8] = new int[]{38, 48, 14, 4, 1, 90, 220, 0, 0};
        // With dx -55 and dy 38, each of frames 38 to 43 moves sprite 3 left 55 and down 38. From
        // (90, 220) it goes to (35, 258) on the first frame.
        this.spriteLayout[9] = new int[]{38, 43, 3, 3, 1, 90, 220, -55, 38};
        this.spriteLayout[10] = new int[]{38, 48, 14, 19, 1, 50, 280, 0, 0};
        this.spriteLayout[11] = new int[]{38, 44, 7, 3, 1, 50, 280, 0, 0};
        this.spriteLayout[12] = new int[]{41, 47, 8, 3, 1, 5, 308, 0, 0};
        this.spriteLayout[13] = new int[]{0, 4, 10, 5, 1, 100, 240, 0, 0};
        this.spriteLayout[14] = new int[]{4, 9, 10, 10, 1, 100, 240, 0, 0};
        this.spriteLayout[15] = new int[]{4, 10, 1, 3, 1, 100, 240, 0, 0};
        this.spriteLayout[16] = new int[]{9, 9, 10, 5, 1, 100, 240, 0, 0};
        this.spriteLayout[17] = new int[]{8, 13, 10, 10, 1, 100, 240, 0, 0};
        this.spriteLayout[18] = new int[]{8, 14, 2, 3, 1, 100, 240, 0, 0};
        this.spriteLayout[19] = new int[]{12, 15, 10, 5, -1, 100, 240, 0, 0};
        this.spriteLayout[20] = new int[]{14, 19, 10, 10, 1, 100, 240, 0, 0};
        this.spriteLayout[21] = new int[]{14, 20, 2, 3, 1, 100, 240, 0, 0};
        this.spriteLayout[22] = new int[]{18, 33, 10, 5, -1, 100, 240, 0, 0};
        this.spriteLayout[23] = new int[]{33, 40, 10, 11, 1, 100, 240, 0, 0};
        this.spriteLayout[24] = new int[]{33, 39, 2, 3, 1, 100, 240, -15, 0};
        this.spriteLayout[25] = new int[]{40, 47, 10, 11, 1, 40, 240, 0, 0, -1};
        this.spriteLayout[26] = new int[]{40, 46, 2, 3, 1, 55, 240, -15, 0, -1};
        this.spriteLayout[27] = new int[]{0, 5, 14, 10, -1, 90, 260, 0, 0, -1};
        this.spriteLayout[28] = new int[]{5, 9, 14, 13, 1, 90, 260, 0, 0, -1};
        this.spriteLayout[29] = new int[]{5, 11, 4, 3, 1, 90, 260, 0, 0, -1};
        this.spriteLayout[30] = new int[]{9, 14, 14, 10, -1, 90, 260, 0, 0, -1};
        this.spriteLayout[31] = new int[]{14, 18, 14, 10, 1, 90, 260, 0, 0, -1};
        this.spriteLayout[32] = new int[]{14, 20, 5, 3, 1, 90, 260, 0, 0, -1};
        this.spriteLayout[33] = new int[]{18, 38, 14, 10, -1, 90, 260, 0, 0, -1};
        this.spriteLayout[34] = new int[]{38, 48, 14, 14, 1, 90, 260, 0, 0, -1};
        this.spriteLayout[35] = new int[]{38, 44, 6, 3, 1, 90, 260, -55, 38, -1};
        this.spriteLayout[36] = new int[]{40, 46, 1, 3, 1, 35, 288, -55, 38, -1};
        this.spriteLayout[37] = new int[]{26, 42, 1, 8, 1, 130, 215, 0, 0, 1};
        this.spriteLayout[38] = new int[]{26, 42, 2, 8, 1, 120, 240, 0, 0, 1};
        this.spriteLayout[39] = new int[]{26, 42, 3, 8, 1, 130, 265, 0, 0, 1};
        this.spriteLayout[40] = new int[]{30, 46, 4, 8, 1, 100, 215, 0, 0, -1};
        this.spriteLayout[41] = new int[]{30, 46, 5, 8, 1, 90, 240, 0, 0, -1};
        this.spriteLayout[42] = new int[]{30, 46, 6, 8, 1, 100, 265, 0, 0, -1};
        this.spriteLayout[43] = new int[]{34, 48, 7, 8, 1, 70, 215, 0, 0, -1};
        this.spriteLayout[44] = new int[]{34, 48, 8, 8, 1, 60, 240, 0, 0, -1};
        this.spriteLayout[45] = new int[]{34, 48, 9, 8, 1, 70, 265, 0, 0, -1};
        this.spriteLayout[46] = new int[]{38, 48, 16, 8, 1, 40, 215, 0, 0, -1};
        this.spriteLayout[47] = new int[]{38, 48, 17, 8, 1, 30, 240, 0, 0, -1};
        this.spriteLayout[48] = new int[]{38, 48, 18, 8, 1, 40, 265, 0, 0, -1};
        this.spriteLayout[49] = new int[]{42, 48, 1, 8, 1, 10, 215, 0, 0, 1};
        this.spriteLayout[50] = new int[]{42, 48, 2, 8, 1, 0, 240, 0, 0, 1};
        this.spriteLayout[51] = new int[]{42, 48, 3, 8, 1, 10, 265, 0, 0, 1};
        this.spriteLayout[52] = new int[]{0, 35, 14, 17, -1, 15, 280, 2, 0, -1};
        this.spriteLayout[53] = new int[]{0, 48, 14, 16, -1, 20, 310, 2, 0, -1};
        this.spriteLayout[54] = new int[]{0, 6, 0, 2, 1, 170, 240, 0, 0, -1};
        this.spriteLayout[55] = new int[]{6, 13, 0, 4, 1, 170, 240, 0, 0, -1};
        this.spriteLayout[56] = new int[]{13, 19, 0, 6, 1, 170, 240, 0, 0, -1};
        this.spriteLayout[57] = new int[]{19, 29, 0, 22, 1, 170, 240, 0, 0, -1};
        this.spriteLayout[58] = new int[]{29, 48, 0, 1, -1, 170, 240, 0, 0, -1};
        this.spriteLayout[59] = new int[]{48, 65, 14, 27, -1, 150, 220, -2, 0, -1};
        this.spriteLayout[60] = new int[]{65, 88, 14, 28, -1, 110, 220, 0, 0, -1};
        this.spriteLayout[61] = new int[]{48, 53, 11, 6, -1, 170, 250, 0, 0, -1};
        this.spriteLayout[62] = new int[]{53, 58, 11, 10, 1, 170, 250, 0, 0, -1};
        this.spriteLayout[63] = new int[]{53, 59, 1, 3, 1, 170, 250, 0, 0, -1};
        this.spriteLayout[64] = new int[]{58, 88, 11, 10, 1, 170, 250, 0, 0, -1};
        this.spriteLayout[65] = new int[]{48, 54, 0, 3, 1, 80, 250, 0, 0, -1};
        this.spriteLayout[66] = new int[]{54, 88, 0, 11, 2, 80, 250, 0, 0, -1};
        this.spriteLayout[67] = new int[]{59, 88, 1, 3, 6, 160, 220, 0, 0, -1};
        this.spriteLayout[68] = new int[]{59, 88, 2, 3, 6, 175, 235, 0, 0, -1};
        this.spriteLayout[69] = new int[]{59, 88, 3, 3, 6, 175, 250, 0, 0, -1};
        this.spriteLayout[70] = new int[]{59, 88, 4, 3, 6, 160, 265, 0, 0, -1};
        this.spriteLayout[71] = new int[]{48, 88, 14, 33, -1, 240, 270, -2, 0, -1};
        this.spriteLayout[72] = new int[]{48, 88, 14, 1, -1, 75, 320, 0, -1, -1};
        this.spriteLayout[73] = new int[]{88, 130, 14, 1, -1, 25, 180, 2, 0, -1};
        this.spriteLayout[74] = new int[]{88, 92, 12, 6, 1, 95, 250, 0, 0, -1};
        this.spriteLayout[75] = new int[]{92, 95, 12, 2, 1, 95, 250, 0, 0, -1};
        this.spriteLayout[76] = new int[]{92, 98, 1, 3, 1, 95, 245, 0, 0, -1};
        this.spriteLayout[77] = new int[]{95, 97, 12, 0, 1, 95, 250, 0, 0, -1};
        this.spriteLayout[78] = new int[]{97, 101, 12, 2, 1, 95, 250, 0, 0, -1};
        this.spriteLayout[79] = new int[]{97, 103, 3, 3, 1, 95, 245, 0, 0, -1};
        this.spriteLayout[80] = new int[]{101, 106, 12, 0, 1, 95, 250, 0, 0, -1};
        this.spriteLayout[81] = new int[]{106, 111, 12, 2, 1, 95, 250, 0, 0, -1};
        this.spriteLayout[82] = new int[]{106, 112, 1, 3, 1, 95, 245, 0, 0, -1};
        this.spriteLayout[83] = new int[]{111, 126, 12, 0, 1, 95, 250, 0, 0, -1};
        this.spriteLayout[84] = new int[]{126, 130, 12, 8, 1, 95, 250, 0, 0, -1};
        this.spriteLayout[85] = new int[]{126, 130, 1, 3, 1, 90, 245, -8, 0, -1};
        this.spriteLayout[86] = new int[]{88, 120, 14, 11, -1, 20, 210, 2, 0, -1};
        this.spriteLayout[87] = new int[]{120, 130, 14, 14, 1, 70, 210, 0, 0, -1};
        this.spriteLayout[88] = new int[]{120, 126, 6, 3, 1, 70, 205, -10, 10, -1};
        this.spriteLayout[89] = new int[]{88, 125, 14, 16, -1, 10, 240, 2, 0, -1};
        this.spriteLayout[90] = new int[]{125, 135, 14, 6, 1, 70, 220, 0, 0, -1};
        this.spriteLayout[91] = new int[]{125, 131, 4, 3, 1, 70, 220, -8, 0, -1};
        this.spriteLayout[92] = new int[]{88, 124, 14, 38, -1, 240, 210, -2, 0, -1};
        this.spriteLayout[93] = new int[]{124, 130, 14, 40, 1, 170, 210, 0, 0, -1};
        this.spriteLayout[94] = new int[]{124, 130, 5, 3, 1, 170, 210, 8, 10, 0, -1};
        this.spriteLayout[95] = new int[]{88, 120, 15, 1, -1, 90, 290, 2, 0, -1};
        this.spriteLayout[96] = new int[]{120, 130, 15, 4, 1, 120, 290, 0, 0, -1};
        this.spriteLayout[97] = new int[]{120, 126, 2, 3, 1, 123, 280, -10, 10, -1};
        this.spriteLayout[98] = new int[]{88, 130, 15, 11, -1, 0, 320, 1, 0, -1};
        this.spriteLayout[99] = new int[]{114, 130, 1, 1, 1, 70, 250, 0, 0, -1};
        this.spriteLayout[100] = new int[]{114, 130, 2, 1, 1, 220, 250, 0, 0, -1};
        this.spriteLayout[101] = new int[]{114, 130, 3, 1, 1, 115, 210, 0, 0, -1};
        this.spriteLayout[102] = new int[]{114, 130, 4, 1, 1, 170, 210, 0, 0, -1};
        this.spriteLayout[103] = new int[]{114, 130, 5, 1, 1, 120, 290, 0, 0, -1};
        this.spriteLayout[104] = new int[]{114, 130, 6, 1, 1, 190, 290, 0, 0, -1};
        this.spriteLayout[105] = new int[]{88, 94, 0, 2, 1, 160, 250, 0, 0, -1};
        this.spriteLayout[106] = new int[]{94, 101, 0, 4, 1, 160, 250, 0, 0, -1};
        this.spriteLayout[107] = new int[]{101, 107, 0, 6, 1, 160, 250, 0, 0, -1};
        this.spriteLayout[108] = new int[]{107, 120, 0, 14, 1, 160, 250, 0, 0, -1};
        this.spriteLayout[109] = new int[]{120, 130, 0, 1, -1, 160, 250, 0, 0, -1};
        this.spriteLayout[110] = new int[]{130, 165, 14, 1, -1, 30, 220, 1, 0, -1};
        this.spriteLayout[111] = new int[]{130, 165, 14, 11, -1, 80, 230, 1, 0, -1};
        this.spriteLayout[112] = new int[]{165, 179, 14, 4, 1, 85, 220, 0, 0, -1};
        this.spriteLayout[113] = new int[]{165, 171, 1, 3, 1, 85, 220, -55, 38, -1};
        this.spriteLayout[114] = new int[]{165, 179, 14, 14, 1, 135, 230, 0, 0, -1};
        this.spriteLayout[115] = new int[]{165, 171, 1, 3, 1, 135, 230, -55, 38, -1};
        this.spriteLayout[116] = new int[]{130, 141, 13, 4, 1, 50, 260, 0, 0, -1};
        this.spriteLayout[117] = new int[]{133, 150, 13, 14, -1, 90, 260, 3, 0, -1};
        this.spriteLayout[118] = new int[]{141, 155, 13, 2, -1, 50, 260, 1, 0, -1};
        this.spriteLayout[119] = new int[]{155, 160, 13, 10, 1, 60, 260, 0, 0, -1};
        this.spriteLayout[120] = new int[]{155, 161, 1, 3, 1, 60, 260, 0, 0, -1};
        this.spriteLayout[121] = new int[]{159, 166, 13, 2, -1, 60, 260, 1, 0, -1};
        this.spriteLayout[122] = new int[]{166, 171, 13, 10, 1, 65, 260, 0, 0, -1};
        this.spriteLayout[123] = new int[]{166, 172, 1, 3, 1, 65, 260, 0, 0, -1};
        this.spriteLayout[124] = new int[]{170, 181, 13, 2, -1, 65, 260, 1, 0, -1};
        this.spriteLayout[125] = new int[]{181, 186, 13, 10, 1, 72, 260, 0, 0, -1};
        this.spriteLayout[126] = new int[]{181, 187, 1, 3, 1, 72, 260, 0, 0, -1};
        this.spriteLayout[127] = new int[]{186, 194, 13, 2, -1, 72, 260, 1, 0, -1};
        this.spriteLayout[128] = new int[]{194, 199, 13, 12, 1, 81, 260, 0, 0, -1};
        this.spriteLayout[129] = new int[]{194, 200, 1, 3, 1, 81, 260, -15, 0, -1};
        this.spriteLayout[130] = new int[]{130, 164, 14, 16, -1, 40, 300, 1, 0, -1};
        this.spriteLayout[131] = new int[]{164, 178, 14, 6, 1, 80, 300, 0, 0, -1};
        this.spriteLayout[132] = new int[]{164, 170, 1, 3, 1, 80, 290, -10, 5, -1};
        this.spriteLayout[133] = new int[]{130, 140, 0, 1, -1, 170, 250, 0, 0, -1};
        this.spriteLayout[134] = new int[]{140, 150, 0, 25, 1, 170, 250, 0, 0, -1};
        this.spriteLayout[135] = new int[]{146, 156, 1, 5, 1, 100, 270, 0, 0, -1};
        this.spriteLayout[136] = new int[]{150, 217, 0, 1, -1, 170, 250, 0, 0, -1};
        this.spriteLayout[137] = new int[]{150, 154, 1, 7, 1, 50, 150, 0, 0, -1};
        this.spriteLayout[138] = new int[]{150, 154, 2, 7, 1, 80, 80, 0, 0, -1};
        this.spriteLayout[139] = new int[]{150, 154, 3, 7, 1, 80, 200, 0, 0, -1};
        this.spriteLayout[140] = new int[]{150, 154, 4, 7, 1, 120, 100, 0, 0, -1};
        this.spriteLayout[141] = new int[]{150, 154, 5, 7, 1, 160, 240, 0, 0, -1};
        this.spriteLayout[142] = new int[]{150, 154, 6, 7, 1, 50, 270, 0, 0, -1};
        this.spriteLayout[143] = new int[]{150, 154, 7, 7, 1, 100, 290, 0, 0, -1};
        this.spriteLayout[144] = new int[]{150, 154, 8, 7, 1, 220, 300, 0, 0, -1};
        this.spriteLayout[145] = new int[]{154, 160, 1, 6, 1, 150, 220, 0, 0, -1};
        this.spriteLayout[146] = new int[]{154, 160, 2, 6, 1, 220, 280, 0, 0, -1};
        this.spriteLayout[147] = new int[]{154, 160, 3, 6, 1, 50, 270, 0, 0, -1};
        this.spriteLayout[148] = new int[]{154, 160, 4, 6, 1, 160, 300, 0, 0, -1};
        this.spriteLayout[149] = new int[]{159, 164, 1, 7, 1, 50, 300, 0, 0, -1};
        this.spriteLayout[150] = new int[]{159, 164, 2, 7, 1, 70, 110, 0, 0, -1};
        this.spriteLayout[151] = new int[]{159, 164, 3, 7, 1, 180, 160, 0, 0, -1};
        this.spriteLayout[152] = new int[]{159, 164, 4, 7, 1, 210, 270, 0, 0, -1};
        this.spriteLayout[153] = new int[]{164, 168, 5, 7, 1, 50, 270, 0, 0, -1};
        this.spriteLayout[154] = new int[]{164, 168, 6, 7, 1, 130, 250, 0, 0, -1};
        this.spriteLayout[155] = new int[]{164, 168, 7, 7, 1, 170, 290, 0, 0, -1};
        this.spriteLayout[156] = new int[]{164, 168, 8, 7, 1, 220, 320, 0, 0, -1};
        this.spriteLayout[157] = new int[]{164, 170, 1, 6, 1, 60, 250, 0, 0, -1};
        this.spriteLayout[158] = new int[]{164, 170, 2, 6, 1, 210, 300, 0, 0, -1};
        this.spriteLayout[159] = new int[]{164, 170, 3, 6, 1, 120, 220, 0, 0, -1};
        this.spriteLayout[160] = new int[]{162, 168, 4, 6, 1, 80, 300, 0, 0, -1};
        this.spriteLayout[161] = new int[]{168, 172, 1, 7, 1, 220, 150, 0, 0, -1};
        this.spriteLayout[162] = new int[]{168, 172, 2, 7, 1, 80, 80, 0, 0, -1};
        this.spriteLayout[163] = new int[]{168, 172, 3, 7, 1, 80, 200, 0, 0, -1};
        this.spriteLayout[164] = new int[]{168, 172, 4, 7, 1, 120, 100, 0, 0, -1};
        this.spriteLayout[165] = new int[]{178, 184, 1, 6, 1, 20, 230, 0, 0, -1};
        this.spriteLayout[166] = new int[]{178, 184, 2, 6, 1, 120, 210, 0, 0, -1};
        this.spriteLayout[167] = new int[]{176, 182, 3, 6, 1, 200, 270, 0, 0, -1};
        this.spriteLayout[168] = new int[]{178, 184, 4, 6, 1, 200, 270, 0, 0, -1};
        this.spriteLayout[169] = new int[]{172, 176, 5, 7, 1, 160, 240, 0, 0, -1};
        this.spriteLayout[170] = new int[]{172, 176, 6, 7, 1, 200, 270, 0, 0, -1};
        this.spriteLayout[171] = new int[]{172, 176, 7, 7, 1, 100, 290, 0, 0, -1};
        this.spriteLayout[172] = new int[]{172, 176, 8, 7, 1, 220, 300, 0, 0, -1};
        this.spriteLayout[173] = new int[]{176, 180, 1, 7, 1, 60, 260, 0, 0, -1};
        this.spriteLayout[174] = new int[]{176, 180, 2, 7, 1, 70, 110, 0, 0, -1};
        this.spriteLayout[175] = new int[]{176, 180, 3, 7, 1, 180, 160, 0, 0, -1};
        this.spriteLayout[176] = new int[]{176, 180, 4, 7, 1, 120, 270, 0, 0, -1};
        this.spriteLayout[177] = new int[]{180, 184, 5, 7, 1, 40, 300, 0, 0, -1};
        this.spriteLayout[178] = new int[]{180, 184, 6, 7, 1, 130, 250, 0, 0, -1};
        this.spriteLayout[179] = new int[]{180, 184, 7, 7, 1, 170, 290, 0, 0, -1};
        this.spriteLayout[180] = new int[]{180, 184, 8, 7, 1, 220, 320, 0, 0, -1};
        this.spriteLayout[181] = new int[]{184, 188, 1, 7, 1, 50, 150, 0, 0, -1};
        this.spriteLayout[182] = new int[]{184, 188, 2, 7, 1, 120, 80, 0, 0, -1};
        this.spriteLayout[183] = new int[]{184, 188, 3, 7, 1, 80, 200, 0, 0, -1};
        this.spriteLayout[184] = new int[]{184, 188, 4, 7, 1, 200, 250, 0, 0, -1};
        this.spriteLayout[185] = new int[]{181, 187, 1, 6, 1, 75, 250, 0, 0, -1};
        this.spriteLayout[186] = new int[]{181, 187, 2, 6, 1, 150, 300, 0, 0, -1};
        this.spriteLayout[187] = new int[]{187, 191, 5, 7, 1, 80, 250, 0, 0, -1};
        this.spriteLayout[188] = new int[]{188, 192, 6, 7, 1, 200, 270, 0, 0, -1};
        this.spriteLayout[189] = new int[]{188, 192, 7, 7, 1, 100, 290, 0, 0, -1};
        this.spriteLayout[190] = new int[]{188, 192, 8, 7, 1, 220, 300, 0, 0, -1};
        this.spriteLayout[191] = new int[]{187, 193, 1, 6, 1, 80, 250, 0, 0, -1};
        this.spriteLayout[192] = new int[]{188, 194, 2, 6, 1, 210, 300, 0, 0, -1};
        this.spriteLayout[193] = new int[]{191, 197, 3, 6, 1, 80, 250, 0, 0, -1};
        this.spriteLayout[194] = new int[]{188, 194, 4, 6, 1, 170, 290, 0, 0, -1};
        this.spriteLayout[195] = new int[]{190, 196, 3, 6, 1, 75, 250, 0, 0, -1};
        this.spriteLayout[196] = new int[]{192, 196, 5, 7, 1, 40, 300, 0, 0, -1};
        this.spriteLayout[197] = new int[]{192, 196, 6, 7, 1, 130, 150, 0, 0, -1};
        this.spriteLayout[198] = new int[]{192, 196, 7, 7, 1, 170, 290, 0, 0, -1};
        this.spriteLayout[199] = new int[]{192, 196, 8, 7, 1, 220, 100, 0, 0, -1};
        this.spriteLayout[200] = new int[]{196, 200, 1, 7, 1, 50, 150, 0, 0, -1};
        this.spriteLayout[201] = new int[]{196, 200, 2, 7, 1, 80, 80, 0, 0, -1};
        this.spriteLayout[202] = new int[]{196, 200, 3, 7, 1, 80, 200, 0, 0, -1};
        this.spriteLayout[203] = new int[]{196, 200, 4, 7, 1, 120, 100, 0, 0, -1};
        this.spriteLayout[204] = new int[]{200, 204, 5, 7, 1, 160, 240, 0, 0, -1};
        this.spriteLayout[205] = new int[]{200, 204, 6, 7, 1, 200, 270, 0, 0, -1};
        this.spriteLayout[206] = new int[]{200, 204, 7, 7, 1, 100, 290, 0, 0, -1};
        this.spriteLayout[207] = new int[]{200, 204, 8, 7, 1, 220, 300, 0, 0, -1};
        // Compared with == against frameCount, so each shake fires once at exactly that frame.
        this.shakeFrames = new int[]{30, 60, 68, 110, 155, 164, 173};
        this.overlayFrames = new int[]{48, 88, 130};
        // Paired with blackoutEnds. The screen is blacked out on frames 20 to 24, 108 to 111 and
        // 141 to 149, both bounds exclusive.
        this.blackoutStarts = new int[]{19, 107, 140};
        this.blackoutEnds = new int[]{25, 112, 150};
        // At frame 182 a 20-tick mode 0 flash begins with period 2.
        this.flashFrames = new int[]{182};
        this.loadStep = 0;
        this.tipIndex = 0;
        this.visible = true;
    }

    /**
     * Must run before the first getNextState, which writes into the sprites array created here.
     */
    public final void enter()
    {
        // Clears slot 0 of HERO.screens before the intro takes over.
        HERO.screens[0] = null;
        // Fresh slots. Loading fills them again on every entry.
        this.sprites = new Sprite[19];
        // >>> 1 clears the sign bit, so the modulo gives 0 to length-1. For example, nextInt -2
        // becomes 2147483647 after the shift. tips must not be empty, or the modulo throws
        // ArithmeticException.
        this.tipIndex = (GameData.getInstance().random.nextInt() >>> 1) % GameData.getInstance().tips.length;
        // The sound setting chooses between the two-argument and one-argument play calls on track
        // 0.
        if (App.soundEnabled) GameData.getInstance().midiPlayer.play(0, -1);
        else GameData.getInstance().midiPlayer.play(0);
    }

    /**
     * Advances the intro by one tick and returns the next screen id: 2 when the intro finishes or
     * is skipped, otherwise the inherited kind.
     */
    public final int getNextState()
    {
        // Issued on every tick while sound is on, not only in enter.
        if (App.soundEnabled) GameData.getInstance().midiPlayer.play(0, -1);
        // Skip, shake and flash handling wait until loading is done, so the loading phase cannot
        // be skipped.
        if (state != STATE_INTRO_LOADING)
        {
            // The player skips with GameScreen.isKeyPressed(32) or a press in a 48-by-26 box built
            // from screen centre minus 30 and screen height minus 26. That box is the
            // bottom-centre area where render draws the skip label; on a 240x320 screen it is
            // anchored at (90, 294). Both paths set TitleScreen.state to 0 and return 2.
            if (GameScreen.isKeyPressed(32)) {       TitleScreen.state = 0; return 2;
            }
            else if (GameScreen.hasPointer() && RecordStorage.pointInRect((screenWidth >> 1) - 30, screenHeight - 26, 48, 26, GameScreen.getPressX(), GameScreen.getPressY())) {
                  TitleScreen.state = 0; return 2;
            } else
                GameScreen.updateShake();
            // Runs before the state switch. A flash triggered in this tick's animation step is
            // therefore first decremented on the next tick.
            if (this.flashing)
            {
                this.flashCounter--;

                switch (this.flashMode)
                {
                    // With counter 20 and period 2, the next tick gives 19, which is odd, so the
                    // screen is white and the scene hidden. 18 shows the scene again, and so on,
                    // blinking every tick until 0.
                    case 0:
                        if (this.flashCounter % this.flashPeriod == 0)
                            this.visible = true;
                        else
                        {
                            this.flashColor = 0xFFFFFF;
                            this.visible = false;
                        }
                        break;
                    // No break is needed because this is the last case. The scene stays hidden for
                    // the whole flash while the fill alternates.
                    case 1:
                        this.visible = false;

                        if (this.flashCounter % this.flashPeriod == 0)
                            this.flashColor = 0xFFFFFF;
                        else
                            this.flashColor = 0;
                }

                // On the tick the counter reaches 0, the scene is shown again and flashing stops.
                // The counter's last value is even, so the mode 0 check has already shown it.
                if (this.flashCounter <= 0)
                {
                    this.flashing = false;
                    this.visible = true;
                }
            }
        }
        // Loading ticks only load. Animation ticks fire timed events and step sprites.
        switch (state)
        {
            case STATE_INTRO_LOADING:
                // Post-increment: the switch sees the old step, so step 0 runs on the first tick
                // and loadStep is 1 afterwards.
                switch (this.loadStep++)
                {
                    // One asset per tick, or two small images, keeps each tick short so the
                    // loading screen keeps repainting.
                    case 0:
                        this.images[3] = loadImage("/4.png");
                        this.images[4] = loadImage("/5.png");
                        break;
                    case 1:
                        this.images[6] = loadImage("/7.png");
                        break;
                    case 2:
                        this.sprites[1] = Sprite.loadSprite(null, this.spriteFiles[1], true, 1);
                        break;
                    case 3:
                        this.sprites[2] = Sprite.loadSprite(null, this.spriteFiles[2], true, 1);
                        break;
                    case 4:
                        this.sprites[10] = Sprite.loadSprite(null, this.spriteFiles[10], true, 1);
                        break;
                    case 5:
                        this.sprites[4] = Sprite.loadSprite(null, this.spriteFiles[4], true, 1);
                        break;
                    case 6:
                        this.sprites[5] = Sprite.loadSprite(null, this.spriteFiles[5], true, 1);
                        break;
                    case 7:
                        this.sprites[11] = Sprite.loadSprite(null, this.spriteFiles[11], true, 1);
                        break;
                    case 8:
                        this.sprites[7] = Sprite.loadSprite(null, this.spriteFiles[7], true, 1);
                        break;
                    case 9:
                        this.sprites[8] = Sprite.loadSprite(null, this.spriteFiles[8], true, 1);
                        break;
                    case 10:
                        this.sprites[9] = Sprite.loadSprite(null, this.spriteFiles[9], true, 1);
                        break;
                    case 11:
                        this.sprites[12] = Sprite.loadSprite(null, this.spriteFiles[12], true, 1);
                        break;
                    case 12:
                        this.sprites[6] = Sprite.loadSprite(null, this.spriteFiles[6], true, 1);
                        break;
                    case 13:
                        this.sprites[3] = Sprite.loadSprite(null, this.spriteFiles[3], true, 1);
                        break;
                    case 14:
                        this.sprites[17] = Sprite.loadSprite(null, this.spriteFiles[17], true, 1);
                        break;
                    case 15:
                        this.sprites[14] = Sprite.loadSprite(null, this.spriteFiles[14], true, 1);
                        break;
                    case 16:
                        this.sprites[15] = Sprite.loadSprite(null, this.spriteFiles[15], true, 1);
                        break;
                    case 17:
                        this.sprites[0] = Sprite.loadSprite(null, this.spriteFiles[0], true, 1);
                        break;
                    case 18:
                        this.sprites[13] = Sprite.loadSprite(null, this.spriteFiles[13], true, 1);
                        break;
                    case 19:
                        this.images[0] = loadImage("/1.png");
                        break;
                    case 20:
                        this.sprites[18] = Sprite.loadSprite(null, this.spriteFiles[18], true, 1);
                        break;
                    case 21:
                        this.images[1] = loadImage("/2.png");
                        this.images[2] = loadImage("/3.png");
                        break;
                    case 22:
                        this.sprites[16] = Sprite.loadSprite(null, this.spriteFiles[16], true, 1);
                        break;
                    case 23:
                        this.images[5] = loadImage("/6.png");
                        this.images[7] = loadImage("/5_BG.png");
                        break;
                    case 24:
                        // Created and started on the last working step, so it exists before
                        // animation begins and overlayFrames can show it.
                        this.overlay = TransitionScreen.getInstance();
                        this.overlay.start(false, 0, screenWidth, screenHeight);
                }

                // The check sees the incremented value, so loading takes exactly 50 ticks. The
                // tick that runs step 49 switches to animation.
                if (this.loadStep >= 50)
                {
                    this.state = STATE_INTRO_ANIMATION;
                    // Restarts the shared frame counter. Every animation table is timed relative
                    // to this point.
                    frameCount = 0;
                    this.loadStep = 0;
                }
                break;
            case STATE_INTRO_ANIMATION:
                // Shakes fire only on an exact match, so a frame skipped by the counter would miss
                // its shake.
                for (int i = 0; i < this.shakeFrames.length; i++)
                    if (frameCount == this.shakeFrames[i])
                        GameScreen.startShake(20, 20);

                // Arms a mode 0 flash: 20 ticks, blinking with period 2.
                for (int i = 0; i < this.flashFrames.length; i++)
                    if (frameCount == this.flashFrames[i])
                    {
                        this.flashCounter = 20;
                        this.flashPeriod = 2;
                        this.flashing = true;
                        this.flashMode = 0;
                    }

                // Animation steps use strict bounds, frames start+1 to end-1. render paints the
                // inclusive range and calls start and stop on the boundary frames. A row whose
                // start equals its end is never advanced.
                for (int i = 0; i < this.spriteLayout.length; i++)
                {
                    if (frameCount > this.spriteLayout[i][0] && frameCount < this.spriteLayout[i][this.colEnd])
                        this.sprites[this.spriteLayout[i][this.colSprite]].advance(this.spriteLayout[i][this.colAnim], this.spriteLayout[i][this.colMode]);
                }
 	       // Ends the intro at frame 199 whatever rows are still active. It requests garbage
 	       // collection and yields before handing over to screen 2.
 	       if (frameCount >= 199) {
		   System.gc(); Thread.yield();  
                   TitleScreen.state = 0;
		   return 2;
               }
                break;
        }

        // Any non-ending tick returns the inherited kind.
        return kind;
    }

    /**
     * Loads a background image by its logical name. Some names are redirected to a different
     * resource or loader. On IOException it prints the stack trace and returns null, which the
     * caller stores in the image slot as is.
     */
    private static Image loadImage(String pngPath) {
      try{
        // "/1.png" comes from RecordStorage's "/1.img" loader, "/2.png" from "/2_BG2.png" and
        // "/7.png" from "/6_BG.png".
        if ("/1.png".equals(pngPath))
           return RecordStorage.loadImage("/1.img", 0, 0);
        if ("/2.png".equals(pngPath))
           return Image.createImage("/2_BG2.png");
        if ("/7.png".equals(pngPath))
           return Image.createImage("/6_BG.png");
        // Any other name is loaded from the classpath resource of that exact path.
        return Image.createImage(pngPath);
      } catch (IOException ex) { ex.printStackTrace(); return null;}
    }

    /**
     * Draws the current state. In the animation state it also starts, stops and moves sprites, so
     * it must run once per frame alongside getNextState.
     */
    public final void render(Graphics g)
    {
        switch (state)
        {
            case STATE_INTRO_LOADING:
                // Shows the tip chosen in enter.
                App.drawLoading(g, this.tipIndex);
                break;
            case STATE_INTRO_ANIMATION:
                // While a flash hides the scene, sprite start, stop and movement are skipped too,
                // so positions do not advance during hidden ticks.
                if (this.visible)
                {
                    // Segment rows are drawn first and form the backdrop for everything after
                    // them.
                    for (byte s = 0; s < this.segments.length; s++)
                    {
                        // Exclusive window: segment 0 (0 to 48) shows on frames 1 to 47. On
                        // boundary frames like 48 no background is drawn, and the overlay shown at
                        // that frame covers the gap.
                        if (frameCount <= this.segments[s][0] || frameCount >= this.segments[s][this.colEnd])
                            continue;
                        if (this.segments[s][this.colFlip] != 1)
                        {
                            // Copies sit side by side. Copy i is at x + i × image width, and all
                            // copies are shifted vertically by the current shake offset.
                            for (int i = 0; i < this.segments[s][5]; i++)
                                g.drawImage(this.images[this.segments[s][this.colImage]], this.segments[s][this.colImageX] + i * this.images[this.segments[s][this.colImage]].getWidth(), this.segments[s][this.colImageY] + getShakeOffset(), 0);
                        }
                        else if (this.segments[s][this.colFlip] == 1)
                            for (int i = 0; i < this.segments[s][5]; i++)
                            {
                                // Flipped rows draw each tile twice at the same spot: first plain,
                                // then mirrored.
                                g.drawImage(this.images[this.segments[s][this.colImage]], this.segments[s][this.colImageX] + i * this.images[this.segments[s][this.colImage]].getWidth(), this.segments[s][this.colImageY] + getShakeOffset(), 0);

                                // Transform 2 is the MIDP horizontal mirror. The full image is
                                // copied to the same anchor as the plain tile.
                                g.drawRegion(this.images[this.segments[s][this.colImage]], 0, 0, this.images[this.segments[s][this.colImage]].getWidth(), this.images[this.segments[s][this.colImage]].getHeight(), 2, this.segments[s][this.colImageX] + i * this.images[this.segments[s][this.colImage]].getWidth(), this.segments[s][this.colImageY] + getShakeOffset(), 0);
                            }
                    }

                    // The black fill covers the backgrounds only. Sprites are painted afterwards,
                    // so they stay visible on black frames.
                    for (byte f = 0; f < this.blackoutStarts.length; f++)
                    {
                        if (frameCount > this.blackoutStarts[f] && frameCount < this.blackoutEnds[f])
                        {
                            g.setColor(0);
                            g.fillRect(0, 0, screenWidth, screenHeight);
                        }
                    }
                    // Each row starts its animation on its start frame, paints on every frame from
                    // start to end inclusive, and stops on its end frame.
                    for (int n = 0; n < this.spriteLayout.length; n++)
                    {
                        // start is called only on an exact match. An animation whose start frame
                        // passes without a render would not be started.
                        if (frameCount == this.spriteLayout[n][0])
                            this.sprites[this.spriteLayout[n][this.colSprite]].start(this.spriteLayout[n][this.colAnim]);

                        // Inclusive window, one frame wider on each side than the advance window
                        // in getNextState.
                        if (frameCount >= this.spriteLayout[n][0] && frameCount <= this.spriteLayout[n][this.colEnd])
                        {
                            // move the sprite by its per-frame step
                            if (this.spriteLayout[n][this.colDx] != 0 || this.spriteLayout[n][this.colDy] != 0)
                            {
                                // Writes back into the table, so motion accumulates one step per
                                // rendered frame. The starting positions exist only in the
                                // constructor.
                                this.spriteLayout[n][this.colX] += this.spriteLayout[n][this.colDx];
                                this.spriteLayout[n][this.colY] += this.spriteLayout[n][this.colDy];
                            }

                            // Adding the shake offset to y makes sprites move with the shaking
                            // background.
                            this.sprites[this.spriteLayout[n][this.colSprite]].paintFrame(g, this.spriteLayout[n][this.colAnim], this.spriteLayout[n][this.colX], this.spriteLayout[n][this.colY] + getShakeOffset());
                        }

                        // The end frame paints the sprite and stops it in the same render.
                        if (frameCount == this.spriteLayout[n][this.colEnd])
                            this.sprites[this.spriteLayout[n][this.colSprite]].stop(this.spriteLayout[n][this.colAnim]);
                    }
                }

                // Runs after the scene and regardless of visible, so the fill replaces the skipped
                // scene during a flash.
                if (this.flashing && !this.visible)
                {
                    int color = g.getColor();
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipW = g.getClipWidth();
                    int clipH = g.getClipHeight();
                    // The clip is widened to the full screen so the fill always covers everything,
                    // then restored with the colour afterwards.
                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(this.flashColor);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.setColor(color);
                    g.setClip(clipX, clipY, clipW, clipH);
                }

                // The skip hint is drawn on every animation frame, over the flash, in white at the
                // bottom centre.
                g.setColor(0xFFFFFF);
                g.setFont(smallFont);

                // Pointer devices get a tap label matching the touch box in getNextState. Other
                // devices get a key label.
                if (GameScreen.hasPointer())
                    g.drawString("跳过 ", screenWidth >> 1, screenHeight, Graphics.BOTTOM|Graphics.HCENTER);
                else
                    g.drawString("按0键跳过 ", screenWidth >> 1, screenHeight, Graphics.BOTTOM|Graphics.HCENTER);

                // Only sets the flag. Whether it later clears is up to the overlay.
                for (int i = 0; i < this.overlayFrames.length; i++) {
                    if (frameCount == this.overlayFrames[i]) {
                        this.overlay.visible = true;
                    }
                }

                // Painted last, so the transition covers the scene, the flash and the hint.
                if (this.overlay.visible)
                    this.overlay.paint(g);
                break;
        }
    }

    /**
     * Releases everything loaded or built for the intro. It needs enter to have run, since it
     * walks the sprites array.
     */
    public final void reset()
    {
        this.images = null;
        this.spriteFiles = null;
        // Each sprite is passed to Sprite.remove before its slot is cleared.
        for (int i = 0; i < this.sprites.length; i++) {
            Sprite.remove(this.sprites[i]);
            this.sprites[i] = null;
        }
        this.sprites = null;
        this.overlay = null;
        this.segments = null;
        this.spriteLayout =
            null;
        this.shakeFrames = null;
        this.overlayFrames = null;
        this.blackoutStarts = null;
        this.blackoutEnds = null;
        this.flashFrames = null;
    }
}
