// Stand-in for the yellow-pages server: builds the downloadable file sets from data files.
package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import unnamed.DataNode;
import unnamed.Element;

/**
 * {@code fileset-download} and {@code fileset-status}. The manifest {@code filesets.tree} names
 * each set and its files: {@code tree(file, src)} = a tree data file encoded with the template set;
 * {@code images(src)} = one PNG per {@code image(id)} found in that tree, read from {@code png/<id>} when such a file
 * exists, otherwise drawn by {@link Arrows}. Reply: {@code fileset(name, version){ file(name, data)* }}, version =
 * CRC32 of the set's file names and contents, so a changed data file makes the set stale and downloaded again.
 */
public final class FileSets {

    private final File dir;

    FileSets(File dir) throws IOException {
        this.dir = dir;
        build(); // fail early on a broken data file
    }

    /** Set name to (file name to bytes), in manifest order. */
    Map<String, Map<String, byte[]>> build() throws IOException {
        Map<String, Map<String, byte[]>> sets = new LinkedHashMap<>();
        for (TreeText.Node set : TreeText.load(new File(dir, "filesets.tree"))) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            for (TreeText.Node f : set.children) {
                TreeText.Node src = TreeText.loadRoot(new File(dir, f.get("src")));
                if (f.name.equals("tree")) {
                    files.put(f.get("file"), Wire.encodeTree(src.toDataNode()));
                } else if (f.name.equals("images")) {
                    List<String> ids = new ArrayList<>();
                    collectImageIds(src, ids);
                    for (String id : ids) {
                        files.put(id, png(id));
                    }
                } else {
                    throw new IOException("filesets.tree: unknown entry " + f.name);
                }
            }
            sets.put(set.get("name"), files);
        }
        return sets;
    }

    private static void collectImageIds(TreeText.Node n, List<String> ids) {
        if (n.name.equals("image") && n.has("id") && !ids.contains(n.get("id"))) {
            ids.add(n.get("id"));
        }
        for (TreeText.Node c : n.children) {
            collectImageIds(c, ids);
        }
    }

    private byte[] png(String id) throws IOException {
        File f = new File(new File(dir, "png"), id);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : Arrows.draw(id);
    }

    static String version(Map<String, byte[]> files) {
        CRC32 crc = new CRC32();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            crc.update(e.getKey().getBytes());
            crc.update(0);
            crc.update(e.getValue());
        }
        return Long.toHexString(crc.getValue());
    }

    DataNode download(Element query) throws IOException {
        Map<String, Map<String, byte[]>> sets = build();
        DataNode doc = new DataNode("fileset-download-reply");
        for (Element req : Wire.children(query, "fileset-request")) {
            String name = Wire.text(req, "name");
            Map<String, byte[]> files = sets.get(name);
            if (files == null) {
                StubServer.log("   no file set " + name + ", skipped");
                continue;
            }
            DataNode set = new DataNode("fileset", doc);
            set.putText("name", name);
            set.putText("version", version(files));
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                DataNode file = new DataNode("file", set);
                file.putText("name", e.getKey());
                file.putPart("data", e.getValue());
            }
            StubServer.log("   fileset " + name + " v" + version(files) + ", " + files.size() + " files");
        }
        return doc;
    }

    DataNode status(Element query) throws IOException {
        Map<String, Map<String, byte[]>> sets = build();
        DataNode doc = new DataNode("fileset-status-reply");
        for (Element req : Wire.children(query, "fileset-request")) {
            String name = Wire.text(req, "name");
            Map<String, byte[]> files = sets.get(name);
            if (files == null) {
                continue;
            }
            DataNode set = new DataNode("fileset", doc);
            set.putText("name", name);
            set.putText("version", version(files));
        }
        return doc;
    }
}
