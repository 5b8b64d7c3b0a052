// Stand-in for cn.yyxx.support.PropertiesUtils (outside support library, in no registry): reads assets/<dir>/<file> as Properties.
package cn.yyxx.support;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

    /**
     * The value of {@code key} in the properties file assets/{@code dirName}/{@code fileName}, or null
     * when the file or the key is absent.
     */
    public static String getValue4Properties(Context ctx, String fileName, String dirName, String key) {
        Properties properties = new Properties();
        try (InputStream in = ctx.getAssets().open(dirName + "/" + fileName)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(key);
    }
}
