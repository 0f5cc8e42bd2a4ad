/*
 * Converts between latitude/longitude, a Mercator plane and screen pixels for a map view.
 * distanceBetween gives the great-circle length and initial bearing between two points.
 * toScreenPoint and toLatLon are inverses: they project the view center and a point to Mercator,
 * scale by the cosine of the center latitude over the view scale, and rotate about the viewport
 * center. projectFix places the map center ahead of a GPS fix, and computeZoomScale picks a center
 * and scale that fit two points. Results come back in one-element output arrays.
 */
package unnamed;

public final class GeoMath {
   /**
    * Latitudes are wrapped to [-π, π] and longitudes to [0, 2π) in radians, and identical points
    * return 0 without touching outBearing. The bearing is found from its cotangent and kept in [0,
    * 2π). The arc is the arcsine of sin Δlon · cos lat2 / sin bearing, taken as positive and
    * multiplied by 6378155. Example: lat 0 to lat 0 with Δlon 0.1 rad gives a cotangent of 0, so
    * the bearing is 90°, and the arc is asin(sin 0.1) = 0.1, which gives 637815.5.
    */
   public static double distanceBetween(double lat1Deg, double lon1Deg, double lat2Deg, double lon2Deg, double[] outBearing) {
      double lat1 = wrapToPi(Math.toRadians(lat1Deg));
      double lon1 = wrapToTwoPi(Math.toRadians(lon1Deg));
      double lat2 = wrapToPi(Math.toRadians(lat2Deg));
      double lon2 = wrapToTwoPi(Math.toRadians(lon2Deg));
      double deltaLat = lat2 - lat1;
      double deltaLon = lon2 - lon1;
      if(deltaLat == 0.0D && deltaLon == 0.0D) {
         return 0.0D;
      } else {
         double bearing = 0.0D;
         double scratch = 0.0D;
         // bring the longitude difference into the range (-pi, pi]
         if(deltaLon >= 0.0D) {
            if(deltaLon > Math.PI && deltaLon <= 6.283185307179586D) {
               deltaLon -= 6.283185307179586D;
            }
         } else if(deltaLon > -6.283185307179586D && deltaLon < -Math.PI) {
            deltaLon += 6.283185307179586D;
         }

         // With no longitude change the path heads due north (0) or due south (π).
         if(deltaLon == 0.0D) {
            if(deltaLat > 0.0D) {
               bearing = 0.0D;
            } else if(deltaLat < 0.0D) {
               bearing = Math.PI;
            }
         } else if((scratch = (Math.cos(lat1) * Math.tan(lat2) - Math.sin(lat1) * Math.cos(deltaLon)) / Math.sin(deltaLon)) > -1.0E-5D && scratch < 1.0E-5D) {
            if(deltaLon > 0.0D) {
               bearing = 1.5707963267948966D;
            } else if(deltaLon < 0.0D) {
               bearing = 4.71238898038469D;
            }
         } else if(!((bearing = MathUtil.atan(1.0D / scratch)) > 0.0D) || !(deltaLon > 0.0D)) {
            // move the arctangent result into the quadrant of the longitude difference
            if(bearing > 0.0D && deltaLon < 0.0D || bearing < 0.0D && deltaLon > 0.0D) {
               bearing += Math.PI;
            } else if(bearing < 0.0D && deltaLon < 0.0D) {
               bearing += 6.283185307179586D;
            }
         }

         double arc;
         if(deltaLon == 0.0D) {
            if(deltaLat >= 0.0D) {
               arc = deltaLat;
            } else {
               arc = -deltaLat;
            }
         } else if((scratch = Math.sin(deltaLon) * Math.cos(lat2) / Math.sin(bearing)) >= 0.0D) {
            // atan(s/√(1−s²)) equals asin(s); the negated branch keeps the arc non-negative.
            arc = MathUtil.atan(scratch / Math.sqrt(1.0D - scratch * scratch));
         } else {
            arc = -MathUtil.atan(scratch / Math.sqrt(1.0D - scratch * scratch));
         }

         arc *= 6378155.0D;
         if(outBearing != null) {
            outBearing[0] = Math.toDegrees(bearing);
         }

         return arc;
      }
   }

