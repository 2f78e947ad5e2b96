package unnamed;

/**
 * One file download: where to fetch it from, the name it is kept under, and whether it runs without a
 * visible notification.
 */
public class CacheRequest {

    private String url;
    private String fileName;
    private boolean silent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    @Override
    public String toString() {
        return "CacheRequest{url=" + url + ", fileName=" + fileName + ", silent=" + silent + "}";
    }
}
