/*
 * Works out a numeric level from a decoded string once, at construction, and answers threshold and
 * lock queries against it.
 */
package unnamed;

public class LevelGate {
    private final int baseLevel = 100;
    /**
     * Stays 100 unless the decoded string equals one of six candidates, which set it to a value
     * from 7 down to 2.
     */
    private int level = 100;
    private final boolean strictMode = false;
    private final boolean enabled = true;

    public LevelGate() {
        resolveLevel();
    }

    // 按解出的值设定等级，均不匹配时保持默认值
    private synchronized void resolveLevel() {
        String level = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (level != null) {
            if (level.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                this.level = 7;
            } else if (level.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                this.level = 6;
            } else if (level.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                this.level = 5;
            } else if (level.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                this.level = 4;
            } else if (level.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                this.level = 3;
            } else if (level.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                this.level = 2;
            }
        }
    }

    public final boolean isLevelReached(int minLevel) {
        // True when the given level is at or above the resolved one: with level 5, both 5 and 9
        // pass and 4 fails; with the default 100, only 100 and above pass.
        return minLevel >= level;
    }

    /**
     * Both lock answers are constant, whatever level was resolved.
     */
    public final boolean isLocked() {
        return false;
    }

    public final boolean isUnlocked() {
        return true;
    }
}
