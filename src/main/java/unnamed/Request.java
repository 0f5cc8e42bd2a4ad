package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A request sent through a TaskQueue: one frame out, one reply frame back.
 */
public abstract class Request {
    public byte id;
    public Vector taskList;
    private TaskQueue queue;
    private boolean pending;
    private long sentAt;

    public Request(TaskQueue queue) {
        this.queue = queue;
    }

    public String getName() {
        return this.buildPayload().getName();
    }

    public final byte getId() {
        return this.id;
    }

    public final boolean matchesId(byte other) {
        return this.id == other;
    }

    public final synchronized boolean isPending() {
        return this.pending;
    }

    public final synchronized void markPending() {
        this.pending = true;
        // isExpired measures the timeout from this send time.
        this.sentAt = System.currentTimeMillis();
    }

    public final synchronized void clearPending() {
        this.pending = false;
    }

    public static boolean supportsRetry() {
        return true;
    }

    /**
     * Writes this request as one frame: [flags 0x00][id][TPS tree of buildPayload()].
     */
    public void send(PostThread post) throws Exception {
        // A request built without a queue takes the header of AppContext.requestQueue.
        TaskQueue owner = this.queue != null ? this.queue : AppContext.requestQueue;
        byte[] tree = TemplateSerializer.serialize(owner.getHeader(), this.buildPayload());
        // Two leading bytes hold the flags and the id: a 10-byte tree gives a 12-byte payload.
        byte[] payload = new byte[tree.length + 2];
        payload[0] = 0;
        payload[1] = this.id;
        System.arraycopy(tree, 0, payload, 2, tree.length);
        // getName calls buildPayload again, so the tree is built twice per send.
        post.writeField(this.getName(), payload);
    }

    /**
     * True when the request waits for its reply and nothing arrived for longer than its timeout.
     */
    public boolean isExpired(long lastActive) {
        if (!this.isPending()) {
            return false;
        }
        // Timing starts at the later of the send time and lastActive: sent at 1000 and active at
        // 5000, it expires after 65000.
        long since = lastActive > this.sentAt ? lastActive : this.sentAt;
        return System.currentTimeMillis() - since > this.getTimeout();
    }

    /** Called when the request is withdrawn from its queue. */
    public void onWithdrawn() {
        this.clearPending();
    }

    public void onError(Exception e) {
        this.clearPending();
        e.printStackTrace();
    }

    public abstract void onResponse(ServerReply reply);

    public abstract void onReplyProgress(ServerReply reply);

    /** Called when the request expired without a reply. */
    public void onExpired() {
        this.clearPending();
    }

    public void onReply(Element reply) {
        this.clearPending();
    }

    public void onServerError(Element reply) {
        this.clearPending();
    }

    /**
     * Delivers a matched reply (on the dispatcher thread).
     */
    public void dispatchResponse(ServerReply reply) {
        // Checked in this order; a normal reply is delivered only when no error flag is set.
        if (reply.hasInternalError()) {
            this.onError(reply.getInternalError());
        } else if (reply.isStreamError()) {
            this.onError(new IOException(new String(reply.getStreamError())));
        } else if (reply.isServerError()) {
            this.onServerError(reply.getServerReply());
        } else {
            this.onReply(reply.getReplyDocument());
        }
    }

    public int getTimeout() {
        return 60000;
    }

    public void onProgress(float progress) {
    }

    public abstract DataNode buildPayload();
}
