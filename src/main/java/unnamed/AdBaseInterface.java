package unnamed;

import android.app.Application;

/**
 * A module that ModuleRegistry creates by class and attaches to the application once.
 */
public interface AdBaseInterface {

    /** Sets the module up for the application. */
    void init(Application app);

    /** Called by ModuleRegistry right after it created the module. */
    default void attach(Application app) {
        init(app);
    }
}