   /**
    * Writes a view center moved away from the fix by up to 90% of half the visible width or
    * height, in the direction of travel, and writes the rotation to draw. Below minSpeed the
    * heading counts as unknown (-999), which means no shift and a rotation of 0.
    */
   public static void projectFix(int width, int height, float scale, GpsPosition position, double[] outLat, double[] outLon, float[] outHeading, double minSpeed, boolean headingUp, float maxScale) {
      double heading = position.speed < minSpeed?-999.0D:position.heading;
      double sin = Math.sin(Math.toRadians(-heading));
      double cos = Math.cos(Math.toRadians(-heading));
      double currentHeading = position.heading;
      double halfWidth = scale * width / 2.0F * 0.9D;
      double halfHeight = scale * height / 2.0F * 0.9D;
      // cornerAngle and sideAngle split north-up headings into eight sectors. For a 240×320 screen
      // they are atan(120/320) ≈ 20.6° and atan(160/240) ≈ 33.7°.
      double cornerAngle = Math.toDegrees(MathUtil.atan((double)width / 2 / height));
      double sideAngle = Math.toDegrees(MathUtil.atan((double)height / 2 / width));
      double offsetX;
      double offsetY;
      // Heading-up moves the center straight ahead by halfHeight, rotated into north-based axes by
      // the heading.
      if(headingUp) {
         double forward;
         if(!(position.speed < minSpeed) && currentHeading != -999.0D) {
            forward = -halfHeight;
         } else {
            forward = 0.0D;
            currentHeading = -999.0D;
         }

         offsetX = 0.0D * cos - forward * sin;
         offsetY = 0.0D * sin + forward * cos;
      } else if(!(position.speed < minSpeed) && currentHeading != -999.0D) {
         // shift the view towards the screen edge the heading points to
         if(currentHeading >= 0.0D && currentHeading <= cornerAngle) {
            offsetX = 0.0D;
            offsetY = -halfHeight;
         } else if(currentHeading <= 90.0D - sideAngle) {
            offsetX = -halfWidth;
            offsetY = -halfHeight;
         } else if(currentHeading <= 90.0D + sideAngle) {
            offsetX = -halfWidth;
            offsetY = 0.0D;
         } else if(currentHeading <= 180.0D - cornerAngle) {
            offsetX = -halfWidth;
            offsetY = halfHeight;
         } else if(currentHeading <= 180.0D + cornerAngle) {
            offsetX = 0.0D;
            offsetY = halfHeight;
         } else if(currentHeading <= 270.0D - sideAngle) {
            offsetX = halfWidth;
            offsetY = halfHeight;
         } else if(currentHeading <= 270.0D + sideAngle) {
            offsetX = halfWidth;
            offsetY = 0.0D;
         } else if(currentHeading <= 360.0D - cornerAngle) {
            offsetX = halfWidth;
            offsetY = -halfHeight;
         } else {
            offsetX = 0.0D;
            offsetY = -halfHeight;
         }
      } else {
         offsetX = 0.0D;
         offsetY = 0.0D;
         currentHeading = -999.0D;
      }

      // Offsets are subtracted, so a negative offset moves the center north or east. Longitude
      // uses the cosine of the new latitude, because a degree of longitude shrinks away from the
      // equator.
      outLat[0] = position.latitude - offsetY / 111319.5D;
      outLon[0] = position.longitude - offsetX / (Math.cos(Math.toRadians(outLat[0])) * 111319.5D);
      // A rotation is reported only for heading-up views with a known heading and a scale no
      // larger than maxScale; every other case draws north-up.
      if(currentHeading != -999.0D && headingUp && scale <= maxScale) {
         outHeading[0] = (float)currentHeading;
      } else {
         outHeading[0] = 0.0F;
      }
   }

   public static boolean isWithin(double x1, double y1, double x2, double y2, double tolerance) {
      // Each axis is checked on its own, so the test area is a square of half-side tolerance with
      // its edges included, not a circle.
      double deltaX = Math.abs(x1 - x2);
      double deltaY = Math.abs(y1 - y2);
      return deltaX <= tolerance && deltaY <= tolerance;
   }

