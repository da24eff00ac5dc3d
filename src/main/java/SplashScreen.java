/*
 * Full-screen splash canvas that assembles a logo from three sliced pieces, then shows a second
 * logo on white, then opens the menu. Each pass of run() calls step() to advance positions and
 * timing, requests a repaint and sleeps 30 ms. step() and keyPressed() only raise release flags,
 * and run() nulls the matching images between frames. paint() chooses the stage from which images
 * are still non-null, and once both are gone it sets stopped, which ends the loop and hands
 * control to MainApp.showMenu(0).
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SplashScreen extends Canvas implements Runnable {
    private Image logoImage;
    private Image logoLeft;
    private Image logoMiddle;
    private Image logoRight;
    private Image psLogoImage;
    /**
     * Release requests raised by step() or keyPressed(); run() acts on them after each frame, so
     * each stays set once raised.
     */
    private boolean releaseImages = false;
    private boolean releasePsLogo = false;
    /**
     * Set by paint() once both images are gone; run() polls it to end its loop.
     */
    private boolean stopped = false;
    private int centerX;
    private int logoY;
    private int psLogoX;
    private int psLogoY;
    private int leftX;
    private int leftY;
    private int leftTargetX;
    private int rightX;
    private int rightY;
    private int rightTargetX;
    private int middleX;
    private int middleY;
    private int middleBaseX;
    private int middleBaseY;
    private int angle = 0;
    private float radius;
    private int elapsed = 0;

    public SplashScreen() {
        // Full-screen mode is set before layout() so getWidth() and getHeight() give the full
        // display size.
        this.setFullScreenMode(true);
        this.loadImages();
        this.layout();
    }

    private void layout() {
        this.centerX = this.getWidth() / 2;
        this.logoY = this.getHeight() / 2 - this.logoImage.getHeight() / 2;
        this.psLogoX = (this.getWidth() - this.psLogoImage.getWidth()) / 2;
        this.psLogoY = (this.getHeight() - this.psLogoImage.getHeight()) / 2;
        this.leftX = -64;
        this.leftY = this.logoY;
        // The left piece ends 8 px left of center and the right piece starts 8 px right of it, so
        // the 16 px middle slice at centerX - 8 fills the gap exactly.
        this.leftTargetX = this.centerX - (this.logoLeft.getWidth() + 8);
        this.rightX = this.getWidth() + 64;
        this.rightY = this.logoY;
        this.rightTargetX = this.centerX + 8;
        this.middleX = this.centerX - 8;
        this.middleY = -64;
        this.middleBaseX = this.centerX - 8;
        this.middleBaseY = this.logoY;
        // Shrinking by 2 per frame, the radius reaches 0 after 32 frames, during which the angle
        // turns 480 degrees.
        this.radius = 64.0F;
    }

    /**
     * Called once per frame; elapsed grows by 3, so 255 is reached after 85 frames and 500 after
     * about 167. Neither stage ends until the app reports it is inited; 500 ends both.
     */
    private void step() {
        this.elapsed += 3;
        MainApp midlet = MainApp.getInstance();
        if (midlet.isInited() && this.elapsed >= 500) {
            this.releaseImages = true;
            this.releasePsLogo = true;
            return;
        }

        if (midlet.isInited() && this.elapsed >= 255) {
            this.releaseImages = true;
            return;
        }

        // The middle piece spirals in towards its base position
        if (this.radius > 0.0F) {
            this.middleX = (int) (this.radius * Math.sin(Math.toRadians(this.angle))) + this.middleBaseX;
            this.middleY = (int) (this.radius * Math.cos(Math.toRadians(this.angle))) + this.middleBaseY;
            this.angle += 15;
            this.radius = this.radius - 2.0F;
        }

        // The left piece moves 8 px per frame and backs off 1 px per frame after overshooting: on
        // a 240 px screen the target is 67, and -64 reaches 72 after 17 frames, then steps back to
        // 67 in 5 frames.
        if (this.leftX < this.leftTargetX) {
            this.leftX += 8;
        } else if (this.leftX > this.leftTargetX) {
            --this.leftX;
        }

        // The right piece does not move until the left piece sits exactly on its target.
        if (this.leftX != this.leftTargetX) {
            return;
        }

        // Mirrors the left piece: it moves 8 px per frame leftwards and corrects an overshoot 1 px
        // at a time.
        if (this.rightX < this.rightTargetX) {
            ++this.rightX;
        } else if (this.rightX > this.rightTargetX) {
            this.rightX -= 8;
        }

        if (this.rightX != this.rightTargetX) {
            return;
        }

    }

    private void loadImages() {
        ResourceManager loader = ResourceManager.getInstance();

        try {
            this.logoImage = Image.createImage(loader.openResource("logo.png"));
            this.psLogoImage = Image.createImage(loader.openResource("ps_logo.png"));
            // The three slices take columns 0-44, 45-60 and 62-97 of the logo, each at full
            // height.
            this.logoLeft = Image.createImage(this.logoImage, 0, 0, 45, this.logoImage.getHeight(), Sprite.TRANS_NONE);
            this.logoMiddle = Image.createImage(this.logoImage, 45, 0, 16, this.logoImage.getHeight(), Sprite.TRANS_NONE);
            this.logoRight = Image.createImage(this.logoImage, 62, 0, 36, this.logoImage.getHeight(), Sprite.TRANS_NONE);
        } catch (Exception e) {
        }

    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Stage order: the sliced logo while logoImage remains, then the second logo on white,
        // then stop.
        if (this.logoImage != null) {
            graphics.drawImage(this.logoLeft, this.leftX, this.leftY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.logoRight, this.rightX, this.rightY, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.logoMiddle, this.middleX, this.middleY, Graphics.TOP | Graphics.LEFT);
        } else if (this.psLogoImage != null) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.drawImage(this.psLogoImage, this.psLogoX, this.psLogoY, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setColor(128, 128, 128);
            this.stopped = true;
        }

    }

    public final void run() {
        while (!this.stopped) {
            try {
                this.step();
                this.repaint();
                Thread.sleep(30L);
            } catch (Exception e) {
            }

            // Images are dropped after step() and repaint(), so a later paint() sees the next
            // stage.
            if (this.releaseImages) {
                this.logoImage = null;
                this.logoLeft = null;
                this.logoMiddle = null;
                this.logoRight = null;
            }

            if (this.releasePsLogo) {
                this.psLogoImage = null;
            }
        }

        // Clears every image, including any still held when the loop ended, before the menu takes
        // over.
        this.logoImage = null;
        this.logoLeft = null;
        this.logoMiddle = null;
        this.logoRight = null;
        this.psLogoImage = null;
        MainApp.getInstance().showMenu(0);
    }

    public final void keyPressed(int keyCode) {
        // Keys are ignored until the app is inited; after that, each press skips the current
        // stage.
        if (MainApp.getInstance().isInited()) {
            if (this.logoImage != null) {
                this.releaseImages = true;
                return;
            }

            if (this.psLogoImage != null) {
                this.releasePsLogo = true;
            }
        }

    }
}
