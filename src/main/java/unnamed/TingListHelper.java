package unnamed;

/**
 * Ad switches of the listening list.
 */
public class TingListHelper {

    public static boolean shouldShowBanner() {
        return AppConfig.isBannerAdEnabled();
    }

    public static boolean shouldShowAd() {
        return AppConfig.isNativeAdEnabled();
    }
}