   private GeoMath() {
   }

   private static double wrapToPi(double angle) {
      while(angle < -Math.PI) {
         angle += 6.283185307179586D;
      }

      while(angle > Math.PI) {
         angle -= 6.283185307179586D;
      }

      return angle;
   }

   private static double wrapToTwoPi(double angle) {
      while(angle < 0.0D) {
         angle += 6.283185307179586D;
      }

      while(angle >= 6.283185307179586D) {
         angle -= 6.283185307179586D;
      }

      return angle;
   }

   /**
    * Mercator deltas from the view center (lat, lon) to the target become pixels through
    * 6.3661977236758135E6 · cos(lat) / scale. y is negated because screen y grows downward, then
    * the vector is rotated by -rotation and offset to the viewport center.
    */
   public static IntPair toScreenPoint(double lat, double lon, float scale, float rotation, Rect viewport, double targetLat, double targetLon) {
      double sin = Math.sin(Math.toRadians(-rotation));
      double cos = Math.cos(Math.toRadians(-rotation));
      double[] originX = new double[1];
      double[] originY = new double[1];
      double[] targetX = new double[1];
      double[] targetY = new double[1];
      double latCos = Math.cos(Math.toRadians(lat));
      projectToMercator(lat, lon, originX, originY);
      projectToMercator(targetLat, targetLon, targetX, targetY);
      double deltaX = targetX[0] - originX[0];
      double deltaY = targetY[0] - originY[0];
      double pixelX = deltaX * 6.3661977236758135E6D * latCos / (double)scale;
      double pixelY = -deltaY * 6.3661977236758135E6D * latCos / (double)scale;
      int x = viewport.x + viewport.width / 2 + (int)(pixelX * cos + pixelY * -sin);
      int y = viewport.y + viewport.height / 2 + (int)(pixelX * sin + pixelY * cos);
      return new IntPair(x, y);
   }

   public static void toLatLon(double lat, double lon, float scale, float rotation, Rect viewport, IntPair point, double[] outLat, double[] outLon) {
      double sin = Math.sin(Math.toRadians(rotation));
      double cos = Math.cos(Math.toRadians(rotation));
      double[] originX = new double[1];
      double[] originY = new double[1];
      double deltaX = (double)(point.x - (viewport.x + viewport.width / 2));
      double deltaY = (double)(point.y - (viewport.y + viewport.height / 2));
      double latCos = Math.cos(Math.toRadians(lat));
      projectToMercator(lat, lon, originX, originY);
      // Rotating by +rotation undoes the -rotation in toScreenPoint, and the same factor divides
      // here instead of multiplying.
      unprojectFromMercator(originX[0] + (deltaX * cos + deltaY * -sin) * (double)scale / (6.3661977236758135E6D * latCos),
            originY[0] + -(deltaX * sin + deltaY * cos) * (double)scale / (6.3661977236758135E6D * latCos), outLat, outLon);
   }

   /**
    * x is the longitude in radians wrapped to [-π, π), and y = ln(tan φ + sec φ), with φ clamped
    * to ±1.5533430342749537 rad so the tangent stays finite. A null output array is skipped.
    */
   private static void projectToMercator(double lat, double lon, double[] outX, double[] outY) {
      if(outX != null) {
         outX[0] = wrapLongitude(Math.toRadians(lon));
      }

      if(outY != null) {
         double latRad = clampLatitude(Math.toRadians(lat));
         outY[0] = MathUtil.log(Math.tan(latRad) + 1.0D / Math.cos(latRad));
      }

   }

   private static void projectArrayToMercator(double[] lat, double[] lon, double[] outX, double[] outY) {
      if(outX != null) {
         outX[0] = wrapLongitude(Math.toRadians(lon[0]));
      }

      if(outY != null) {
         double latRad = clampLatitude(Math.toRadians(lat[0]));
         outY[0] = MathUtil.log(Math.tan(latRad) + 1.0D / Math.cos(latRad));
      }

   }

