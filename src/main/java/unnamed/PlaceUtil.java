/*
 * Shared helpers for places and listings. They cover text formatting of addresses, coordinates,
 * distances, speeds and phone numbers, icons loaded lazily into static fields, drawing the GPS
 * heading on a map, recents bookkeeping, dialling, and collecting field values for search.
 * describePlaceFull is the core address formatter; the describePlace and describeResult variants
 * all route through it, and it branches on the address type code. searchResults gathers NamedValue
 * entries from recents and favorites, sorts them, then drops entries whose names repeat.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlaceUtil {
  /**
   * Cached icons, each filled on first use by its getter.
   */
  public static Image gpsStaticImage;
  
  public static Image asteriskImage;
  
  public static Image asteriskOnImage;
  
  public static Image ratingBgImage;
  
  public static Image ratingOneImage;
  
  public static Image ratingHalfImage;
  
  public static Image airportImage;
  
  public static Image mapPinImage;
  
  public static Image mapStarImage;
  
  /**
   * Field selectors for fieldValues and addField. TYPE_NONE is not handled there and makes
   * fieldValues throw.
   */
  public static int TYPE_NONE = -1;
  
  public static int TYPE_FULL_ADDRESS = 0;
  
  public static int TYPE_NAME = 1;
  
  public static int TYPE_TITLE = 2;
  
  public static int TYPE_ADDRESS = 3;
  
  public static int TYPE_CITY = 4;
  
  public static int TYPE_STATE = 5;
  
  public static int TYPE_POSTAL = 6;
  
  public static int TYPE_CATEGORY_NAME = 7;
  
  /**
   * A value of -999.0 in either coordinate marks an unknown position.
   */
  public static boolean hasLocation(PostalAddress a) {
    return (a.latitude == -999.0 || a.longitude == -999.0) ? false : true;
  }
  
  /**
   * Requires a known position plus at least one non-empty address field. Null fields count as
   * empty.
   */
  public static boolean hasDetails(PostalAddress a) {
    if (a.latitude == -999.0 || a.longitude == -999.0)
      return false; 
    return ((a.airport != null && a.airport.length() > 0) || (a.street1 != null && a.street1.length() > 0) || (a.city != null && a.city.length() > 0) || (a.county != null && a.county.length() > 0) || (a.state != null && a.state.length() > 0) || (a.zip != null && a.zip.length() > 0) || (a.country != null && a.country.length() > 0) || (a.airportCode != null && a.airportCode.length() > 0));
  }
  
  public static void addToRecents(Listing listing) {
    // Type 5 addresses, which describePlaceFull labels as the GPS location, are never stored.
    // Neither are addresses without details.
    if (listing.address.type == 5 || !hasDetails(listing.address))
      return; 
    try {
      PlaceList recents = AppContext.getRecents();
      // A full list first frees a slot: the listing's existing entry if indexOf finds it,
      // otherwise the entry at count - 1.
      if (recents.isFull()) {
        int existing = recents.indexOf(listing);
        recents.removeAt((existing == -1) ? (recents.count - 1) : existing);
      } 
      recents.add(listing);
    } catch (ErrorCodeException appException2) {}
  }
  
  public static void addAddressToRecents(PostalAddress address) {
    addToRecents(new Listing("", address));
  }

  public static String categoryLabel(NamedCode category) {
    StringBuffer sb = new StringBuffer();
    sb.append("Category");
    sb.append(": ");
    sb.append(category.name);
    return sb.toString();
  }

  /**
   * Loads once and caches the image. On IOException the field stays null, so a later call tries
   * the load again.
   */
  private static Image getGpsIcon() {
    if (gpsStaticImage == null)
      try {
        gpsStaticImage = Image.createImage("/res/com/syvalio/gps_static.png");
      } catch (IOException e) {
        gpsStaticImage = null;
      }  
    return gpsStaticImage;
  }
  private static IntPair drawHeadingArrow(Graphics g, IntPair pos, double heading, double speed, float degrees) {
    Image gpsIcon = getGpsIcon();
    if (gpsIcon != null)
      if (heading != -999.0D && speed >= 4.47D) {
        g.setColor(16777215);
        g.fillArc(pos.x - gpsIcon.getWidth() / 2, pos.y - gpsIcon.getHeight() / 2, gpsIcon.getWidth(), gpsIcon.getHeight(), 0, 360);
        g.setColor(16711680);
        // Draws a 45-degree wedge from the heading minus the map rotation. For heading 90 and
        // rotation 0 the start is (int)157.5 = 157, so the wedge spans 157 to 202 arc degrees.
        g.fillArc(pos.x - gpsIcon.getWidth() / 2, pos.y - gpsIcon.getHeight() / 2, gpsIcon.getWidth(), gpsIcon.getHeight(), (int)(270.0D - (heading - degrees + 22.5D)), 45);
        g.setColor(0);
        g.drawArc(pos.x - gpsIcon.getWidth() / 2, pos.y - gpsIcon.getHeight() / 2, gpsIcon.getWidth(), gpsIcon.getHeight(), 0, 360);
      } else {
        g.drawImage(gpsIcon, pos.x, pos.y, 3);
      }  
    return pos;
  }
  
  private static IntPair drawHeadingAt(Graphics g, MapView map, Rect screen, Rect visible, double latitude, double longitude, double heading, double speed, float degrees) {
    IntPair pos = map.findAt(screen, latitude, longitude);
    return drawHeadingArrow(g, pos, heading, speed, degrees);
  }
  
  public static void drawHeading(Graphics g, MapView view, Rect dest, Rect source, GpsPosition gpsPosition, float angle) {
    drawHeadingAt(g, view, dest, source, gpsPosition.latitude, gpsPosition.longitude, gpsPosition.heading, gpsPosition.speed, angle);
  }
  
  public static String[] splitDisplayLines(Listing item) {
    // Line one is the name, or the address when the name is empty. Line two holds the address only
    // when the name took line one.
    return new String[] { (item.name.length() == 0) ? describePlace(item.address, false) : item.name, (item.name.length() == 0) ? "" : describePlace(item.address, false) };
  }
  
  /**
   * Splits decimal degrees by truncation into whole degrees, minutes and seconds. For a negative
   * input all three parts come out negative and are flipped after S or W is chosen. For example,
   * latitude -33.5 gives S, 33 degrees, 30 minutes, 0 seconds.
   */
  public static String formatCoordinate(double coord, boolean lat) {
    StringBuffer sb = new StringBuffer();
    int degrees = (int)coord;
    int minutes = (int)((coord - degrees) * 60.0D);
    float seconds = (float)(((coord - degrees) * 60.0D - minutes) * 60.0D);
    if (coord >= 0.0D) {
      if (lat) {
        sb.append("N ");
      } else {
        sb.append("E ");
      } 
    } else {
      if (lat) {
        sb.append("S ");
      } else {
        sb.append("W ");
      } 
      degrees = -degrees;
      minutes = -minutes;
      seconds = -seconds;
    } 
    sb.append(degrees).append('\u00b0').append(' ');
    sb.append(minutes).append('\'').append(' ');
    sb.append(TextUtil.truncateDecimals(seconds, 1)).append('"');
    return sb.toString();
  }
  
  public static Image iconFor(Listing item, boolean isFavorite) {
    // A listing whose first category has code AIR gets the airport icon. Other listings get a star
    // if they are favorites, otherwise a pin.
    if (item.categoryCount != 0) {
      NamedCode category = item.getCategory(0);
      if (category.code.equals("AIR"))
        return getAirportImage(); 
    } 
    return isFavorite ? getMapStarImage() : getMapPinImage();
  }
  
  // Stored value keyed by the most specific address part that is present.
  public static float zoomScaleFor(Listing listing) {
    // street1, city, zip and state must be non-null, because length() is called on each.
    String key = listing.address.street1.length() > 0 ? "addr"
        : listing.address.city.length() > 0 ? "city"
        : listing.address.zip.length() > 0 ? "postal"
        : listing.address.state.length() > 0 ? "state" : "default";
    return AppContext.storage.getZoomScale(key);
  }
  
  public static String describePlace(PostalAddress address, boolean allLines) {
    // Enables the coordinate fallback and keeps the number-first street order.
    return describePlaceFull(address, allLines, true, false);
  }
  
  public static String describePlaceWith(PostalAddress address, boolean allLines, boolean skipCoordinatesIfName) {
    return describePlaceFull(address, allLines, skipCoordinatesIfName, false);
  }
  
  /**
   * Types 5, 8, 6 and 7 return fixed labels, and type 3 returns an airport line. Type 2 joins the
   * two streets with an ampersand, and type 1 writes number and street. Both then continue with
   * city, state, zip and country. Every other type returns only coordinates, or an empty string.
   * Despite its name, skipCoordinatesIfName turns the coordinate fallback on, and reversed puts
   * street1 before the number.
   */
  private static String describePlaceFull(PostalAddress address, boolean allLines, boolean skipCoordinatesIfName, boolean reversed) {
    String lineBreak = allLines ? "\n" : ", ";
    if (address.type == 5)
      return "My GPS Location (or Set Locale)"; 
    if (address.type == 8)
      return "In My Direction"; 
    if (address.type == 6 || address.type == 7)
      return "Along My Route"; 
    StringBuffer sb = new StringBuffer();
    if (address.type == 3) {
      if (address.airport.length() > 0) {
        sb.append(address.airport);
        if (address.airportCode.length() > 0)
          sb.append(" (").append(address.airportCode).append(")"); 
      } else {
        sb.append("Airport").append(" ").append(address.airportCode);
      } 
      return sb.toString();
    } 
    if (address.type == 2) {
      sb.append(address.street1).append(" & ").append(address.street2);
    } else if (address.type == 1) {
      sb.append(reversed ? address.street1 : address.number);
      if (sb.length() > 0 && address.number.length() > 0)
        sb.append(" "); 
      sb.append(reversed ? address.number : address.street1);
    } else {
      // sb is always empty here, so only the flag and the latitude decide. The -998 test accepts
      // anything above the -999 marker.
      if (sb.length() == 0 && skipCoordinatesIfName && address.latitude > -998.0D) {
        sb.append("Lat:").append(" ");
        sb.append(formatCoordinate(address.latitude, true));
        sb.append(allLines ? "\n" : " ");
        sb.append("Lon:").append(" ");
        sb.append(formatCoordinate(address.longitude, false));
      } 
      return sb.toString();
    } 
    // Separators go only between non-empty parts. For example, number 12, street Main St, city
    // Rivertown, state XY and zip 12345 give 12 Main St, Rivertown, XY 12345 in single-line mode.
    if (sb.length() > 0)
      sb.append(lineBreak); 
    sb.append(address.city);
    if (sb.length() > 0 && address.city.length() > 0 && (address.state.length() > 0 || address.zip.length() > 0))
      sb.append(", "); 
    // State is skipped only when nothing comes before it and zip is non-empty.
    if (sb.length() > 0 || address.zip.equals(""))
      sb.append(address.state); 
    if (sb.length() > 0 && address.state.length() > 0 && address.zip.length() > 0)
      sb.append(" "); 
    sb.append(address.zip);
    // The country appears alone when nothing else was written. Otherwise it appears only when it
    // is non-empty and differs from the configured country code.
    if (address.country != null) {
      if (sb.length() == 0) {
        sb.append(address.country);
      } else if (!address.country.equals(AppSettings.getInstance().countryCode) && address.country.length() > 0) {
        sb.append(lineBreak);
        sb.append(address.country);
      } 
    } 
    // In this fallback, lineBreak is appended before the coordinates, so the text starts with it.
    if (sb.length() == 0 && skipCoordinatesIfName) {
      sb.append(lineBreak);
      sb.append(formatCoordinate(address.latitude, true));
      sb.append(allLines ? "\n" : " ");
      sb.append(formatCoordinate(address.longitude, false));
    } 
    return sb.toString();
  }
  
  public static String formatSpeed(double metersPerSecond, boolean metric) {
    // Converts metres per second with a factor of 3.6 for kph or 2.24 for mph. For example, 10 m/s
    // gives 36 kph or 22.4 mph before truncateDecimals.
    double speed = metersPerSecond * (metric ? 3.6D : 2.24D);
    return "" + TextUtil.truncateDecimals(speed, 1) + (metric ? " kph" : " mph");
  }
  
  public static String formatMiles(double meters) {
    return formatMilesWith(meters, false, false);
  }
  
  public static String formatMilesWith(double meters, boolean includeUnit, boolean useFullUnitName) {
    StringBuffer sb = new StringBuffer();
    // Below 10, the double's text is cut to three characters, so 2.3456 shows as 2.3. From 10 up,
    // the value is truncated to an integer.
    double value = meters / 1609.344D;
    if (value < 10.0D) {
      sb.append(Double.toString(value));
      sb.setLength(3);
    } else {
      sb.append(Integer.toString((int)value));
    } 
    if (includeUnit)
      sb.append(" ").append(useFullUnitName ? "miles" : "mi"); 
    return sb.toString();
  }
  
  public static String formatKilometers(double meters) {
    return formatKilometersWith(meters, false, false);
  }
  
  public static String formatKilometersWith(double meters, boolean includeUnit, boolean useFullUnitName) {
    StringBuffer sb = new StringBuffer();
    // Uses the same three-character cut as formatMilesWith, with 1000 metres per unit.
    double value = meters / 1000.0D;
    if (value < 10.0D) {
      sb.append(Double.toString(value));
      sb.setLength(3);
    } else {
      sb.append(Integer.toString((int)value));
    } 
    if (includeUnit)
      sb.append(" ").append(useFullUnitName ? "kilometers" : "km"); 
    return sb.toString();
  }
  
  /**
   * Keeps only the digits, then splits by length. Up to 7 digits is a bare number. From 8 to 10,
   * the last 7 are the number and the rest the area code. Longer input drops a leading 1 and takes
   * 3 digits of area code, so 1-555-123-4567 gives area 555 and number 1234567. Returns null when
   * there are no digits.
   */
  public static PhoneNumber parsePhone(String text) {
    String areaCode = null;
    String number = null;
    StringBuffer digits = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      if (Character.isDigit(text.charAt(i)))
        digits.append(text.charAt(i)); 
    } 
    text = digits.toString();
    if (text.length() == 0)
      return null; 
    if (text.length() <= 7) {
      number = text;
    } else if (text.length() <= 10) {
      number = text.substring(text.length() - 7);
      areaCode = text.substring(0, text.length() - 7);
    } else {
      if (text.charAt(0) == '1')
        text = text.substring(1); 
      areaCode = text.substring(0, 3);
      number = text.substring(3);
    } 
    return new PhoneNumber(0, null, areaCode, number);
  }
  
  /**
   * countryCode must be non-null. When it is empty, the plus prefix is left out. The parts are
   * joined with no separators.
   */
  private static String telUri(PhoneNumber number) {
    StringBuffer string = new StringBuffer();
    String countryCode = number.countryCode;
    string.append("tel:");
    if (!countryCode.equals(""))
      string.append("+").append(number.countryCode); 
    string.append(number.areaCode).append(number.number);
    return string.toString();
  }
  
  public static void dialPhone(Listing listing) {
    try {
      if (listing.phoneCount == 0)
        return; 
      int callPolicy = AppContext.storage.getCallMode();
      // Call mode 3 skips dialling entirely.
      if (callPolicy == 3)
        return; 
      boolean result = ScreenManager.getMidlet().platformRequest(telUri(listing.getPhoneNumber(0)));
      // && binds tighter than ||. So mode 1 always prompts, and mode 0 prompts only when
      // platformRequest returned true, meaning the MIDlet must exit before the call can be made.
      if (result && callPolicy == 0 || callPolicy == 1)
        AlertDialog.show(new ScreenStyle(false), "Place Call", "Exit Yellow Pages to place call?", -2147483647, new ResultListener() {
              public void onItemAdded(ItemList list, int position, ListItem item) {}
              
              public void onItemRemoved(ItemList list, int index, ListItem item) {
                // The item whose code equals the value passed to show quits the MIDlet. Any other
                // item pops the dialog screen and asks for a repaint with a null region.
                if (item.code == -2147483647) {
                  ((YellowPagesMidlet)ScreenManager.getMidlet()).quit();
                } else {
                  ScreenManager.popScreen();
                  ScreenManager.repaintRegion(null);
                } 
              }
              
              public void onStatus(int result) {}
            }); 
    } catch (Exception e) {
      e.toString();
    } 
  }
  
  public static String describeResult(Listing item, boolean allLines, boolean skipCoordinatesIfName) {
    return describeResultFull(item, allLines, skipCoordinatesIfName, false);
  }
  
  public static String describeResultShort(Listing item, boolean allLines) {
    return describeResultFull(item, allLines, true, false);
  }
  
  public static String describeResultFull(Listing item, boolean allLines, boolean skipCoordinatesIfName, boolean reversed) {
    StringBuffer sb = new StringBuffer();
    String lineBreak = allLines ? "\n" : ", ";
    sb.append(item.name);
    // The coordinate fallback applies only when the listing has no name, so a named place never
    // gets coordinates.
    String address = describePlaceFull(item.address, allLines, (skipCoordinatesIfName && (item.name == null || item.name.length() == 0)), reversed);
    if (item.name.length() > 0 && address.length() > 0)
      sb.append(lineBreak); 
    sb.append(address);
    return sb.toString();
  }
  
  public static String formatTimestamp(long seconds) {
    // The argument counts seconds from a point 315964800 seconds after the Unix epoch. Adding that
    // offset and multiplying by 1000 gives Unix milliseconds.
    return (new TimeStamp((315964800L + seconds) * 1000L)).formatTime();
  }
  
  /**
   * Drops a leading all-digit word and its space, so 12 Main St becomes Main St. The name comes
   * back unchanged if it has no space, its only space is the last character, or the first word has
   * a non-digit. A leading space counts as an empty digit word and is removed.
   */
  public static String stripNumericPrefix(String name) {
    int firstSpace = name.indexOf(' ');
    if (firstSpace == -1 || firstSpace >= name.length() - 1)
      return name; 
    String prefix = name.substring(0, firstSpace);
    for (int i = 0; i < prefix.length(); i++) {
      if (!Character.isDigit(prefix.charAt(i)))
        return name; 
    } 
    return name.substring(firstSpace + 1);
  }
  
  /**
   * Returns that leading digit word, or an empty string. Unlike stripNumericPrefix, a trailing
   * space still counts, so 12 followed by a space gives 12.
   */
  public static String leadingNumber(String name) {
    int firstSpace = name.indexOf(' ');
    if (firstSpace == -1)
      return ""; 
    String prefix = name.substring(0, firstSpace);
    for (int i = 0; i < prefix.length(); i++) {
      if (!Character.isDigit(prefix.charAt(i)))
        return ""; 
    } 
    return prefix;
  }
  
  /**
   * Returns one value, or two for TYPE_ADDRESS when street2 is non-null. TYPE_TITLE reads the
   * house number. Unknown field types throw.
   */
  private static String[] fieldValues(Listing item, int fieldType) {
    String name = null, detail = null;
    if (fieldType == TYPE_NAME) {
      name = item.name;
    } else if (fieldType == TYPE_TITLE) {
      name = item.address.number;
    } else if (fieldType == TYPE_ADDRESS) {
      name = item.address.street1;
      detail = item.address.street2;
    } else if (fieldType == TYPE_CITY) {
      name = item.address.city;
    } else if (fieldType == TYPE_STATE) {
      name = item.address.state;
    } else if (fieldType == TYPE_POSTAL) {
      name = item.address.zip;
    } else if (fieldType == TYPE_CATEGORY_NAME) {
      if (item.address.airportCode.length() > 0) {
        name = item.address.airportCode + " - " + item.address.airport;
      } else {
        name = item.address.airport;
      } 
    } else if (fieldType == TYPE_FULL_ADDRESS) {
      name = describeResultShort(item, false);
    } else {
      throw new IllegalArgumentException();
    } 
    return (detail != null) ? new String[] { name, detail } : new String[] { name };
  }
  
  private static boolean addIfNonEmpty(Vector result, String value, Listing source) {
    if (value != null && value.length() > 0) {
      result.addElement(new NamedValue(source, value));
      return true;
    } 
    return false;
  }
  
  /**
   * A value is kept only if TextUtil.containsWord accepts it against the filter; a null or empty
   * filter keeps everything. Null or empty values are never added. The second value is used only
   * for TYPE_ADDRESS.
   */
  public static void addField(Vector result, String filter, int fieldType, Listing item) {
    String[] values = fieldValues(item, fieldType);
    if (values == null)
      return; 
    boolean match1 = true, match2 = true;
    if (filter != null && filter.length() > 0) {
      if (filter.length() > 0 && values.length > 0 && !TextUtil.containsWord(filter, values[0]))
        match1 = false; 
      if (filter.length() > 0 && values.length > 1 && !TextUtil.containsWord(filter, values[1]))
        match2 = false; 
    } 
    if (match1)
      addIfNonEmpty(result, values[0], item); 
    if (fieldType == TYPE_ADDRESS && match2 && values.length > 1)
      addIfNonEmpty(result, values[1], item); 
  }
  
  /**
   * Keeps the first NamedValue for each name and removes later ones in place. i advances only when
   * nothing was removed, so the element that shifts into slot i is still checked. After a time
   * sort, this keeps the entry with the earliest timestamp.
   */
  private static void removeDuplicates(Vector result) {
    Hashtable used = new Hashtable();
    for (int i = 0; i < result.size(); ) {
      NamedValue value = (NamedValue)result.elementAt(i);
      if (!used.containsKey(value.name)) {
        used.put(value.name, value);
        i++;
        continue;
      } 
      result.removeElementAt(i);
    } 
  }
  
  public static Vector searchResults(String text, int sortType, int fieldType) {
    Vector result = new Vector();
    AppContext.getRecents().appendFields(result, text, sortType, fieldType);
    AppContext.getFavorites().appendFields(result, text, sortType, fieldType);
    // Sort type 0 orders by ascending timestamp and type 1 by name. Any other type leaves recents
    // ahead of favorites in the order they were added.
    if (sortType == 0) {
      HeapSorter.sortVector(result, new ObjectComparator() {
            public int compare(Object left, Object right) {
              long l = ((NamedValue)left).getTimestamp();
              long r = ((NamedValue)right).getTimestamp();
              return (l < r) ? -1 : ((l > r) ? 1 : 0);
            }
          });
    } else if (sortType == 1) {
      HeapSorter.sortVector(result, new ObjectComparator() {
            public int compare(Object left, Object right) {
              int c = ((NamedValue)left).name.compareTo(((NamedValue)right).name);
              return (c < 0) ? -1 : ((c > 0) ? 1 : 0);
            }
          });
    } 
    removeDuplicates(result);
    return result;
  }
  
  /**
   * The rating, asterisk and marker icons are loaded through UiImages on first use and kept in the
   * static fields.
   */
  public static Image getAsteriskImage() {
    if (asteriskImage == null)
      asteriskImage = UiImages.loadImage("/res/com/syvalio/asterisk.png"); 
    return asteriskImage;
  }
  
  public static Image getAsteriskOnImage() {
    if (asteriskOnImage == null)
      asteriskOnImage = UiImages.loadImage("/res/com/syvalio/asterisk_on.png"); 
    return asteriskOnImage;
  }
  
  public static Image getRatingBgImage() {
    if (ratingBgImage == null)
      ratingBgImage = UiImages.loadImage("/res/com/syvalio/rating_bg.png"); 
    return ratingBgImage;
  }
  
  public static Image getRatingOneImage() {
    if (ratingOneImage == null)
      ratingOneImage = UiImages.loadImage("/res/com/syvalio/rating_one.png"); 
    return ratingOneImage;
  }
  
  public static Image getRatingHalfImage() {
    if (ratingHalfImage == null)
      ratingHalfImage = UiImages.loadImage("/res/com/syvalio/rating_half.png"); 
    return ratingHalfImage;
  }
  
  private static Image getAirportImage() {
    if (airportImage == null)
      airportImage = UiImages.loadImage("/res/com/syvalio/airport.png"); 
    return airportImage;
  }
  
  private static Image getMapPinImage() {
    if (mapPinImage == null)
      mapPinImage = UiImages.loadImage("/res/com/syvalio/mappin.png"); 
    return mapPinImage;
  }
  
  private static Image getMapStarImage() {
    if (mapStarImage == null)
      mapStarImage = UiImages.loadImage("/res/com/syvalio/map_star.png"); 
    return mapStarImage;
  }
}
