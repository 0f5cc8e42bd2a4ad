package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.Test;

/** Tree codec: TemplateSerializer.serialize and DataDecoder.decode with the n1 template set. */
public class CodecTest {
    /**
     * Loaded once for every test; a missing resource fails class initialisation.
     */
    private static final TemplateSet SETTINGS = TemplateSetLoader.load("/res/com/syvalio/n1");

    /** A readable dump of a tree: names, sorted attributes with values, children in order. */
    private static String dump(Element e) {
        // Attributes are insertion-sorted so that equal trees dump equally whatever order
        // attributeNames yields. For example, [lon] followed by "lat" becomes [lat, lon].
        StringBuffer sb = new StringBuffer(e.getName()).append('(');
        Vector names = new Vector();
        for (Enumeration en = e.attributeNames(); en.hasMoreElements();) {
            String name = (String) en.nextElement();
            int i = 0;
            while (i < names.size() && ((String) names.elementAt(i)).compareTo(name) < 0) {
                i++;
            }
            names.insertElementAt(name, i);
        }
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            sb.append(name).append('=').append(new String(e.getBytes(name))).append(' ');
        }
        sb.append("){");
        for (Enumeration en = e.children(); en.hasMoreElements();) {
            sb.append(dump((Element) en.nextElement()));
        }
        return sb.append('}').toString();
    }

    private static Element roundTrip(Element tree) throws Exception {
        // Passes only if serialize followed by decode keeps every name, attribute value and child
        // order.
        byte[] bytes = TemplateSerializer.serialize(SETTINGS, tree);
        Element back = DataDecoder.decode(SETTINGS, bytes);
        assertEquals(dump(tree), dump(back));
        return back;
    }

    private static DataNode point(DataNode parent, double lat, double lon) {
        DataNode point = new DataNode("point", parent);
        DoubleAttrs.putDouble(point, "lat", lat);
        DoubleAttrs.putDouble(point, "lon", lon);
        return point;
    }

    @Test
    public void templateSetHeaderAndOptions() {
        assertEquals(1, SETTINGS.header.length);
        // The mask is needed because byte 0x81 reads back as -127.
        assertEquals(0x81, SETTINGS.header[0] & 0xFF);
        // An option absent from the header is neither present nor enabled.
        assertFalse(SETTINGS.has("obsecurity"));
        assertFalse(SETTINGS.isEnabled("obsecurity"));
    }

    @Test
    public void smallRequestReadsBack() throws Exception {
        DataNode query = new DataNode("nav-query");
        query.putText("pronun-style", "config.tps");
        IntAttributes.writeInt(query, "command-set-version", 0);
        DataNode origin = new DataNode("origin", query);
        origin.putText("sa", "12");
        point(origin, 47.5, -122.25);
        point(new DataNode("destination", query), 47.6, -122.3);
        DataNode style = new DataNode("route-style", query);
        style.putText("optimize", "fastest");
        style.putText("vehicle-type", "car");
        new DataNode("avoid", style).putText("value", "toll");
        new DataNode("want-origin-location", query);
        Element back = roundTrip(query);
        // Four children are expected: origin, destination, route-style and want-origin-location.
        // The two putText/writeInt values are attributes.
        assertEquals(4, back.getChildCount());
        Element first = (Element) back.children().nextElement();
        assertEquals("origin", first.getName());
        assertEquals("12", ElementAttributes.getAttribute(first, "sa"));
        // Decoding adds no attribute that the source tree lacked.
        assertFalse(first.hasAttribute("str"));
        // 47.5 is exact in binary, so a zero delta holds.
        assertEquals(47.5, DoubleAttrs.getDouble(XmlElements.requireChild(first, "point"), "lat"), 0.0);
    }

    @Test
    public void largeReplyOf128NodesOrMoreReadsBack() throws Exception {
        // Builds 154 nodes: reply, proxpoi-reply, 50 × 3 per match, iter-result and exhausted.
        DataNode reply = new DataNode("reply");
        DataNode doc = new DataNode("proxpoi-reply", reply);
        for (int i = 0; i < 50; i++) {
            DataNode match = new DataNode("proxmatch", doc);
            match.putText("distance", "" + (i * 10.5));
            DataNode place = new DataNode("place", match);
            place.putText("name", "Place " + i);
            DataNode pair = new DataNode("pair", place);
            pair.putText("key", "rating");
            pair.putText("value", "" + (i % 5));
        }
        DataNode iter = new DataNode("iter-result", doc);
        iter.putPart("state", new byte[] {0, 0, 0, 7});
        new DataNode("exhausted", iter);
        Element back = roundTrip(reply);
        Element backDoc = (Element) back.children().nextElement();
        // 50 proxmatch plus one iter-result.
        assertEquals(51, backDoc.getChildCount());
        int count = 0;
        for (Enumeration en = backDoc.findChildren("proxmatch"); en.hasMoreElements(); count++) {
            Element place = XmlElements.requireChild((Element) en.nextElement(), "place");
            assertEquals("Place " + count, ElementAttributes.getAttribute(place, "name"));
        }
        assertEquals(50, count);
        assertEquals(7, XmlElements.requireChild(backDoc, "iter-result").getBytes("state")[3]);
    }

    @Test
    public void hashFrameSliceAndRecordIdKeepEveryByte() throws Exception {
        String text = "caf\u00e9";
        StringBuffer hex = new StringBuffer();
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes());
        for (int i = 0; i < digest.length; i++) {
            // & binds tighter than |, so each byte gives three hex digits and substring drops the
            // leading 1. For example, 0x0A gives "10a", which becomes "0a".
            hex.append(Integer.toHexString(0x100 | digest[i] & 0xFF).substring(1));
        }
        assertEquals(hex.toString(), Sha1.sha1(text));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new MuxWriter(null, new StreamSink(bytes)).write("ab", new byte[0]);
        // 97 and 98 are the bytes of "ab".
        assertEquals("[1, 97, 98, 0]", java.util.Arrays.toString(bytes.toByteArray()));

        SliceResult slice = new SliceResult(0, 10);
        slice.total = 42;
        // total must survive a record round trip.
        slice.fromRecord(slice.toRecord());
        assertEquals(42, slice.total);

        RecordIdComparator ids = new RecordIdComparator();
        // 128 ranks above 1, so bytes compare unsigned, and the first byte outweighs all later
        // ones.
        assertEquals(1, ids.compare(new byte[] {0, 0, 0, (byte) 128}, new byte[] {0, 0, 0, 1}));
        assertEquals(1, ids.compare(new byte[] {1, 0, 0, 0}, new byte[] {0, 0, 0, 2}));
    }

    @Test
    public void addressWithMissingFieldsCopiesAndLists() {
        PostalAddress airport = new PostalAddress();
        airport.setAirportDetails("SEA", null, null, null, null, 47.45, -122.3);
        // Null address fields must not break copy, equals or hashCode.
        assertEquals(airport, airport.copy());
        PostalAddress city = new PostalAddress();
        city.setAirportAndCity("PDX", null);
        assertEquals(city.hashCode(), city.copy().hashCode());

        PostalAddress street = new PostalAddress();
        street.street1 = "Main St";
        street.street2 = null;
        Vector fields = new Vector();
        // A null street2 still yields exactly one field.
        PlaceUtil.addField(fields, null, PlaceUtil.TYPE_ADDRESS, new Listing("Joe's", street));
        assertEquals(1, fields.size());
    }
}
