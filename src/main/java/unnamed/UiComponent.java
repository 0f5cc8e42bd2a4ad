package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Composite UI base. Lifecycle, paint and key calls recurse into children, which are UiComponents
 * or plain Screens.
 */
public abstract class UiComponent implements Screen {
  public Cancellable command;
  private Vector children;

  public StyledText theme;
  public int shortcutKey;
  public boolean shown;
  public boolean active;
  public boolean selectable;
  public boolean focused = false;
  public boolean focusable;
  public boolean paintChildren;
  public boolean locked;
  public boolean keysEnabled;
  private InputListener keyHandler;
  private int keyHandlerArg;
  private short flags;

  public UiComponent() {
    shown = false;
    active = false;
    focusable = true;
    paintChildren = true;
    keysEnabled = false;

    children = new Vector(4, 4);
    theme = ScreenManager.getFontManager();
    // The locked field starts true, so isFullScreen reports true until it changes.
    locked = true;
  }

  /**
   * Marks shown before this component's setVisible, then recurses; plain Screen children get
   * setVisible.
   */
  public final void show(boolean showSoftkeys) {
    shown = true;
    this.setVisible(showSoftkeys);

    Object child;
    Enumeration children = this.children.elements();
    while (children.hasMoreElements()) {
      child = children.nextElement();
      if (child instanceof UiComponent) {
        ((UiComponent) child).show(showSoftkeys);
      } else {
        ((Screen) child).setVisible(showSoftkeys);
      }
    }
  }

  public void setVisible(boolean showSoftkeys) {
  }

  /**
   * Children are hidden before this component's own setActive, the reverse of show.
   */
  public final void hide(boolean showSoftkeys) {
    shown = false;

    Object child;
    Enumeration children = this.children.elements();
    while (children.hasMoreElements()) {
      child = children.nextElement();
      if (child instanceof UiComponent) {
        ((UiComponent) child).hide(showSoftkeys);
      } else {
        ((Screen) child).setActive(showSoftkeys);
      }
    }
    this.setActive(showSoftkeys);
  }

  public void setActive(boolean showSoftkeys) {
  }

  /**
   * Children start first; active becomes true only after this component's onShow.
   */
  public final void start() {
    Object child;
    Enumeration children = this.children.elements();
    while (children.hasMoreElements()) {
      child = children.nextElement();
      if (child instanceof UiComponent) {
        ((UiComponent) child).start();
      } else {
        ((Screen) child).onShow();
      }
    }

    onShow();
    active = true;
  }

  public void onShow() {
  }

  /**
   * The reverse of start: active is cleared and onHide runs before the children stop.
   */
  public final void stop() {
    active = false;
    onHide();

    Object child;
    Enumeration children = this.children.elements();
    while (children.hasMoreElements()) {
      child = children.nextElement();
      if (child instanceof UiComponent) {
        ((UiComponent) child).stop();
      } else {
        ((Screen) child).onHide();
      }
    }
  }

  public void onHide() {
  }

  /**
   * Children are handled before this component's own onKeyDown.
   */
  public final void dispose() {
    Object child;
    Enumeration children = this.children.elements();
    while (children.hasMoreElements()) {
      child = children.nextElement();
      if (child instanceof UiComponent) {
        ((UiComponent) child).dispose();
      } else {
        ((Screen) child).onKeyDown();
      }
    }

    onKeyDown();
  }

  public void onKeyDown() {
  }

  /**
   * This component runs before its children, the opposite of dispose.
   */
  public final void resume() {
    onKeyUp();

    Object child;
    Enumeration children = this.children.elements();
    while (children.hasMoreElements()) {
      child = children.nextElement();
      if (child instanceof UiComponent) {
        ((UiComponent) child).resume();
      } else {
        ((Screen) child).onKeyUp();
      }
    }
  }

  public void onKeyUp() {
  }

  public final void idleTick() {
    onIdleTick();

    Object child;
    Enumeration children = this.children.elements();
    while (children.hasMoreElements()) {
      child = children.nextElement();
      if (child instanceof UiComponent) {
        ((UiComponent) child).idleTick();
      } else {
        ((Screen) child).onIdleTick();
      }
    }
  }

  public abstract void paint(Graphics graphics, Rect clipRect);

  public void onIdleTick() {
  }

