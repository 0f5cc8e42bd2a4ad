// Stand-in for the yellow-pages server: the one text format of its data files.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.DataNode;
import unnamed.DoubleAttrs;
import unnamed.IntAttributes;
import unnamed.PackUtil;
import unnamed.RecordFloats;

/**
 * Reads the stand-in's data files. One element per line: {@code name key=value key:t=value ...}; nesting by
 * indentation (a line indented deeper than the line above is its child); {@code #} starts a comment line;
 * values with spaces are written in double quotes. The optional type {@code :t} says how the value is encoded when
 * the element is sent as a tree: none = string, {@code i} int32, {@code f} float, {@code d} double, {@code n} number
 * (4 bytes big-endian), {@code b} raw bytes written as hex.
 */
public final class TreeText {

    /** One parsed element: name, attributes in file order (text and type) and children. */
    public static final class Node {
        public final String name;
        public final Map<String, String> values = new LinkedHashMap<>();
        public final Map<String, Character> types = new LinkedHashMap<>();
        public final List<Node> children = new ArrayList<>();

        Node(String name) {
            this.name = name;
        }

        public String get(String key) {
            String v = values.get(key);
            return v == null ? "" : v;
        }

        public boolean has(String key) {
            return values.containsKey(key);
        }

        public double getDouble(String key) {
            return Double.parseDouble(get(key));
        }

        public int getInt(String key, int fallback) {
            String v = values.get(key);
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        }

        public boolean getFlag(String key) {
            String v = get(key);
            return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes");
        }

        public List<Node> children(String childName) {
            List<Node> list = new ArrayList<>();
            for (Node c : children) {
                if (c.name.equals(childName)) {
                    list.add(c);
                }
            }
            return list;
        }

        /** The element as the client's tree node, each value encoded by its type. */
        public DataNode toDataNode() {
            DataNode node = new DataNode(name);
            for (Map.Entry<String, String> e : values.entrySet()) {
                put(node, e.getKey(), types.get(e.getKey()), e.getValue());
            }
            for (Node c : children) {
                node.addChild(c.toDataNode());
            }
            return node;
        }
    }

    /** Writes one typed value into a tree node. */
    static void put(DataNode node, String key, Character type, String value) {
        char t = type == null ? 's' : type.charValue();
        switch (t) {
            case 's':
                node.putText(key, value);
                break;
            case 'i':
                IntAttributes.writeInt(node, key, Integer.parseInt(value));
                break;
            case 'f':
                RecordFloats.writeFloat(node, key, Float.parseFloat(value));
                break;
            case 'd':
                DoubleAttrs.putDouble(node, key, Double.parseDouble(value));
                break;
            case 'n':
                node.putPart(key, PackUtil.packBigEndian(Long.parseLong(value), 4));
                break;
            case 'b':
                node.putPart(key, hex(value));
                break;
            default:
                throw new IllegalArgumentException("unknown value type :" + t + " of " + key);
        }
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** The top-level elements of a file. */
    public static List<Node> load(File file) throws IOException {
        return parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), file.getName());
    }

    /** The single top-level element of a file. */
    public static Node loadRoot(File file) throws IOException {
        List<Node> roots = load(file);
        if (roots.size() != 1) {
            throw new IOException(file + ": expected one root element, found " + roots.size());
        }
        return roots.get(0);
    }

    public static List<Node> parse(String text, String source) throws IOException {
        List<Node> roots = new ArrayList<>();
        List<Node> stack = new ArrayList<>();
        List<Integer> indents = new ArrayList<>();
        String[] lines = text.split("\r?\n");
        for (int ln = 0; ln < lines.length; ln++) {
            String line = lines[ln];
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            int indent = 0;
            while (line.charAt(indent) == ' ' || line.charAt(indent) == '\t') {
                indent++;
            }
            Node node;
            try {
                node = parseLine(trimmed);
            } catch (RuntimeException e) {
                throw new IOException(source + ":" + (ln + 1) + ": " + e.getMessage());
            }
            while (!indents.isEmpty() && indents.get(indents.size() - 1) >= indent) {
                indents.remove(indents.size() - 1);
                stack.remove(stack.size() - 1);
            }
            if (stack.isEmpty()) {
                roots.add(node);
            } else {
                stack.get(stack.size() - 1).children.add(node);
            }
            stack.add(node);
            indents.add(indent);
        }
        return roots;
    }

    private static Node parseLine(String line) {
        int i = 0;
        int n = line.length();
        while (i < n && line.charAt(i) > ' ') {
            i++;
        }
        Node node = new Node(line.substring(0, i));
        while (true) {
            while (i < n && line.charAt(i) <= ' ') {
                i++;
            }
            if (i >= n) {
                return node;
            }
            int eq = line.indexOf('=', i);
            if (eq < 0) {
                throw new IllegalArgumentException("attribute without '=' in: " + line);
            }
            String key = line.substring(i, eq);
            char type = 's';
            int colon = key.indexOf(':');
            if (colon >= 0) {
                type = key.charAt(colon + 1);
                key = key.substring(0, colon);
            }
            i = eq + 1;
            String value;
            if (i < n && line.charAt(i) == '"') {
                int close = line.indexOf('"', i + 1);
                if (close < 0) {
                    throw new IllegalArgumentException("unclosed quote in: " + line);
                }
                value = line.substring(i + 1, close);
                i = close + 1;
            } else {
                int start = i;
                while (i < n && line.charAt(i) > ' ') {
                    i++;
                }
                value = line.substring(start, i);
            }
            node.values.put(key, value);
            node.types.put(key, Character.valueOf(type));
        }
    }
}
