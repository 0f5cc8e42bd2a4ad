/*
 * Fixed footer style: blue text on white with a white shadow and an outline, a footer image, and
 * separate hover, pressed, disabled and focus colors.
 */
package unnamed;

public final class FooterStyle extends TextStyle {
	public FooterStyle() {
		italic = false;
		offset = 0;
		shadow = true;
		shadowColor = 0xFFFFFF;
		outline = true;
		strikethrough = false;
		rounded = false;
		borderColor = 0x000000;
		underline = false;
		titleColor = 0;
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
