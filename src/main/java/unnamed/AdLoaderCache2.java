package unnamed;

/** The load settings of one network group (AdSourceProvider): how many of its loaders run together. */
public interface AdLoaderCache2 {

    String getGroup();

    int getPriority();

    void setPriority(int priority);
}
