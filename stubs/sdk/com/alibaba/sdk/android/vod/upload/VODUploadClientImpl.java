/*
 * Stand-in for the Aliyun VOD upload SDK's VODUploadClientImpl. Nothing goes over the network:
 * start() walks the queue in order on the main thread, and for each file reports onUploadStarted,
 * then onUploadProgress and onUploadSucceed when the file exists and onUploadStarted gave it
 * credentials, or onUploadFailed when not.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VODUploadClientImpl implements VODUploadClient {
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final Map<UploadFileInfo, String> auths = new HashMap<>();
    private VODUploadCallback callback;

    /**
     * The context is ignored here; the SDK's client keeps it for its upload work.
     */
    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    /** Without a network a file goes in one piece, so the part size goes unused. */
    @Override
    public void setPartSize(long partSize) {
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    /** The address is Base64 JSON naming Endpoint, Bucket and FileName (the object); if it isn't, they stay unset. */
    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        auths.put(info, uploadAuth);
        try {
            JSONObject address = new JSONObject(new String(Base64.decode(uploadAddress, Base64.DEFAULT), "UTF-8"));
            info.setAddress(address.optString("Endpoint"), address.optString("Bucket"), address.optString("FileName"));
        } catch (Exception e) {
            info.setAddress(null, null, null);
        }
    }

    @Override
    public void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UploadFileInfo info : files) {
                    info.setStatus("UPLOADING");
                    callback.onUploadStarted(info);
                    File file = new File(info.getFilePath());
                    if (!file.isFile()) {
                        info.setStatus("FAILURE");
                        callback.onUploadFailed(info, "FileNotExist", "no file at " + info.getFilePath());
                    } else if (auths.get(info) == null) {
                        info.setStatus("FAILURE");
                        callback.onUploadFailed(info, "InvalidUploadAuth", "no upload auth for " + info.getFilePath());
                    } else {
                        callback.onUploadProgress(info, file.length(), file.length());
                        info.setStatus("SUCCESS");
                        callback.onUploadSucceed(info);
                    }
                }
            }
        });
    }
}
