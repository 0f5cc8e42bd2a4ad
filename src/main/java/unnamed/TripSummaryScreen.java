/*
 * Detail screen for one place record under a themed command bar. It paints a header bar with title
 * text and navigation arrows, a cell with the distance and an image, and a scrolling detail list
 * for the selected point. setSource, setSelectedIndex and an optional ItemSource supply the data,
 * and updateSelection and updateTitleList rebuild the lazily created ScrollPanels from it. Paint,
 * key, visibility and lifecycle calls are passed to the optional dialog, menu, panels and labels,
 * and the menu and dialog get keys first. scheduleRefresh drives a chain of RefreshTasks that
 * counts down once per second and then queues a key press through RequestDispatcher.
 */
package unnamed;

import com.syvalio.app.YellowPagesMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TripSummaryScreen extends UiComponent implements ProgressListener, Cancellable, ResultListener {

	private ScrollingLabel headerPanel;
	private boolean busy;
	private boolean loaded;
	private boolean modal;

    /**
     * Builds a throwaway frame themed like the command bar only to read its content bounds, and
     * returns what subRect yields for offset i. Callers pass the height of the part above the area
     * they want.
     */
    private static Rect createMenuRect(int i)
    {
        ScreenFrame toolpanel = new ScreenFrame(null);
        ScreenManager.appConfig.applyTheme(toolpanel, new ScreenStyle(false), "Recalc", "Options", "Talk");
        Rect rect = toolpanel.getContentBounds().subRect(0, i, true);
        return rect;
    }

    private static Rect headerRect()
    {
        return createMenuRect(Layout.headerHeight);
    }

    /**
     * The detail area starts below the header, the cell and a 1-pixel divider. extraRowHeight is
     * added when hasPrice is false, and statusHeight when hideTitle is false. For example,
     * hideTitle true and hasPrice false give headerHeight + cellHeight + 1 + extraRowHeight, one
     * pixel below the divider drawn by paintSummary.
     */
    private static Rect createRowRect(boolean hideTitle, boolean hasPrice)
    {
    	int topOfItems = Layout.headerHeight + Layout.cellHeight + 1;
    	if (!hasPrice) topOfItems += Layout.extraRowHeight;
    	if (!hideTitle) topOfItems += Layout.statusHeight;
        
        return createMenuRect(topOfItems);
    }

	public TripSummaryScreen() {
		headerPanel = null;
		line1Label = null;
		line2Label = null;
		itemSource = null;
		dialog = null;
		source = null;
		modal = false;
		menu = null;
		detailList = null;
		titleList = null;
		extraList = null;
		commandBar = null;
		loaded = false;
		busy = false;
		// -1 marks no selection; hasSelection and updateSelection test for it.
		selectedIndex = -1;
		lastSelectedIndex = -1;
		titleMode = false;
		compact = false;
		state = 0;
		snapshot = null;
		title = null;
		subtitle = null;

		// commandBar must exist before updateBounds, which caches areaLeft, areaTop, areaWidth and
		// areaHeight from it.
		commandBar = new ScreenFrame(this);
		layer = new ScreenStyle(false);
		ScreenManager.appConfig.applyTheme(commandBar, layer, "Map", "Options", "Talk".toUpperCase());
		commandBar.icon = null;
		updateBounds();
		commandBar.bordered = false;
		title = "Trip Summary";
		subtitle = null;
		// Must run before any paint, because getColor indexes the array this creates.
		initColors();

        try{
            Image.createImage("/res/com/syvalio/gps_static.png");
        }
        catch(IOException e){
            e.printStackTrace();
        }
	}

	/**
	 * Indexes into colors. Index 0 is the cell background, and indexes 13 to 16 have no named
	 * constant.
	 */
	private static final int TEXT = 2;
	private static final int SELECTED_TITLE_BACKGROUND = 3;
	private static final int DIVIDER = 1;
	private static final int TITLE_BACKGROUND = 4;
	private static final int TITLE_TEXT = 5;
	private static final int TOP_STATUS = 6;
	private static final int BOTTOM_STATUS = 7;
	private static final int ARROW_SHADOW = 8;
	private static final int HEADER_GRADIENT_MIN = 9;
	private static final int PANEL_TITLE_HEADER = 10;
	private static final int ARROW = 11;
	private static final int HEADER_GRADIENT_MAX = 12;

	private RouteSegmentView source;
	private ScrollPanel detailList;
	private ScrollPanel titleList;
	private ScrollPanel extraList;
	private ResultCallback listener;
	public int selectedIndex;
	/**
	 * Index last written into detailList; updateSelection compares it with selectedIndex to skip
	 * refilling.
	 */
	private int lastSelectedIndex;
	public boolean wideFormat;
	public boolean titleMode;
	private boolean compact;
	private PointInfo selectedItem;
	/**
	 * Never null: setSource copies into this instance instead of replacing it, and paint passes it
	 * to every painter.
	 */
	private PlaceRecord currentItem = new PlaceRecord();
	private RefreshTask refreshTask;
	/**
	 * Steps left before scheduleRefresh queues its key press. setCountdownEnabled sets it to 5 or
	 * 0, firing resets it to 5, and RefreshTask decrements it through decrementCountdown.
	 */
	private short countdown;
	private ItemSource itemSource;
	private InputListener secondaryPanel;
	private InputListener parentPanel;
	private int parentIndex;
	private ProgressScreen menu;
	private MenuScreen dialog;
	private short state;
	private Image snapshot;
	private static int extraGap = 6;
	private int colors[];
	private ScreenFrame commandBar;
	/**
	 * Cached from commandBar by updateBounds; the painters place everything relative to areaLeft
	 * and areaTop.
	 */
	private int areaTop;
	private int areaLeft;
	private int areaWidth;
	private String title;
	private String subtitle;
	private Cancellable callback;
	private int areaHeight;
	private ScrollingLabel line1Label;
	private ScrollingLabel line2Label;
	private TextStyle layer;

	/**
	 * When countdown is 0, queues the key press and rearms to 5 without scheduling another task,
	 * which ends the chain. Otherwise it replaces any pending task with one that runs after 1000
	 * ms. Traced from 5: five tasks run a second apart, taking countdown to 0, and the sixth call
	 * fires the press about five seconds after the first. With countdown 0 the press is queued at
	 * once.
	 */
	public final void scheduleRefresh() {
		if (countdown == 0) {
			RequestDispatcher.getInstance().enqueueKeyPress(120, true, 1);
			countdown = 5;
		} else {
			// Cancelling first keeps repeated calls from stacking timers; refreshTask holds the
			// only task this method left scheduled.
			cancelRefresh();
			refreshTask = new RefreshTask(this, dialog);
			ScreenManager.getTimer().schedule(refreshTask, 1000L);
		}
	}

	/**
	 * With no pending task it only clears the field. Key handling by the dialog and setActive call
	 * it to stop the countdown chain.
	 */
	private void cancelRefresh() {
		if (refreshTask != null)
			refreshTask.cancel();
		refreshTask = null;
	}

    /**
     * Paints the 1-pixel divider under the cell and the detail list below it. The divider offset
     * follows the cell height in paintPriceCell: cellHeight, plus extraRowHeight without a price
     * index or with a selection, plus statusHeight while the status strip shows.
     */
    private void paintSummary(Graphics graphics, PlaceRecord placerecord, Rect rect)
    {
        // The caller's colour is saved here and restored at the end, so later painters are
        // unaffected.
        int color = graphics.getColor();
        int offset = Layout.headerHeight + Layout.cellHeight;
        if(placerecord.priceIndex == -1 || hasSelection())
            offset += Layout.extraRowHeight;
        boolean statusShown = itemSource != null && itemSource.isLoaded();
        if(source == null && statusShown)
            offset += Layout.statusHeight;
        Rect lineRect = new Rect(areaLeft, areaTop + offset, areaWidth, 1);
        if(rect.intersects(lineRect))
            lineRect.fill(graphics, getColor(DIVIDER));
        if(detailList != null)
        {
            // hasPrice is passed as false, so extraRowHeight is always added; this matches the
            // divider, since paintContent calls this only with a selection.
            Rect summaryrect = createRowRect(source != null || !statusShown, false);
            if(rect.intersects(summaryrect))
                if(UiImages.hasBackground())
                    UiImages.paintBackground(graphics, summaryrect, 0xffffff);
                else
                    summaryrect.fill(graphics, layer.backgroundColor);
            detailList.paint(graphics, rect);
        }
        graphics.setColor(color);
    }

    /**
     * Paints the cell under the header: background, an optional status strip with a centred
     * downward arrow, the point image and the formatted distance. Its height is cellHeight, plus
     * extraRowHeight when the record has no price index or a point is selected, plus statusHeight
     * when there is no route source and the item source is loaded.
     */
    private void paintPriceCell(Graphics graphics, PlaceRecord placerecord, Rect rect) {
		boolean selected = hasSelection() && selectedItem != null;
		boolean sourceLoaded = false;
		if (itemSource != null)
			sourceLoaded = itemSource.isLoaded();
        int left = areaLeft;
        int width = areaWidth;
        int y = areaTop + Layout.headerHeight;
        int height = Layout.cellHeight;
        if (placerecord.priceIndex == -1 || selected)
            height += Layout.extraRowHeight;
        if (source == null && sourceLoaded)
            height += Layout.statusHeight;
        int statusHeight = Layout.statusHeight;
        int statusColor = getColor(TOP_STATUS);
        int statusLineColor = getColor(BOTTOM_STATUS);
        int backColor = getColor(0x00);
        // A selected point's distance comes first. Otherwise a record of type 4 gets -1, which is
        // formatted below as "--".
        double distance = selected ? selectedItem.distance : placerecord.type == 4 ? -1D : placerecord.distance;
        int color = getColor(TEXT);
        boolean compact = this.compact;
        int oldColor = graphics.getColor();
        rect.fillArea(graphics, backColor, left, y, width, height);
        if (source == null && sourceLoaded) {
            // The strip is statusHeight - 1 pixels of fill, followed by a 1-pixel line in the
            // bottom status colour.
            rect.fillArea(graphics, statusColor, left, y, width, statusHeight - 1);
            rect.fillArea(graphics, statusLineColor, left, y + (statusHeight - 1), width, 1);
        }
        if (source == null && sourceLoaded) {
            // downward arrow centred at the top of the status strip
            graphics.setColor(color);
            graphics.fillTriangle(left + (width - Layout.arrowBase) / 2, y, left + (width + Layout.arrowBase) / 2, y,
                    left + width / 2, y + Layout.arrowLength);
        }
        // The 80 or 50 argument follows wideFormat, which is also passed to formatDistance as its
        // own flag.
        String s4 = distance < 0.0D ? "--" : TextUtil.formatDistance(distance, true, wideFormat ? 80D : 50D, true, wideFormat, true);
        int imageX = left;
        int imageY = y;
        int imageW = width;
        int imageH = height;
        // Outside compact mode the cell is split: the image takes the right half and the distance
        // text the left. For example, width 240 gives imageX = left + 120 and imageW = 120.
        if (!compact) {
            imageW /= 2;
            imageX += imageW;
        }
        // When the item source is loaded, the image area starts below the status strip.
        if (itemSource != null && sourceLoaded) {
            imageY += statusHeight;
            imageH -= statusHeight;
        }
        Image image;
        // The image is drawn only when the clip overlaps its area and the chosen record has one,
        // centred in that area.
        if (rect.overlaps(imageX, imageY, imageW, imageH) && (image = selected ? selectedItem.image
                : placerecord.image) != null)
            graphics.drawImage(image, imageX + imageW / 2, imageY + imageH / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
        if (!compact) {
            int textHeight = theme.getItem(2).getHeight();
            int textWidth = theme.getItem(2).stringWidth(s4);
            int textY = y;
            int textH = height;
            // The text cell is half the width or the text width, whichever is larger, so the
            // centring offset is never negative. A 150-pixel string in a 240-wide area gives cellW
            // 150 and x = left.
            int cellW = width / 2;
            if (textWidth > cellW)
                cellW = textWidth;
            if (itemSource != null && sourceLoaded) {
                textY += statusHeight;
                textH -= statusHeight;
            }
            if (rect.overlaps(left, textY, cellW, textH)) {
                // Theme entry 2 is selected and coloured before drawing; the height and width
                // above were measured with the same entry.
                theme.select(2);
                theme.color = color;
                theme.resetHighlight();
                theme.drawText(graphics, s4, left + (cellW - textWidth) / 2, textY + (textH - textHeight) / 2, 0x14);
            }
        }
        graphics.setColor(oldColor);
    }
    
    /**
     * Paints the header bar: background, a divider line under it, optional left and right
     * triangles, and one or two ScrollingLabels with the title and subtitle. It returns early when
     * the clip misses the header, leaving line1Label and line2Label as they were.
     */
    private void paintTitleBar(Graphics gfx, PlaceRecord placerecord, Rect rect)
    {
        int oldColor = gfx.getColor();
        int areaLeft = this.areaLeft;
        int areaTop = this.areaTop;
        int areaWidth = this.areaWidth;
        int height = Layout.headerHeight;
        if(!rect.overlaps(areaLeft, areaTop, areaWidth, height))
            return;
        boolean hasRightArrow = false;
        boolean hasSelection = hasSelection();
        // Records of type 0 show their alternative title pair when the app settings' searchMode is
        // 1.
        boolean nameSearch = placerecord.type == 0 && AppSettings.getInstance().searchMode == 1;
        int textColor = getColor(TITLE_TEXT);
        int color = getColor(DIVIDER);
        String s;
        String s1;
        boolean hasLeftArrow;
        // The text comes from the fixed title in title mode, from the selected point, or from the
        // current record. Outside title mode the right arrow shows when the item source has a
        // current index, or with a route source when selectedIndex + 1 is below its count. Index 2
        // of 3 points gives no arrow. With no selection the index is -1, so any non-empty source
        // shows it.
        if(titleMode)
        {
            s = title;
            s1 = subtitle;
            hasRightArrow = true;
            hasLeftArrow = false;
        } else
        if(hasSelection && selectedItem != null)
        {
            s = selectedItem.title;
            s1 = selectedItem.subtitle;
            if(itemSource != null)
                hasRightArrow = itemSource.getCurrentIndex() != -1;
            else
            if(source != null)
                hasRightArrow = selectedIndex + 1 < source.getCount();
            hasLeftArrow = true;
        } else
        {
            if(nameSearch)
            {
                s = placerecord.altTitle;
                s1 = placerecord.altSubtitle;
            } else
            {
                s = placerecord.title;
                s1 = placerecord.subtitle;
            }
            if(itemSource != null)
                hasRightArrow = itemSource.getCurrentIndex() != -1;
            else
            if(source != null)
                hasRightArrow = selectedIndex + 1 < source.getCount();
            if(compact)
                hasLeftArrow = false;
            else
                hasLeftArrow = true;
        }
        int backColor;
        // The selected background is used in title mode or with a selection; initColors gives both
        // entries the same value.
        if(!hasSelection && !titleMode)
            backColor = getColor(TITLE_BACKGROUND);
        else
            backColor = getColor(SELECTED_TITLE_BACKGROUND);
        gfx.setColor(backColor);
        gfx.fillRect(areaLeft, areaTop, areaWidth, height);
        gfx.setColor(color);
        int lineY = areaTop + Layout.headerHeight;
        gfx.setColor(color);
        gfx.fillRect(areaLeft, lineY, areaWidth, 1);
        // The text area is the header minus 2 pixels, and the arrows are vertically centred in it.
        int textHeight = Layout.headerHeight - 2;
        int leftPad = Layout.arrowLength / 2;
        int rightPad = Layout.arrowLength / 2;
        int arrowTop = areaTop + (textHeight - Layout.arrowBase) / 2;
        // A drawn arrow reserves arrowMargin * 2 + arrowLength on its side; otherwise only half an
        // arrow length is kept. With arrowLength 8 and arrowMargin 2 that is 12 pixels against 4.
        if(hasRightArrow)
        {
            gfx.setColor(textColor);
            // Right-pointing triangle whose tip is arrowMargin from the right edge; the left one
            // mirrors it from the left edge.
            gfx.fillTriangle(areaLeft + areaWidth - Layout.arrowLength - Layout.arrowMargin, arrowTop,
                    areaLeft + areaWidth - Layout.arrowMargin, arrowTop + Layout.arrowBase / 2,
                    areaLeft + areaWidth - Layout.arrowLength - Layout.arrowMargin, arrowTop + Layout.arrowBase);
            rightPad = Layout.arrowMargin * 2 + Layout.arrowLength;
        }
        if(hasLeftArrow)
        {
            gfx.setColor(textColor);
            gfx.fillTriangle(areaLeft + Layout.arrowLength + Layout.arrowMargin, arrowTop,
                    areaLeft + Layout.arrowMargin, arrowTop + Layout.arrowBase / 2,
                    areaLeft + Layout.arrowLength + Layout.arrowMargin, arrowTop + Layout.arrowBase);
            leftPad = Layout.arrowMargin * 2 + Layout.arrowLength;
        }
        int textX = areaLeft + leftPad;
        int textW = areaWidth - leftPad - rightPad;
        // With a subtitle the bar is split at firstLineHeight into two labels with different theme
        // entries and y offsets, the second made extraGap taller. Without one, a single label
        // fills the text height and line2Label is dropped.
        if(s1 != null && s1.length() != 0)
        {
            line1Label = configureLabel(gfx, textX, areaTop, textW, Layout.firstLineHeight, line1Label, s, textColor, backColor, theme.getItem(2), true, true, Layout.firstLineOffset);
            line2Label = configureLabel(gfx, textX, areaTop + Layout.firstLineHeight, textW, textHeight - Layout.firstLineHeight + extraGap, line2Label, s1, textColor, backColor, theme.getItem(1), true, true, Layout.secondLineOffset);
        } else
        {
            line1Label = configureLabel(gfx, textX, areaTop, textW, textHeight, line1Label, s, textColor, backColor, theme.getItem(2), true, true, 0);
            line2Label = null;
        }
        gfx.setColor(oldColor);
    }

    /**
     * Keeps the given label unless its text is empty, its text differs ignoring case, or its
     * bounds, text colour or fill colour differ; only then is a label built or reconfigured. The y
     * offset is added to the bounds before comparing, and the label always paints within them. A
     * null label yields null text, so the short-circuit creates one before any label field is
     * read. A label showing "Main St" passed "MAIN ST" at the same place is kept unchanged.
     */
    private static ScrollingLabel configureLabel(Graphics gfx, int x, int y, int w, int h, ScrollingLabel label,
    		String text, int col, int bgCol, TextMeasurer font, boolean padW, boolean forcesRepaint, int yOff){
    	int x0 = x;
         int y0 = y+yOff;
         int w0 = w;
         int h0 = h;
		 String s0 = (label!=null? label.text: null);
		 // Holds col, the text colour, which is compared with label.textColor and passed on.
		 int fontIndex = col;
		 int fillColor = bgCol;
		 if(s0==null||s0.length()==0||!s0.equalsIgnoreCase(text) ||
				 !label.bounds.matches(x0,y0,w0,h0) ||
				 fontIndex!= label.textColor|| fillColor != label.fillColor){
			 if(label==null)
				 label = new ScrollingLabel(x0, y0, w0, h0, text, (short)0, font, fontIndex, fillColor, padW, forcesRepaint);
			 else{
			     label.configure(x0, y0, w0, h0, text, (short)0, font, fontIndex, fillColor, padW, forcesRepaint);
			 }
		 }
		 Rect masterBounds = new Rect(x0,y0, w0, h0);
		 label.paint(gfx, masterBounds);
		 return label;
    }
    
    /**
     * In title mode only the note header is painted. Otherwise the price cell is drawn when not
     * busy and, in modal mode, only with a selection or compact layout. The nested conditions
     * reduce to painting the summary only with a selection, outside compact layout and when not
     * busy. The title bar and command bar come last so they paint over the rest.
     */
    private void paintContent(Graphics g, PlaceRecord placerecord, Rect rect) {
        boolean selected = hasSelection();
        if(titleMode)
            paintHeaderLine(g, rect);
        else
        {
            if(!busy && (!modal || selected || compact))
                paintPriceCell(g, placerecord, rect);
            if((!compact || busy) && (!modal || selected) && !busy)
            {
                if(selected && selected && !busy)
                    paintSummary(g, placerecord, rect);
            }
        }
        paintTitleBar(g, placerecord, rect);
        commandBar.paint(g, rect);
    }

    /**
     * Fills the header area with the background image or the theme colour, lets the title list
     * paint its note text, then draws a line across the clip at y = Layout.headerHeight.
     */
    private void paintHeaderLine(Graphics graphics, Rect rect)
    {
        Rect headerArea = headerRect();
        if(titleList != null && rect.intersects(headerArea))
        {
            if(UiImages.hasBackground())
                UiImages.paintBackground(graphics, headerArea, 0xffffff);
            else
                headerArea.fill(graphics, layer.backgroundColor);
            titleList.paint(graphics, rect);
        }
        graphics.drawLine(
                rect.x, Layout.headerHeight,
                rect.x + rect.width, Layout.headerHeight);
    }

	/**
	 * Passes visibility to each existing child. Becoming visible with a dialog starts the
	 * countdown chain. If the item source's state is outside the listed set and the screen is
	 * focused, state becomes 4.
	 */
	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		commandBar.setVisible(visible);
		if (detailList != null)
			detailList.setVisible(visible);
		if (titleList != null)
			titleList.setVisible(visible);
		if (extraList != null)
			extraList.setVisible(visible);
		if (menu != null)
			menu.setVisible(visible);
		if (dialog != null) {
			dialog.setVisible(visible);
			if (visible)
				scheduleRefresh();
		}
		if (headerPanel != null)
			headerPanel.setVisible(visible);
		if (line1Label != null)
			line1Label.setVisible(visible);
		if (line2Label != null)
			line2Label.setVisible(visible);
		if (itemSource != null) {
			short sourceState = itemSource.getState();
			if (sourceState != 8 && sourceState != 4 && sourceState != 3 && sourceState != 5 && sourceState != 10 && sourceState != 11)
			{
				if (!focused)
					return;
				state = 4;
			}
		}
	}

	/**
	 * Reactivates the menu if the screen is shown, then drops it so keys and painting no longer
	 * reach it.
	 */
	private void closeMenu() {
		if (menu != null) {
			if (shown)
				menu.setActive(true);
			menu = null;
		}
	}
	/**
	 * colorIndex must lie in 0 to 16, the size initColors allocates.
	 */
	private int getColor(int colorIndex) {
		return colors[colorIndex];
	}
	/**
	 * False only while modal and not yet loaded; setActive(true) and onComplete set loaded.
	 */
	public final boolean isEnabled() {
		if (modal && !loaded)
			return false;
		else
			return true;
	}

	private boolean hasSelection() {
		if (selectedIndex != -1)
			return true;
		else
			return false;
	}

	/**
	 * Empty means no item source has been set.
	 */
	public final boolean isEmpty() {
		if (itemSource == null)
			return true;
		else
			return false;
	}

	public final void onIdleTick() {
		if (headerPanel != null)
			headerPanel.onIdleTick();
		if (line1Label != null)
			line1Label.onIdleTick();
		if (line2Label != null)
			line2Label.onIdleTick();
		if (dialog != null)
			dialog.onIdleTick();
		if (menu != null)
			menu.onIdleTick();
		if (detailList != null)
			detailList.onIdleTick();
		if (titleList != null)
			titleList.onIdleTick();
		if (extraList != null)
			extraList.onIdleTick();
	}

	public final void onKeyDown() {
		commandBar.onKeyDown();
		if (dialog != null)
			dialog.onKeyDown();
		if (menu != null)
			menu.onKeyDown();
		if (detailList != null)
			detailList.onKeyDown();
		if (titleList != null)
			titleList.onKeyDown();
		if (extraList != null)
			extraList.onKeyDown();
	}

	private void initColors() {
		colors = new int[17];
		colors[0] = 0xffffff;
		colors[DIVIDER] = 0;
		colors[TEXT] = 0;
		colors[SELECTED_TITLE_BACKGROUND] = 0x2a94d1;
		colors[TITLE_BACKGROUND] = 0x2a94d1;
		colors[TITLE_TEXT] = 0;
		colors[TOP_STATUS] = 0xffeb87;
		colors[BOTTOM_STATUS] = 0xacaca6;
		colors[ARROW_SHADOW] = 0xd6cfbd;
		colors[HEADER_GRADIENT_MIN] = 0xb5d3ef;
		colors[PANEL_TITLE_HEADER] = 0;
		colors[ARROW] = 0xffb206;
		colors[HEADER_GRADIENT_MAX] = 0x848484;
		colors[13] = 0xffffff;
		colors[14] = 0x424242;
		colors[15] = 0xc6c6c6;
		colors[16] = 0xffffff;
	}

	/**
	 * Offers the key down a fixed chain until one consumer returns true. First comes the menu;
	 * while it exists the next block is skipped. Then, in modal mode without selection, compact or
	 * title mode, the secondary panel and, once loaded, the command bar. Next come the dialog,
	 * then the title, detail and extra lists, the last two not while busy. Finally the parent
	 * panel when there is no menu or dialog, the command bar and the superclass.
	 */
	public final boolean onKey(int key) {
		boolean keyHandled = false;
		boolean hasSelection;
		hasSelection = hasSelection();

		if(menu != null)
		{
			keyHandled = menu.onKey(key);
		}
		if (menu == null && !keyHandled) {
			if (!hasSelection && !compact && !titleMode) {
					if(modal) {
						if(secondaryPanel != null)
							keyHandled = secondaryPanel.handleKey(key);
						if (!keyHandled && modal && loaded && commandBar != null)
							keyHandled = commandBar.onKey(key);
					}
			}

			if (!keyHandled && dialog != null) {
				// Key 122 goes to the help menu instead of the dialog. Any key consumed here stops
				// the countdown chain.
				if (key == 122)
					keyHandled = UiImages.showHelpMenu(layer, this);
				else
					keyHandled = dialog.onKey(key);
				if (keyHandled)
					cancelRefresh();
			}
		}
		if (!keyHandled && titleList != null)
			keyHandled = titleList.onKey(key);
		if (!keyHandled && !busy && detailList != null)
			keyHandled = detailList.onKey(key);
		if (!keyHandled && !busy && extraList != null)
			keyHandled = extraList.onKey(key);
		if (!keyHandled && menu == null && dialog == null) {

			if (parentPanel != null) {
				if (!keyHandled)
					keyHandled = parentPanel.handleKey(key);
			}
		}
		if (!keyHandled && commandBar != null)
			keyHandled = commandBar.onKey(key);
		if (!keyHandled)
			keyHandled = super.onKey(key);
		return keyHandled;
	}

	/**
	 * Always stops the countdown chain first. Activation sets loaded, which lifts the modal
	 * disabled state in isEnabled. The state is re-read from the item source, and the call goes to
	 * each existing child.
	 */
	public final void setActive(boolean active) {
		cancelRefresh();
		if (active) {
			loaded = true;
			SharedState.getInstance();
		}
		if (headerPanel != null)
			headerPanel.setActive(active);
		if (line1Label != null)
			line1Label.setActive(active);
		if (line2Label != null)
			line2Label.setActive(active);
		if (itemSource != null)
			state = itemSource.getState();
		if (dialog != null)
			dialog.setActive(active);
		if (menu != null)
			menu.setActive(active);
		if (detailList != null)
			detailList.setActive(active);
		if (titleList != null)
			titleList.setActive(active);
		if (extraList != null)
			extraList.setActive(active);
		commandBar.setActive(active);
	}

    /**
     * In modal mode with no selection, compact layout or title mode, only the title bar is painted
     * once loaded, or before that the stored snapshot if there is one. Otherwise the dialog
     * replaces the content. The menu paints over either result. Then the header panel is
     * deactivated when anything covers or replaces the default view, and both title labels when
     * hidden or covered by a dialog or menu.
     */
    public final void paint(Graphics graphics, Rect summaryrect)
    {
        boolean hasSelection = hasSelection();
        if(modal && !hasSelection && !compact && !titleMode)
        {
            if(loaded)
            {
                paintTitleBar(graphics, currentItem, summaryrect);
                // The snapshot is dropped once live painting takes over.
                snapshot = null;
            } else
            if(snapshot != null)
                graphics.drawImage(snapshot, areaLeft, areaTop, Graphics.TOP|Graphics.LEFT);
        } else
        {
            if(dialog != null)
                dialog.draw(graphics, summaryrect);
            else
                paintContent(graphics, currentItem, summaryrect);
        }
        if(menu != null)
            menu.draw(graphics, summaryrect);
        if((!shown || dialog != null || menu != null || busy || modal || hasSelection || compact || titleMode) && headerPanel != null)
            headerPanel.setActive(false);
        if(!shown || dialog != null || menu != null)
        {
            if(line1Label != null)
                line1Label.setActive(false);
            if(line2Label != null)
                line2Label.setActive(false);
        }
    }

	public final void onHide() {
		super.onHide();
		commandBar.onHide();
		if (dialog != null)
			dialog.onHide();
		if (menu != null)
			menu.onHide();
		if (detailList != null)
			detailList.onHide();
		if (titleList != null)
			titleList.onHide();
		if (extraList != null)
			extraList.onHide();
	}

	/**
	 * The argument must be non-null. Its status item is copied into currentItem with copyFrom, so
	 * currentItem stays the same object.
	 */
	public final void setSource(RouteSegmentView routesegmentview) {
		source = routesegmentview;
		currentItem.copyFrom(routesegmentview.statusItem);
	}

	public final void setKeyHandler(InputListener ipanel, int index) {
		parentPanel = ipanel;
		parentIndex = index;
	}

	/**
	 * -1 clears the selection. Without force, updateSelection refills the detail list only when
	 * the index changed.
	 */
	public final void setSelectedIndex(int index) {
		selectedIndex = index;
		updateSelection(false);
	}

	public final void setDismissable(boolean dismissable) {
		focusable = dismissable;
	}

	/**
	 * 0 makes the next scheduleRefresh queue the key press at once; 5 delays it by five one-second
	 * steps.
	 */
	public final void setCountdownEnabled(boolean enabled) {
		countdown = (short) (enabled ? 5 : 0);
	}

	public final void setTitleMode(boolean enabled) {
		titleMode = enabled;
		updateTitleList();
	}

    public final void onKeyUp()
    {
        super.onKeyUp();
        commandBar.onKeyUp();
        if(dialog != null)
            dialog.onKeyUp();
        if(menu != null)
            menu.onKeyUp();
        if(detailList != null)
            detailList.onKeyUp();
        if(titleList != null)
            titleList.onKeyUp();
        if(extraList != null)
            extraList.onKeyUp();
    }

	public final void setFooterText(String s) {
		commandBar.footerText = s;
	}

	public final void onShow() {
		if (itemSource != null)
			state = itemSource.getState();
		if (extraList != null)
			extraList.onShow();
		if (titleList != null)
			titleList.onShow();
		if (detailList != null)
			detailList.onShow();
		if (menu != null)
			menu.onShow();
		if (dialog != null)
			dialog.onShow();
		commandBar.onShow();
		super.onShow();
	}

	private void updateBounds() {
		if (commandBar != null) {
			areaLeft = commandBar.getX();
			areaTop = commandBar.getContentY();
			areaWidth = commandBar.getWidth();
			areaHeight = commandBar.getContentHeight();
		}
	}

    /**
     * Resolves the selected point, from the item source's current point or from the route source
     * at selectedIndex, and keeps detailList in step. The list is created on first selection and
     * discarded on deselection, and lastSelectedIndex is reset to -1 each time so the next
     * selection refills it.
     */
    private void updateSelection(boolean force)
    {
        updateBounds();
        if(selectedIndex != -1)
        {
            if(itemSource != null)
                selectedItem = itemSource.getCurrent();
            else
            if(source != null)
                selectedItem = source.getPointInfo(selectedIndex, 0x10005);
        } else
            selectedItem = null;
        if(selectedIndex != -1)
        {
            if(detailList == null)
            {
                detailList = new ScrollPanel();
                detailList.bordered = false;
                lastSelectedIndex = -1;
            }
            // Refills only for a new index or when forced. A forced refill of the same index keeps
            // the scroll position: index 3 with firstVisible 7 is cleared, refilled and set back
            // to 7. Moving from 3 to 4 keeps whatever clear leaves.
            if(selectedIndex != lastSelectedIndex || force)
            {
                boolean hasStores = false;
                if(itemSource != null)
                    hasStores = itemSource.isLoaded();
                boolean hideStatus = source != null || !hasStores;
                // This branch always has a selection, so hasPrice is false and extraRowHeight is
                // always added.
                Rect rect = createRowRect(hideStatus, currentItem.priceIndex != -1 && !hasSelection());
                detailList.setBounds(rect.x + 2, rect.y, rect.width - 2, rect.height);
                boolean setTop = selectedIndex == lastSelectedIndex;
                lastSelectedIndex = selectedIndex;
                int topDetails = 0;
                if(setTop)
                    topDetails = detailList.firstVisible;
                detailList.clear();
                if(selectedItem != null)
                {
                    detailList.addText(selectedItem.details, getColor(TEXT), theme.getItem(0));
                }
                if(setTop)
                    detailList.firstVisible = topDetails;
            }
        } else{
        	detailList = null;
        	lastSelectedIndex = -1;
        }
    }

    /**
     * In title mode the title list is created once at the header rectangle, inset 2 pixels on the
     * left, and refilled with currentItem's note at the same scroll position. Leaving title mode
     * discards it.
     */
    private void updateTitleList()
    {
        updateBounds();
        if(titleMode)
        {
            if(titleList == null)
            {
                titleList = new ScrollPanel();
                titleList.bordered = false;
                Rect rect = headerRect();
                titleList.setBounds(rect.x + 2, rect.y, rect.width - 2, rect.height);
            }
            int topDetails = titleList.firstVisible;
            titleList.clear();
            titleList.addText(currentItem.note, getColor(TEXT), theme.getItem(0));
            titleList.firstVisible = topDetails;
        } else{
        	titleList = null;
        }
    }

	public final void onTick() {}

	public final void onCancel() {
		if (callback != null)
			callback.cancel();
	}

	public final boolean cancel() {
		return false;
	}

	/**
	 * Marks the screen loaded, which enables it in modal mode, closes the menu and repaints.
	 */
	public final void onComplete() {
		loaded = true;
		closeMenu();
		ScreenManager.paintRegion(null);
	}

	public final void hasFlag(short flag) {}

	public final void setMenuIndex(int index) {
		if (menu != null)
			menu.setProgress(index);
	}

	/**
	 * While a menu exists it supplies the command, and below the selectability, in place of the
	 * superclass.
	 */
	public final Cancellable getCommand() {
		if (menu != null)
			return menu.getCommand();
		else
			return super.getCommand();
	}

	public final boolean isSelectable() {
		if (menu != null)
			return menu.isSelectable();
		else
			return super.isSelectable();
	}

	/**
	 * For a panel whose commandId is 0x80000000, item code 0x80000001 quits through the
	 * application's midlet, and any other code pops this screen and repaints. For other panels,
	 * item code 1000 goes to UiImages.handleCommand, and anything else shows a confirmation alert
	 * tagged 0x80000002 with this screen as its listener.
	 */
	public final void onItemRemoved(ItemList panel, int num, ListItem listitem) {
		if (panel.commandId == 0x80000000)
		{
			if (listitem.code == 0x80000001)
				((YellowPagesMidlet)ScreenManager.getMidlet()).quit();
			else
			{
            ScreenManager.popScreen();
            ScreenManager.repaintRegion(null);
			}
		}
		else if (listitem.code == 1000)
			UiImages.handleCommand(listitem);
		else
			AlertDialog.show(new ScreenStyle(false),
					"Exit DIRECTORY.EXAMPLE Mobile?", "",
					0x80000002, this);
	}

	public final void onItemAdded(ItemList panel, int i, ListItem listitem) {}

	public final void onStatus(int status) {}


	/**
	 * Static accessor that lets RefreshTask step the private countdown. It returns the value
	 * before the decrement: 5 is returned and 4 stored.
	 */
	public static short decrementCountdown(TripSummaryScreen tripsummaryscreen)
	{
		return tripsummaryscreen.countdown--;
	}
}
