/*
 * Sends a file-set query for FileSetManager and turns the server's callbacks into changes to the
 * manager's state. Mode 0 downloads the current group, then saves each returned set and advances
 * the manager's pass; mode 1 only refreshes each set's status. Withdrawal, failure and timeout
 * clear manager.task and end the download through finishDownload with statuses 1, 3 and 2.
 */
package unnamed;

import java.util.Enumeration;

public final class FileSetRequest extends ServerRequest {

    private final FileSetManager manager;
    private int mode;

    public FileSetRequest(FileSetManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    /**
     * Mode 0 names the download query, mode 1 the status query, and any other mode gives null.
     */
    public final String buildQuery() {
        if (mode == 0) {
            return "fileset-download";
        }
        if (mode == 1) {
            return "fileset-status";
        }
        return null;
    }

    /**
     * A fileset-status-query lists every named set; other queries list the sets of the manager's
     * current group that need download, or all of them when downloadAll is set. Sets with a null
     * name are left out.
     */
    public final void populateQuery(DataNode query) {
        for (int i = 0; i < manager.fileSets.length; i++) {
            FileSet fileSet = manager.fileSets[i];
            boolean match = query.name.equals("fileset-status-query") || (FileSetManager.flagsToGroup(fileSet.flag) == manager.state && (fileSet.needsDownload() || manager.downloadAll));
            if (match && fileSet.name != null) {
                DataNode node = new DataNode("fileset-request");
                ElementAttributes.setAttribute(node, "name", fileSet.name);
                query.addChild(node);
            }
        }
    }

    public final void notifyWithdrawn(Request request) {
        manager.task = null;
        manager.finishDownload((short) 1, null);
    }

    public final void notifyFinished(Request request, Element response) {
        manager.task = null;
        FileSetRequest req = (FileSetRequest) request;

        // The mode is read from the finished request passed in, not from this instance.
        if (req.mode == 0) {
            Enumeration en = response.findChildren("fileset");
            while (en.hasMoreElements()) {
                Element fileSetElem = (Element) en.nextElement();
                String name = ElementAttributes.getAttribute(fileSetElem, "name");
                // Returned sets whose name matches no local set are ignored.
                FileSet fileSet = manager.getFileSetByName(name);
                if (fileSet != null) {
                    ProgressScreen dialog = manager.dialog;
                    dialog.setMessage("Saving ...");
                    fileSet.save(fileSetElem);
                }
            }

            // Continues the pass chain: below 3 it starts the next group, otherwise the download
            // completes with status 0.
            manager.pass++;
            if (manager.pass >= 3) {
                manager.finishDownload((short) 0, null);
            } else {
                manager.startDownload(manager.pass, false);
            }
        } else if (req.mode == 1) {
            // Status results only update the sets; pass and the download flow are left unchanged.
            Enumeration en = response.findChildren("fileset");
            while (en.hasMoreElements()) {
                Element fileSetElem = (Element) en.nextElement();
                String name = ElementAttributes.getAttribute(fileSetElem, "name");
                FileSet fileSet = manager.getFileSetByName(name);
                if (fileSet != null) {
                    fileSet.updateStatus(fileSetElem);
                }
            }
        }
    }

    public final void notifyFailed(Request request, Element error) {
        manager.task = null;
        String code = ErrorMessages.getErrorCodeFrom(error);
        String message = AppContext.errorHandler.getMessage(code);
        manager.finishDownload((short) 3, message);
    }

    public final void notifyProgress(Request request, int percent) {
        if (manager.dialog != null) {
            manager.dialog.setProgress(percent);
        }
    }

    public final void notifyTimedOut(Request request) {
        manager.task = null;
        // The non-null message sends finishDownload down its error path, so a notice is shown
        // instead of a direct status report.
        manager.finishDownload((short) 2, "Could not process your request. Please try again.");
    }

    public final boolean shouldRetry() {
        return false;
    }

}
