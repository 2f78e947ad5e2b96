/*
 * Crash report set-up held in one shared instance. The setters configure the upload URI,
 * interaction mode, extras and context. register installs a default uncaught-exception handler
 * that calls writeReport and then passes the crash to the handler that was installed before it;
 * unregister puts that earlier handler back. Only the registration state is guarded by the lock,
 * while the setters and writeReport take none.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.syvetor.basis.crashreport.ReportingInteractionMode;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash reporting set-up: once registered, an uncaught exception is written as a report file (stack trace and
 * extras, with the upload address) under the app's files folder before the previous handler runs.
 */
public class ReportConfigBuilder {

    private static final String TAG = "ReportConfigBuilder";
    private static final String REPORT_DIR = "crash_reports";

    private static final ReportConfigBuilder INSTANCE = new ReportConfigBuilder();

    private Uri reportUri;
    /**
     * SILENT is the mode written into reports until setInteractionMode is called.
     */
    private ReportingInteractionMode interactionMode = ReportingInteractionMode.SILENT;
    private Bundle extras;
    private Context context;
    /**
     * Saved at register time and read by the installed handler on each crash; it is null when no
     * default handler existed before.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean registered;

    private ReportConfigBuilder() {
    }

    public static ReportConfigBuilder getInstance() {
        return INSTANCE;
    }

    public ReportConfigBuilder setReportUri(Uri uri) {
        reportUri = uri;
        return this;
    }

    public ReportConfigBuilder setInteractionMode(ReportingInteractionMode mode) {
        interactionMode = mode;
        return this;
    }

    public ReportConfigBuilder setExtras(Bundle bundle) {
        extras = bundle;
        return this;
    }

    /**
     * Without a context, writeReport only logs the report and answers null.
     */
    public ReportConfigBuilder setContext(Context appContext) {
        context = appContext;
        return this;
    }

    public Uri getReportUri() {
        return reportUri;
    }

    public ReportingInteractionMode getInteractionMode() {
        return interactionMode;
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    /** Starts catching uncaught exceptions. */
    public synchronized void register() {
        // Without this guard, a second register would save this class's own handler as
        // previousHandler, and that handler, which reads the field at crash time, would then call
        // itself without end.
        if (registered) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                writeReport(thread, throwable);
                // The field is copied to a local so that an unregister running on another thread
                // can't null it between the check and the call.
                Thread.UncaughtExceptionHandler previous = previousHandler;
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        registered = true;
    }

    /** Stops catching uncaught exceptions and puts the previous handler back. */
    public synchronized void unregister() {
        if (!registered) {
            return;
        }
        // Restores whatever was the default at register time, even if other code has installed its
        // own handler since then.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        previousHandler = null;
        registered = false;
    }

    /** Writes the crash as a report file; answers the file, or null when it could not be written. */
    public File writeReport(Thread thread, Throwable throwable) {
        // The report holds time, thread, uri and mode lines, then one key=value line per extra,
        // then the full stack trace. For example, with no URI the third line is "uri=".
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        StringBuilder report = new StringBuilder();
        report.append("time=").append(System.currentTimeMillis()).append('\n');
        report.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
        report.append("uri=").append(reportUri == null ? "" : reportUri.toString()).append('\n');
        report.append("mode=").append(interactionMode).append('\n');
        if (extras != null) {
            for (String key : extras.keySet()) {
                report.append(key).append('=').append(extras.get(key)).append('\n');
            }
        }
        report.append(stack);
        // Logged before the context check, so the report reaches the log even when no file can be
        // written.
        Log.e(TAG, report.toString());
        if (context == null) {
            return null;
        }
        // The file is named crash_<millis>.txt under crash_reports in the app's files folder. This
        // second clock read can differ from the time= line.
        File file = new File(new File(context.getFilesDir(), REPORT_DIR), "crash_" + System.currentTimeMillis() + ".txt");
        // The file is returned only when FileUtil.writeText reports success; the false argument is
        // passed through unchanged.
        return FileUtil.writeText(file.getAbsolutePath(), report.toString(), false) ? file : null;
    }
}
