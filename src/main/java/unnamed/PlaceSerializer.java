package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reads and writes a Listing (with its PostalAddress, phones and categories) for the RMS place lists.
 */
public final class PlaceSerializer {
    private PlaceSerializer() {
    }

    /**
     * Reads fields in exactly the order writePlace writes them; there is no version marker, so
     * changing either side makes stored records unreadable.
     */
    public static Listing readPlace(DataInputStream in) throws IOException {
        String name = readString(in);
        // A false flag means the place has no address.
        PostalAddress address = in.readBoolean() ? readAddress(in) : null;
        Listing place = new Listing(name, address);
        place.timestamp = in.readLong();
        place.rating = in.readInt();
        place.url = readString(in);
        place.note = readString(in);
        place.featured = in.readBoolean();
        // A zero or negative count reads no phone numbers.
        int phones = in.readInt();
        for (int i = 0; i < phones; i++) {
            int type = in.readInt();
            String country = readString(in);
            String area = readString(in);
            String number = readString(in);
            place.addPhoneNumber(new PhoneNumber(type, country, area, number));
        }
        int categories = in.readInt();
        for (int i = 0; i < categories; i++) {
            // The code is written before the name, so it must be read first.
            String code = readString(in);
            place.addCategory(new NamedCode(code, readString(in)));
        }
        return place;
    }

    /**
     * place must not be null; any of its strings may be.
     */
    public static void writePlace(DataOutputStream out, Listing place) throws IOException {
        writeString(out, place.name);
        out.writeBoolean(place.address != null);
        if (place.address != null) {
            writeAddress(out, place.address);
        }
        out.writeLong(place.timestamp);
        out.writeInt(place.rating);
        writeString(out, place.url);
        writeString(out, place.note);
        out.writeBoolean(place.featured);
        out.writeInt(place.phoneCount);
        for (int i = 0; i < place.phoneCount; i++) {
            PhoneNumber phone = place.getPhoneNumber(i);
            out.writeInt(phone.type);
            writeString(out, phone.countryCode);
            writeString(out, phone.areaCode);
            writeString(out, phone.number);
        }
        out.writeInt(place.categoryCount);
        for (int i = 0; i < place.categoryCount; i++) {
            NamedCode category = place.getCategory(i);
            writeString(out, category.code);
            writeString(out, category.name);
        }
    }

    /**
     * Same order as writeAddress; latitude and longitude carry no presence flag.
     */
    private static PostalAddress readAddress(DataInputStream in) throws IOException {
        PostalAddress a = new PostalAddress();
        a.type = in.readInt();
        a.city = readString(in);
        a.state = readString(in);
        a.street1 = readString(in);
        a.street2 = readString(in);
        a.zip = readString(in);
        a.country = readString(in);
        a.county = readString(in);
        a.district = readString(in);
        a.neighborhood = readString(in);
        a.airportCode = readString(in);
        a.number = readString(in);
        a.airport = readString(in);
        a.latitude = in.readDouble();
        a.longitude = in.readDouble();
        return a;
    }

    private static void writeAddress(DataOutputStream out, PostalAddress a) throws IOException {
        out.writeInt(a.type);
        writeString(out, a.city);
        writeString(out, a.state);
        writeString(out, a.street1);
        writeString(out, a.street2);
        writeString(out, a.zip);
        writeString(out, a.country);
        writeString(out, a.county);
        writeString(out, a.district);
        writeString(out, a.neighborhood);
        writeString(out, a.airportCode);
        writeString(out, a.number);
        writeString(out, a.airport);
        out.writeDouble(a.latitude);
        out.writeDouble(a.longitude);
    }

    /** A string that may be null: presence flag, then UTF text. */
    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        // The flag keeps null apart from an empty string.
        out.writeBoolean(s != null);
        if (s != null) {
            // writeUTF throws UTFDataFormatException for text longer than 65535 encoded bytes.
            out.writeUTF(s);
        }
    }
}
