package unnamed;

/**
 * Flushes buffered stat events: now, or after a delay once a batch is due.
 */
public interface ReportFlusher {

    void flush();

    /** Asks for a delayed flush; the number tells why (logged). */
    void scheduleFlush(int reason);
}
