package unnamed;

import java.util.Vector;

/**
 * The single worker ("controller") thread that touches the screens: it delivers key events,
 * repaint requests, runnables and network replies in order and gives the current screen an
 * idle tick about every 100 ms.
 */
public final class RequestDispatcher implements Runnable {
    /** KeyEvent.kind of a key press. */
    private static final int KEY_PRESS = 10;
    /** KeyEvent.kind of a key release. */
    private static final int KEY_RELEASE = 11;
    /** Interval of the idle tick while the user is active. */
    private static final long TICK = 100L;
    /** Interval of the idle tick after a long time without activity. */
    private static final long SLOW_TICK = 1000L;
    /** Time without activity after which the tick slows down. */
    private static final long IDLE_LIMIT = 30000L;

    private static RequestDispatcher instance;

    /**
     * Guards every queue and flag below; the worker waits on it.
     */
    private final Object lock = new Object();
    private final KeyQueue keys = new KeyQueue();
    private final NetworkEventQueue messages = new NetworkEventQueue(8);
    private final EventQueue regions = new EventQueue(4);
    private final Vector runnables = new Vector();
    private Thread worker;
    private boolean running;
    private boolean stopped;
    private boolean paused;
    private long lastTick;
    private long lastActivity;

    private RequestDispatcher() {
    }

    public static synchronized RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    public void startWorker() {
        synchronized (this.lock) {
            // A running worker is kept; after interruptWorker a new thread is created.
            if (this.worker != null && this.running) {
                return;
            }
            this.running = true;
            this.stopped = false;
            this.lastActivity = System.currentTimeMillis();
            this.worker = new Thread(this);
            this.worker.start();
        }
    }

    public void pauseWorker() {
        synchronized (this.lock) {
            // Pausing only stops the idle tick; keys, messages, runnables and repaints still run.
            this.paused = true;
        }
        ScreenManager.setPaused(true);
    }

    public void restartWorker() {
        ScreenManager.setPaused(false);
        synchronized (this.lock) {
            this.paused = false;
            this.lastActivity = System.currentTimeMillis();
            // Wakes the worker so ticking resumes without waiting out a slow interval.
            this.lock.notify();
        }
        this.startWorker();
    }

    /** Stops everything but keys and repaints (after a fatal error the error screen still needs a key). */
    public void stopWorker() {
        synchronized (this.lock) {
            this.stopped = true;
            // Queued runnables and messages are dropped; runnables queued later stay unrun while
            // stopped.
            this.runnables.removeAllElements();
            this.messages.items.removeAllElements();
            this.messages.current = null;
            this.lock.notify();
        }
    }

    /** Ends the worker loop. */
    public void interruptWorker() {
        synchronized (this.lock) {
            this.running = false;
            this.lock.notify();
        }
        if (this.worker != null) {
            // Wakes the thread if it is waiting; clearing worker lets startWorker create a new
            // one.
            this.worker.interrupt();
            this.worker = null;
        }
    }

    public void enqueueRunnable(Runnable r) {
        synchronized (this.lock) {
            this.runnables.addElement(r);
            this.lock.notify();
        }
    }

    public void enqueueRegion(Rect r) {
        synchronized (this.lock) {
            this.regions.push(new RepaintEvent(r));
            this.lock.notify();
        }
    }

    /** Queues a key press; mode 1 drops the keys still waiting. */
    public void enqueueKeyPress(int key, boolean preloaded, int mode) {
        this.offerKey(new KeyEvent(KEY_PRESS, preloaded, key), mode);
    }

    /** Queues a key release; mode 1 drops the keys still waiting. */
    public void enqueueKeyRelease(int key, boolean preloaded, int mode) {
        this.offerKey(new KeyEvent(KEY_RELEASE, preloaded, key), mode);
    }

    private void offerKey(KeyEvent event, int mode) {
        synchronized (this.lock) {
            this.keys.offer(event, mode);
            // Keys count as activity and keep the 100 ms tick.
            this.lastActivity = System.currentTimeMillis();
            this.lock.notify();
        }
    }

