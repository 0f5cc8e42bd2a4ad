// Stand-in for the yellow-pages server: draws the small turn-arrow PNGs of routing-images.
package stubs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Draws a PNG for an image id {@code <shape>[-s].png}: shape one of straight, turn-left, turn-right, uturn,
 * merge-left, merge-right, roundabout, arrive; {@code -s} = small (16 px) instead of 32 px. Drawn on a 32-unit grid,
 * black arrow on a transparent background.
 */
public final class Arrows {

    private Arrows() {
    }

    public static byte[] draw(String id) throws IOException {
        String shape = id.endsWith(".png") ? id.substring(0, id.length() - 4) : id;
        int size = 32;
        if (shape.endsWith("-s")) {
            size = 16;
            shape = shape.substring(0, shape.length() - 2);
        }
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.scale(size / 32.0, size / 32.0);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(4f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
        switch (shape) {
            case "straight":
                line(g, 16, 30, 16, 8);
                head(g, 16, 2, 0, -1);
                break;
            case "turn-left":
                path(g, new int[] {20, 30, 20, 14, 10, 14});
                head(g, 3, 14, -1, 0);
                break;
            case "turn-right":
                path(g, new int[] {12, 30, 12, 14, 22, 14});
                head(g, 29, 14, 1, 0);
                break;
            case "uturn":
                path(g, new int[] {22, 30, 22, 8, 10, 8, 10, 20});
                head(g, 10, 27, 0, 1);
                break;
            case "merge-left":
                path(g, new int[] {24, 30, 24, 22, 12, 10});
                head(g, 8, 5, -1, -1);
                line(g, 8, 30, 8, 20);
                break;
            case "merge-right":
                path(g, new int[] {8, 30, 8, 22, 20, 10});
                head(g, 24, 5, 1, -1);
                line(g, 24, 30, 24, 20);
                break;
            case "roundabout":
                g.drawOval(9, 9, 14, 14);
                line(g, 16, 30, 16, 23);
                line(g, 23, 16, 26, 16);
                head(g, 31, 16, 1, 0);
                break;
            case "arrive":
                line(g, 10, 30, 10, 4);
                g.fillRect(12, 4, 14, 10);
                break;
            default:
                g.drawRect(4, 4, 24, 24);
                break;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void line(Graphics2D g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    private static void path(Graphics2D g, int[] xy) {
        Path2D.Float p = new Path2D.Float();
        p.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            p.lineTo(xy[i], xy[i + 1]);
        }
        g.draw(p);
    }

    /** A filled triangle with its tip at (x, y) pointing in direction (dx, dy). */
    private static void head(Graphics2D g, double x, double y, double dx, double dy) {
        double len = Math.hypot(dx, dy);
        dx /= len;
        dy /= len;
        double bx = x - dx * 8;
        double by = y - dy * 8;
        Path2D.Double p = new Path2D.Double();
        p.moveTo(x, y);
        p.lineTo(bx - dy * 6, by + dx * 6);
        p.lineTo(bx + dy * 6, by - dx * 6);
        p.closePath();
        g.fill(p);
    }
}
