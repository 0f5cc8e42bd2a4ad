/*
 * Maps server error code strings to user-facing text and classifies thrown exceptions into numeric
 * codes. The table is filled once per instance. Many codes share the localized string with id
 * 10010, which is also the fallback for unknown codes. getMessage always appends the code in
 * brackets. getErrorCodeFrom supplies code 2000 when there is no reply document.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;

public final class ErrorMessages {
   /**
    * Keys are decimal code strings such as "3002", matching the strings that getMessageByCode
    * builds with Integer.toString.
    */
   private Hashtable messages = new Hashtable();

   public ErrorMessages() {
      // Localized text is fetched while the instance is built, so it reflects the language in
      // effect at that time.
      this.messages.put("2000", ScreenManager.getLocalizedString(10010));
      this.messages.put("2002", ScreenManager.getLocalizedString(10010));
      this.messages.put("3000", "Problem updating your trip.");
      this.messages.put("3001", "The navigation request timed out while trying to update the trip.Please try again.");
      this.messages.put("3002", "Could not get directions because the end point is not near a road.");
      this.messages.put("3003", "Could not get directions because the start point is not near a road.");
      this.messages.put("3004", "Could not compute a route between the start and end locations.");
      this.messages.put("3005", ScreenManager.getLocalizedString(10010));
      this.messages.put("3006", "Problem updating your trip.");
      this.messages.put("3007", "Problem updating your trip.");
      this.messages.put("3008", "You are too far away from a road to calculate a route. Proceed to the nearest road and press OK to retry or CLR to cancel.");
      this.messages.put("3009", "Problem updating your trip.");
      this.messages.put("4000", "Unable to load required library.Please Try again.");
      this.messages.put("4001", ScreenManager.getLocalizedString(10010));
      this.messages.put("4002", ScreenManager.getLocalizedString(10010));
      this.messages.put("4003", ScreenManager.getLocalizedString(10010));
      this.messages.put("4010", ScreenManager.getLocalizedString(10010));
      this.messages.put("4011", "Configuration problem. Please exit and restart.");
      this.messages.put("4012", "Problem getting route. Check your trip preferences and try again.");
      this.messages.put("4013", "Problem getting route. Check your trip preferences and try again.");
      this.messages.put("4014", "Problem getting route. Check your trip preferences and try again.");
      this.messages.put("4015", "Problem getting route. Check your trip preferences and try again.");
      this.messages.put("4020", ScreenManager.getLocalizedString(10010));
      this.messages.put("4021", "System busy. Please try again.");
      this.messages.put("4022", ScreenManager.getLocalizedString(10010));
      this.messages.put("4023", ScreenManager.getLocalizedString(10010));
      this.messages.put("4030", ScreenManager.getLocalizedString(10010));
      this.messages.put("4031", ScreenManager.getLocalizedString(10010));
      this.messages.put("4032", ScreenManager.getLocalizedString(10010));
      this.messages.put("4033", "There is no map available for the requested area.");
   }

   public static String getGenericMessage() {
      return "Could not process your request. Please try again.";
   }

   /**
    * For a known code, returns its text plus " [code]"; an unknown code such as "9999" yields the
    * localized 10010 string followed by " [9999]".
    */
   public final String getMessage(String code) {
      String result = "";
      if (this.messages.containsKey(code)) {
         result = (new StringBuffer()).append((String)this.messages.get(code)).append(" [").append(code).append("]").toString();
      } else {
         result = (new StringBuffer()).append(ScreenManager.getLocalizedString(10010)).append(" [").append(code).append("]").toString();
      }

      return result;
   }

   /**
    * Converts the short to its decimal string so numeric codes share the string-keyed table; for
    * example, 3004 looks up "3004".
    */
   public final String getMessageByCode(short code) {
      return this.getMessage(Integer.toString(code));
   }

   /**
    * The checks run in a fixed order, so the first matching class wins. An ErrorCodeException
    * carries its own code, the listed types map to fixed small numbers, ServiceException gives 98
    * and anything else gives 99; for example, an IOException returns 51.
    */
   public static int getErrorCode(Throwable exception) {
      if (exception instanceof ErrorCodeException) {
         return ((ErrorCodeException)exception).errorCode;
      } else if (exception instanceof OutOfMemoryError) {
         return 1;
      } else if (exception instanceof ConfigException) {
         return 7;
      } else if (exception instanceof ClassNotFoundException) {
         return 10;
      } else if (exception instanceof NullPointerException) {
         return 50;
      } else if (exception instanceof IOException) {
         return 51;
      } else if (exception instanceof RecordStoreException) {
         return 52;
      } else {
         return exception instanceof ServiceException ? 98 : 99;
      }
   }

   public static String getRestartMessage() {
      return "Please Exit and Restart LOCALFINDER.EXAMPLE";
   }

   /**
    * A null document is treated as the generic code "2000"; otherwise the code attribute is read
    * from the element.
    */
   public static String getErrorCodeFrom(Element document) {
      return document != null ? ElementAttributes.getAttribute(document, "code") : "2000";
   }
}
