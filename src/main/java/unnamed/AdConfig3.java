package unnamed;

/**
 * Build (bidding) mode of the SDK, from the bid type the ad network config gives (AdConfigManager): 1 to 4.
 */
public final class AdConfig3 {
    private AdConfig3() {
    }

    public static int getBuildMode() {
        return AdConfigManager.getInstance().getBidTypeOrDefault();
    }

    public static boolean isFirstBuildMode() {
        return getBuildMode() == 1;
    }

    public static boolean isSecondBuildMode() {
        return getBuildMode() == 2;
    }

    public static boolean isThirdBuildMode() {
        return getBuildMode() == 3;
    }

    public static boolean isFourthBuildMode() {
        return getBuildMode() == 4;
    }
}
