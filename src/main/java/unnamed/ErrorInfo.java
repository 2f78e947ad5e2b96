package unnamed;

/** An error event of the preloader, reported as an object (EventReporter8.reportObject). */
public class ErrorInfo implements ReportObject {
    public String tag;
    public String message;
}
