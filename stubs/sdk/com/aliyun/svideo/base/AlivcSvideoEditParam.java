/* Stand-in for the Aliyun short-video kit's AlivcSvideoEditParam: the video and settings AliyunVideoCropActivity crops with. */
package com.aliyun.svideo.base;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class AlivcSvideoEditParam {
    MediaInfo mediaInfo;
    int frameRate, gop, resolutionMode;
    VideoDisplayMode cropMode;
    VideoQuality videoQuality;
    VideoCodecs videoCodec;

    public static class Build {
        private final AlivcSvideoEditParam p = new AlivcSvideoEditParam();

        public Build setMediaInfo(MediaInfo v) { p.mediaInfo = v; return this; }

        public Build setFrameRate(int v) { p.frameRate = v; return this; }

        public Build setGop(int v) { p.gop = v; return this; }

        public Build setCropMode(VideoDisplayMode v) { p.cropMode = v; return this; }

        public Build setVideoQuality(VideoQuality v) { p.videoQuality = v; return this; }

        public Build setResolutionMode(int v) { p.resolutionMode = v; return this; }

        public Build setVideoCodec(VideoCodecs v) { p.videoCodec = v; return this; }

        public AlivcSvideoEditParam build() {
            return p;
        }
    }
}
