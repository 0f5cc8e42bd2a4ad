package com.syvalio.app;

/**
 * The main midlet class. This is the first entry point to the yellow pages
 * midlet from the application management system. We need to get everything
 * up and running for the first time here
 */
public class YellowPagesMidlet extends javax.microedition.midlet.MIDlet implements unnamed.DownloadListener, java.lang.Runnable, unnamed.ResultCallback {

	/** The splash display screen */
	private unnamed.SplashScreen splash;
	/** The controller is handling keys and threads */
	private unnamed.RequestDispatcher controller;
	/** Has everything been set up */
	private boolean started;
	
	/**
	 * Create a new instance of the midlet class. This should only be called once
	 * and will be done for us by the midlet framework.
	 */
	public YellowPagesMidlet() {
	}
	
	/**
	 * destroyApp runs first so the worker is interrupted and settings are saved. A state change
	 * exception from it is ignored so that notifyDestroyed is still reached.
	 */
	public final void quit() {
		try {
			destroyApp(false);
		} catch (javax.microedition.midlet.MIDletStateChangeException e) {
		}
		notifyDestroyed();
	}
	/**
	 * Any exception in these steps skips the rest of them and ends the midlet. That includes a
	 * null controller when startApp failed before setting it.
	 */
	public void destroyApp(final boolean unconditional) throws javax.microedition.midlet.MIDletStateChangeException {
		try {
			try {
				// Make sure everything gets shut down forcfully
				controller.interruptWorker();
				// Save user settings
				unnamed.AppSettings.save();
				unnamed.AppContext.shutdown();
				unnamed.ScreenManager.destroy();
			} catch (Exception e) {
				e.printStackTrace();
				notifyDestroyed();
			}
		} catch (Exception e) {
		}
	}
	// Start the storage service, it reports back through our callbacks
	private void initServices() {
		unnamed.AppContext.storage.start(this);
	}
	/** Implementation of a callback the bad data dialog - it will just exit */
	public final void onDownloadCancelled() {
		notifyDestroyed();
	}
	/**
	 * Implementation of a callback from the one time initialization process. We
	 * will now move to the main tab bar of the application
	 */
	public final void onDownloadComplete() {
		// Recents, favorites and the key map are ready before the splash and any other screens are
		// popped and the main screen is shown.
		unnamed.AppContext.loadRecents();
		unnamed.AppContext.loadFavorites();
		unnamed.AppContext.applyKeyMap();
		unnamed.ScreenManager.popAllScreens();
		splash = null;
		unnamed.MainTabScreen.showMainScreen();
	}
	public final void onDownloadFailed(final String error) {
		// This midlet is the notice's callback, so whatever the user picks arrives in accept and
		// ends the midlet.
		unnamed.UiImages.showNotice(1, null, unnamed.ErrorMessages.getRestartMessage(), this);
	}
	public void pauseApp() {
		controller.pauseWorker();
	}
	/** Initialize everything, this runs on the request dispatcher */
	public void run() {
		// This runs on the dispatcher thread. The splash is pushed and painted before the slower
		// static setup below so that the screen is not blank meanwhile.
		splash = new unnamed.SplashScreen();
		splash.version = "Version 1.0.8 b180";
		unnamed.ScreenManager.pushScreen(splash);
		unnamed.ScreenManager.showCanvas();
		unnamed.ScreenManager.repaintRegion(null);
		// Touch these static objects to make sure initialized properly
		new unnamed.Catalog();
		new unnamed.PronunciationCache();
		new unnamed.Navigator();
		new unnamed.IsetRegistry();
		new unnamed.GuidanceRenderer();
		new unnamed.RouteOverlay();
		// This must come last. Storage reports back through onDownloadComplete, onDownloadFailed
		// or onDownloadCancelled.
		initServices();
	}
	/** This method is called when starting or resuming the application */
	public void startApp() throws javax.microedition.midlet.MIDletStateChangeException {
		try {
			// startApp is also called on every resume. Only the first call does setup; later calls
			// restart the worker and repaint.
			if (!started) {
				{
					started = true;
					unnamed.ScreenManager.create(this, new unnamed.ScreenInitializer());
					final unnamed.ClientIdentity host = new unnamed.ClientIdentity(this);
					host.setKey("gGkSgaxkJPE6DiSqHA//F33gNc0RezDbOzlsYg+C");
					host.setMode(0);
					// Read all of the user application settings
					unnamed.AppSettings.init();
					// Only override this preference if the device can deal with it
					if (host.mode != 0) {
						unnamed.AppSettings.getInstance().metricUnits = (host.mode == 2);
					}
					// Set up the application context with the display host
					unnamed.AppContext.init(this, host);
					unnamed.ScreenManager.loadStrings(null, "/res/com/syvalio/");
					controller = unnamed.RequestDispatcher.getInstance();
					controller.startWorker();
					// run() is queued only after startWorker, so it executes on the dispatcher
					// thread rather than the system thread.
					controller.enqueueRunnable(this);
				}
			} else {
				controller.restartWorker();
				unnamed.ScreenManager.repaintRegion(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyDestroyed();
		}
	}
	/**
	 * This is reached as the callback of the restart notice. Any result ends the midlet.
	 */
	public final void accept(final Object resultData) {
		notifyDestroyed();
	}
}
