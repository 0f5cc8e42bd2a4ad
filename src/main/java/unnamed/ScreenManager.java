/*
 * Manages a static stack of UI screens on one canvas, routing keys, painting, idle ticks and fatal
 * errors to them. Push and pop keep the show/hide/resume/dispose calls in step with the stack.
 * Enabled screens act as a floor: painting starts at the topmost one, resume stops there and
 * dispose stops there. Once showFatalError sets errorShown, currentScreen returns the error screen
 * and the pop loops stop. create must run once before any other call, because the private
 * constructor sets up the stack, canvas, lock and fonts.
 */
package unnamed;

import java.util.Stack;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class ScreenManager {

	private static ScreenManager instance = null;
	private static boolean paused;
	private static MIDlet midlet;
	public static MainCanvas canvas;
	private static Stack screenStack;
	private static StyledText fontManager;
	private static Timer timer;
	private static Rect screenBounds;
	private static Object drawLock;
	private static ErrorScreen errorScreen;
	private static boolean errorShown;
	public static Runnable[] pendingTasks;
	public static ScreenInitializer appConfig;

	private static ServiceClient stringTable = null;
	private static KeyMap keyMapper;
		
	/////////////////////////////////////////////////////////////////////////
	// Public Methods
	/////////////////////////////////////////////////////////////////////////


	public static ScreenManager create(MIDlet midlet, ScreenInitializer config) {
		appConfig = config;
		// Five font slots are allocated; the constructor fills only slots 0 and 1.
		return createInstance(midlet, 5);
	}


	private static ScreenManager createInstance(MIDlet midlet, int fonts) {
		// A second create fails until destroy clears the instance.
		if (instance != null)
			throw new IllegalStateException("UI already created.");

		return new ScreenManager(midlet, fonts);
	}


	public static void destroy() {
		popAllScreens();
		instance = null;
	}


	/**
	 * On out-of-memory, first frees every screen, ignoring any failure while doing so. Then it
	 * stops the request worker and paints the error screen directly, bypassing the stack. For
	 * example, code 7 shows the detail " [7]".
	 */
	public static void showFatalError(Throwable error, int code) {
		try {
			if (error instanceof OutOfMemoryError) {
				popAllScreens();
			}
		} catch (Exception ex) {
			// Ignore this exception.
		}

		System.gc();
		RequestDispatcher.getInstance().stopWorker();

		error.printStackTrace();

		// Show the error screen with the error code.
		errorShown = true;
		appConfig.applyTheme(errorScreen.layer, new ScreenStyle(true), null, null, "EXIT");
		errorScreen.layer.icon = null;

		errorScreen.setDetail(" [" + code + "]");

		errorScreen.paint(canvas.getCanvasGraphics(), screenBounds);
		canvas.repaint();
		canvas.serviceRepaints();
	}


	public static UiComponent currentScreen() {
                // The error screen takes precedence over the stack once a fatal error was shown.
                if (errorShown) {return errorScreen;}
		if (screenStack.empty()) {return null;}

		return ((UiComponent) screenStack.peek());
	}

	 public static int getScreenHeight(){return screenBounds.height;} 
	public static MIDlet getMidlet(){return midlet;} 
	public static Rect getScreenBounds(){return screenBounds;} 
	public static StyledText getFontManager(){return fontManager;} 
	public static Timer getTimer(){return timer;} 
	public static int getScreenWidth(){return screenBounds.width;}  

	public static void tickCurrent() {
		UiComponent screen = currentScreen();

		if (screen != null) {
			screen.idleTick();
		}
	}


	// Loads the UI images and creates the error screen.
	public static void loadStrings(String key, String value) {
		// The error screen is created here, after the images load, so showFatalError needs this to
		// have run.
		UiImages.loadImages(key, value);
		errorScreen = new ErrorScreen();
	}
	public static void keyPressed(int keyCode, boolean preloaded) {
		try {
			UiComponent screen = ScreenManager.currentScreen();
			if (screen == null)
				return;

			// A preloaded code is already in the internal key range and skips mapping.
			if (!preloaded)
				keyCode = ScreenManager.mapKeyCode(keyCode);

			screen.handleKeyPress(keyCode);
		} catch (Throwable ex) {
			// Any failure inside a screen's key handler goes to the app error handler instead of
			// out to the caller.
			AppContext.handleError(ex);
		}
	}


	public static void keyReleased(int keyCode, boolean preloaded) {
		try {
			UiComponent screen = ScreenManager.currentScreen();
			if (screen == null)
				return;

			if (!preloaded)
				keyCode = ScreenManager.mapKeyCode(keyCode);
				
			screen.handleKeyRelease(keyCode);
		} catch (Throwable ex) {
			AppContext.handleError(ex);
		}
	}

	public static void flushBuffer() {
		synchronized (drawLock) {
			canvas.flushGraphics();
		}
	}


	public static void popAllScreens() {
		while (!screenStack.empty()) {
			popScreen();
		}
	}


	public static void popScreen() {
		popScreenWith(true);
	}


	/**
	 * The popped screen is hidden with true and the new top is shown with false. Resume then walks
	 * down from the top and stops after the first enabled screen. For example, with [A enabled, B,
	 * C] popping C resumes B, then A, and stops.
	 */
	public static void popScreenWith(boolean showAfter) {
		// Exit if there are no screens remaining.
		if (screenStack.empty()) {return;}

		// Hide the current screen.
		UiComponent screen = (UiComponent) screenStack.pop();
		screen.hide(true);

		// Notify the caller if there is another
		// screen in the stack.
		if ((!screenStack.empty()) && showAfter) {
			screen = (UiComponent) screenStack.peek();
			screen.show(false);
		}

		// Resume the screens from the top down to the first enabled one.
		for (int i = screenStack.size() - 1; i >= 0; i--) {
			screen = (UiComponent) screenStack.elementAt(i);
			screen.resume();
			if (screen.isEnabled()) {
				return;
			}
		}
	}


	public static void pushScreen(UiComponent newScreen) {
		// A locked screen may first strip screens from the stack before it is pushed.
		refreshStack(newScreen);

		UiComponent screen = ScreenManager.currentScreen();
		if (screen != null) {
			screen.hide(false);
		}
		newScreen.show(true);

		newScreen.resume();

		// Dispose the screens below down to the first enabled one.
		if (newScreen.isEnabled()) {
			for (int i = screenStack.size() - 1; i >= 0; i--) {
				screen = (UiComponent) screenStack.elementAt(i);
				screen.dispose();
				if (screen.isEnabled()) {
					break;
				}
			}
		}

		screenStack.push(newScreen);
	}


	/**
	 * Pops transient screens until a sticky or modal one is on top. If that screen was hidden, its
	 * sticky and hidden marks are cleared. The loop also ends when the stack empties or an error
	 * is shown.
	 */
	public static void updateScreens() {
		// Pop screens until a sticky or modal one is on top.
		UiComponent screen = null;
		boolean isSticky = false;
		boolean isModal = false;
		boolean isHidden = false;

		while (!errorShown && (screen = currentScreen()) != null) {
			isSticky = screen.isSticky();
			isModal = screen.isModal();
			isHidden = screen.isHidden();
			if (!isSticky && !isModal) {
				popScreen();
			} else {
				if (isHidden) {
					screen.setSticky(false);
					screen.setHidden(false);
				}
				break;
			}
		}
	}


	/**
	 * Pops until the boundary screen is on top. If the boundary is not in the stack, this empties
	 * the stack.
	 */
	public static synchronized void popUntil(UiComponent boundary) {
		UiComponent screen = null;

		while (!errorShown && (screen = currentScreen()) != null) {
			if (screen == boundary) {
				break;
			}
			popScreen();
		}
	}


	/**
	 * Screens above newScreen stay. Below it, every non-modal screen is removed and given
	 * show(false) then hide(true). A null argument removes every non-modal screen. The finally
	 * block always reshows whatever ends up on top.
	 */
	public static void setActiveScreen(UiComponent newScreen) {

		UiComponent screen = ScreenManager.currentScreen();
		UiComponent hi = newScreen;

		try {

			if (screen != null) {
				screen.hide(false);
			}

			for (int i = screenStack.size() - 1; i >= 0; i--) {
				screen = (UiComponent) screenStack.elementAt(i);

				if ((hi != null) && (screen == hi)) {
					hi = null;
				} else if (hi == null && !screen.isModal()) {
					screenStack.removeElementAt(i);
					screen.show(false);
					screen.hide(true);
				}
			}
		} finally {
			screen = currentScreen();
			if (screen != null) {
				screen.show(false);
			}
		}
	}


	private static UiComponent findVisibleScreen() {
		for (int i = screenStack.size() - 1; i >= 0; i--) {
			UiComponent screen = (UiComponent) screenStack.elementAt(i);
			// Returns the topmost sticky screen, or null if there is none.
			if (screen.isSticky()) {
				return screen;
			}
		}

		return null;
	}


	private static void refreshStack(UiComponent screen) {
		if (screen.isLocked()) {
			// A locked sticky screen clears all non-modal screens. Otherwise everything non-modal
			// below the topmost sticky screen is removed, or all non-modal screens if none is
			// sticky.
			setActiveScreen((screen.isSticky() ? null : findVisibleScreen()));
		}
	}


	public static void paintTo(Screen s, Rect clipRegion) {
		if (clipRegion == null)
			clipRegion = ScreenManager.screenBounds;

		// The draw lock keeps painting and flushing from interleaving with paintRegion on other
		// threads.
		synchronized (drawLock) {

			Graphics g = canvas.getCanvasGraphics();
			g.setClip(clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);

			s.paint(g, clipRegion);
			canvas.flushGraphics();
		}
	}


	public static void repaintRegion(Rect clipRegion) {
		paintRegion(clipRegion);
	}

	public static void postCallback() {

		Runnable run = new Runnable() {
			public void run() {
				RequestDispatcher.getInstance().enqueueRegion(null);

			}
		};
		// callSerially runs the enqueue on the display's event thread, not on the caller's thread.
		Display.getDisplay(midlet).callSerially(run);
	}


	/**
	 * Paints from the topmost enabled screen up to the top of the stack into the given buffer.
	 * Unlike paintRegion, it takes no lock and does not flush.
	 */
	public static void paintStack(Graphics screenBuff) {

		UiComponent screen = null;

		int startIndex = screenStack.size() - 1;

		// Find the topmost enabled screen.
		while (startIndex >= 0) {
			screen = (UiComponent) screenStack.elementAt(startIndex);
			if (screen.isEnabled()) {
				break;
			}
			startIndex--;
		}

		while (startIndex < screenStack.size() && startIndex >= 0) {
			screen = (UiComponent) screenStack.elementAt(startIndex);

			screen.paintAll(screenBuff, screenBounds);

			startIndex++;

		}
	}


	public static void paintRegion(Rect repaintBounds) {

		if (paused)
			return;
		if (screenStack.size() == 0){
			return;
		}
		int startIndex = 0;
		if (repaintBounds == null) {repaintBounds = screenBounds;}
		UiComponent screen = null;
		startIndex = screenStack.size() - 1;

		// Find the lowest screen that has to be painted.
		while ( (startIndex >= 0)) {
			screen = (UiComponent) screenStack.elementAt(startIndex);
			// The bottom of the painted range is the first screen from the top that is enabled or
			// whose onCommand accepts the bounds. If none qualifies, nothing is painted but the
			// canvas is still flushed.
			if (screen.isEnabled() || (screen.onCommand( repaintBounds))) {
				break;
			}
			startIndex--;
		}
		synchronized (drawLock) {

			Graphics g = canvas.getCanvasGraphics();
			// Preserve the previous clipping area.

			int curClipX = g.getClipX();
			int curClipY = g.getClipY();
			int curClipW = g.getClipWidth();
			int curClipH = g.getClipHeight();

			// The caller's clip is saved beforehand and restored after, so later drawing on the
			// shared graphics is unaffected.
			g.setClip(repaintBounds.x, repaintBounds.y, repaintBounds.width, repaintBounds.height);

			while (startIndex < screenStack.size() && startIndex >= 0) {
				screen = (UiComponent) screenStack.elementAt(startIndex);

				screen.paintAll(g, repaintBounds);

				startIndex++;

			}

			// Restore the clipping area and flush the canvas

			g.setClip(curClipX, curClipY, curClipW, curClipH);
			canvas.flushGraphics();

		}
	}


	public static void runFrame() {
		// Stop all screens.
		UiComponent screen = null;

		// Stops every screen bottom-up, then runs each pending task once and clears the array, so
		// a task set again during the run is dropped.
		for (int i = 0; i < screenStack.size(); i++) {
			screen = (UiComponent) screenStack.elementAt(i);
			screen.stop();
		}

		if (pendingTasks != null) {
			for (int n = 0; n < pendingTasks.length; n++) {
				pendingTasks[n].run();
			}
			pendingTasks = null;
		}
	}


	public static void setPaused(boolean value) {
		ScreenManager.paused = value;
	}

	public static void handleIdle() {

		// Close the current screen when its command reports it is done.
		UiComponent screen = currentScreen();

		// A selectable top screen whose command reports cancel() as true is popped before the
		// remaining screens are started top-down.
		if (screen != null && screen.isSelectable()) {
			Cancellable cmd = screen.getCommand();

			if (cmd != null && cmd.cancel()) {
				popScreen();
			}
		}
		int currentIndex = ScreenManager.screenStack.size() - 1;
		while (currentIndex >= 0) {
			screen = (UiComponent) ScreenManager.screenStack.elementAt(currentIndex);
			screen.start();
			currentIndex--;
		}
	}
	public static void showCanvas() {
		Display.getDisplay(midlet).setCurrent(canvas);
	}

	private static int mapKeyCode(int keyCode) {
		// A custom mapper is tried first; its result 99 means "not mapped" and falls through to
		// the built-in table.
		if (keyMapper != null) {
			int mapped = keyMapper.map(keyCode);
			if (mapped != 99)
				return mapped;
		}

		// Digits map to a contiguous range, for example '5' becomes 101 + 5 = 106.
		if (keyCode >= '0' && keyCode <= '9')
			return (101 + keyCode - '0');
		else if (keyCode == '*')
			return 111;
		else if (keyCode == '#')
			return 112;

		if (keyCode == -14)
			return 114;

		// Check the standard game actions first.
        try {
        	// Game actions are checked before the raw codes, so a device's own arrow and fire keys
        	// win. An IllegalArgumentException for an invalid code is swallowed and the raw table
        	// is used.
        	switch(canvas.getGameAction(keyCode)) {
	    	case Canvas.UP:
	    		return 116;
	    	case Canvas.LEFT:
	    		return 118;
	    	case Canvas.RIGHT:
	    		return 119;
	    	case Canvas.DOWN:
	    		return 117;
	    	case Canvas.FIRE:
	    		return 120;
        	}
        } catch(IllegalArgumentException iae) {
        	// ignore
        }

		switch (keyCode) {
		case -53:
		case -16:
			return 115;
		case -23:
			return 120;
		case -22:
			if ("NOK.Tarpon".startsWith("SE"))
				return 121;
			return 122;
		case -21:
			if ("NOK.Tarpon".startsWith("SE"))
				return 122;
			return 121;
		case -11:
			return 129;
		case -10:
			return 114;
		case -8:
			return 115;
		case -7:
			if ("NOK.Tarpon".startsWith("SE"))
				return 121;
			return 122;
		case -6:
			if ("NOK.Tarpon".startsWith("SE"))
				return 122;
			return 121;
		case -5:
			return 120;
		case -4:
			return 119;
		case -3:
			return 118;
		case -2:
			return 117;
		case -1:
			return 116;
		case 8:
			return 120;
		case 35:
			return 126;
		case 42:
			return 128;
		case 176:
			return 127;
		case 177:
			return 128;
		case 178:
			return 126;
		default:
			// Codes 179 to 204 map to 1100 to 1125; anything else unmatched returns 99.
			if (keyCode >= 179 && keyCode <= 204)
				return 1100 + keyCode - 179;
			return 99;
		}
	}

	public static void setKeyMapper(KeyMap value) {
		keyMapper = value;
	}

	public static String getLocalizedString(int id) {
		String value = null;

		// Any lookup failure is printed and yields null.
		try {
			value = stringTable.lookup(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	private static void loadStringTable(String locale) {
		try {
			stringTable = ServiceClient.create("resource", locale);
		} catch (ConfigException ce) {
			ce.printStackTrace();
		}
	}

	private ScreenManager(MIDlet midlet, int fonts) {
		// Get the localized string table.
		loadStringTable("en");

		ScreenManager.midlet = midlet;
		ScreenManager.fontManager = new StyledText(fonts);
		ScreenManager.canvas = new MainCanvas();
		ScreenManager.screenBounds = (("NOK.Tarpon".startsWith("MOT") && !"NOK.Tarpon".equals("MOT.HURRICANE")) ?
			new Rect(0, 0, canvas.getWidth(), canvas.getHeight() + DisplayInfo.extraHeight) :
			new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
		this.screenStack = new Stack();
		this.timer = new Timer();
		this.drawLock = new Object();
		ScreenManager.pendingTasks = null;

		// Only slot 0 (normal font, made current) and slot 1 (footer font) are loaded here; higher
		// slots start empty until filled elsewhere.
		if (fonts > 0) {
			ImageFont normal = new ImageFont("/res/com/syvalio/normalfont.png", "/res/com/syvalio/normalfont.fnt");
			fontManager.setItem(0, normal);
			fontManager.select(0);
		}

		if (fonts > 1) {
			ImageFont footer = new ImageFont("/res/com/syvalio/footerfont.png", "/res/com/syvalio/footerfont.fnt");
			fontManager.setItem(1, footer);
		}
	}

}
