/*
 * Keeps string key/value pairs as a Java Properties file, and both getValue and putValue act only
 * when the debug flag is on and a decoded permission is granted. On API 29 and up the file is the
 * content of a MediaStore images entry: ensureEntry inserts one when MMKV holds no id or no entry
 * resolves, copying the properties of the last matching entry, and resolveMediaUri finds and
 * caches the Uri used for reads and writes. MediaStore reads go through an in-memory cache, and
 * each write re-reads the whole file, sets one key and rewrites it. Below API 29 the same format
 * lives in a plain file at legacyFilePath. deleteStaleEntries removes other matching entries,
 * asking the user through SAFTransActivity when a RecoverableSecurityException is thrown.
 */
package unnamed;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.syvetor.basis.saf.SAFTransActivity;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Key/value store kept as a properties file: inside a MediaStore image entry on API 29+,
 * or in a plain file on external storage below that.
 */
public class MediaStoreKeyValue {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile MediaStoreKeyValue instance;
    /**
     * Used only on the MediaStore path and never cleared, so after a key's first read, changes
     * made to the entry from outside this object are not seen.
     */
    private final Map<String, String> cache = new HashMap<>();
    /**
     * Holds, under mediaIdKey, the timestamp of the entry ensureEntry created; an empty value
     * means no entry has been recorded.
     */
    private final MMKV kv;
    private static final String prefsName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String mediaIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Set only by resolveMediaUri after a successful lookup, and nothing in this class resets it,
     * so every later call reuses the same Uri.
     */
    private Uri cachedUri;
    private static final Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Prefix of both the display names of inserted entries and the legacy file's name.
     */
    private static final String keyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + ConfigKeys4.configText41;
    private static final String folderPath = StoragePaths.appDir + File.separator + StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * The pre-API 29 file: root dir, folderPath, then keyPrefix with a decoded suffix.
     */
    private static final String legacyFilePath = StoragePaths.rootDir + File.separator + folderPath + File.separator + keyPrefix + StringDecoder.decode(new byte[]{}, new byte[]{});

