/*
 * Holds the application's shared state in static fields and sets it up in a fixed order. init must
 * run first: it creates the timer, request queue, error messages, navigation settings and file-set
 * storage, and clears the stored file sets when needsRecovery is set. loadInitialData, loadRecents
 * and loadFavorites then read from that storage, and the lazy getters fall back to it. shutdown
 * saves settings, drops the references and cancels the timer, while handleError and requestExit
 * end the MIDlet.
 */
package unnamed;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class AppContext {
   private static Vector airports;
   private static CatConfig categoryConfig;
   public static ErrorMessages errorHandler;
   public static FileSetManager storage;
   public static ItemPair resources;
   public static NavigationSettings navConfig;
   public static Hashtable properties;
   public static ClientIdentity display;
   public static TaskQueue requestQueue;
   public static int[] tileSizes;
   private static IsetRegistry resourceRegistry;
   private static MIDlet midlet;
   private static Timer timer;
   public static Navigator navigator;
   private static PlaceList recents;
   private static PlaceList favorites;
   public static boolean needsRecovery;
   public static int lastError;
   public static Throwable lastThrowable;
   public static MessageScreen alert;

   public static void init(MIDlet app, ClientIdentity host) {
      midlet = app;
      display = host;
      timer = new Timer();
      requestQueue = new NavRouteSource(host);
      errorHandler = new ErrorMessages();
      navConfig = new NavigationSettings();
      storage = new FileSetManager((byte)31);
      // The reset runs only after storage exists, and the flag is cleared so one request causes
      // one reset.
      if(needsRecovery) {
         storage.resetFileSets();
         needsRecovery = false;
      }

      // Starts with no recorded error, meaning code -1 and no throwable, until handleError
      // overwrites both.
      lastError = -1;
      lastThrowable = null;
      alert = null;
   }

   public static void loadRecents() {
      recents = new PlaceList(storage.getRecentsLimit(), "recents");

      // If loading fails the list is cleared, so startup goes on with an empty list instead of
      // failing.
      try {
         recents.load();
      } catch (ErrorCodeException ex) {
         recents.clear();
      }

   }

   public static void loadFavorites() {
      favorites = new PlaceList(storage.getFavoritesLimit(), "favorites");

      try {
         favorites.load();
      } catch (ErrorCodeException ex) {
         favorites.clear();
      }

   }

   public static void shutdown() {
      // Settings are saved first, before storage and the other shared objects are set to null.
      AppSettings.save();
      recents = null;
      favorites = null;
      midlet = null;
      requestQueue = null;
      ScreenManager.destroy();
      errorHandler = null;
      if(timer != null) {
         timer.cancel();
         timer = null;
      }

      properties = null;
      airports = null;
      categoryConfig = null;
      tileSizes = null;
      storage = null;
      System.gc();
   }

   public static GuidanceRenderer getImageResource() {
      // resourceRegistry is assigned only in initResources, which loadInitialData calls, so
      // loadInitialData must have run before this.
      return resourceRegistry.getIset("image");
   }

   private static MIDlet getMidlet() {
      return midlet;
   }

   /**
    * Synchronized so that concurrent first calls load the config from storage once; later calls
    * return the cached object.
    */
   public static synchronized CatConfig getCategoryConfig() {
      if(categoryConfig == null) {
         categoryConfig = storage.getCategoryConfig();
      }

      return categoryConfig;
   }

   public static PlaceList getFavorites() {
      return favorites;
   }

   public static PlaceList getRecents() {
      return recents;
   }

   public static GuidanceRenderer getTextResource() {
      return resourceRegistry.getIset("text");
   }

   private static void initResources() {
      resourceRegistry = new IsetRegistry();
      resourceRegistry.register("text", "directions", storage.getFileSet((byte)4));
      resourceRegistry.register("image", "images", storage.getFileSet((byte)16));
      resourceRegistry.startAll();
   }

   public static void loadInitialData() {
      airports = storage.getAirports();
      categoryConfig = storage.getCategoryConfig();
      // Takes the nav-config child of the admin element in file set 1 and passes it to the
      // navigation settings created by init.
      Element navConfigElement = XmlElements.findSingleChild(storage.getFileSet((byte)1).getElement("admin", false), "nav-config");
      navConfig.loadConfig(navConfigElement);
      properties = storage.getTargetMap();
      storage.getScaleNames();
      tileSizes = storage.getScaleMppInts();
      // Runs last because the registry takes its text and image file sets from storage.
      initResources();
   }

   public static AppSettings get() {
      return AppSettings.getInstance();
   }

   public static PlaceList getPlaces() {
      return favorites;
   }

   /**
    * Same synchronized lazy load as getCategoryConfig.
    */
   public static synchronized Vector getAirports() {
      if(airports == null) {
         airports = storage.getAirports();
      }

      return airports;
   }

   /**
    * Records the error code and throwable, then shows the fatal-error screen. If that throws, the
    * MIDlet is told to end, and any Exception from that step is swallowed, so no Exception leaves
    * this method.
    */
   public static void handleError(Throwable throwable) {
      try {
         try {
            lastError = ErrorMessages.getErrorCode(throwable);
            lastThrowable = throwable;
            ScreenManager.showFatalError(lastThrowable, lastError);
         } catch (Exception ex) {
            midlet.notifyDestroyed();
         }
      } catch (Exception ignored) {
         // a failure while closing the application is ignored
      }
   }

   public static void requestExit() {
      // Exit is ignored while an alert is set.
      if(alert != null) {
         return;
      }

      getMidlet().notifyDestroyed();
   }

   public static void applyKeyMap() {
      ScreenManager.setKeyMapper(storage.getKeyMap());
   }

   /**
    * Builds a 36-character id from the time in milliseconds, a random long and free memory, joined
    * as decimal text. The text is cut or zero-padded to 32 characters, then dashes split it into
    * groups of 8-4-4-4-12. For example, a 40-character join loses its last 8 characters, and a
    * 25-character join gains 7 zeros.
    */
   public static String generateUuid() {
      long time = Calendar.getInstance(TimeZone.getDefault()).getTime().getTime();
      long freeMemory = Runtime.getRuntime().freeMemory();
      Random random = new Random();
      long randomValue = random.nextLong();
      StringBuffer buffer = new StringBuffer();
      buffer.append(time);
      buffer.append(randomValue);
      buffer.append(freeMemory);
      int padding = 0;
      int length = buffer.length();
      if(length < 32) {
         padding = 32 - length;
      }

      if(length > 32) {
         buffer.delete(32, length);
      }

      for(int index = 0; index < padding; ++index) {
         buffer.append(0);
      }

      // Each insert shifts the later characters, so the positions count the dashes already added:
      // 8 characters, a dash and 4 characters end at index 13.
      buffer.insert(8, '-');
      buffer.insert(13, '-');
      buffer.insert(18, '-');
      buffer.insert(23, '-');
      return buffer.toString();
   }

   static {
      Runtime.getRuntime().totalMemory();
   }
}
