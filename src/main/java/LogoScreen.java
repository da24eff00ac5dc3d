/*
 * Plays an intro animation and then hands off to the menu. The image logo.png is cut into head,
 * mid and tail strips by pixel columns. The head slides in from the left and the mid spirals down
 * from above; the tail moves in from the right only once the head sits exactly on its target. Once
 * the app is inited, the timer or a key press releases the logo, then a second logo drawn on
 * white, in turn. Releasing sets a flag that run turns into nulling images after its tick, and
 * paint picks what to draw by which images are still non-null.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LogoScreen extends Canvas implements Runnable {
	/**
	 * Set by update or keyPressed; run nulls the matching images after the current tick, which
	 * moves paint on to its next stage.
	 */
	private boolean imagesReleased = false;
	private boolean psLogoReleased = false;
	private boolean finished = false;
    private Image logoImage;
    private Image logoHeadImage;
    private Image logoMidImage;
    private Image logoTailImage;
    private Image psLogoImage;
    private int centerX;
    private int logoY;
    private int psLogoX;
    private int psLogoY;
    private int headX;
    private int headY;
    private int headTargetX;
    private int tailX;
    private int tailY;
    private int tailTargetX;
    private int midX;
    private int midY;
    private int midTargetX;
    private int midTargetY;
    /**
     * Angle is in degrees; the radius shrinks 2 per tick from 64, so the spiral gets 32 updates.
     */
    private int angle = 0;
    private float radius;
    private int timer = 0;
	
    public LogoScreen() {
		setFullScreenMode(true);
		loadImages();
        layout();
	}

    private void layout() {
        centerX = getWidth() / 2;
        logoY = getHeight() / 2 - logoImage.getHeight() / 2;
        
        psLogoX = (getWidth() - psLogoImage.getWidth()) / 2;
        psLogoY = (getHeight() - psLogoImage.getHeight()) / 2;
        
        // Both side strips start 64 px off screen and end 8 px either side of the centre line.
        headX = -64;
        headY = logoY;
        headTargetX = centerX - (logoHeadImage.getWidth() + 8);
        
        tailX = getWidth() + 64;
        tailY = logoY;
        tailTargetX = centerX + 8;
        
        midX = centerX - 8;
        midY = -64;
        midTargetX = centerX - 8;
        midTargetY = logoY;
        radius = 64.f;
    }
    
	private void update() {
        // 3 per tick of about 30 ms: 255 is 85 ticks and 500 about 167. Stages end only once the
        // app is inited, and 500, checked first since both then hold, ends both.
        timer += 3;
        if (MainApp.getInstance().isInited() && timer >= 500) {
			imagesReleased = true;
			psLogoReleased = true;
			return;
		} else if (MainApp.getInstance().isInited() && timer >= 255) {
            imagesReleased = true;
            return;
        }
                
		// The last update uses radius 2, so the mid strip stops within 2 px of its target rather
		// than exactly on it.
		if (radius > 0.f) {
			midX = (int) (Math.sin(Math.toRadians(angle)) * radius) + midTargetX;
            midY = (int) (Math.cos(Math.toRadians(angle)) * radius) + midTargetY;
            angle += 15;
			radius -= 2.f;
		}
		  
		// The head steps 8 px and can overshoot, then creeps back 1 px per tick; for example, at
		// width 176 the target is 88 - 53 = 35, so after 13 steps x is 40 and five back-steps
		// reach 35.
		if (headX < headTargetX) {
			headX += 8;
		} else if (headX > headTargetX) {
			--headX;
		}

		// The tail waits for this exact equality, so it starts moving only after any overshoot has
		// been undone.
		if (headX != headTargetX) {
            return;
        }

		if (tailX < tailTargetX) {
			++tailX;
        } else if (tailX > tailTargetX) {
			tailX -= 8;
        }

		if (tailX != tailTargetX) {
            return;
        }
	}
    
    private void loadImages() {
		ResourceManager resourceManager = ResourceManager.getInstance();
		try {
			logoImage = Image.createImage(resourceManager.openResource("logo.png"));
			psLogoImage = Image.createImage(resourceManager.openResource("ps_logo.png"));
			// Columns 0–44 make the head, 45–60 the mid and 62–97 the tail, so logo.png must be at
			// least 98 px wide.
			logoHeadImage = Image.createImage(logoImage, 0, 0, 45, logoImage.getHeight(), Sprite.TRANS_NONE);
			logoMidImage = Image.createImage(logoImage, 45, 0, 16, logoImage.getHeight(), Sprite.TRANS_NONE);
			logoTailImage = Image.createImage(logoImage, 62, 0, 36, logoImage.getHeight(), Sprite.TRANS_NONE);
		} catch (Exception e) {}
    }
    
	public final void paint(Graphics g) {
		g.setColor(0, 0, 0);      
        g.fillRect(0, 0, getWidth(), getHeight());
        
        // The null checks choose the stage: the animated logo, then the second logo on white, then
        // none, which sets finished.
        if (logoImage != null) {
			g.drawImage(logoHeadImage, headX, headY, Graphics.TOP | Graphics.LEFT);
    		g.drawImage(logoTailImage, tailX, tailY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(logoMidImage, midX, midY, Graphics.TOP | Graphics.LEFT);
        } else if (psLogoImage != null)  {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.drawImage(psLogoImage, psLogoX, psLogoY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setColor(128, 128, 128);
            // run sees this after its current sleep, leaves its loop and opens the menu.
            finished = true;
        }
	}

	public final void run() {		
		while (!finished) {
			try {
				update();
                repaint();
				Thread.sleep(30);
			} catch (Exception e) {}
            
            // Nulling happens here, after the tick, so paint never draws a half-released stage.
            if (imagesReleased) {
                logoImage = null;
                logoHeadImage = null;
                logoMidImage = null;
                logoTailImage = null;
            }
            if (psLogoReleased) {
                psLogoImage = null;
            }
		}

		logoImage = null;
		logoHeadImage = null;
		logoMidImage = null;
		logoTailImage = null;
        psLogoImage = null;
        
		MainApp.getInstance().showMenu(0);        
	}
    
    /**
     * Before the app is inited, keys are ignored; afterwards each press skips one stage, the logo
     * first and then the second logo.
     */
    public final void keyPressed(int keyCode) {
        if (MainApp.getInstance().isInited()) {
            if (logoImage != null) {
                imagesReleased = true;
            } else if (psLogoImage != null) {
                psLogoReleased = true;
            }
        }
    }
}
