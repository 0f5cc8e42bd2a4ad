package unnamed;

// about screen
public final class AboutScreen extends MenuScreen
{
	private String aboutText;

	public AboutScreen(TextStyle dh, String aboutTxt)
	{
		this.display = dh;

		this.aboutText = aboutTxt;

		String title = "About";

		// The two null arguments leave two of the title slots empty; "OK" is the only command
		// label.
		ScreenManager.appConfig.configureTitles(this, dh, title, null, null, "OK");

		this.addText(this.buildAboutText(), 0, TextRenderer.styleFor(0));
	}

	public boolean onKey(int keyCode)
	{
		// Key 121 is remapped so it takes the same close path as 129.
		if (keyCode == 121)
		{
			keyCode = 129;
		}

		if (keyCode == 129)
		{
			// After popping, key 129 is still passed on to super.onKey, while 120 returns true
			// right away.
			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
		}

		if (keyCode == 120)
		{
			ScreenManager.popScreen();
			ScreenManager.repaintRegion(null);
			return true;
		}

		return super.onKey(keyCode);
	}

	private String buildAboutText()
	{
		StringBuffer sb = new StringBuffer();

		sb.append(this.aboutText).append("\n");
		sb
		.append("Version: ").append("1.0.8").append(" Build ").append(
			"180").append("\n");

		sb.append("Device: NOK.Tarpon").append("\n");
		sb.append(
		"Copyright (c) 2007 Example Navigation Co. (ENC). All rights reserved. Powered by ENC. ENC products may be covered by pending or issued patents, including but not limited to U.S. Patent No. 7,082,365. Map Data Copyright (c) 2007 NAVTEQ. All rights reserved.");

		return sb.toString();
	}
}
