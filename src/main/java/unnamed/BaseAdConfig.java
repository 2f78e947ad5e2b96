/*
 * Keeps the Application passed to init and its application Context for subclasses; both stay null
 * until init runs.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * ModuleRegistry 模块的基类：创建后 attach -> init 传入 Application，子类取用 appContext。
 */
public abstract class BaseAdConfig implements AdBaseInterface {
    protected Context appContext;
    protected Application application;

    @Override
    public void init(Application app) {
        this.application = app;
        // A null app leaves appContext null instead of throwing.
        this.appContext = app == null ? null : app.getApplicationContext();
    }
}
