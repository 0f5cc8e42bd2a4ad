/*
 * Screen style matching the footer colors and image, with the outline flag chosen by the caller,
 * an empty label and subtitle, and no icon.
 */
package unnamed;

public class ScreenStyle extends TextStyle {
	public ScreenStyle(boolean outline) {
		italic = false;
		offset = 0;
		shadow = true;
		label = "";
		shadowColor = 0xFFFFFF;
		this.outline = outline;
		strikethrough = false;
		rounded = false;
		borderColor = 0x1B5775;
		iconColor = 0xFFFFFF;
		underline = false;
		subtitle = "";
		icon = null;
		wrap = false;
		textColor = 0x2D7CBB;
		imagePath = "/res/com/syvalio/footer.png";
		backgroundColor = 0xFFFFFF;
		hoverColor = 0x1B5775;
		pressedColor = 0x2A94D1;
		disabledColor = 0x2A94D1;
		focusColor = 0xFFFFFF;
	}
}
