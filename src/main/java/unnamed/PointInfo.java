/*
 * Plain data for one point shown to the user: texts, distance, coordinates, heading and two
 * images, all public and set together.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PointInfo {
   public String title;
   public String subtitle;
   public String details;
   public double distance;
   public double latitude;
   public double longitude;
   public Image image;
   public Image largeImage;
   public double heading;

   /**
    * The argument order differs from the field order: distance comes before details, and both
    * images come before the coordinates and heading.
    */
   public PointInfo(String title, String subtitle, double distance, String details, Image image, Image largeImage, double latitude, double longitude, double heading) {
      this.title = title;
      this.subtitle = subtitle;
      this.distance = distance;
      this.details = details;
      this.image = image;
      this.largeImage = largeImage;
      this.latitude = latitude;
      this.longitude = longitude;
      this.heading = heading;
   }
}
