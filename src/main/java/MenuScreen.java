/*
 * Draws the menu image with a red bar under one of five options and, on FIRE, leaves the screen
 * for the chosen one. Up and down keys move the selection with wraparound over 0–4. show sets
 * running and loads the image, so it must come before run, whose repaint loop runs while running
 * holds. After the loop the image is released and the index picks the next step: intro, pause,
 * score, help, or destroyApp(false) for the last entry.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas implements Runnable {
    private Image menuImage;
	private boolean running = false;
    private int centerX;
    private int centerY;
    private int imageX;
    private int imageY;
    private int optionX;
    private int optionY;
    private int highlightWidth;
    private int itemSpacing;
    private int selectedIndex = 0;
	
	/**
	 * The image must load before layout, because layout reads its width and height.
	 */
	public final void show(int selected) {
		running = true;
		selectedIndex = selected;
		loadImage();
        layout();
	}
	
    private void layout() {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        
        imageX = centerX - menuImage.getWidth() / 2;
        imageY = centerY - menuImage.getHeight() / 2;
        
        // These pixel offsets place the first option's text inside the image; options are 14 px
        // apart.
        optionX = imageX + 48;
        optionY = imageY + 34;
        
        itemSpacing = 14;
        highlightWidth = 46;
    }

    private void loadImage() {
		ResourceManager resourceManager = ResourceManager.getInstance();
        try {
        	menuImage = Image.createImage(resourceManager.openResource("mnu.png"));            
        } catch (Exception e) {}
    }    
    
    public MenuScreen() {    	
        setFullScreenMode(true);
    }
        
    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
    	if (menuImage != null) {
    		g.drawImage(menuImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
            // highlight selected option
            g.setColor(128, 0, 0);
            // The bar sits one spacing below the option's top: with imageY 50, index 2 gives 84 +
            // 14·2 + 14 = 126, and it is 46 px wide and 2 px tall.
            g.fillRect(optionX - 8, optionY + itemSpacing * selectedIndex + itemSpacing, highlightWidth, 2);
    	}
    }
    
	public final void run() {
		while (running) {
			try {
				repaint();
				Thread.sleep(50);
			} catch (Exception e) {}
        }

		menuImage = null;
		
		switch (selectedIndex) {
			case 0:
				MainApp.getInstance().intro();
				break;
            case 1:
                MainApp.getInstance().pause();
                break;
			case 2:
				MainApp.getInstance().score();
				break;
			case 3:
				MainApp.getInstance().help();
				break;
			// Index 4, the fifth entry, lands here and closes the app.
			default:
                try {
                    MainApp.getInstance().destroyApp(false);
                } catch (Exception e) {}
				break;
		}
        
	}

    public final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:      // /\
                --selectedIndex;
                // Going up from 0 wraps to 4; for 1–4 the result is already 0–3, so the modulo
                // leaves it unchanged.
                if (selectedIndex < 0) {
                    selectedIndex = 4;
                } else {
                    selectedIndex %= 5;
                }
                break;
            case DOWN:    // \/
                // Going down from 4 gives 5, which the modulo wraps to 0.
                ++selectedIndex;
                selectedIndex %= 5;
                break;
            case FIRE:
                // The loop in run exits on its next check, and the current selectedIndex decides
                // the next screen.
                running = false;
                break;
            default:
                break;
        }
    }
}
