// Stand-in for the Tencent TRTC SDK (its engine is native code that cannot load on the JVM, and it
// drives Tencent's cloud, a camera and a microphone). It keeps in plain fields the state that the
// calls set, and answers enterRoom on the listener at once, as the cloud would; the cloud's other
// callbacks are played through the kept listener.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashSet;
import java.util.Set;

public class TRTCCloud {
    private static TRTCCloud sInstance;
    public static boolean logCompressEnabled = true;

    public TRTCCloudListener listener;
    public TRTCCloudDef.TRTCParams params;
    public int scene;
    public boolean inRoom;
    public boolean previewOn;
    public boolean frontCamera;
    public TXCloudVideoView previewView;
    public TRTCCloudDef.TRTCRenderParams renderParams;
    public TRTCCloudDef.TRTCVideoEncParam encParam;
    public boolean encoderMirror;
    public boolean localAudioOn;
    public int audioQuality;
    public int volumeEvaluationInterval;
    public boolean autoRecvAudio = true;
    public boolean autoRecvVideo = true;
    public final Set<String> mutedUsers = new HashSet<>();
    public TRTCCloudDef.TRTCTranscodingConfig mixConfig;
    public final TXAudioEffectManager audioEffectManager = new TXAudioEffectManager();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        sInstance = null;
    }

    public static void setLogCompressEnabled(boolean enabled) {
        logCompressEnabled = enabled;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Needs the app id, the user id, the signature and a room id; else the room is not entered and
     * the listener gets onError(ERR_ROOM_ENTER_FAIL) and a negative onEnterRoom.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = System.nanoTime();
        this.params = params;
        this.scene = scene;
        inRoom = params.sdkAppId != 0 && !TextUtils.isEmpty(params.userId) && !TextUtils.isEmpty(params.userSig)
                && (params.roomId != 0 || !TextUtils.isEmpty(params.strRoomId));
        if (listener == null) {
            return;
        }
        if (inRoom) {
            // Elapsed time here is near zero, so it is raised to at least 1 ms. In the SDK a
            // positive onEnterRoom result is the time taken, and a negative one is an error.
            listener.onEnterRoom(Math.max(1, (System.nanoTime() - start) / 1000000));
        } else {
            listener.onError(TXLiteAVCode.ERR_ROOM_ENTER_FAIL, "enter room failed: missing sdkAppId, userId, userSig or room id", new Bundle());
            listener.onEnterRoom(TXLiteAVCode.ERR_ROOM_ENTER_FAIL);
        }
    }

    /**
     * Only clears inRoom and calls no listener, unlike the SDK, which reports leaving through
     * onExitRoom.
     */
    public void exitRoom() {
        inRoom = false;
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        renderParams = params;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        previewOn = true;
        this.frontCamera = frontCamera;
        previewView = view;
    }

    public void stopLocalPreview() {
        previewOn = false;
        previewView = null;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        encoderMirror = mirror;
    }

    public void startLocalAudio(int quality) {
        localAudioOn = true;
        audioQuality = quality;
    }

    public void stopLocalAudio() {
        localAudioOn = false;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeEvaluationInterval = intervalMs;
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        this.autoRecvAudio = autoRecvAudio;
        this.autoRecvVideo = autoRecvVideo;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedUsers.add(userId);
        } else {
            mutedUsers.remove(userId);
        }
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        mixConfig = config;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }
}
