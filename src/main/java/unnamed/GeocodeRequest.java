/*
 * Sends a geocode query for one postal address and collects the matched places. The caller must
 * call load first. load stores the listener and either starts a progress session or calls finish()
 * directly. populateQuery writes the address attributes and the current result slice into the
 * request document. notifyFinished reads the returned slice and the location matches into
 * locations, then passes the response on to the stored listener.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class GeocodeRequest extends ServerRequest {
    public PostalAddress address;
    public SliceResult sliceRequest;
    private RequestListener listener;
    public Vector locations;

    /**
     * The slice covers ten results from startRange: a startRange of 20 gives new SliceResult(20,
     * 30).
     */
    public GeocodeRequest(PostalAddress address, int startRange) {
        this.address = address;
        sliceRequest = new SliceResult(startRange, startRange + 10);
    }

    /**
     * The listener must be stored before either branch runs, because notifyFinished calls it
     * without checking.
     */
    public final void load(RequestListener callback, boolean showProgress) {
        listener = callback;
        if(showProgress) {
            restartSession("Please wait...", PlaceUtil.describePlace(address, true), "Loading...");
        } else {
            finish();
        }
    }

    public final String buildQuery() {
        return "geocode";
    }

    public final void populateQuery(DataNode doc) {
        DataNode addrEl = new DataNode("address");
        doc.addChild(addrEl);

        // The "airport" attribute starts from the airport code; only airport-type addresses fall
        // back to the airport name when the code is null or empty.
        String street = address.airportCode;
        // Type 3 wins over everything else; a non-empty second street otherwise makes it an
        // intersection, and all remaining addresses are sent as plain streets.
        if(address.type == 3) {
            ElementAttributes.set(addrEl, "type", "airport");
            if(street == null || street.length() == 0) {
                street = address.airport;
            }
        } else if(address.street2 != null && !address.street2.equals("")) {
            ElementAttributes.set(addrEl, "type", "intersect");
        } else {
            ElementAttributes.set(addrEl, "type", "street");
        }

        // Each null field is sent as an empty string, so every attribute is present on every
        // request.
        ElementAttributes.set(addrEl, "sa", TextUtil.nullToEmpty(address.number));
        ElementAttributes.set(addrEl, "xstr", TextUtil.nullToEmpty(address.street2));
        ElementAttributes.set(addrEl, "str", TextUtil.nullToEmpty(address.street1));
        ElementAttributes.set(addrEl, "city", TextUtil.nullToEmpty(address.city));
        ElementAttributes.set(addrEl, "state", TextUtil.nullToEmpty(address.state));
        ElementAttributes.set(addrEl, "postal", TextUtil.nullToEmpty(address.zip));
        ElementAttributes.set(addrEl, "airport", TextUtil.nullToEmpty(street));
        ElementAttributes.set(addrEl, "county", TextUtil.nullToEmpty(address.county));
        ElementAttributes.set(addrEl, "country", TextUtil.nullToEmpty(address.country));
        doc.addChild(sliceRequest.toRecord());
    }

    public final void notifyFinished(Request request, Element resp) {
        // The slice is updated from the response first, so a follow-up request built from
        // sliceRequest continues from where the server left off.
        sliceRequest.fromRecord(XmlElements.findSingleChild(resp, "sliceres"));

        PlaceBuilder builder;
        Element loc;
        Element el;

        // The child count only sizes the Vector's initial capacity; non-matching children are not
        // added.
        locations = new Vector(resp.getChildCount());
        Enumeration locMatches = resp.findChildren("locmatch");
        while(locMatches.hasMoreElements()) {
            el = (Element)locMatches.nextElement();
            loc = XmlElements.findSingleChild(el, "location");
            // A locmatch without a location child is skipped, so locations can hold fewer entries
            // than there are matches.
            if(loc != null) {
                builder = new PlaceBuilder(loc);
                locations.addElement(builder.toPlaceDetails());
            }
        }

        listener.notifyFinished(request, resp);
    }
}
