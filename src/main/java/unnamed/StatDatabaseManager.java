/*
 * Lazily builds one Room StatDatabase per process and names the database after the current
 * process, so each process gets its own file. getStatDao and getDatabase both go through the same
 * double-checked singleton. The context comes from ModuleRegistry.getInstance(AdConfig.class),
 * which must be able to provide it before the first call.
 */
package unnamed;

import android.content.Context;

import androidx.room.Room;

import com.talratra.guang.statistics.cache.repository.StatDatabase;

public class StatDatabaseManager {
    /**
     * volatile ensures that a thread seeing a non-null instance outside the lock also sees its
     * database field fully set.
     */
    private static volatile StatDatabaseManager instance;
    private final StatDatabase database;

    private StatDatabaseManager() {
        Context context = ModuleRegistry.getInstance(AdConfig.class).getContext();
        String processName = PackageUtils.getProcessName(context);
        // When the process name cannot be resolved, the package name stands in, so it becomes the
        // main process's database name.
        if (processName == null) {
            processName = context.getPackageName();
        }

        // Two decoded regex substitutions and then a decoded prefix turn the process name into the
        // database name that Room uses.
        processName = processName.replaceAll(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))
                .replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        processName = StringDecoder.decode(new byte[]{},
                new byte[]{}) + processName;

        database = Room.databaseBuilder(context, StatDatabase.class, processName).build();
    }

    public static StatDao getStatDao() {
        return getDatabase().statDao();
    }

    public static StatDatabase getDatabase() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from building two databases.
        if (instance == null) {
            synchronized (StatDatabaseManager.class) {
                if (instance == null) {
                    instance = new StatDatabaseManager();
                }
            }
        }
        return instance.database;
    }
}