    /** Drops the queued replies and progress of a withdrawn request. */
    public void dropMessagesFor(Request req) {
        synchronized (this.lock) {
            this.messages.removeItemsFor(req);
            if (this.messages.current != null && this.messages.current.callback == req) {
                this.messages.current = null;
            }
        }
    }

    public void enqueueMessage(ServerReply reply, Request req) {
        this.offerMessage(QueuedMessage.forReply(reply, req));
    }

    public void enqueueProgress(float progress, Request req) {
        this.offerMessage(QueuedMessage.forProgress(progress, req));
    }

    private void offerMessage(QueuedMessage message) {
        synchronized (this.lock) {
            // Replies and progress arriving after stopWorker are discarded.
            if (this.stopped) {
                return;
            }
            this.messages.push(message);
            this.lock.notify();
        }
    }

    /** Called on every animation step: keeps the fast idle tick alive. */
    public void noteActivity() {
        synchronized (this.lock) {
            this.lastActivity = System.currentTimeMillis();
        }
    }

    public void run() {
        while (true) {
            Object work;
            boolean tick = false;
            synchronized (this.lock) {
                if (!this.running) {
                    return;
                }
                long now = System.currentTimeMillis();
                // After 30 s without activity the tick slows from 100 ms to 1 s.
                long interval = now - this.lastActivity > IDLE_LIMIT ? SLOW_TICK : TICK;
                work = this.next();
                if (work == null) {
                    // Example: last tick at 1000, interval 100 and now 1050 give a 50 ms wait.
                    long wait = this.lastTick + interval - now;
                    if (wait > 0L) {
                        try {
                            this.lock.wait(wait);
                        } catch (InterruptedException e) {
                            // woken to stop or to work
                        }
                        // Every wakeup, spurious or not, rechecks running and the queues from the
                        // top.
                        continue;
                    }
                }
                // A due tick runs even when work is waiting, and the tick goes first.
                if (now - this.lastTick >= interval && !this.stopped && !this.paused) {
                    this.lastTick = now;
                    tick = true;
                }
                // With no work and no tick (stopped or paused), lastTick moves so the next pass
                // waits a full interval instead of spinning.
                if (work == null && !tick) {
                    this.lastTick = now;
                    continue;
                }
            }
            // Screens and jobs run outside the lock, so producers are not held up by screen code.
            try {
                if (tick) {
                    ScreenManager.tickCurrent();
                }
                if (work != null) {
                    this.execute(work);
                }
            } catch (Throwable t) {
                // Any Throwable goes to AppContext.handleError and the loop keeps running.
                AppContext.handleError(t);
            }
        }
    }

    /** Takes the next job: keys first, then network messages, runnables and repaints (only keys and repaints once stopped). */
    private Object next() {
        // Keys always come first, so a burst of keys delays replies and repaints.
        KeyEvent key = this.keys.poll();
        if (key != null) {
            return key;
        }
        if (this.stopped) {
            // Once stopped, network messages and runnables are never handed out.
            return this.regions.pop();
        }
        IntBox message = this.messages.pop();
        if (message != null) {
            return message;
        }
        if (!this.runnables.isEmpty()) {
            Object r = this.runnables.elementAt(0);
            this.runnables.removeElementAt(0);
            return r;
        }
        return this.regions.pop();
    }

    private void execute(Object work) {
        if (work instanceof KeyEvent) {
            KeyEvent key = (KeyEvent)work;
            if (key.kind == KEY_PRESS) {
                ScreenManager.keyPressed(key.keyCode, key.preloaded);
            } else {
                ScreenManager.keyReleased(key.keyCode, key.preloaded);
            }
        } else if (work instanceof QueuedMessage) {
            ((QueuedMessage)work).deliver();
        } else if (work instanceof RepaintEvent) {
            ScreenManager.repaintRegion(((RepaintEvent)work).region);
        } else {
            ((Runnable)work).run();
        }
    }
}
