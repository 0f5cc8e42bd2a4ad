/*
 * Parses one place element into its name, location and lists of phone, category and key-value pair
 * children, then converts them on demand into a Listing. toPlace copies phones and categories
 * straight across and maps a few known pair keys onto Listing fields.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class PlaceEntry
{
	public String name;
	public PlaceBuilder location;
	public Vector phones;
	public Vector categories;
	public Vector pairs;

	public PlaceEntry(Element element)
	{
		this.name = ElementAttributes.getChildText(element, "name");
		this.location = new PlaceBuilder(XmlElements.findSingleChild(element, "location"));
		this.phones = new Vector();
		// Every matching child is kept in document order; none found leaves the vector empty.
		Enumeration children = element.findChildren("phone");
		while (children.hasMoreElements()) {
			this.phones.addElement(new PhoneRecord((Element)children.nextElement()));
		}
		this.categories = new Vector();
		children = element.findChildren("category");
		while (children.hasMoreElements()) {
			this.categories.addElement(new CategoryDef((Element)children.nextElement()));
		}
		this.pairs = new Vector();
		children = element.findChildren("pair");
		while (children.hasMoreElements()) {
			this.pairs.addElement(new Pair((Element)children.nextElement()));
		}
	}

	public final Listing toPlace()
	{
		Listing place = new Listing(this.name, this.location.toPlaceDetails());
		Enumeration en;
		for (en = this.phones.elements(); en.hasMoreElements();) {
			place.addPhoneNumber(((PhoneRecord)en.nextElement()).toPhone());
		}
		for (en = this.categories.elements(); en.hasMoreElements();) {
			place.addCategory(((CategoryDef)en.nextElement()).toCategory());
		}
		for (en = this.pairs.elements(); en.hasMoreElements();) {
			applyPair(place, (Pair)en.nextElement());
		}
		return place;
	}

	/**
	 * Unknown keys are ignored; a key repeated across pairs overwrites, so the last one wins.
	 * preferred counts as set only for the exact text true.
	 */
	private void applyPair(Listing listing, Pair pair)
	{
		String key;
		if ((key = pair.getKey()).equals("rating"))
		{
			listing.rating = parseRating(pair.getValue());
		}
		else if (key.equals("generalInfo"))
		{
			listing.url = pair.getValue();
		}
		else if (key.equals("preferred"))
		{
			listing.featured = pair.getValue().equals("true");
		}
		else if (key.equals("openHours")) {
			listing.note = pair.getValue();
		}
	}

	// rating is stored in tenths; unparsable values give 0
	private static int parseRating(String value)
	{
		int i = 0;
		try
		{
			// e.g. 4.5 gives 45; the cast truncates toward zero, so 4.56 gives 45 and -0.35 gives
			// -3.
			i = (int)(Double.parseDouble(value) * 10.0D);
		}
		catch (Exception e) {}
		return i;
	}
}
