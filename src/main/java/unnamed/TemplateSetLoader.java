package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads a template set from a text resource. Lines starting with '#' and blank lines are skipped; the first line is
 * "version V opt=on|off ...", every other line "id name attr1 attr2 ...".
 */
public final class TemplateSetLoader {

    /**
     * Missing resources and read failures both surface as AppRuntimeException. The stream is
     * closed on every path, including when parsing throws.
     */
    public static TemplateSet load(String resourcePath) {
        // The instance exists only to reach a Class. A path starting with '/' resolves from the
        // classpath root; any other path resolves relative to package unnamed.
        InputStream in = new TemplateSetLoader().getClass().getResourceAsStream(resourcePath);
        if (in == null) {
            throw new AppRuntimeException("template set not found: " + resourcePath);
        }
        try {
            // A NumberFormatException from parse is not caught here and reaches the caller
            // unwrapped.
            return parse(readText(in));
        } catch (IOException e) {
            throw new AppRuntimeException("template set unreadable: " + e);
        } finally {
            try {
                // A failure on close is ignored so it cannot replace the result or the exception
                // already on its way out.
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads until read reports no bytes.
     */
    private static String readText(InputStream in) throws IOException {
        StringBuffer text = new StringBuffer();
        byte[] buffer = new byte[512];
        int n;
        while ((n = in.read(buffer, 0, buffer.length)) > 0) {
            for (int i = 0; i < n; i++) {
                // Each byte becomes one char from 0 to 255. Multi-byte characters therefore arrive
                // as several chars.
                text.append((char) (buffer[i] & 0xFF));
            }
        }
        return text.toString();
    }

    /**
     * The first line that is neither blank nor a comment must be the header. Each later line
     * becomes a NodeData; for example "12 point lat lon" gives id 12, name "point" and names [lat,
     * lon]. Text made only of comments is rejected.
     */
    public static TemplateSet parse(String text) {
        TemplateSet settings = null;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            Vector words = split(text.substring(start, end));
            // On the last line end equals the length, so start passes it and the loop stops.
            start = end + 1;
            // Only the first word is tested, so indented "#" lines are comments too.
            if (words.size() == 0 || ((String) words.elementAt(0)).startsWith("#")) {
                continue;
            }
            if (settings == null) {
                settings = header(words);
                continue;
            }
            // The id is parsed before the size check. That way a line holding only an id is
            // reported as a template without a name.
            int id = Integer.parseInt((String) words.elementAt(0));
            if (words.size() < 2) {
                throw new AppRuntimeException("template " + id + " without a name");
            }
            Vector names = new Vector();
            for (int i = 2; i < words.size(); i++) {
                names.addElement(words.elementAt(i));
            }
            settings.addNode(new NodeData(id, (String) words.elementAt(1), names));
        }
        if (settings == null) {
            throw new AppRuntimeException("empty template set");
        }
        return settings;
    }

    /**
     * "x" alone means true. "x=on" means true, and any other value, including "x=ON", means false.
     * A repeated option keeps its last value.
     */
    private static TemplateSet header(Vector words) {
        if (words.size() < 2 || !"version".equals(words.elementAt(0))) {
            throw new AppRuntimeException("template set without a version line");
        }
        Hashtable options = new Hashtable();
        for (int i = 2; i < words.size(); i++) {
            String option = (String) words.elementAt(i);
            int eq = option.indexOf('=');
            if (eq < 0) {
                options.put(option, new Boolean(true));
            } else {
                options.put(option.substring(0, eq), new Boolean("on".equals(option.substring(eq + 1))));
            }
        }
        return new TemplateSet(Integer.parseInt((String) words.elementAt(1)), options);
    }

    /**
     * Any char up to ' ' separates words, so tabs and '\r' do too. Runs of separators collapse,
     * and a blank line gives no words.
     */
    private static Vector split(String line) {
        Vector words = new Vector();
        int i = 0;
        int length = line.length();
        while (i < length) {
            while (i < length && line.charAt(i) <= ' ') {
                i++;
            }
            int begin = i;
            while (i < length && line.charAt(i) > ' ') {
                i++;
            }
            // Stops trailing whitespace from adding an empty word.
            if (i > begin) {
                words.addElement(line.substring(begin, i));
            }
        }
        return words;
    }
}
