package unnamed;

/** A failure with a code, as the chains hand it to AdListener.onAdFailed(ResultHolder). */
public class AdFailure extends ResultHolder {

    public AdFailure(int code, String message) {
        super(code, message);
    }
}
