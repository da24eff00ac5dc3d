import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the splash, then hands on from screen to screen, each run on its own thread.
 */
public final class MainApp extends MIDlet {
    private static MainApp instance;
    private boolean inited = false;
    private MenuScreen menuScreen;
    private ImageScreen imageScreen;
    private GameScreen gameScreen;
    private HiScoreScreen hiScoreScreen;

    public MainApp() {
        instance = this;
    }

    public static MainApp getInstance() {
        return instance;
    }

    /**
     * True once the reused screens exist, so the splash may end.
     */
    public boolean isInited() {
        return inited;
    }

    protected void startApp() {
        start(new LogoScreen());
        menuScreen = new MenuScreen();
        imageScreen = new ImageScreen();
        gameScreen = new GameScreen();
        hiScoreScreen = new HiScoreScreen();
        inited = true;
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Makes the screen current and runs it on a new thread; its show must come first.
     */
    private <T extends Canvas & Runnable> void start(T screen) {
        Display.getDisplay(this).setCurrent(screen);
        new Thread(screen).start();
    }

    private void showImage(String imageFile, int action) {
        imageScreen.show(imageFile, action);
        start(imageScreen);
    }

    public void showMenu(int selected) {
        menuScreen.show(selected);
        start(menuScreen);
    }

    public void intro() {
        showImage("intro.png", 2);
    }

    public void help() {
        showImage("help.png", 1);
    }

    public void gameOver() {
        showImage("gameover.png", 3);
    }

    /**
     * Starts a new round.
     */
    public void play() {
        gameScreen.show(true);
        start(gameScreen);
    }

    /**
     * Continues the round left with FIRE, or starts a new one when none is in progress.
     */
    public void pause() {
        gameScreen.show(false);
        start(gameScreen);
    }

    /**
     * Enters the ended round's score in the table, then opens it.
     */
    public void goHiScore() {
        hiScoreScreen.add(gameScreen.getScore());
        score();
    }

    public void score() {
        hiScoreScreen.show();
        start(hiScoreScreen);
    }
}
