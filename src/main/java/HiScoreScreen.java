import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The five best scores, best first, kept while the app runs. Any key returns to the menu.
 */
public final class HiScoreScreen extends Canvas implements Runnable {
    private final int[] scores = new int[5];
    private boolean running = false;

    public HiScoreScreen() {
        setFullScreenMode(true);
    }

    /**
     * Puts the score in its place, dropping the lowest, unless it beats none of the five.
     */
    public final void add(int score) {
        for (int i = 0; i < scores.length; ++i) {
            if (score > scores[i]) {
                System.arraycopy(scores, i, scores, i + 1, scores.length - 1 - i);
                scores[i] = score;
                return;
            }
        }
    }

    /**
     * Call before the thread starts run.
     */
    public final void show() {
        running = true;
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(255, 255, 255);
        for (int i = 0; i < scores.length; ++i) {
            g.drawString((i + 1) + ". " + scores[i], getWidth() / 2, 40 + 20 * i, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void run() {
        while (running) {
            try {
                repaint();
                Thread.sleep(50);
            } catch (Exception e) {}
        }
        MainApp.getInstance().showMenu(0);
    }

    public final void keyPressed(int keyCode) {
        running = false;
    }
}
