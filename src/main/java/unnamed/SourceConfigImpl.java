/*
 * Holder of one network group's load settings. The group name is fixed at construction, while
 * priority starts at 0 and changes only through setPriority.
 */
package unnamed;

/** Load settings of one network group (AdSourceProvider). */
public class SourceConfigImpl implements AdLoaderCache2 {

    private final String group;
    private int priority;

    public SourceConfigImpl(String group) {
        this.group = group;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
