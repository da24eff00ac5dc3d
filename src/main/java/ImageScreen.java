/*
 * Shows one image centred on a black full-screen canvas until any key is pressed, then hands
 * control to the screen chosen by an action code. show loads and centres the image and sets
 * running, so it has to come before run; otherwise the repaint loop exits at once. run repaints
 * every 50 ms while running holds, then drops the image and dispatches the action.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageScreen extends Canvas implements Runnable {
    private boolean running = false;
    private boolean loaded = false;
    private int imageX;
    private int imageY;
    private int action;
    private Image image;

    public ImageScreen() {    	
        setFullScreenMode(true);
    }
    
    private void centerImage() {
        imageX = (getWidth() - image.getWidth()) / 2;
        imageY = (getHeight() - image.getHeight()) / 2;
    }
    
    private void loadImage(String imageFile) {
		ResourceManager resourceManager = ResourceManager.getInstance();
        try {
            image = Image.createImage(resourceManager.openResource(imageFile));
        } catch (Exception e) {}
        loaded = true;
    }
    
    /**
     * The image is loaded only while loaded is false, and loadImage sets that flag even when
     * loading fails; run clears it so the next show loads the file afresh.
     */
    public final void show(String imageFile, int action) {
		if (!loaded) {
			loadImage(imageFile);
            centerImage();
        }
        running = true;
        this.action = action;
	}
    
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if(running) {
            g.drawImage(image, imageX, imageY, Graphics.TOP | Graphics.LEFT);
        }
    }
    
	public final void run() {
		while (running) {
			try {
				repaint();
				Thread.sleep(50);
			} catch (Exception e) {}
        }

		// Resetting loaded lets the next show load a possibly different file.
		loaded = false;
        image = null;
                
		// Any action other than 1, 2 or 3 ends the thread without opening another screen.
		switch (action) {
        case 1: 
            MainApp.getInstance().showMenu(0);
            break;
        case 2:
            MainApp.getInstance().play();
            break;
        case 3:
            MainApp.getInstance().goHiScore();
            break;
		default:
            break;
        }
	}

    /**
     * Any key at all ends the loop in run.
     */
    public final void keyPressed(int keyCode) {
        running = false;
    }
}
