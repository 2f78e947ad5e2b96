/*
 * Mutable holder for request attributes, mostly exposed through plain getters and setters.
 * classifyCode stores a numeric code and sorts it into one of the level constants, which several
 * public aliases share. computeDuration and computeElapsed derive spans from startTime together
 * with endTime or currentTime, so the matching setters must be called first. formatCode turns a
 * code into text, treating the two marker values specially.
 */
package unnamed;

public class RequestInfo {
    /**
     * Levels run 1 to 4; LEVEL_FALLBACK and LEVEL_DEFAULT share the value 4.
     */
    private static final int LEVEL_PRIMARY = 1;
    private static final int LEVEL_SECONDARY = 2;
    private static final int LEVEL_TERTIARY = 3;
    private static final int LEVEL_FALLBACK = 4;
    public static final int LEVEL_DEFAULT = 4;
    /**
     * Sentinel codes that formatCode recognises.
     */
    public static final int UNSET_VALUE = -1;
    public static final int ERROR_MARKER = -2;

    private int rawCode;
    private int errorCode;
    private int priority;
    private String source;
    private String message;
    private String contentType;
    private int rank;
    private int pageIndex;
    private int pageCount;
    private boolean active;
    private boolean enabled;

    private String tag;
    private String summary;
    private double score;
    /**
     * Boxed so that null can mean "no end yet", which computeDuration checks; startTime is
     * primitive and defaults to 0.
     */
    private Long endTime;
private long currentTime;
    private long cacheTime;
    private double weight;
    private String label;
    private String statusText;
    /**
     * May be null, and getOptionalFlag returns null as is.
     */
    private Boolean optionalFlag;
private String host;
    private String title;
    private int level;
    private String displayName;
    private int channel;
    private String endpoint;
    private String token;
    private String apiKey;
    private int timeoutSeconds;
    private String region;
    private long startTime;
    private double ratio;
private String language;
private int attempts;

    /**
     * Aliases share values: LEVEL_UNAVAILABLE equals LEVEL_PRIMARY, LEVEL_GATEWAY equals
     * LEVEL_SERVER_ERROR, LEVEL_EXTENDED equals LEVEL_TERTIARY and LEVEL_GENERIC equals
     * LEVEL_DEFAULT, so getLevel cannot tell aliases apart.
     */
    public static final int LEVEL_UNAVAILABLE = 1;
    public static final int LEVEL_SERVER_ERROR = 2;
    public static final int LEVEL_GATEWAY = LEVEL_SERVER_ERROR;
    public static final int LEVEL_EXTENDED = LEVEL_TERTIARY;
    public static final int LEVEL_GENERIC = LEVEL_DEFAULT;

    /**
     * Feeds computeElapsed; it is never updated automatically.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public double getWeight() {
        return weight;
    }

    public String getSource() {
        return source;
    }

    public int getRank() {
        return rank;
    }

    public String getSummary() {
        return summary;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Long getEndTime() {
        return endTime;
    }

    /**
     * Passing null makes computeDuration fall back to -1.
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    // -1 while no end time is set
    public long computeDuration() {
        // With startTime 1,000 and endTime 4,500 this returns 3,500.
        return endTime != null ? endTime - startTime : -1;
    }

    public String getMessage() {
        return message;
    }

    public String getLanguage() {
        return language;
    }

    // Stores the code and sorts it into a level
public void classifyCode(int code) {
        // rawCode is written before the level, so every call updates both together.
        this.setRawCode(code);
        // 501–504, 506 and 507 map to 1; 500, 505 and 509 map to 2; for example 508 is not listed
        // and falls to the default branch.
        switch (code) {
            case 503:
            case 501:
            case 502:
            case 504:
            case 507:
            case 506:
                this.setLevel(LEVEL_UNAVAILABLE);
                break;

            case 500:
            case 509:
            case 505:
                this.setLevel(LEVEL_SERVER_ERROR);
                break;


            default:
                // Codes of 1000 and above get 3; everything else, including negatives and 404,
                // gets 4.
                if (code >= 1000) {
                    this.setLevel(LEVEL_TERTIARY);
                } else {
                    this.setLevel(LEVEL_DEFAULT);
                }
                break;
        }
    }



    public String getContentType() {
        return contentType;
    }
public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getHost() {
        return host;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Setting rawCode directly does not recompute the level; only classifyCode does both.
     */
    public void setRawCode(int rawCode) {
        this.rawCode = rawCode;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTag() {
        return tag;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getRawCode() {
        return rawCode;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String formatCode(int code) {
        // Uses only the argument, not rawCode or errorCode; ERROR_MARKER (-2) yields the decoded
        // text.
        if (code == ERROR_MARKER) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (code == UNSET_VALUE) {
            // This produces "-1", the same text the general branch would give.
            return String.valueOf(UNSET_VALUE);
        }
        return String.valueOf(code);
    }

    public String getToken() {
        return token;
    }

public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Bypasses classifyCode, so the level can disagree with rawCode.
     */
    public void setLevel(int level) {
        this.level = level;
    }

public void setToken(String token) {
        this.token = token;
    }

    public double getRatio() {
        return ratio;
    }

    public Boolean getOptionalFlag() {
        return optionalFlag;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

public int getPriority() {
        return priority;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Independent of rawCode; classifyCode never touches errorCode.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

public long computeElapsed() {
        // No ordering check: current 10,000 and start 7,500 give 2,500, and a current time earlier
        // than the start gives a negative span. With neither set, both default to 0 and the result
        // is 0.
        return currentTime - startTime;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setOptionalFlag(Boolean optionalFlag) {
        this.optionalFlag = optionalFlag;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public boolean getActive() {
        return active;
    }

    public String getRegion() {
        return region;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

public String getLabel() {
        return label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

public double getScore() {
        return score;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getChannel() {
        return channel;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Holds whatever classifyCode or setLevel last wrote, and is 0 if neither has been called.
     */
    public int getLevel() {
        return level;
    }
}