  /**
   * The parent paints first so children draw over it; paintChildren=false skips the whole subtree.
   */
  public final void paintAll(Graphics graphics, Rect clipRect) {
    paint(graphics, clipRect);

    // Paint the children
    if (paintChildren) {
      Object child;
      Enumeration children = this.children.elements();
      while (children.hasMoreElements()) {
        child = children.nextElement();
        if (child instanceof UiComponent) {
          ((UiComponent) child).paintAll(graphics, clipRect);
        } else {
          ((Screen) child).paint(graphics, clipRect);
        }
      }
    }
  }

  public final boolean handleKeyPress(int keyCode) {
    if (isFullScreen() && !isModal()) {
      if (keyCode == 121) {
        keyCode = 121;
      }
    }

    // The key handler may consume the key first
    boolean result;
    // Order: key handler first, then this component, then each child until one consumes the key.
    if (this.keyHandler != null && this.keyHandler.handleKey(keyCode)) {
      result = true;
    } else {
      result = onKey(keyCode);

      Object child;
      Enumeration children = this.children.elements();
      while (!result && children.hasMoreElements()) {
        child = children.nextElement();
        if (child instanceof UiComponent) {
          result = ((UiComponent) child).onKey(keyCode);
        } else {
          result = ((Screen) child).onKey(keyCode);
        }
      }

      // An unconsumed 115 or shortcut key closes the screen. A pending command is cancelled first,
      // and if it refuses, the key is consumed without popping.
      if (!result && (focusable || command != null) && (keyCode == 115 || (shortcutKey != 0 && keyCode == shortcutKey))) {
        if (command != null) {
          if (!command.cancel()) {
            return true;
          }
        }
        if("NOK.Tarpon".startsWith("SE")){
          return true;
        }else{
        ScreenManager.popScreen();
        ScreenManager.repaintRegion(null);
        }
        result = true;
      }
    }
    return result;
  }

  public boolean onKey(int keyCode) {
    return false;
  }

  /**
   * A ready key handler or disabled keys swallow the release by returning true.
   */
  public final boolean handleKeyRelease(int keyCode) {
    if (keyHandler != null && keyHandler.isReady()) {
      return true;
    }

    if (!keysEnabled) {
      return true;
    }

    boolean key = onKeyRelease(keyCode);

    Object child;
    Enumeration children = this.children.elements();
    while (!key && children.hasMoreElements()) {
      child = children.nextElement();
      if (child instanceof UiComponent) {
        key = ((UiComponent) child).onKeyRelease(keyCode);
      } else {
        // Plain Screen children receive releases through onKey.
        key = ((Screen) child).onKey(keyCode);
      }
    }

    return key;
  }

  public boolean onKeyRelease(int keyCode) {
    return false;
  }

  public final void addChild(Screen screen) {
    children.addElement(screen);
  }

  public final void removeChild(Screen screen) {
    children.removeElement(screen);
  }

  public boolean onCommand(Rect clipRect) {
    return this.isEnabled();
  }

  public Cancellable getCommand() {
    return command;
  }

  public boolean isSelectable() {
    return selectable;
  }

  public boolean isEnabled() {
    return focused;
  }

  public void setKeyHandler(InputListener keyHandler, int keyHandlerArg) {
    this.keyHandler = keyHandler;
    this.keyHandlerArg = keyHandlerArg;
  }

  /**
   * Flag bits: 1 modal, 2 sticky, 4 locked, 8 hidden; each setter changes only its own bit.
   */
  public final void setModal(boolean value) {
    setFlag(value, (short) 1);
  }

  public final boolean isModal() {
    return hasFlag((short) 1);
  }

  public final void setSticky(boolean value) {
    setFlag(value, (short) 2);
  }

  public final boolean isSticky() {
    return hasFlag((short) 2);
  }

  /**
   * Bit 4 is separate from the locked field that isFullScreen reads.
   */
  public final void setLocked(boolean value) {
    setFlag(value, (short) 4);
  }

  public final boolean isLocked() {
    return hasFlag((short) 4);
  }

  public final void setHidden(boolean value) {
    setFlag(value, (short) 8);
  }

  public final boolean isHidden() {
    return hasFlag((short) 8);
  }

  public boolean isFullScreen() {
    return locked;
  }

  private void setFlag(boolean value, short flag) {
    flags = value ? (short) (flags | flag) : (short) (flags & ~flag);
  }

  private boolean hasFlag(short n) {
    return (flags & n) != 0;
  }
}
