package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Task queue base.
 */
abstract public class TaskQueue {

  private TemplateSet header;
  private String resourcePath = "/res/com/syvalio/n1";
  private Vector tasks = new Vector();
  /**
   * The next id to try. It must be unique among queued tasks (see findFreeId).
   */
  private byte nextId = (byte) 0;
  private Thread worker;

  /**
   * 0 means not idle. idleSince keeps the first moment the queue went idle.
   */
  private long idleSince = 0;
  private long lastActive = 0;

  private boolean pending = false;

  // sending

  /**
   * Returns the URL this queue posts to.
   */
  abstract public String getUrl();

  /**
   * Returns request default timeout.
   */
  public static int defaultTimeout() {
    return 5000;
  }

  /**
   * Returns request timeout.
   */
  public final int getTimeout() {
    return TaskQueue.defaultTimeout();
  }

  /**
   * Post a task.
   */
  public synchronized void enqueue(Request request) {
    // The id is picked before the task is added, so the search never sees the task itself.
    request.id = newId();
    tasks.addElement(request);
    // A non-null taskList marks the task as still queued, and findMatch relies on it.
    request.taskList = tasks;
    markBusy();
    wakeUp();
  }

  /**
   * Remove task.
   */
  public final void remove(Request request) {
    synchronized (this) {
      detach(request);
    }
    // onWithdrawn is called only after the lock is released.
    request.onWithdrawn();
  }

  /**
   * Detaches a task; marks the queue idle when it becomes empty.
   */
  private void detach(Request request) {
    tasks.removeElement(request);
    request.taskList = null;
    if (tasks.isEmpty()) {
      markIdle();
    }
  }

  /**
   * Find matching task.
   */
  private synchronized Request findMatch(ServerReply reply) {
    // A reply already tied to a request skips the search, but only while that request is queued.
    // Otherwise the first task with the same name and id wins and is stored on the reply.
    if (reply.request != null) {
      if (reply.request.taskList == null) {
        return null;
      } else {
        return reply.request;
      }
    } else {
      Enumeration en = tasks.elements();
      while (en.hasMoreElements()) {
        Request m = (Request) en.nextElement();
        if (matches(reply, m)) {
          reply.request = m;
          return m;
        }
      }
      return null;
    }
  }

  /**
   * Find matching task and remove it from the queue.
   */
  private synchronized Request takeMatch(ServerReply reply) {
    Request request = findMatch(reply);
    if (request != null) {
      detach(request);
    }
    return request;
  }

