package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

/** Two reply frames written by MuxWriter come back in order through EntryReader, ServerReply and the TaskQueue. */
public class WireTest {

    /** A request that is already "sent", so the queue worker does not post it. */
    static final class Probe extends Request {
        final String name;
        final Vector replies = new Vector();

        Probe(TaskQueue queue, String name) {
            super(queue);
            this.name = name;
            // Marked as already sent, so the queue only matches replies to it by id.
            markPending();
        }

        public String getName() {
            return name;
        }

        public DataNode buildPayload() {
            return new DataNode(name + "-query");
        }

        public void onResponse(ServerReply reply) {
            replies.addElement(reply);
        }

        public void onReplyProgress(ServerReply reply) {
        }
    }

    private static byte[] payload(TaskQueue queue, byte id, DataNode doc) {
        DataNode root = new DataNode("reply");
        root.addChild(doc);
        byte[] tree = TemplateSerializer.serialize(queue.getHeader(), root);
        // Two leading bytes before the serialized tree; only the second, the request id, is set.
        byte[] out = new byte[tree.length + 2];
        out[1] = id;
        System.arraycopy(tree, 0, out, 2, tree.length);
        return out;
    }

    @Test
    public void twoRepliesReadBackInOrder() throws Exception {
        ClientIdentity host = new ClientIdentity(null);
        host.setKey("test");
        NavRouteSource queue = new NavRouteSource(host);
        Probe status = new Probe(queue, "fileset-status");
        Probe geocode = new Probe(queue, "geocode");
        // The two probes get different ids, and each reply must reach the one whose id is in its
        // payload.
        queue.enqueue(status);
        queue.enqueue(geocode);

        DataNode statusDoc = new DataNode("fileset-status-reply");
        DataNode set = new DataNode("fileset");
        set.putText("name", "admin");
        set.putText("version", "7");
        statusDoc.addChild(set);
        DataNode geocodeDoc = new DataNode("geocode-reply");
        DataNode slice = new DataNode("sliceres");
        IntAttributes.writeInt(slice, "start", 0);
        IntAttributes.writeInt(slice, "end", 10);
        IntAttributes.writeInt(slice, "total", 3);
        geocodeDoc.addChild(slice);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Both frames go into one buffer, so the reader has to split them at the right boundary.
        MuxWriter writer = new MuxWriter(queue, new StreamSink(bytes));
        writer.write("fileset-status", payload(queue, status.getId(), statusDoc));
        writer.write("geocode", payload(queue, geocode.getId(), geocodeDoc));

        EntryReader reader = new EntryReader(queue, new StreamSource(bytes.toByteArray()));
        ServerReply first = reader.readEntry();
        ServerReply second = reader.readEntry();
        // Frames come back in the order they were written.
        assertEquals("fileset-status", new String(first.nameBytes));
        assertEquals("geocode", new String(second.nameBytes));
        // Dispatch routes each reply by the id in its payload; the assertSame checks below prove
        // the match.
        queue.dispatch(first);
        queue.dispatch(second);

        assertEquals(1, status.replies.size());
        assertEquals(1, geocode.replies.size());
        assertSame(first, status.replies.elementAt(0));
        assertSame(second, geocode.replies.elementAt(0));
        assertFalse(first.hasError());
        Element doc = first.getReplyDocument();
        assertEquals("fileset-status-reply", doc.getName());
        Element fileset = XmlElements.findSingleChild(doc, "fileset");
        assertEquals("admin", ElementAttributes.getAttribute(fileset, "name"));
        assertEquals("7", ElementAttributes.getAttribute(fileset, "version"));
        Element sliceres = XmlElements.findSingleChild(second.getReplyDocument(), "sliceres");
        // The reply is read back as a whole tree, attributes included, so total 3 survives the
        // round trip.
        assertEquals(3, IntAttributes.readInt(sliceres, "total"));
    }
}
