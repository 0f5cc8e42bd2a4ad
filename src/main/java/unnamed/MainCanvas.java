package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The main class of the UI toolkit that shows its a version of the canvas class that knows
 * how to work with the operation of the toolkit. It will send all keys directly into
 * the toolkit and will control most of the rendering.
 */
public final class MainCanvas extends GameCanvas {
	// Times of the last soft key presses, used to drop repeats
	public static long lastKeyTime = 0;
	public static long keyTime = 0;
	// The current repaint field
	public static boolean repaintPending;
	/** Default class constructor */
	public MainCanvas() {
		// Passing false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
	}
	/** Implementation of a Canvas method */
	public final void hideNotify() {
	}
	/** Send key presses to the request dispatcher */
	public final void keyPressed(final int key) {
		// Special case for a device that repeats this soft key too quickly
		if (key == -6 && "NOK.Tarpon".equalsIgnoreCase("NOK.N75")) {
			keyTime = System.currentTimeMillis();
			// Presses of key -6 within 130 ms of the previous one are dropped. lastKeyTime is
			// updated even for dropped presses, so a steady repeat faster than 130 ms stays
			// dropped.
			if (keyTime - lastKeyTime > 130L) {
				RequestDispatcher.getInstance().enqueueKeyPress(key, false, 0);
			}
			lastKeyTime = keyTime;
		} else {
			RequestDispatcher.getInstance().enqueueKeyPress(key, false, 0);
		}
	}
	/** Send key releases to the request dispatcher */
	public final void keyReleased(final int key) {
		RequestDispatcher.getInstance().enqueueKeyRelease(key, false, 0);
	}
	/** The canvas is about to be painted */
	public final void paint(final Graphics g) {
		// If a repaint request has come then do it here
		if (repaintPending) {
			// The flag is cleared before painting, so a request raised during paintStack still
			// leads to another full paint.
			repaintPending = false;
			ScreenManager.paintStack(g);
		} else {   
			// Flush the buffer to the surface
			super.paint(g);
		}
	}      
	/** This method is called after the canvas returns from the background */
	public final void showNotify() {
		// Some devices need a full repaint when the canvas is shown again
		if (   "NOK.Tarpon".equalsIgnoreCase("NOK.6126")
			|| "NOK.Tarpon".equalsIgnoreCase("NOK.6085")
			|| "NOK.Tarpon".equalsIgnoreCase("NOK.6555"))
		{
			// The next paint then redraws the whole screen stack instead of flushing the buffer.
			repaintPending = true;
		}
		ScreenManager.postCallback();
	}
	/** Return the canvas graphics that the toolkit will use for rendering */
	public final Graphics getCanvasGraphics() {
		// On a GameCanvas this draws into the off-screen buffer, which super.paint later flushes.
		return getGraphics();
	}
}
