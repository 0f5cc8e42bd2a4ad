/*
 * Asks the server for the address at a latitude and longitude and relays each request event to one
 * RequestListener. The query is a reverse-geocode payload with scale 1.0 and a point position.
 * When a reply contains a location child, result is filled before the listener is told the request
 * finished.
 */
package unnamed;

public final class ReverseGeocodeRequest extends ServerRequest {
   private double latitude;
   private double longitude;
   private RequestListener listener;
   public PostalAddress result;

   public ReverseGeocodeRequest(double latitude, double longitude, RequestListener listener) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.listener = listener;
   }

   /**
    * Overrides the base release and only removes the request from the queue.
    */
   public final void release() {
      AppContext.requestQueue.remove(this);
   }

   public final String buildQuery() {
      return "reverse-geocode";
   }

   public final void populateQuery(DataNode query) {
      RecordFloats.writeFloat(query, "scale", 1.0F);
      DataNode position;
      ElementAttributes.setAttribute(position = new DataNode("position"), "variant", "point");
      position.addChild(new GeoPoint(this.latitude, this.longitude).toXml());
      query.addChild(position);
   }

   public final void onWithdrawn() {
      this.listener.notifyWithdrawn(this);
   }

   public final void onProgress(float progress) {
      // Progress arrives as a fraction and is reported as a whole percentage; for example, 0.456
      // becomes 45.
      this.listener.notifyProgress(this, (int)(progress * 100.0F));
   }

   public final void onReply(Element reply) {
      Element location;
      if ((location = XmlElements.findSingleChild(reply, "location")) != null) {
         this.result = new PlaceBuilder(location).toPlaceDetails();
      }

      this.listener.notifyFinished(this, reply);
   }

   public final void onServerError(Element reply) {
      this.listener.notifyFailed(this, reply);
   }

   public final void onExpired() {
      this.listener.notifyTimedOut(this);
   }

   /**
    * Empty, because onReply here notifies the listener directly.
    */
   public final void notifyFinished(Request request, Element reply) {
   }

   public final void notifyFailed(Request request, Element reply) {
      this.listener.notifyFailed(this, reply);
   }
}
