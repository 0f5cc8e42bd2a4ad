/*
 * Shows a message in a ScrollPanel inside a ScreenFrame, with an optional centered title; the
 * public constructor always passes a null title. The screen closes on key 120 or 115, or from
 * onIdleTick two seconds after construction, because startTime is set when the object is built.
 * Closing pops the screen, repaints and hands this screen to the listener, which can read
 * messageId.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageScreen extends UiComponent
{

	public ScreenFrame contentView;
	public ScrollPanel footer;
	public ResultCallback listener;
	private long startTime = System.currentTimeMillis();
	public String title;
	public int messageId; // 1 = error, 2 = cancelled (SettingDownloader)
	private Image logo;
	private int logoX;
	private int logoY;
	private int logoAnchor;

	public MessageScreen(String message)
	{
		this(null, message);
	}

	private MessageScreen(String title, String message)
	{
		this.title = title;
		this.contentView = new ScreenFrame(this);
		this.footer = new ScrollPanel();
		Rect bounds = computeLayoutBounds();
		footer.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
		setMessage(message);
		addChild(contentView);
		addChild(footer);
	}

	public final void onIdleTick()
	{
		// Dismiss automatically after two seconds.
		if (System.currentTimeMillis() - startTime >= 2000L)
		{
			dismiss();
		}
	}

	private Rect getContentBounds()
	{
		return contentView.getContentBounds();
	}

	private Rect getTitleBounds()
	{
		return getContentBounds().offset(-5, -5);
	}

	private Rect computeLayoutBounds()
	{
		// With a title, the panel's top drops by two sixths of the box height; in both cases the
		// result is then offset by -5, -5.
		Rect bounds = getTitleBounds();
		if (!ByteUtils.isEmpty(title))
		{
			int top = bounds.y + bounds.height / 6 * 2;
			bounds = new Rect(bounds.x, top, bounds.width, bounds.height);
		}
		return bounds.offset(-5, -5);
	}

	public final boolean onKey(int keyCode)
	{
		boolean result;
		if (keyCode == 120 || keyCode == 115)
		{
			if (!"NOK.Tarpon".startsWith("SE") || keyCode != 115)
			{
				dismiss();
			}
			result = true;
		}
		else
		{
			result = super.onKey(keyCode);
		}
		return result;
	}

	private void dismiss()
	{
		ScreenManager.popScreen();
		ScreenManager.repaintRegion(null);
		if (listener != null)
		{
			listener.accept(this);
		}
	}

	public final void paint(Graphics graphics, Rect clip)
	{
		Rect content;
		// The tile is drawn only where the content bounds overlap the clip.
		if ((content = getContentBounds()).overlaps(clip))
		{
			UiImages.paintTransparentTile(graphics, content);
		}
		Rect titleBounds = getTitleBounds();
		UiImages.paintFrame(graphics, titleBounds, 0xffffff);
		int titleY = 0;
		if (!ByteUtils.isEmpty(title))
		{
			// A 120-pixel box puts the title's center at y + 20 and the panel top at y + 40, with
			// integer division done before the multiply.
			titleY = titleBounds.y + titleBounds.height / 6;
			int footerY = titleBounds.y + titleBounds.height / 6 * 2;
			Rect footerBounds = footer.bounds;
			footer.setBounds(footerBounds.x, footerY, footerBounds.width, footerBounds.height);
		}
		TextRenderer.setMode(0);
		TextRenderer.color = 0;
		if (!ByteUtils.isEmpty(title))
		{
			TextRenderer.drawString(graphics, title, contentView.getWidth() / 2, titleY, 3);
		}
		// Panel first, then frame view, then logo, so later ones draw on top.
		footer.paint(graphics, clip);
		contentView.paint(graphics, clip);
		if (logo != null)
		{
			graphics.drawImage(logo, logoX, logoY, logoAnchor);
		}
	}

	private void setMessage(String message)
	{
		// Clears the panel first so the message replaces any earlier text rather than appending to
		// it.
		footer.clear();
		footer.addText(message, 0, theme.getFont(0));
	}
}
