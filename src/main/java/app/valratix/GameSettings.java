/*
 * Process-wide defaults held in public static fields that any class may read or overwrite; nothing
 * here saves them between runs.
 */
package app.valratix;

public class GameSettings {
    public static boolean vibrationEnabled = false;
    public static boolean soundEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean musicEnabled = false;
    public static int level = 7;
    public static String userName = "";
    public static String defaultToggle = "Off";
    public static String defaultTitle = "Dorwin";
}
