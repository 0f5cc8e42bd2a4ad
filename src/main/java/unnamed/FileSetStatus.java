/*
 * Asks the server for the status of stored file sets. The fileset-status query carries storage's
 * requests for the target, and each fileset element in the reply is matched by name and given its
 * status.
 */
package unnamed;

import java.util.Enumeration;

public final class FileSetStatus extends ServerRequest {
   private String target;

   public FileSetStatus(String target) {
      this.target = target;
   }

   public final String buildQuery() {
      return "fileset-status";
   }

   public final void populateQuery(DataNode query) {
      AppContext.storage.addRequests(query, this.target);
   }

   public final void notifyFinished(Request request, Element response) {
      applyFileSets(response);
   }

   private static void applyFileSets(Element response) {
      Enumeration fileSets = response.findChildren("fileset");

      while(fileSets.hasMoreElements()) {
         Element fileSetElement = (Element)fileSets.nextElement();
         AppContext.storage.getFileSetByName(new String(fileSetElement.getBytes("name"))).applyStatus(fileSetElement);
      }

   }
}