  /**
   * Reply matches task?
   */
  private static boolean matches(ServerReply reply, Request request) {
    // The name bytes are decoded with the platform default charset.
    if (request.getName().equals(new String(reply.nameBytes)) &&
        request.getId() == reply.id) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Fail all tasks.
   */
  public final void failAll(Exception e) {
    // Rebuilds the list. Pending tasks get onError and drop out when retry is supported; all
    // others stay.
    Vector old = tasks;
    tasks = new Vector();
    Enumeration en = old.elements();
    while (en.hasMoreElements()) {
      Request task = (Request) en.nextElement();
      if (task.isPending()) {
        task.clearPending();
        if (Request.supportsRetry()) {
          task.onError(e);
        } else {
          tasks.addElement(task);
        }
      } else {
        tasks.addElement(task);
      }
    }
  }

  /**
   * Replied.
   */
  public final void dispatch(ServerReply reply) {
    // The task is removed before onResponse, so a second reply for it finds nothing.
    Request task = takeMatch(reply);
    if (task != null) {
      task.onResponse(reply);
    }
  }

  /**
   * Notifies the matching task without removing it from the queue.
   */
  public final void handle(ServerReply reply) {
    Request task;
    synchronized (this) {
      // A progress reply refreshes lastActive, which sweep uses for expiry, and leaves the task
      // queued.
      lastActive = System.currentTimeMillis();
      task = findMatch(reply);
    }

    if (task != null) { // found
      task.onReplyProgress(reply);
    }
  }

  // sync

  private synchronized void pump() {

    // clear pending flag
    pending = false;

    // update idle state
    if (tasks.isEmpty()) {
      markIdle();
    }

    // fire all tasks (except pending)
    try {
      // A RouteException only ends this round. Tasks not yet sent stay queued for the next pump.
      startAll();
    } catch (RouteException e) {
      // ignored
    }
 
    // remove expired tasks
    sweep();

    // pump again
    if (pending) {
      // Runs again if a callback in this pass enqueued work; other threads cannot do so, since the
      // lock is held.
      pump();
    }
  }

  /**
   * Send all tasks.
   */
  private void startAll() throws RouteException {
    Enumeration en = tasks.elements();
    while (en.hasMoreElements()) {

      Request m = (Request) en.nextElement();
      // Pending tasks were already sent and are skipped.
      if (m.isPending()) {
        continue;
      }

      PostThread poster = new PostThread(this);
      try {
        // A task whose send throws gets onError and leaves the queue.
        m.send(poster);
        m.markPending();
      } catch (Exception e) {
        m.onError(e);
        detach(m);
      }
      poster.start();
    }
  }

  /**
   * Remove all expired tasks.
   */
  private void sweep() {
    Vector old = tasks;
    tasks = new Vector();
    Enumeration en = old.elements();
    while (en.hasMoreElements()) {
      Request m = (Request) en.nextElement();
      // Expiry is judged against lastActive, which markIdle resets to 0.
      if (m.isExpired(lastActive)) {
        m.onExpired();
      } else {
        tasks.addElement(m);
      }
    }
  }

  /**
   * Marks the queue idle.
   */
  private void markIdle() {
    // Keeps the first idle time across repeated calls.
    if (idleSince == 0) {
      idleSince = System.currentTimeMillis();
    }
    lastActive = 0;
  }

  /**
   * Marks the queue busy.
   */
  private void markBusy() {
    idleSince = 0;
  }

  private void wakeUp() {
    pending = true;
    // The first task starts the worker, and later ones notify it. This is legal because enqueue
    // holds the monitor.
    if (!hasWorker()) {
      startWorker();
      return;
    }
    notify();
  }

  private void startWorker() {
    worker = new ExecutorThread() {
      public final void execute() {
        synchronized (TaskQueue.this) {
          // The loop pumps, then waits up to defaultTimeout ms or until notified, for as long as
          // worker is set. It holds the monitor except while waiting.
          while (TaskQueue.this.worker != null) {
            TaskQueue.this.pump();
            try {
              TaskQueue.this.wait(TaskQueue.defaultTimeout());
            } catch (InterruptedException e) {
              // ignore
            }
          }
        }
      }
    };
    worker.start();
  }

  private boolean hasWorker() {
    if (worker != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the session element serialized after the header.
   */
  public abstract Element createSession();

  /**
   * Returns the package header, loading it from the resource path on first
   * use.
   * 
   * @return package header settings
   */
  public final TemplateSet getHeader() {
    // Loaded once on first use and reused after that.
    if (header == null) {
      header = TemplateSetLoader.load(resourcePath);
    }
    return header;
  }

  /**
   * Serializes header and session.
   */
  public final byte[] toBytes() {

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    try {

      // header
      out.write(getHeader().header);

      // session
      out.write(TemplateSerializer.serialize(getHeader(), createSession()));
    } catch (IOException e) {
      // A ByteArrayOutputStream write does not fail in practice, so the checked exception is
      // rethrown unchecked.
      throw new RuntimeException("ByteArrayOutputStream IOException: " + e);
    }
    return out.toByteArray();
  }

  // ids

  private byte newId() {
    return findFreeId(0);
  }

  private byte findFreeId(int skipped) {
    // 256 probes cover every byte value, so past that every id is held by a queued task.
    if (skipped > 255) {
      throw new IllegalStateException("all IDs are in use");
    }
    Enumeration en = tasks.elements();
    while (en.hasMoreElements()) {
      if (((Request) en.nextElement()).matchesId(nextId)) {
        advanceId();
        return findFreeId(skipped + 1);
      }
    }
    byte result = nextId;
    advanceId();
    return result;
  }

  private void advanceId() {
    // Byte wraparound cycles 0..127, then -128..-1, then 0 again, which is all 256 values. Since
    // nextId + 1 stays within -127..128, the % 255 never changes it.
    nextId = (byte) ((nextId + 1) % 255);
  }
}
