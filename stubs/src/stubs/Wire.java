// Stand-in for the yellow-pages server: frames and trees in the client's own wire format.
package stubs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import unnamed.DataDecoder;
import unnamed.DataNode;
import unnamed.DoubleAttrs;
import unnamed.Element;
import unnamed.IntAttributes;
import unnamed.MuxWriter;
import unnamed.PackUtil;
import unnamed.RecordFloats;
import unnamed.TemplateSet;
import unnamed.TemplateSetLoader;
import unnamed.StreamSink;
import unnamed.StreamSource;
import unnamed.TemplateSerializer;

/**
 * Frames and tree payloads built with the client's own codec classes and its
 * template set {@code /res/com/syvalio/n1}, plus small helpers to read query trees and build reply trees.
 */
public final class Wire {

    /** The client's template set, loaded once from its class path. */
    public static final TemplateSet SETTINGS = TemplateSetLoader.load("/res/com/syvalio/n1");

    /** A server error answered as {@code error(code)}. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String code;

        public Fail(String code, String why) {
            super(why + " [" + code + "]");
            this.code = code;
        }
    }

    /** One frame: name and payload. */
    public static final class Frame {
        public final String name;
        public final byte[] payload;

        public Frame(String name, byte[] payload) {
            this.name = name;
            this.payload = payload;
        }
    }

    private Wire() {
    }

    /** Splits a body into frames: byte0 = (sizeLen-1)<<6 | (nameLen-1), name, big-endian size, payload. */
    public static List<Frame> readFrames(byte[] body) {
        List<Frame> frames = new ArrayList<>();
        int p = 0;
        while (p < body.length) {
            int h = body[p++] & 0xFF;
            int nameLen = (h & 63) + 1;
            int sizeLen = (h >>> 6) + 1;
            if (p + nameLen + sizeLen > body.length) {
                throw new IllegalArgumentException("truncated frame header at " + (p - 1));
            }
            String name = new String(body, p, nameLen, java.nio.charset.StandardCharsets.ISO_8859_1);
            p += nameLen;
            int size = 0;
            for (int i = 0; i < sizeLen; i++) {
                size = size << 8 | (body[p++] & 0xFF);
            }
            if (p + size > body.length) {
                throw new IllegalArgumentException("truncated payload of frame " + name);
            }
            byte[] payload = new byte[size];
            System.arraycopy(body, p, payload, 0, size);
            p += size;
            frames.add(new Frame(name, payload));
        }
        return frames;
    }

    /** Writes frames with the client's MuxWriter. */
    public static byte[] writeFrames(List<Frame> frames) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MuxWriter writer = new MuxWriter(null, new StreamSink(out));
        for (Frame f : frames) {
            writer.write(f.name, f.payload);
        }
        return out.toByteArray();
    }

    /** Decodes a tree from bytes[offset..]. */
    public static Element decodeTree(byte[] bytes, int offset) throws Exception {
        byte[] tree = new byte[bytes.length - offset];
        System.arraycopy(bytes, offset, tree, 0, tree.length);
        Element e = DataDecoder.decode(SETTINGS, new StreamSource(tree));
        if (e == null) {
            throw new IllegalArgumentException("undecodable tree");
        }
        return e;
    }

    public static byte[] encodeTree(Element root) {
        return TemplateSerializer.serialize(SETTINGS, root);
    }

    /** The identity tree of an {@code iden!} payload: header bytes, then the tree. */
    public static Element decodeIdentity(byte[] payload) throws Exception {
        return decodeTree(payload, SETTINGS.header.length);
    }

    /** A request or reply payload: [flags][id][tree]. */
    public static byte[] payload(byte id, Element tree) {
        byte[] t = encodeTree(tree);
        byte[] p = new byte[t.length + 2];
        p[0] = 0;
        p[1] = id;
        System.arraycopy(t, 0, p, 2, t.length);
        return p;
    }

    /** The reply tree: root {@code reply} with the document as its single child. */
    public static DataNode reply(DataNode document) {
        DataNode root = new DataNode("reply");
        root.addChild(document);
        return root;
    }

    public static DataNode error(String code) {
        DataNode e = new DataNode("error");
        e.putText("code", code);
        return e;
    }

    // ---- reading query trees

    public static String text(Element e, String key) {
        return e != null && e.hasAttribute(key) ? new String(e.getBytes(key)) : "";
    }

    public static byte[] bytes(Element e, String key) {
        return e != null && e.hasAttribute(key) ? e.getBytes(key) : null;
    }

    public static int int32(Element e, String key, int fallback) {
        return e != null && e.hasAttribute(key) ? IntAttributes.readInt(e, key) : fallback;
    }

    public static Element child(Element e, String name) {
        if (e == null) {
            return null;
        }
        Enumeration en = e.children();
        while (en.hasMoreElements()) {
            Element c = (Element) en.nextElement();
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    public static List<Element> children(Element e, String name) {
        List<Element> list = new ArrayList<>();
        Enumeration en = e.children();
        while (en.hasMoreElements()) {
            Element c = (Element) en.nextElement();
            if (c.getName().equals(name)) {
                list.add(c);
            }
        }
        return list;
    }

    /** A {@code point(lat, lon)} as {lat, lon}, or null. */
    public static double[] point(Element p) {
        if (p == null) {
            return null;
        }
        return new double[] {DoubleAttrs.getDouble(p, "lat"), DoubleAttrs.getDouble(p, "lon")};
    }

    /** The 19-byte GPS record: lat/lon int32 at 4 and 8 in units of 360/2^26 degrees. */
    public static double[] gps(Element g) {
        byte[] b = bytes(g, "packed");
        if (b == null || b.length < 12) {
            return null;
        }
        double unit = 360.0 / (1 << 26);
        return new double[] {readInt(b, 4) * unit, readInt(b, 8) * unit};
    }

    /** The point of a position/origin/destination element: a {@code point} or a {@code gps} child. */
    public static double[] location(Element holder) {
        double[] p = point(child(holder, "point"));
        return p != null ? p : gps(child(holder, "gps"));
    }

    static int readInt(byte[] b, int off) {
        return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
    }

    // ---- building reply trees

    public static void putNumber(DataNode n, String key, long value) {
        n.putPart(key, PackUtil.packBigEndian(value, 4));
    }

    public static void putFloat(DataNode n, String key, double value) {
        RecordFloats.writeFloat(n, key, (float) value);
    }

    public static DataNode pointNode(double lat, double lon, DataNode parent) {
        DataNode p = new DataNode("point", parent);
        DoubleAttrs.putDouble(p, "lat", lat);
        DoubleAttrs.putDouble(p, "lon", lon);
        return p;
    }

    public static byte[] int32Bytes(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