    private MediaStoreKeyValue() {
        // MMKV must already be initialized for the process before this first getInstance call.
        kv = MMKV.mmkvWithID(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check stops two threads that both saw null from creating two
     * instances.
     */
    public static MediaStoreKeyValue getInstance() {
        if (instance == null) {
            synchronized (MediaStoreKeyValue.class) {
                if (instance == null) {
                    instance = new MediaStoreKeyValue();
                }
            }
        }
        return instance;
    }

    /**
     * Returns defValue unchanged when the debug flag is off or the permission is missing, so
     * callers cannot tell a gate from a missing key.
     */
    public synchronized String getValue(String key, String defValue) {
        if (!DebugFlags.isDebug()) return defValue;
        if (!PermissionUtils.isGranted(StringDecoder.decode(new byte[]{}, new byte[]{}))) return defValue;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return readFromMediaStore(key, defValue);
        } else {
            return readFromFile(key, defValue);
        }
    }

    /**
     * Drops the write silently under the same two conditions that make getValue return the
     * default.
     */
    public synchronized void putValue(String key, String value) {
        if (!DebugFlags.isDebug()) return;
        if (!PermissionUtils.isGranted(StringDecoder.decode(new byte[]{}, new byte[]{}))) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            writeToMediaStore(key, value);
        } else {
            writeToFile(key, value);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private synchronized String readFromMediaStore(String key, String defValue) {
        ensureEntry();
        String result = defValue;
        if (cache.containsKey(key)) {
            String cachedValue = cache.get(key);
            // A cached null (possible when a null default was passed) falls through to reading the
            // entry again.
            if (cachedValue != null) return cachedValue;
        }
        Uri uri = resolveMediaUri();
        if (uri == null) return result;
        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        InputStream is = null;
        try {
            is = resolver.openInputStream(uri);
            Properties props = new Properties();
            props.load(is);
            String value = props.getProperty(key, defValue);
            // A missing key caches the default given on this call, so later calls get that value
            // back whatever default they pass.
            cache.put(key, value);
            return value;
        } catch (Exception e) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private synchronized void writeToMediaStore(String key, String value) {
        ensureEntry();
        Uri uri = resolveMediaUri();
        if (uri == null) return;

        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        InputStream is = null;
        OutputStream os = null;

        try {
            try {
                is = resolver.openInputStream(uri);
            } catch (FileNotFoundException e) {
                // nothing stored yet: the entry is written new
            } catch (Exception e) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                return;
            }
            // Read the stored keys before the output stream truncates the file.
            Properties props = new Properties();
            if (is != null) {
                props.load(is);
            }
            try {
                // Mode "wt" truncates, which is why the input was loaded first; if the open
                // throws, os stays null and neither the cache nor the file changes.
                os = resolver.openOutputStream(uri, "wt");
            } catch (Exception e) {
            }
            if (os != null) {
                // The cache is updated only once an output stream is available.
                cache.put(key, value);
                props.setProperty(key, value);

                String commentPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
                String commentSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
                // Writes every property with a comment built from the decoded prefix, the key and
                // the decoded suffix.
                props.store(os, commentPrefix + key + commentSuffix);
            }
        } catch (IOException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private void handleRecoverableError(RecoverableSecurityException e) {}

    /**
     * Runs the same kind of query as resolveMediaUri but takes the last returned row, reading its
     * column 0 as the row id; returns null when nothing matches.
     */
    private Uri findLatestUri() {
        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        String mime = StringDecoder.decode(new byte[]{}, new byte[]{});
        Cursor cursor = resolver.query(externalContentUri, new String[]{}, mime, new String[]{}, null);
        Uri found = null;
        if (cursor != null && cursor.moveToLast()) {
            long id = cursor.getLong(0);
            found = ContentUris.withAppendedId(externalContentUri, id);
            String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{}) + found;
        }
        if (cursor != null) cursor.close();
        return found;
    }

    /**
     * Run after the user grants delete access: deletes the blocked item, then repeats the whole
     * cleanup, which may prompt again for the next blocked item. All errors are swallowed.
     */
    private void deleteUri(ContentResolver resolver, Uri uri) {
        try {
            resolver.delete(uri, null, null);
            deleteStaleEntries();
        } catch (Exception e) {
        }
    }

    /** Deletes every matching MediaStore entry except the one currently in use. */
    public synchronized void deleteStaleEntries() {
        // The entry in use is resolved first and skipped by comparing Uri strings, so only the
        // other matching rows are deleted.
        Uri keepUri = resolveMediaUri();
        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        String mime = StringDecoder.decode(new byte[]{}, new byte[]{});
        Cursor cursor = resolver.query(externalContentUri, new String[]{}, mime, new String[]{}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                long id = cursor.getLong(0);
                Uri itemUri = ContentUris.withAppendedId(externalContentUri, id);
                if (keepUri != null && keepUri.toString().equals(itemUri.toString())) continue;
                try {
                    String dbgMsg = StringDecoder.decode(new byte[]{}, new byte[]{}) + itemUri;
                    resolver.delete(itemUri, null, null);
                } catch (Exception e) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    // The version check comes first so the instanceof is evaluated only where
                    // RecoverableSecurityException exists (API 29 and up).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                        // Ask the user for delete permission, then retry the cleanup
                        RecoverableSecurityException rse = (RecoverableSecurityException) e;
                        SAFTransActivity.startIntentSenderForResult(AppUtils3.getApplication(), rse, () -> deleteUri(resolver, itemUri));
                        // Stops after the first prompt; the rest of the rows are handled when
                        // deleteUri re-runs this cleanup from the callback.
                        break;
                    }
                }
            }
            cursor.close();
        }
    }

