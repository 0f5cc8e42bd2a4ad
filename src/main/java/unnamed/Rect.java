package unnamed;

import javax.microedition.lcdui.Graphics;

/** An immutable screen rectangle with hit tests and simple fills. */
public final class Rect {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** True when the two rectangles share at least one pixel. */
    public boolean intersects(Rect r) {
        return r != null && intersects(r.x, r.y, r.width, r.height);
    }

    public boolean intersects(int rx, int ry, int rw, int rh) {
        // A rectangle with zero or negative width or height never intersects anything, itself
        // included.
        if (width <= 0 || height <= 0 || rw <= 0 || rh <= 0) {
            return false;
        }
        // Edges are exclusive: (0,0,10,10) and (10,0,5,5) only touch and do not intersect.
        return rx < x + width && x < rx + rw && ry < y + height && y < ry + rh;
    }

    public boolean overlaps(Rect r) {
        return intersects(r);
    }

    public boolean overlaps(int rx, int ry, int rw, int rh) {
        return intersects(rx, ry, rw, rh);
    }

    /** True when r lies completely inside this rectangle. */
    public boolean contains(Rect r) {
        // Edges are inclusive, so every rectangle contains itself.
        return r != null && r.x >= x && r.y >= y
            && r.x + r.width <= x + width && r.y + r.height <= y + height;
    }

    /** Point test: the pair's row is x, its col is y. */
    public boolean contains(IntPair p) {
        // Half-open: a point at x + width or y + height is outside.
        return p != null && p.x >= x && p.x < x + width && p.y >= y && p.y < y + height;
    }

    public boolean isWithin(Rect r) {
        return r != null && r.contains(this);
    }

    public boolean matches(int rx, int ry, int rw, int rh) {
        return x == rx && y == ry && width == rw && height == rh;
    }

    /** The smallest rectangle holding both. */
    public Rect union(Rect r) {
        if (r == null) {
            return this;
        }
        // An empty r is not skipped; its position still widens the result.
        int left = Math.min(x, r.x);
        int top = Math.min(y, r.y);
        int right = Math.max(x + width, r.x + r.width);
        int bottom = Math.max(y + height, r.y + r.height);
        return new Rect(left, top, right - left, bottom - top);
    }

    /** Grows the rectangle by dx/dy on every side; negative values shrink it. */
    public Rect offset(int dx, int dy) {
        // Example: (10,10,20,20).offset(2,3) gives (8,7,24,26).
        return new Rect(x - dx, y - dy, width + 2 * dx, height + 2 * dy);
    }

    /** Same as offset: positive grows, negative shrinks on every side. */
    public Rect inset(int dx, int dy) {
        return offset(dx, dy);
    }

    /** With allSides grows/shrinks on every side, otherwise moves the rectangle by dx/dy. */
    public Rect inset(int dx, int dy, boolean allSides) {
        if (allSides) {
            return offset(dx, dy);
        }
        return new Rect(x + dx, y + dy, width, height);
    }

    /**
     * With fromOrigin the part starting dx/dy into the rectangle (subRect(0, i, true) is the part below i);
     * otherwise the part before it (a zero offset keeps the full size on that axis).
     */
    public Rect subRect(int dx, int dy, boolean fromOrigin) {
        if (fromOrigin) {
            // Example: (0,0,100,50).subRect(0,20,true) gives (0,20,100,30).
            return new Rect(x + dx, y + dy, width - dx, height - dy);
        }
        // A non-zero offset becomes the size as given, without clipping to this rectangle.
        return new Rect(x, y, dx == 0 ? width : dx, dy == 0 ? height : dy);
    }

    public void fill(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public void paintFill(Graphics g, int color) {
        fill(g, color);
    }

    public void paint(Graphics g, int color) {
        fill(g, color);
    }

    /** Fills the bottom pixel row of the rectangle. */
    public void fillFooter(Graphics g, int color) {
        g.setColor(color);
        // With height 0 this fills the row just above y.
        g.fillRect(x, y + height - 1, width, 1);
    }

    /** Fills the given area clipped to this rectangle. */
    public void fillArea(Graphics g, int color, int ax, int ay, int aw, int ah) {
        int left = Math.max(x, ax);
        int top = Math.max(y, ay);
        int right = Math.min(x + width, ax + aw);
        int bottom = Math.min(y + height, ay + ah);
        // Nothing is drawn when the area lies outside this rectangle.
        if (right > left && bottom > top) {
            g.setColor(color);
            g.fillRect(left, top, right - left, bottom - top);
        }
    }

    /** Draws a one-pixel outline just inside the rectangle. */
    public void drawFrame(Graphics g, int color) {
        g.setColor(color);
        // Graphics.drawRect covers width+1 by height+1 pixels, hence the minus one.
        g.drawRect(x, y, width - 1, height - 1);
    }
}
