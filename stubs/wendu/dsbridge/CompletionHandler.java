/* Stand-in for DSBridge (wendu.dsbridge, not served): the handler a JS-called method answers through. */
package wendu.dsbridge;

public interface CompletionHandler<T> {

    /** The final answer; the call is over. */
    void complete(T retValue);

    /** Ends the call without a value. */
    void complete();

    /** A partial answer (progress); the call stays open. */
    void setProgressData(T value);
}
