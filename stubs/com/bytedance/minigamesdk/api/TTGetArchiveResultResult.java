// Stand-in for com.bytedance.minigamesdk.api.TTGetArchiveResultResult (Douyin cloud-game SDK, not served on Maven Central): whether a cloud save exists and was downloaded.
package com.bytedance.minigamesdk.api;

public class TTGetArchiveResultResult {
    private final boolean hasArchive;
    private final boolean downloadSuccess;

    public TTGetArchiveResultResult(boolean hasArchive, boolean downloadSuccess) {
        this.hasArchive = hasArchive;
        this.downloadSuccess = downloadSuccess;
    }

    public boolean getHasArchive() {
        return hasArchive;
    }

    public boolean getDownloadSuccess() {
        return downloadSuccess;
    }
}
