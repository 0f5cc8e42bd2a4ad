/*
 * Stores floats as their raw int bit patterns through IntAttributes, so a read returns the written
 * float.
 */
package unnamed;

public final class RecordFloats {
    public static float readFloat(Element element, String key) {
        return Float.intBitsToFloat(IntAttributes.readInt(element, key));
    }

    public static void writeFloat(DataNode element, String key, float value) {
        IntAttributes.writeInt(element, key, Float.floatToIntBits(value));
    }
}