   /**
    * Reverses projectToMercator: both inputs are clamped to [-π, π], longitude is x in degrees,
    * and latitude is atan(sinh y).
    */
   private static void unprojectFromMercator(double x, double y, double[] outLat, double[] outLon) {
      double clampedX = clampToPi(x);
      double clampedY = clampToPi(y);
      if(outLon != null) {
         outLon[0] = Math.toDegrees(clampedX);
      }

      if(outLat != null) {
         outLat[0] = Math.toDegrees(MathUtil.atan(MathUtil.sinh(clampedY)));
      }

   }

   private static double clampToPi(double value) {
      if(value < -Math.PI) {
         value = -Math.PI;
      }

      if(value > Math.PI) {
         value = Math.PI;
      }

      return value;
   }

   private static double clampLatitude(double latRad) {
      while(latRad < -1.5533430342749537D) {
         latRad = -1.5533430342749537D;
      }

      while(latRad > 1.5533430342749537D) {
         latRad = 1.5533430342749537D;
      }

      return latRad;
   }

   private static double wrapLongitude(double lonRad) {
      while(lonRad < -Math.PI) {
         lonRad += 6.283185307179586D;
      }

      while(lonRad >= Math.PI) {
         lonRad -= 6.283185307179586D;
      }

      return lonRad;
   }

   /**
    * Rotates (x, y) about the center by angle degrees, counterclockwise in a y-up plane, reading
    * and writing only element 0 of each array.
    */
   private static void rotatePoint(double[] x, double[] y, double[] centerX, double[] centerY, float angle, double[] outX, double[] outY) {
      double sin = Math.sin(Math.toRadians(-angle));
      double cos = Math.cos(Math.toRadians(-angle));
      double deltaX = x[0] - centerX[0];
      double deltaY = y[0] - centerY[0];
      outX[0] = cos * deltaX + sin * deltaY + centerX[0];
      outY[0] = -sin * deltaX + cos * deltaY + centerY[0];
   }

   /**
    * The center is the Mercator midpoint of the two points, turned back into lat/lon and projected
    * again, so rotation is about that point. Both points are rotated, and their x and y spans are
    * enlarged by 1.4 for a margin. Each span becomes a scale using the toScreenPoint factor over
    * width or height. The larger absolute scale wins so that both axes fit: for example, 30 for x
    * and 45 for y gives 45.
    */
   public static void computeZoomScale(int width, int height, double lat1, double lon1, double lat2, double lon2, float rotation, double[] outLat, double[] outLon, float[] outScale) {
      double[] firstX = new double[1];
      double[] firstY = new double[1];
      double[] secondX = new double[1];
      double[] secondY = new double[1];
      double[] centerLat = new double[1];
      double[] centerLon = new double[1];
      double[] centerX = new double[1];
      double[] centerY = new double[1];
      double[] rotatedFirstX = new double[1];
      double[] rotatedFirstY = new double[1];
      double[] rotatedSecondX = new double[1];
      double[] rotatedSecondY = new double[1];
      projectToMercator(lat1, lon1, firstX, firstY);
      projectToMercator(lat2, lon2, secondX, secondY);
      unprojectFromMercator((firstX[0] + secondX[0]) / 2.0D, (firstY[0] + secondY[0]) / 2.0D, centerLat, centerLon);
      projectArrayToMercator(centerLat, centerLon, centerX, centerY);
      rotatePoint(firstX, firstY, centerX, centerY, rotation, rotatedFirstX, rotatedFirstY);
      rotatePoint(secondX, secondY, centerX, centerY, rotation, rotatedSecondX, rotatedSecondY);
      double spanX = Math.abs(rotatedFirstX[0] - rotatedSecondX[0]) * 1.4D;
      double spanY = Math.abs(rotatedFirstY[0] - rotatedSecondY[0]) * 1.4D;
      double latCos = Math.cos(Math.toRadians(centerLat[0]));
      double scaleX = spanX * 6.3661977236758135E6D * latCos / (double)width;
      double scaleY = -spanY * 6.3661977236758135E6D * latCos / (double)height;
      if(outScale != null) {
         outScale[0] = (float)Math.max(Math.abs(scaleX), Math.abs(scaleY));
      }

      if(outLat != null) {
         outLat[0] = centerLat[0];
      }

      if(outLon != null) {
         outLon[0] = centerLon[0];
      }

   }
}