    /** Makes sure a MediaStore entry exists, carrying over the properties of the latest older one. */
    public void ensureEntry() {
        // Not synchronized itself, but both callers in this class hold the instance lock. Since
        // resolveMediaUri returns cachedUri once set, this check costs no query after the first
        // success.
        String existingId = kv.decodeString(mediaIdKey, "");
        if (!TextUtils.isEmpty(existingId)) {
            if (resolveMediaUri() != null) return;
            // The recorded id no longer resolves, so it is cleared and a new entry is created
            // below.
            kv.encode(mediaIdKey, "");
        }

        // Taken before the insert so the newly inserted row cannot be chosen as the source to copy
        // from.
        Uri oldUri = findLatestUri();

        ContentValues values = new ContentValues();
        // The same timestamp names the entry and is stored as its id; with a timestamp of 123 both
        // names become keyPrefix + "123".
        String timestamp = String.valueOf(System.currentTimeMillis());
        values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), keyPrefix + timestamp);
        values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), keyPrefix + timestamp);
        values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), folderPath);
        values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        // If insert returns null nothing is written and the id stays empty, so the next call tries
        // again.
        Uri newUri = resolver.insert(externalContentUri, values);

        if (newUri != null) {
            OutputStream os = null;
            try {
                os = resolver.openOutputStream(newUri);
                if (os != null) {
                    // No earlier entry: writes an empty properties file and records the id.
                    if (oldUri == null) {
                        Properties props = new Properties();
                        String comment = StringDecoder.decode(new byte[]{}, new byte[]{});
                        props.store(os, comment);
                        String initLog = StringDecoder.decode(new byte[]{}, new byte[]{});
                        kv.encode(mediaIdKey, timestamp);
                    } else {
                        InputStream oldIs = null;
                        try {
                            String readKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                            try {
                                // If the old entry cannot be opened, oldProps stays empty and an
                                // empty file is still written and recorded.
                                oldIs = resolver.openInputStream(oldUri);
                            } catch (Exception e) {
                                StringDecoder.decode(new byte[]{}, new byte[]{});
                            }
                            Properties oldProps = new Properties();
                            if (oldIs != null) oldProps.load(oldIs);

                            String copyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{}) + oldProps.stringPropertyNames();
                            String copyLabel = StringDecoder.decode(new byte[]{}, new byte[]{});
                            String migComment = StringDecoder.decode(new byte[]{}, new byte[]{});
                            oldProps.store(os, migComment);

                            // Recorded only after store succeeds; an IOException leaves the id
                            // empty, so the next call inserts yet another entry.
                            kv.encode(mediaIdKey, timestamp);
                        } catch (IOException e) {
                        } finally {
                            if (oldIs != null) {
                                try {
                                    oldIs.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private Uri resolveMediaUri() {
        // A null result is not cached, so failed lookups query again on every call.
        if (cachedUri != null) return cachedUri;
        String id = kv.decodeString(mediaIdKey);
        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        String mime = StringDecoder.decode(new byte[]{}, new byte[]{});
        Cursor cursor = resolver.query(externalContentUri, new String[]{}, mime, new String[]{}, null);
        Uri result = null;
        // Takes column 0 of the first row; if several entries match, this and findLatestUri can
        // pick different rows, for example ids 5 and 9 when the rows come back in that order.
        if (cursor != null && cursor.moveToFirst()) {
            long longId = cursor.getLong(0);
            result = ContentUris.withAppendedId(externalContentUri, longId);
            String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{}) + result;
        }
        if (cursor != null) cursor.close();
        if (result != null) cachedUri = result;
        return result;
    }

    private synchronized String readFromFile(String key, String defValue) {
        Properties props = new Properties();
        // Any error, including a file that does not exist yet, returns defValue.
        try (FileInputStream fis = new FileInputStream(legacyFilePath)) {
            props.load(fis);
            return props.getProperty(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    private synchronized void writeToFile(String key, String value) {
        if (!DebugFlags.isDebug()) return;
        if (!PermissionUtils.isGranted(StringDecoder.decode(new byte[]{}, new byte[]{}))) return;
        String filename = legacyFilePath;
        // Creating the file first keeps the FileInputStream below from failing on the very first
        // write.
        FileUtils.createOrExistsFile(filename);
        Properties props = new Properties();
        OutputStream os = null;
        InputStream is = null;

        try {
            is = new FileInputStream(filename);
            // Loading must finish before the FileOutputStream opens, because opening it truncates
            // the file and would lose the other keys.
            props.load(is);

            os = new FileOutputStream(filename);
            props.setProperty(key, value);
            String commentPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
            String commentSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
            // Same comment format as the MediaStore write: decoded prefix, key, decoded suffix.
            props.store(os, commentPrefix + key + commentSuffix);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
