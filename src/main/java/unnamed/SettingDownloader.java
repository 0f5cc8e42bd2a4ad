package unnamed;

/**
 * Applies a new value to a stored setting and restores the previous
 * value when the download fails or is cancelled.
 */
public final class SettingDownloader implements DownloadListener, ResultCallback
{
	private TextStyle context;
	
	/** Callback to notify when download complete */
	private DownloadListener callback;
	
	/** Value of setting before change (for error recovery) */
	private String savedValue;
	
	/** Pending setting value to apply */
	private String pendingValue;
	
	private FileSet settingStore;
	
	/** Whether to pop the current screen when finished */
	private boolean popOnFinish;
	
	/** Error message passed on after a failed download */
	private String errorMessage;
	
	/**
	 * Storage is untouched until start().
	 */
	public SettingDownloader( TextStyle context, String value, boolean popOnFinish, DownloadListener callback )
	{
		this.context = context;
		this.callback = callback;
		this.pendingValue = value;
		this.popOnFinish = popOnFinish;
	}
	
	/**
	 * Called when the download is cancelled; restores the previous value.
	 */
	public final void onDownloadCancelled()
	{
		// Relies on settingStore captured by start(), which must have run first.
		settingStore.path = savedValue;
		settingStore.flush();
		UiImages.showNotice( 2, null, "DOWNLOAD CANCELLED. SETTING NOT CHANGED.", this );
	}
	
	public final void onDownloadComplete()
	{
		if ( popOnFinish )
		{
			ScreenManager.popScreen();
			ScreenManager.repaintRegion( null );
		}
		callback.onDownloadComplete();
	}
	
	/**
	 * Called when the download fails; restores the previous value and shows an error.
	 * 
	 * @param errMsg The error message from the failed download
	 */
	public final void onDownloadFailed( String errMsg )
	{
		FileSet store;
		// Restore the old setting.
		( store = AppContext.storage.getFileSet( ( byte )32 ) ).path = savedValue;
		store.flush();
		this.errorMessage = errMsg;
		UiImages.showNotice( 1, null, "DOWNLOAD ERROR. SETTING NOT CHANGED.", this );
	}
	
	/**
	 * Saves the current setting value, applies the new value
	 * and registers with the storage.
	 */
	public final void start()
	{
		// The old path must be saved before it is overwritten. open() runs on the new path, then
		// the download reports back to this object.
		this.settingStore = AppContext.storage.getFileSet( ( byte )32 );
		savedValue = settingStore.path;
		settingStore.path = pendingValue;
		settingStore.open();
		AppContext.storage.start( this );
	}
	
	/**
	 * Called when the notice is dismissed; forwards the result to the callback.
	 */
	public final void accept( Object result )
	{
		// The screen is popped before the callback runs.
		ScreenManager.popScreen();
		MessageScreen alert;
		// The result must be a MessageScreen. messageId 1 comes from the failure notice, and
		// anything else counts as cancelled.
		if( ( alert = ( MessageScreen )result ).messageId == 1 )
		{
			callback.onDownloadFailed( errorMessage );
		}
		else
		{
			callback.onDownloadCancelled();
		}
	}
}
