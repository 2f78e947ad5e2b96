package com.talratra.guang.statistics.cache.repository;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One buffered stat event, kept in the stat database until it is uploaded.
 */
@Entity(tableName = "stat")
public class Stat {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public String sessionId;

    public String eventName;

    /** Event properties as JSON text. */
    public String content;

    /** When the event was stored (ms). */
    public long statCacheTime;

    public boolean uploadEnable;

    public boolean uploadSuccess;

    public Stat() {
    }

    @NonNull
    @Override
    public String toString() {
        return "Stat{id=" + id + ", sessionId=" + sessionId + ", eventName=" + eventName + ", content=" + content
                + ", statCacheTime=" + statCacheTime + ", uploadEnable=" + uploadEnable
                + ", uploadSuccess=" + uploadSuccess + '}';
    }
}
