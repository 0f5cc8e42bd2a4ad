package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * The UI string table: the text resource /res/com/syvalio/&lt;table&gt;_&lt;locale&gt;,
 * one "id=text" line per string ("\n" in the text is a line break, lines starting with # are comments).
 */
public final class LocaleResources {
    private static final String PATH = "/res/com/syvalio/";
    private Hashtable strings;

    /**
     * Throws ConfigException when the resource is missing, unreadable or holds a bad line. The
     * stream is closed in every case.
     */
    public LocaleResources(String table, String locale) throws ConfigException {
        String resource = PATH + table + "_" + locale;
        InputStream in = this.getClass().getResourceAsStream(resource);
        if (in == null) {
            throw new ConfigException("missing string table " + resource);
        }
        this.strings = new Hashtable();
        try {
            // Read as UTF-8 so that non-ASCII text survives.
            this.parse(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new ConfigException("cannot read string table " + resource + ": " + e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // closing a resource stream does not fail in practice
            }
        }
    }

    /**
     * Splits on '\n' and drops '\r', so CRLF files also work. The last line is added even without
     * a final newline; a blank last line is then skipped.
     */
    private void parse(Reader reader) throws IOException, ConfigException {
        StringBuffer line = new StringBuffer();
        int c;
        do {
            c = reader.read();
            if (c == '\n' || c == -1) {
                this.addLine(line.toString());
                line.setLength(0);
            } else if (c != '\r') {
                line.append((char)c);
            }
        } while (c != -1);
    }

    private void addLine(String line) throws ConfigException {
        String text = line.trim();
        if (text.length() == 0 || text.charAt(0) == '#') {
            return;
        }
        int eq = text.indexOf('=');
        // eq < 1 rejects lines with no '=' and lines starting with '='. "12 = Hi" gives id 12 and
        // text " Hi", because only the id is trimmed after the '='.
        if (eq < 1) {
            throw new ConfigException("bad string table line: " + text);
        }
        try {
            Integer id = Integer.valueOf(text.substring(0, eq).trim());
            // For a duplicate id, the later line replaces the earlier one.
            this.strings.put(id, unescape(text.substring(eq + 1)));
        } catch (NumberFormatException e) {
            throw new ConfigException("bad string id: " + text);
        }
    }

    private static String unescape(String s) {
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // "\n" becomes a line break and any other "\x" becomes x, so "\\" gives one backslash.
            // A lone backslash at the end is kept.
            if (ch == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                out.append(next == 'n' ? '\n' : next);
            } else {
                out.append(ch);
            }
        }
        return out.toString();
    }

    /** The text of a string id; ValidationException when the table has no such id. */
    public String getString(int id) throws ValidationException, ConfigException3 {
        // Integer keys compare by value, so a new Integer finds entries stored with
        // Integer.valueOf.
        String value = (String)this.strings.get(new Integer(id));
        if (value == null) {
            throw new ValidationException("no string " + id);
        }
        return value;
    }
}
