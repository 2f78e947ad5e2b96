/*
 * Holds one drama entry that fastjson maps to and from JSON through the @JSONField key names. copy
 * builds a new entry that starts again at episode 1, and toString joins decoded labels with the
 * field values.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

public class DramaInfo {

    /**
     * Values for the status field. New objects start with STATUS_ACTIVE.
     */
    public static final int STATUS_ACTIVE = 0;
    public static final int STATUS_INACTIVE = 1;

    @JSONField(name = "id")
    public long dramaId;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "coverImage")
    public String coverImage;

    @JSONField(name = "status")
    public int status = STATUS_ACTIVE;

    @JSONField(name = "total")
    public int totalCount;

    /**
     * Starts at 1 instead of 0, so episodes are counted from one.
     */
    @JSONField(name = "current")
    public int currentEpisode = 1;

    @JSONField(name = "type")
    public String dramaType;

    @JSONField(name = "desc")
    public String description;

    @JSONField(name = "scriptName")
    public String scriptName;

    @JSONField(name = "scriptAuthor")
    public String scriptAuthor;

    /**
     * Held as a plain Object, so whatever fastjson builds for this key is kept without a fixed
     * type.
     */
    @JSONField(name = "csjDPDrama")
    public Object dramaData;

    /**
     * This is a shallow copy, so dramaData and the strings are shared with the source.
     * currentEpisode is set to 1 instead of copied, and a null source throws NullPointerException.
     */
    public static DramaInfo copy(DramaInfo source) {
        DramaInfo result = new DramaInfo();
        result.dramaId = source.dramaId;
        result.title = source.title;
        result.coverImage = source.coverImage;
        result.status = source.status;
        result.totalCount = source.totalCount;
        result.currentEpisode = 1;
        result.dramaType = source.dramaType;
        result.description = source.description;
        result.scriptName = source.scriptName;
        result.scriptAuthor = source.scriptAuthor;
        result.dramaData = source.dramaData;
        return result;
    }

    @Override
    public String toString() {
        // String fields get a closing quote after them, and null fields print as "null".
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + dramaId +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + title + '\'' +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + coverImage + '\'' +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + status +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + totalCount +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + currentEpisode +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + dramaType + '\'' +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + description + '\'' +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + scriptName + '\'' +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + scriptAuthor + '\'' +
                '}';
    }
}
