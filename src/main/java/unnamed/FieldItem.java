/*
 * A list item whose title, hint, rank and selectability live in an attached EntryField. The
 * constructors chain: the private one sets the base list-item fields, the next sets title, hint
 * and rank, and the others then add a nesting level, an expanded flag or an image on top. Two
 * texts exist side by side: getDisplayText returns the caption given to the base ListItem, while
 * getCaption returns the EntryField's caption.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FieldItem extends ListItem
{
	public EntryField attributes = new EntryField();
	
	/**
	 * Passes no image to the base item; images are set only on the EntryField by the themed
	 * constructors.
	 */
	private FieldItem(String caption, int leftIcon, int rightIcon, int style)
	{
		super(caption, leftIcon, (Image)null, rightIcon, style);
	}
	
	public FieldItem(String caption, int leftIcon, String title, String data, int rating, int rightIcon, int style)
	{
		this(caption, leftIcon, rightIcon, style);
		attributes.setTitle(title);
		attributes.hint = data;
		attributes.rank = rating;
	}
	
	public FieldItem(String caption, int leftIcon, String title, String data, int rating, int rightIcon,
			int style, Theme appTheme, int imageKey)
	{
		this(caption, leftIcon, title, data, rating, rightIcon, style);
		attributes.setImage(appTheme, imageKey, false);
	}
	
	public FieldItem(String caption, int leftIcon, String title, String data, int rating, int nestLevel, int rightIcon, int style)
	{
		this(caption, leftIcon, title, data, rating, rightIcon, style);
		attributes.level = nestLevel;
	}
	
	public FieldItem(String caption, int leftIcon, String title, String data, int rating, int nestLevel, int rightIcon,
			int style, Theme appTheme, int imageKey)
	{
		this(caption, leftIcon, title, data, rating, nestLevel, rightIcon, style);
		attributes.setImage(appTheme, imageKey, false);
	}
	
	/**
	 * The boolean is stored as the EntryField's expanded flag, so this overload sets that flag
	 * instead of a nesting level.
	 */
	public FieldItem(String caption, int leftIcon, String title, String data, int rating, boolean expandable, int rightIcon, int style)
	{
		this(caption, leftIcon, title, data, rating, rightIcon, style);
		attributes.expanded = expandable;
	}
	
	public FieldItem(String caption, int leftIcon, String title, String data, int rating, boolean expandable, int rightIcon,
			int style, Theme appTheme, int imageKey, boolean isExternalImage)
	{
		this(caption, leftIcon, title, data, rating, expandable, rightIcon, style);
		attributes.setImage(appTheme, imageKey, isExternalImage);
	}
	
	public final String getDisplayText()
	{
		return super.getCaption();
	}
	
	/**
	 * Overrides the base caption with the EntryField's, so code that reads getCaption sees
	 * attributes.caption, not the constructor's caption argument.
	 */
	public final String getCaption()
	{
		return attributes.caption;
	}
	
	public void setTitle(String title)
	{
		attributes.setTitle(title);
	}

	public final boolean isSelectable()
	{
		return attributes.isSelectable();
	}
}
