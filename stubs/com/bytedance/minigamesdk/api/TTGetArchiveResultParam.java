// Stand-in for com.bytedance.minigamesdk.api.TTGetArchiveResultParam (Douyin cloud-game SDK, not served on Maven Central): the callbacks of getArchiveResult.
package com.bytedance.minigamesdk.api;

public class TTGetArchiveResultParam {
    private IApiSuccessCallback<TTGetArchiveResultResult> success;
    private IApiFailCallback fail;

    public void setSuccess(IApiSuccessCallback<TTGetArchiveResultResult> success) {
        this.success = success;
    }

    public void setFail(IApiFailCallback fail) {
        this.fail = fail;
    }

    public IApiSuccessCallback<TTGetArchiveResultResult> getSuccess() {
        return success;
    }

    public IApiFailCallback getFail() {
        return fail;
    }
}
