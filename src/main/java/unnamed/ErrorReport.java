package unnamed;

/**
 * Report of a stored value that could not be read back: the raw text, what went wrong, the key it was kept
 * under and a tag naming the store. EventReporter8.reportObject sends its fields.
 */
public class ErrorReport implements ReportObject {

    public String raw;

    public String message;

    public String key;

    public String tag;

    public ErrorReport() {
    }
}
