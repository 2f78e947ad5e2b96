package unnamed;

/** Creates the load settings of a network group (AdSourceProvider's sources). */
public interface ProviderFactory {

    AdLoaderCache2 createConfig(String group);
}
