package unnamed;

/**
 * A key/value report of one event type.
 */
public class ReportPayload implements ReportObject {

    public String eventType;

    public String key;

    public String value;

    public ReportPayload() {
    }
}
