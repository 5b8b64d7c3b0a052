// Stand-in for com.huawei.agconnect.AGConnectInstance (Huawei HMS/AGC SDK, not served on Maven Central): reads the builder's config stream once and keeps the instance.
package com.huawei.agconnect;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This stub has no getInstance, so the kept instance cannot be fetched, unlike AGC, where
 * AGConnectInstance.getInstance() returns it.
 */
public class AGConnectInstance {
    private static AGConnectInstance instance;

    private final Context context;
    private final AGCRoutePolicy routePolicy;
    private final String config;

    private AGConnectInstance(Context context, AGCRoutePolicy routePolicy, String config) {
        this.context = context;
        this.routePolicy = routePolicy;
        this.config = config;
    }

    public static synchronized void initialize(Context context, AGConnectOptionsBuilder builder) {
        if (instance != null) {
            return;
        }
        instance = new AGConnectInstance(context.getApplicationContext(), builder.routePolicy, read(builder.inputStream));
    }

    private static String read(InputStream in) {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
