import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * One round of the catching game: LEFT and RIGHT move the paddle along the bottom row, a block
 * caught on it scores 1 and the next one falls faster, and a block that passes it ends the round.
 * FIRE leaves the round for the menu, from where it can be continued.
 */
public final class GameScreen extends Canvas implements Runnable {
    private static final int BLOCK_SIZE = 8;
    private static final int PADDLE_WIDTH = 32;
    private final Random random = new Random();
    private boolean running = false;
    private boolean over = true;
    private int score;
    private int paddleX;
    private int blockX;
    private int blockY;

    public GameScreen() {
        setFullScreenMode(true);
    }

    /**
     * Call before the thread starts run. Starts a new round when asked or when none is in
     * progress; otherwise the round goes on as it was left.
     */
    public final void show(boolean newRound) {
        if (newRound || over) {
            over = false;
            score = 0;
            paddleX = (getWidth() - PADDLE_WIDTH) / 2;
            dropBlock();
        }
        running = true;
    }

    public final int getScore() {
        return score;
    }

    private void dropBlock() {
        blockX = random.nextInt(getWidth() - BLOCK_SIZE);
        blockY = 0;
    }

    /**
     * The block is caught or missed once it reaches the paddle's row.
     */
    private void update() {
        blockY += 4 + score;
        if (blockY + BLOCK_SIZE < getHeight() - BLOCK_SIZE) {
            return;
        }
        if (blockX + BLOCK_SIZE > paddleX && blockX < paddleX + PADDLE_WIDTH) {
            ++score;
            dropBlock();
        } else {
            over = true;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The score goes under the block, which may pass over it.
        g.setColor(255, 255, 255);
        g.drawString(Integer.toString(score), 2, 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 0);
        g.fillRect(blockX, blockY, BLOCK_SIZE, BLOCK_SIZE);
        g.setColor(0, 255, 0);
        g.fillRect(paddleX, getHeight() - BLOCK_SIZE, PADDLE_WIDTH, BLOCK_SIZE);
    }

    public final void run() {
        while (running && !over) {
            try {
                update();
                repaint();
                Thread.sleep(50);
            } catch (Exception e) {}
        }

        if (over) {
            MainApp.getInstance().gameOver();
        } else {
            MainApp.getInstance().showMenu(1);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case LEFT:
                paddleX = Math.max(0, paddleX - BLOCK_SIZE);
                break;
            case RIGHT:
                paddleX = Math.min(getWidth() - PADDLE_WIDTH, paddleX + BLOCK_SIZE);
                break;
            case FIRE:
                running = false;
                break;
            default:
                break;
        }
    }
}
