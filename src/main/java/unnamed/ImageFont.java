/*
 * Draws bitmap-font characters from a sheet image, either by copying a region of the sheet or by
 * painting pixel by pixel in chosen colors. At construction, the sheet's alpha channel is packed
 * into coverageMask, one bit per pixel in row-major order, 32 pixels per int. drawChar reads those
 * bits to decide which pixels belong to the glyph and which are background.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFont extends BitmapFont {
  private int[] coverageMask;
  
  private int sheetWidth;
  
  private Image sheetImage;
  
  public ImageFont(String image, String font) {
    super(font);
    this.sheetImage = UiImages.loadImage(image);
    this.sheetWidth = this.sheetImage.getWidth();
    // buildMask must run after sheetWidth is assigned, because it indexes pixels by sheetWidth.
    buildMask(this.sheetImage);
  }
  
  private void buildMask(Image image) {
    int pixelCount = image.getWidth() * image.getHeight();
    int[] pixelData = new int[pixelCount];
    image.getRGB(pixelData, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    // Rounds up. A 10x10 sheet has 100 pixels and needs 4 ints.
    int arraySize = pixelCount / 32;
    if (pixelCount % 32 != 0)
      arraySize++; 
    this.coverageMask = new int[arraySize];
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        int arrayIndex = x + y * this.sheetWidth;
        // A pixel counts as covered when its alpha byte is non-zero. It sets bit arrayIndex % 32
        // of word arrayIndex >> 5.
        this.coverageMask[arrayIndex >> 5] |= (pixelData[arrayIndex] >> 24 == 0) ? 0 : (1 << arrayIndex % 32);
      } 
    } 
  }
  
  public final void drawChar(Graphics g, Rect clip, char ch, int x, int y, int textColor, int bgColor) {
    if (!clip.intersects(x + getLeftBearing(ch), y, charWidth(ch), getHeight()))
      return; 
    // Only this exact color pair takes the fast path, which blits the sheet region unchanged. Any
    // other pair is painted pixel by pixel.
    if (textColor == 0 && bgColor == -1145324613) {
      g.drawRegion(this.sheetImage, this.glyphOffsetX[ch], this.glyphOffsetY[ch], charWidth(ch), getHeight(), 0, x + getLeftBearing(ch), y, 20);
      return;
    } 
    int srcX = this.glyphOffsetX[ch];
    int srcY = this.glyphOffsetY[ch];
    int w = getGlyphWidth(ch);
    int h = getHeight();
    x += getLeftBearing(ch);
    for (int iy = 0; iy < h; iy++) {
      for (int ix = 0; ix < w; ix++) {
        int maskedIndex = ix + srcX + (iy + srcY) * this.sheetWidth;
        boolean isPresent = ((this.coverageMask[maskedIndex >> 5] & 1 << maskedIndex % 32) != 0);
        // Uncovered pixels are skipped only when bgColor equals that same value, which leaves
        // whatever is underneath visible.
        if (isPresent || bgColor != -1145324613) {
          g.setColor(isPresent ? textColor : bgColor);
          g.fillRect(ix + x, iy + y, 1, 1);
        } 
      } 
    } 
  }
}
