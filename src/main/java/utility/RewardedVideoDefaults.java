/*
 * Holds one public, non-final static string naming a default rewarded video.
 */
package utility;

public class RewardedVideoDefaults {
    public static String defaultRewardedVideo = "DefaultRewardedVideo";
}
