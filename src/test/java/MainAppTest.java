/*
 * Drives the running MIDlet through reflection and polling, never through the emulator's own input
 * or display refresh. press and paint call each screen's public keyPressed and paint on its
 * runtime class; pixels paints into an off-screen image to read colours, and text paints into a
 * stub Graphics to read strings. waitFor retries a condition until it holds, so tests can wait on
 * screen threads that change the current screen in the background. Most tests first run
 * startShowsTheLogosThenTheMenu to reach the menu on option 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator before each test and plays it with the screens' keys,
 * watching the current screen and what it paints.
 */
public class MainAppTest {
    /**
     * Colours the tests look for: the logo's background, the menu bar, the game's block and
     * paddle, and the centre of each image screen.
     */
    private static final int WHITE = 0xFFFFFF;
    private static final int BAR = 0x800000;
    private static final int BLOCK = 0xFFFF00;
    private static final int PADDLE = 0x00FF00;
    private static final int INTRO = 0x0000FF;
    private static final int HELP = 0x008000;
    private static final int GAME_OVER = 0xFF0000;

    /**
     * holds may throw, so lambdas can call pixels or text directly; waitFor counts a throw as not
     * yet holding.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    @Before
    public void startApp() throws Exception {
        // The system class loader lets instanceof and MainApp.getInstance() here see the same
        // classes the emulator runs.
        Headless.main(new String[] {"--appclassloader", "system", "MainApp"});
        // startApp makes the logo current before building the other screens, so inited is also
        // awaited before any key is pressed.
        waitFor(() -> current() instanceof LogoScreen && MainApp.getInstance().isInited());
    }

    private static Canvas current() {
        return (Canvas) Display.getDisplay(MainApp.getInstance()).getCurrent();
    }

    /**
     * 200 tries at 50 ms each give a condition about ten seconds.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; ++i) {
            try {
                if (condition.holds()) {
                    return;
                }
            } catch (Exception e) {}
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private static void press(int gameAction) throws Exception {
        Canvas screen = current();
        // getKeyCode turns the game action into a key code that the screen's getGameAction maps
        // back; keyPressed is protected on Canvas, hence the call through the runtime class.
        screen.getClass().getMethod("keyPressed", int.class).invoke(screen, screen.getKeyCode(gameAction));
    }

    private static void paint(Canvas screen, Graphics g) throws Exception {
        // paint is likewise protected on Canvas.
        screen.getClass().getMethod("paint", Graphics.class).invoke(screen, g);
    }

    private static int[] pixels(Canvas screen) throws Exception {
        int width = screen.getWidth();
        int height = screen.getHeight();
        Image image = Image.createImage(width, height);
        paint(screen, image.getGraphics());
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        return rgb;
    }

    /**
     * Where the first pixel of the colour is painted, counted row by row, or -1.
     */
    private static int find(Canvas screen, int colour) throws Exception {
        int[] rgb = pixels(screen);
        for (int i = 0; i < rgb.length; ++i) {
            // getRGB returns alpha in the top byte, which is masked off before comparing.
            if ((rgb[i] & 0xFFFFFF) == colour) {
                return i;
            }
        }
        return -1;
    }

    private static int row(Canvas screen, int colour) throws Exception {
        // With width 240, index 1205 gives row 5 and column 5; a missing colour gives -1, so row
        // reads 0 and column -1.
        return find(screen, colour) / screen.getWidth();
    }

    private static int column(Canvas screen, int colour) throws Exception {
        return find(screen, colour) % screen.getWidth();
    }

    private static int centre(Canvas screen) throws Exception {
        // For 240 by 320 the index is 240 * 321 / 2 = 38520, which is row 160, column 120.
        return pixels(screen)[screen.getWidth() * (screen.getHeight() + 1) / 2] & 0xFFFFFF;
    }

