// Stand-in for the Tencent TRTC SDK (its engine is native code that cannot load on the JVM): the
// constants and parameter classes this app uses, with the SDK's names and values.
package com.tencent.trtc;

import java.util.ArrayList;

/**
 * Keeps the SDK's names and values for these constants, but its parameter classes hold only the
 * fields used here, while the SDK's hold more, such as bitrate and frame rate in the transcoding
 * config.
 */
public class TRTCCloudDef {
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTC_APP_SCENE_LIVE = 1;
    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 108;
    public static final int TRTC_MixInputType_AudioVideo = 1;
    public static final int TRTC_MixInputType_PureAudio = 3;
    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_AUDIO_QUALITY_DEFAULT = 2;
    public static final int TRTC_TranscodingConfigMode_Manual = 1;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String strRoomId;
        public int role;
        public String streamId;
        public String userDefineRecordId;
    }

    public static class TRTCRenderParams {
        public int fillMode;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
    }

    public static class TRTCMixUser {
        public String userId;
        public String roomId;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
        public int streamType;
        public int inputType;
        public int soundLevel;
    }

    public static class TRTCTranscodingConfig {
        public int mode;
        public int appId;
        public int videoWidth;
        public int videoHeight;
        public ArrayList<TRTCMixUser> mixUsers;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    public static class TRTCSpeedTestResult {
        public String ip;
        public int quality;
        public int rtt;
    }
}
