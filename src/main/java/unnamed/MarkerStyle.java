package unnamed;

import javax.microedition.lcdui.Image;

public final class MarkerStyle {
   public String label;
   public String hint;
   public String url;
   public double anchorX;
   public double anchorY;
   public double scale;
   public Image art;
   private double rotation;

   public MarkerStyle(String label, String hint, double anchorX, String url, Image art, Image glow, double anchorY, double scale, double rotation) {
      this.label = label;
      this.hint = hint;
      this.anchorX = anchorX;
      this.url = url;
      this.art = art;
      this.anchorY = anchorY;
      this.scale = scale;
      this.rotation = rotation;
   }
}
