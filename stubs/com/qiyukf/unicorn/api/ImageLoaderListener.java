// Stand-in for the Qiyu (Unicorn) customer-service SDK (not served on Maven Central): receives an image the host's loader fetched, or its failure.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable throwable);
}
