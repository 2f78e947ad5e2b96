package unnamed;

/** An {@link AdListener} that also hears rendered results (AdListener.onAdResult). */
public interface ExtendedAdListener extends AdListener {
}
