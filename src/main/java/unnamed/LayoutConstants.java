/*
 * Holds layout sizes as public static ints that start at fixed defaults. They are not final, so
 * any code can change them, and every later reader sees the change.
 */
package unnamed;

public final class LayoutConstants {
   public static int baseWidth = 33;
   public static int baseHeight = 33;
   public static int labelWidth = 20;
   public static int labelHeight = 23;
   public static int labelSpacing = 20;
   public static int lineLength = 50;
   public static int labelPadding = 20;
   public static int tileRows = 3;
   public static int tileColumns = 2;
   public static int thumbnailSize = 112;
   public static int borderWidth = 6;
}
