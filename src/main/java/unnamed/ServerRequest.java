/*
 * Base for requests sent through the shared request queue, tying a query built by a subclass to an
 * optional progress screen and error dialogs. The payload element is named after buildQuery plus
 * "-query" and filled by populateQuery. getName may substitute a configured value for the query
 * name. Network replies and progress are handed to the RequestDispatcher, and the reply callbacks
 * pop the progress screen, show messages and call the notify methods that subclasses override.
 */
package unnamed;

public abstract class ServerRequest extends Request implements Cancellable, RequestListener {
   private ProgressScreen progressScreen;

   public ServerRequest() {
      super(AppContext.requestQueue);
   }

   public void release() {
      AppContext.requestQueue.remove(this);
      RequestDispatcher.getInstance().dropMessagesFor(this);
   }

   /**
    * Uses the query name as a key into AppContext.properties; when no table is set or the key is
    * absent, the query name itself is returned.
    */
   public final String getName() {
      String name = this.buildQuery();
      if (AppContext.properties != null) {
         String v;
         if ((v = (String) AppContext.properties.get(name)) == null) {
            return name;
         }
         return v;
      }
      return name;
   }

   public final DataNode buildPayload() {
      // For example, a buildQuery of "reverse-geocode" produces a root element named
      // "reverse-geocode-query".
      String name = this.buildQuery() + "-query";
      DataNode request = new DataNode(name);
      this.populateQuery(request);
      return request;
   }

   public abstract String buildQuery();

   public abstract void populateQuery(DataNode query);

   public void onWithdrawn() {
      this.notifyWithdrawn(this);
   }

   /**
    * Always returns true after leaving the queue and dropping pending dispatcher messages; the
    * progress screen reference is cleared without popping the screen.
    */
   public final boolean cancel() {
      this.release();
      if (this.progressScreen != null) {
         this.progressScreen = null;
      }

      return true;
   }

   /**
    * Network replies are not handled here; they are passed to the dispatcher together with this
    * request.
    */
   public final void onResponse(ServerReply response) {
      RequestDispatcher.getInstance().enqueueMessage(response, this);
   }

   public final void onReplyProgress(ServerReply response) {
      RequestDispatcher.getInstance().enqueueProgress(response.getProgress(), this);
   }

   public final void onError(Exception response) {
      super.onError(response);
      this.notifyFailed(this, null);
   }

   public void onExpired() {
      super.onExpired();
      this.notifyTimedOut(this);
   }

   public final int getTimeout() {
      return 60000;
   }

   public void notifyWithdrawn(Request request) {
   }

   /**
    * Shows a dialog only when a progress screen is active, using the message for the reply's code,
    * or for code 2000 when reply is null.
    */
   public void notifyFailed(Request request, Element reply) {
      if (this.progressScreen != null) {
         ScreenManager.popScreen();
         UiImages.showDialog(null, null, AppContext.errorHandler.getMessage(ErrorMessages.getErrorCodeFrom(reply)));
      }

   }

   public void notifyProgress(Request request, int percentComplete) {
   }

   public void notifyTimedOut(Request request) {
      if (this.progressScreen != null) {
         ScreenManager.popScreen();
         this.progressScreen = null;
         UiImages.showDialog(null, null, ErrorMessages.getGenericMessage());
      }

   }

   public abstract void notifyFinished(Request request, Element reply);

   public final void startSession(String text, String title, String type) {
      this.progressScreen = new ProgressScreen(text, title, type, this);
      ScreenManager.pushScreen(this.progressScreen);
      ScreenManager.repaintRegion(null);
   }

   /**
    * Re-queues the request with no progress screen, so later progress goes to notifyProgress
    * instead.
    */
   public final void finish() {
      this.progressScreen = null;
      AppContext.requestQueue.enqueue(this);
   }

   /**
    * Pushes a new progress screen before re-queuing, so progress and results are shown on it.
    */
   public final void restartSession(String text, String title, String type) {
      this.startSession(text, title, type);
      AppContext.requestQueue.enqueue(this);
   }

   public boolean shouldRetry() {
      return true;
   }

   /**
    * Converts the fraction to a percentage, for example 0.75 to 75, and shows it on the screen
    * when one exists; otherwise passes it to notifyProgress.
    */
   public void onProgress(float progress) {
      if (this.progressScreen != null) {
         this.progressScreen.setProgress((int)(progress * 100.0F));
      } else {
         this.notifyProgress(this, (int)(progress * 100.0F));
      }

   }

   public void onReply(Element reply) {
      super.onReply(reply);
      if (this.progressScreen != null) {
         ScreenManager.popScreen();
         this.progressScreen = null;
      }

      this.notifyFinished(this, reply);
   }

   public void onServerError(Element reply) {
      super.onServerError(reply);
      this.notifyFailed(this, reply);
   }
}
