package unnamed;

import javax.microedition.lcdui.Graphics;

/** Something the screen manager can show, paint and send keys to. */
public interface Screen {
    public void setVisible(boolean showSoftkeys);

    public void setActive(boolean showSoftkeys);

    public void onShow();

    public void onHide();

    public void onKeyDown();

    public void onKeyUp();

    public void onIdleTick();

    public void paint(Graphics graphics, Rect clipRect);

    /**
     * Implementations here return true when they handled the key.
     */
    public boolean onKey(int keyCode);
}
