package unnamed;

/**
 * An object EventReporter8.reportObject turns into a report event (its fields, as fastjson writes them).
 */
public interface ReportObject {
}
