/*
 * Immutable log format settings. The Builder starts from defaults (thread info on, two stack
 * frames, offset 0, tag PRETTY_LOGGER), and each setter changes one value and returns the builder
 * for chaining.
 */
package unnamed;

/**
 * 日志格式：是否带线程信息、打印几层调用栈、栈偏移与日志标签。由 newBuilder() 构建。
 */
public final class LogFormatConfig {
    public final boolean showThreadInfo;
    public final int methodCount;
    public final int methodOffset;
    public final String tag;

    /**
     * Values are copied into final fields, so changing the builder after build() does not affect a
     * config already built.
     */
    private LogFormatConfig(Builder builder) {
        this.showThreadInfo = builder.showThreadInfo;
        this.methodCount = builder.methodCount;
        this.methodOffset = builder.methodOffset;
        this.tag = builder.tag;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean showThreadInfo = true;
        /**
         * Setters store values as given, with no range check, so a negative count or offset passes
         * through unchanged.
         */
        private int methodCount = 2;
        private int methodOffset = 0;
        /**
         * LogcatAdapter uses this tag when a message arrives with an empty tag.
         */
        private String tag = "PRETTY_LOGGER";

        private Builder() {
        }

        public Builder showThreadInfo(boolean value) {
            this.showThreadInfo = value;
            return this;
        }

        public Builder methodCount(int value) {
            this.methodCount = value;
            return this;
        }

        public Builder methodOffset(int value) {
            this.methodOffset = value;
            return this;
        }

        public Builder tag(String value) {
            this.tag = value;
            return this;
        }

        public LogFormatConfig build() {
            return new LogFormatConfig(this);
        }
    }
}
