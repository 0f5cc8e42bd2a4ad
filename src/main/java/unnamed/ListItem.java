/*
 * Holds one list row: a caption, an integer code, an icon with an optional replacement, and
 * marked, locked and hidden flags. Every constructor chains to the six-argument one. The icon-name
 * forms load the image through UiImages.loadImage, using "" when no name is given, and getIcon
 * prefers the replacement icon when present.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ListItem
{

	public String text;
	public int code;
	public Image icon;
	private Image altIcon;
	private String caption;
	public boolean marked;
	public boolean locked;
	public boolean hidden;

	public ListItem(String text)
	{
		this(text, 0, "");
	}

	public ListItem(String text, int markFlag, int state)
	{
		this(text, 0, "", markFlag, state);
	}

	public ListItem(String text, int code)
	{
		this(text, code, "");
	}

	public ListItem(String text, int code, int markFlag, int state)
	{
		this(text, code, "", markFlag, state);
	}

	public ListItem(String text, int code, String iconName)
	{
		this(text, code, iconName, 0, 0);
	}

	public ListItem(String text, int code, String iconName, int markFlag, int state)
	{
		this(text, code, UiImages.loadImage(iconName), markFlag, state);
	}

	public ListItem(String text, int code, Image image, int markFlag, int state)
	{
		this(text, code, image, null, markFlag, state);
	}

	public ListItem(String text, int code, Image icon, Image altIcon, int markFlag, int state)
	{
		this.caption = text;
		this.code = code;
		this.icon = icon;
		this.altIcon = altIcon;
		// markFlag 1 marks the row; state 2 locks it and returns before the hidden check; state 4
		// hides it; other values set nothing.
		if (markFlag == 1)
			this.marked = true;
		if (state == 2)
		{
			this.locked = true;
			return;
		}
		if (state == 4)
			this.hidden = true;
	}

	public final Image getIcon()
	{
		if (altIcon != null)
		{
			return altIcon;
		}
		return icon;
	}

	public String getCaption()
	{
		return caption;
	}

	public final boolean isActive()
	{
		if (hidden || locked)
			return true;
		return false;
	}
}