    /**
     * The strings the screen paints, a line each.
     */
    private static String text(Canvas screen) throws Exception {
        final StringBuffer text = new StringBuffer();
        // Colours and rectangles are ignored and strings kept in paint order, so a game yields its
        // score alone and the table yields one line per rank.
        paint(screen, new Graphics() {
            public void setColor(int rgb) {}

            public void fillRect(int x, int y, int width, int height) {}

            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }
        });
        return text.toString();
    }

    private static void showImage(int colour) throws Exception {
        waitFor(() -> current() instanceof ImageScreen && centre(current()) == colour);
    }

    private static void showTable(String table) throws Exception {
        waitFor(() -> current() instanceof HiScoreScreen && text(current()).equals(table));
    }

    private static void showMenu() throws Exception {
        waitFor(() -> current() instanceof MenuScreen);
    }

    /**
     * The first key skips the split logo, the second the logo on white.
     */
    @Test
    public void startShowsTheLogosThenTheMenu() throws Exception {
        // Black at the top-left corner marks the first logo stage.
        assertEquals(0, pixels(current())[0] & 0xFFFFFF);
        press(Canvas.FIRE);
        waitFor(() -> (pixels(current())[0] & 0xFFFFFF) == WHITE);
        press(Canvas.FIRE);
        showMenu();
    }

    /**
     * A start so slow that the logo timer has passed both stages when the app is inited.
     */
    @Test
    public void slowStartEndsBothLogosWithNoKey() throws Exception {
        Field timer = LogoScreen.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // 500 is written straight into the logo's private timer.
        timer.setInt(current(), 500);
        showMenu();
    }

    @Test
    public void menuBarMovesAndWrapsOverFiveOptions() throws Exception {
        startShowsTheLogosThenTheMenu();
        int top = row(current(), BAR);
        press(Canvas.UP);
        // Each option is 14 rows apart; UP from option 0 wraps to option 4, 56 rows lower.
        assertEquals(top + 4 * 14, row(current(), BAR));
        press(Canvas.DOWN);
        assertEquals(top, row(current(), BAR));
        press(Canvas.DOWN);
        assertEquals(top + 14, row(current(), BAR));
    }

    @Test
    public void helpShowsItsImageUntilAKey() throws Exception {
        startShowsTheLogosThenTheMenu();
        press(Canvas.UP);
        // Two UPs from option 0 wrap to option 3.
        press(Canvas.UP);
        press(Canvas.FIRE);
        showImage(HELP);
        press(Canvas.FIRE);
        showMenu();
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        startShowsTheLogosThenTheMenu();
        MainApp app = MainApp.getInstance();
        press(Canvas.UP);
        press(Canvas.FIRE);
        // The context is gone once notifyDestroyed has taken effect.
        waitFor(() -> MIDletBridge.getMIDletContext(app) == null);
    }

    /**
     * Intro, a round that catches one block and misses the next, game over, and the table.
     */
    @Test
    public void introStartsARoundWhoseScoreEntersTheTable() throws Exception {
        startShowsTheLogosThenTheMenu();
        press(Canvas.FIRE);
        showImage(INTRO);
        press(Canvas.FIRE);
        waitFor(() -> current() instanceof GameScreen);
        int top = row(current(), BLOCK);
        // A lower row shows the block is falling, so its column is now fixed.
        waitFor(() -> row(current(), BLOCK) > top);
        int blockX = column(current(), BLOCK);
        // Each press moves the paddle 8 pixels; e.g. block at 100 and paddle at 104 gives one LEFT
        // to 96, then 96 + 24 >= 100 stops RIGHT, leaving the 8-pixel block inside the 32-pixel
        // paddle.
        while (column(current(), PADDLE) > blockX) {
            press(Canvas.LEFT);
        }
        while (column(current(), PADDLE) + 24 < blockX) {
            press(Canvas.RIGHT);
        }
        waitFor(() -> text(current()).equals("1\n"));
        // Up to 160 pixels of movement toward the half the new block is not in, before the test
        // waits for game over.
        int away = column(current(), BLOCK) < current().getWidth() / 2 ? Canvas.RIGHT : Canvas.LEFT;
        for (int i = 0; i < 20; ++i) {
            press(away);
        }
        showImage(GAME_OVER);
        press(Canvas.FIRE);
        // The single caught block ranks first above the four starting zeros.
        showTable("1. 1\n2. 0\n3. 0\n4. 0\n5. 0\n");
        press(Canvas.FIRE);
        showMenu();
    }

    /**
     * Option 1 starts a round when none is in progress; FIRE leaves it for the menu on option 1,
     * and FIRE there brings the same round back.
     */
    @Test
    public void optionOneContinuesTheRoundLeft() throws Exception {
        startShowsTheLogosThenTheMenu();
        press(Canvas.DOWN);
        int option = row(current(), BAR);
        // No round is in progress yet, so show(false) starts one.
        press(Canvas.FIRE);
        waitFor(() -> current() instanceof GameScreen);
        Canvas game = current();
        for (int i = 0; i < 20; ++i) {
            press(Canvas.LEFT);
        }
        // Twenty LEFTs clamp the paddle at column 0.
        assertEquals(0, column(game, PADDLE));
        press(Canvas.FIRE);
        showMenu();
        assertEquals(option, row(current(), BAR));
        // Read while the menu is current and the game thread has stopped, so the block cannot move
        // before the round resumes.
        int blockX = column(game, BLOCK);
        press(Canvas.FIRE);
        waitFor(() -> current() == game);
        assertEquals(0, column(game, PADDLE));
        assertEquals(blockX, column(game, BLOCK));
        press(Canvas.FIRE);
        showMenu();
    }

    @Test
    public void scoreOptionShowsTheTableUntilAKey() throws Exception {
        startShowsTheLogosThenTheMenu();
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        showTable("1. 0\n2. 0\n3. 0\n4. 0\n5. 0\n");
        press(Canvas.FIRE);
        showMenu();
    }

    @Test
    public void tableKeepsTheFiveBestScoresBestFirst() throws Exception {
        HiScoreScreen table = new HiScoreScreen();
        int[] scores = {3, 5, 1, 4, 2, 6, 0};
        for (int i = 0; i < scores.length; ++i) {
            table.add(scores[i]);
        }
        // The first five leave 5, 4, 3, 2, 1; 6 goes to the top and drops the 1; 0 beats none of
        // them.
        assertEquals("1. 6\n2. 5\n3. 4\n4. 3\n5. 2\n", text(table));
    }
}
