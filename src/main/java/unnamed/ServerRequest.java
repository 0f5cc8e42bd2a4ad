package unnamed;

public abstract class ServerRequest extends Request implements Cancellable, RouteListener {
   private ProgressScreen session;

   public ServerRequest() {
      super(AppContext.requestQueue);
   }

   public void release() {
      AppContext.requestQueue.remove(this);
      RequestDispatcher.getInstance().enqueue(this);
   }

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
      String name = (new StringBuffer()).append(this.buildQuery()).append("-query").toString();
      DataNode request = new DataNode(name);
      this.populateQuery(request);
      return request;
   }

   public abstract String buildQuery();

   public abstract void populateQuery(DataNode query);

   public void onStart() {
      this.notifyStarted(this);
   }

   public final boolean cancel() {
      this.release();
      if (this.session != null) {
         this.session = null;
      }

      return true;
   }

   public final void onResponse(ServerReply response) {
      RequestDispatcher.getInstance().enqueueMessage(response, this);
   }

   public final void onNoData(ServerReply response) {
      RequestDispatcher.getInstance().enqueueTimedMessage(response.getProgress(), this);
   }

   public final void onError(Exception response) {
      super.onError(response);
      this.notifyFailed(this, (Element) (null));
   }

   public void onFinish() {
      super.onFinish();
      this.notifyStopped(this);
   }

   public final int getTimeout() {
      return 60000;
   }

   public void notifyStarted(Request request) {
   }

   public void notifyFailed(Request request, Element reply) {
      if (this.session != null) {
         ScreenManager.popScreen();
         UiImages.showDialog(null, null, AppContext.errorHandler.getMessage(ErrorMessages.getErrorCodeFrom(reply)));
      }

   }

   public void notifyProgress(Request request, int percentComplete) {
   }

   public void notifyStopped(Request request) {
      if (this.session != null) {
         ScreenManager.popScreen();
         this.session = null;
         UiImages.showDialog(null, null, ErrorMessages.getGenericMessage());
      }

   }

   public abstract void notifyFinished(Request request, Element reply);

   public final void startSession(String text, String title, String type) {
      this.session = new ProgressScreen(text, title, type, this);
      ScreenManager.pushScreen(this.session);
      ScreenManager.repaintRegion((Rect)null);
   }

   public final void finish() {
      this.session = null;
      AppContext.requestQueue.enqueue(this);
   }

   public final void restartSession(String text, String title, String type) {
      this.startSession(text, title, type);
      AppContext.requestQueue.enqueue(this);
   }

   public boolean shouldRetry() {
      return true;
   }

   public void onProgress(float progress) {
      if (this.session != null) {
         this.session.setProgress((int)(progress * 100.0F));
      } else {
         this.notifyProgress(this, (int)(progress * 100.0F));
      }

   }

   public void onReply(Element reply) {
      super.onReply(reply);
      if (this.session != null) {
         ScreenManager.popScreen();
         this.session = null;
      }

      this.notifyFinished(this, reply);
   }

   public void onEmpty(Element reply) {
      super.onEmpty(reply);
      this.notifyFailed(this, reply);
   }
}
