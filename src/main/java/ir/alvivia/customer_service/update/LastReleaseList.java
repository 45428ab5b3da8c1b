/*
 * Read-only holder for a release's version number, date, download URI and file name, exposed
 * through getters only.
 */
package ir.alvivia.customer_service.update;

@SuppressWarnings("WeakerAccess")
public final class LastReleaseList {
    private int version;
    private String date;
    private String uri;
    private String fileName;


    public int getVersion() {
        return version;
    }

    public String getDate() {
        return date;
    }

    public String getUri() {
        return uri;
    }

    public String getFileName() {
        return fileName;
    }
}
