/*
 * Holds shared constants for the game shell: the game URL, resource and directory names, timeouts,
 * buffer size and version strings, plus two non-final static settings.
 */
package Util;

import java.util.ArrayList;

public class GameConst {
    public static final String GameUrl = "https://cdn.game.example/game/index.html";

    public static final String ResourceRoot = "yx";
    public static final int READTIME = 5000;
    public static final int BufferLen = 1024;
    public static final String Oid = "jxhd";
    public static final String VersionCacheFile = "yxVersion.txt";
    public static final int CONNECTTIME = 10000;
    public static final String PackageVersion = "20240130";
    public static final String AssetsDir = "assets";

    public static final String UpdateDir = "update";
    public static final String CodeDir = "js";
    /**
     * YxLogger's d and i overloads return without logging while this is false.
     */
    public static boolean LogFlag = true;
    public static ArrayList<String> LocalAssets = new ArrayList<>();
}
