package unnamed;

/**
 * A network event waiting for the dispatcher thread: a reply (kind 1) or a progress update (kind 2).
 */
public final class QueuedMessage extends IntBox {
    public static final int REPLY = 1;
    public static final int PROGRESS = 2;

    public Request callback;
    public int kind;
    public boolean ordered;
    public ServerReply reply;
    public float progress;

    public QueuedMessage(int kind, Request callback) {
        // The box value stays 0 for replies; progress messages overwrite it below.
        super(0);
        this.kind = kind;
        this.callback = callback;
    }

    public static QueuedMessage forReply(ServerReply reply, Request callback) {
        QueuedMessage message = new QueuedMessage(REPLY, callback);
        message.reply = reply;
        return message;
    }

    public static QueuedMessage forProgress(float progress, Request callback) {
        QueuedMessage message = new QueuedMessage(PROGRESS, callback);
        message.progress = progress;
        // Whole percent, truncated: a progress of 0.456 stores 45.
        message.value = (int)(progress * 100.0F);
        return message;
    }

    /**
     * Shallow copy: the reply and the callback are shared with the original.
     */
    public final QueuedMessage copy() {
        QueuedMessage message = new QueuedMessage(this.kind, this.callback);
        message.value = this.value;
        message.ordered = this.ordered;
        message.reply = this.reply;
        message.progress = this.progress;
        return message;
    }

    /** Hands the message to its request. */
    public final void deliver() {
        // Any kind other than REPLY is delivered as progress.
        if (this.kind == REPLY) {
            this.callback.dispatchResponse(this.reply);
        } else {
            this.callback.onProgress(this.progress);
        }
    }
}
