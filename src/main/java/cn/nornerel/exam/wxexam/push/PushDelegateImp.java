/*
 * Wraps the TRTC SDK for one publishing user. init obtains the shared TRTCCloud and attaches a
 * listener. enterRoom stores the room identity and starts preview, encoding, optional local audio
 * and room entry, and later calls reuse that instance for muting, background music and mix
 * transcoding. SDK callbacks reach the inner listener, which turns each into an Event subclass,
 * serialises it to a JSON string and pushes it to the Flutter event sink when one is registered.
 * init must run before any method that touches mTRTCCloud, and startStreamMix relies on the app
 * id, user id and room id saved by enterRoom.
 */
package cn.nornerel.exam.wxexam.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PushDelegateImp implements PushDelegate {
    /**
     * Frame rate given to the video encoder in enterRoom.
     */
    public static final int VIDEO_FPS = 15;
    public static final int LIVE_640_480_VIDEO_BITRATE = 62;

    protected Context mContext;
    private TRTCCloud mTRTCCloud;
    /**
     * Gates forwarding of volume callbacks; enterRoom clears it after starting audio, so volume
     * events reach Flutter only after enableVoiceCallback(true).
     */
    private boolean enableAudioCapture;
    private boolean enableRemote;
    /**
     * Destination of all events; it is null while no Dart listener is subscribed, and events are
     * then dropped.
     */
    protected EventChannel.EventSink eventSink;
    /**
     * Set by the plugin from a platform view; used as the preview target only if it is a
     * TXCloudVideoView.
     */
    private View mLocalView;
    /**
     * App id, user id and room id are kept from enterRoom so that startStreamMix can build the mix
     * configuration.
     */
    private int mAppId;
    private String mUserId;
    private String mRoomId;

    public PushDelegateImp(Context context) {
        mContext = context;
    }

    /**
     * 初始化运行时配置
     */
    @Override
    public void init() {
        TRTCCloud.setLogCompressEnabled(false);
        //初始化 TRTCCloud
        mTRTCCloud = TRTCCloud.sharedInstance(mContext.getApplicationContext());
        //设置 TRTCCloud 回调监听
        mTRTCCloud.setListener(new TRTCCloudImplListener());
    }

    @Override
    public void registerEventSink(EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public void setVideoView(View videoView) {
        mLocalView = videoView;
    }

    @Override
    public void enterRoom(int appId, String roomId, String userId, String userSig, String streamId, boolean enableAudioCapture,boolean enableRemote,String userDefineRecordId) {
        // Saved before any SDK call so startStreamMix can later rebuild the local user's mix
        // entry.
        mAppId=appId;
        mUserId=userId;
        mRoomId =roomId;
        this.enableAudioCapture = enableAudioCapture;
        this.enableRemote = enableRemote;
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = appId;
        trtcParams.userId = userId;
        // The numeric room id is left at zero so that only the string room id identifies the room.
        trtcParams.roomId = 0;
        trtcParams.strRoomId = roomId;
        trtcParams.userSig = userSig;
        // 主播角色
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
        trtcParams.streamId = streamId;
        // The record id is optional; when the caller omits it, the SDK field keeps its default.
        if (userDefineRecordId!=null){
            trtcParams.userDefineRecordId = userDefineRecordId;
        }

        TRTCCloudDef.TRTCRenderParams trtcRenderParams = new TRTCCloudDef.TRTCRenderParams();
        trtcRenderParams.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;

        mTRTCCloud.setLocalRenderParams(trtcRenderParams);
        // Any other view type, or no view at all, starts the camera with no render target, so
        // nothing is drawn locally.
        if (mLocalView != null && mLocalView instanceof TXCloudVideoView) {
            mTRTCCloud.startLocalPreview(true, (TXCloudVideoView) mLocalView);
        } else {
            mTRTCCloud.startLocalPreview(true, null);
        }
        // The encoder is set to 640x360 in portrait at VIDEO_FPS, i.e. 15 frames per second,
        // without mirroring the encoded image.
        TRTCCloudDef.TRTCVideoEncParam encParams = new TRTCCloudDef.TRTCVideoEncParam();
        encParams.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParams.videoFps = VIDEO_FPS;
        encParams.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        mTRTCCloud.setVideoEncoderParam(encParams);
        mTRTCCloud.setVideoEncoderMirror(false);

        // Volume evaluation every 300 ms feeds onUserVoiceVolume; both it and the microphone start
        // only when the caller asked for audio capture.
        if (enableAudioCapture) {
            mTRTCCloud.enableAudioVolumeEvaluation(300);
            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
        }
        // Remote audio and video are not pulled automatically when other users publish.
        mTRTCCloud.setDefaultStreamRecvMode(false, false);
        this.enableAudioCapture = false;
        // 直播场景
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    @Override
    public void muteRemoteAudio(String userId, boolean isMuted) {
        mTRTCCloud.muteRemoteAudio(userId,isMuted);
    }

    @Override
    public void enableVoiceCallback(boolean enable) {
        // Only toggles the flag read by onUserVoiceVolume; it does not start or stop volume
        // evaluation in the SDK.
        enableAudioCapture = enable;
    }

    @Override
    public void unRegisterEventSink() {
        // Ending the stream tells the Dart side that the event stream is closed; the null check
        // makes a second call do nothing.
        if (eventSink != null) {
            eventSink.endOfStream();
            eventSink = null;
        }
    }

    @Override
    public void exitRoom() {
        //只有在调用enterRoom方法之后，才能调用该方法
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.stopLocalPreview();
        mTRTCCloud.exitRoom();
    }

    @Override
    public void release() {
        // The listener is detached first so that no callbacks arrive during teardown. Afterwards
        // init must run again before any other method. With no instance (never initialised, or
        // already released) there is no listener to detach.
        if (mTRTCCloud != null) {
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }

    @Override
    public void preloadAudio(String audioUrl, int audioId) {
        // Builds the music parameters for an id and URL; publish set to true sends the music to
        // remote listeners too, and the same id is later used to play or stop the track.
        TXAudioEffectManager.AudioMusicParam param =
                new TXAudioEffectManager.AudioMusicParam(audioId,audioUrl);
        param.startTimeMS = 0;
        param.isShortFile = false;
        param.endTimeMS = 0;
        param.loopCount = 0;
        param.publish = true;
        // Preloading only loads the track; playback still goes through playAudio with the same id.
        mTRTCCloud.getAudioEffectManager().preloadMusic(param);
    }

    @Override
    public void playAudio(String audioUrl, int audioId) {
        TXAudioEffectManager.AudioMusicParam param =
                new TXAudioEffectManager.AudioMusicParam(audioId,audioUrl);
        param.startTimeMS = 0;
        param.isShortFile = false;
        param.endTimeMS = 0;
        param.loopCount = 0;
        param.publish = true;

        // Sets the volume of every music track, not just this one, to 100 before playback.
        mTRTCCloud.getAudioEffectManager().setAllMusicVolume(100);
        mTRTCCloud.getAudioEffectManager().startPlayMusic(param);
    }

    @Override
    public void stopAudio(int audioId) {
        mTRTCCloud.getAudioEffectManager().stopPlayMusic(audioId);
    }

    @Override
    public void startStreamMix(String userIdFrom) {
        // Manual mode lists every input explicitly: the local user's camera and microphone as a
        // full 360x640 layer, and one remote user as audio only.
        TRTCCloudDef.TRTCTranscodingConfig param = new TRTCCloudDef.TRTCTranscodingConfig();
        param.appId = mAppId;
        param.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Manual;

        TRTCCloudDef.TRTCMixUser mixUser1 = new TRTCCloudDef.TRTCMixUser();
        // 音视频输入
        mixUser1.inputType = TRTCCloudDef.TRTC_MixInputType_AudioVideo;
        mixUser1.userId = mUserId;
        mixUser1.roomId = mRoomId;
        mixUser1.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        mixUser1.soundLevel= 100;
        mixUser1.x = 0;
        mixUser1.y = 0;
        mixUser1.width = 360;
        mixUser1.height = 640;
        mixUser1.zOrder = 1;

        // The remote entry is audio only, so its 10x10 box at the top-left with the higher zOrder
        // of 2 carries no picture.
        TRTCCloudDef.TRTCMixUser mixUser2 = new TRTCCloudDef.TRTCMixUser();
        // 纯音频输入
        mixUser2.inputType = TRTCCloudDef.TRTC_MixInputType_PureAudio;
        mixUser2.userId = userIdFrom;
        mixUser2.roomId = mRoomId;
        mixUser2.soundLevel= 100;
        mixUser2.zOrder = 2;
        mixUser2.x = 0;
        mixUser2.y = 0;
        mixUser2.width = 10;
        mixUser2.height = 10;

        param.mixUsers = new ArrayList<>();
        param.mixUsers.add(mixUser2);
        param.mixUsers.add(mixUser1);
        // The output size matches the local user's layer, so the camera picture fills the mixed
        // stream.
        param.videoWidth = 360;
        param.videoHeight = 640;

        mTRTCCloud.setMixTranscodingConfig(param);
    }

    @Override
    public void stopStreamMix() {
        // A null configuration ends the mix transcoding started by startStreamMix.
        mTRTCCloud.setMixTranscodingConfig(null);
    }

    /**
     * Maps SDK callbacks to Event objects, reading the outer sink and flag at the moment each
     * callback fires.
     */
    private class TRTCCloudImplListener extends TRTCCloudListener {
        static final String TAG = "TRTCCloudImplListener";

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            super.onUserAudioAvailable(userId, available);
            sendEvent(new RemoteUserAudioAvailableEvent(userId, available));
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            if (enableAudioCapture) {
                sendEvent(new RemoteUserVoiceEvent(userVolumes, totalVolume));
            }
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            sendEvent(new NetworkStatisticsEvent(statistics));
        }

        @Override
        public void onEnterRoom(long elapsed) {
            // A positive elapsed value, e.g. 420, becomes ENTER_ROOM_SUCCESS; 0 or any negative
            // value becomes ENTER_ROOM_ERROR.
            if (elapsed > 0) {
                // 进入房间成功
                sendEvent(new Event(ErrorCode.ENTER_ROOM_SUCCESS));
            } else {
                //　进入房间失败
                sendEvent(new Event(ErrorCode.ENTER_ROOM_ERROR));
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            sendEvent(new RemoteUserEnterRoomEvent(userId));
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // The leave reason is not passed on; Flutter only learns which user left.
            sendEvent(new RemoteUserExitRoomEvent(userId));
        }

        @Override
        public void onConnectionLost() {
            sendEvent(new Event(ErrorCode.CONNECT_SERVER_LOST));
        }

        @Override
        public void onConnectionRecovery() {
            sendEvent(new Event(ErrorCode.CONNECT_SERVER_RECOVERY));
        }

        @Override
        public void onTryToReconnect() {
            sendEvent(new Event(ErrorCode.CONNECT_SERVER_RETRY));
        }

        @Override
        public void onSendFirstLocalVideoFrame(int streamType) {
            sendEvent(new Event(ErrorCode.FIRST_VIDEO_FRAME_SEND_SUCCESS));
        }

        @Override
        public void onSendFirstLocalAudioFrame() {
            sendEvent(new Event(ErrorCode.FIRST_AUDIO_FRAME_SEND_SUCCESS));
        }

        @Override
        public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
            sendEvent(new SpeedTestResult(currentResult, finishedCount, totalCount));
        }

        @Override
        public void onWarning(int errorCode, String errStr, Bundle extraInfo) {
            Log.w(TAG, String.format("onWarning: %s[%d]", errStr, errorCode));
            // Warnings and errors share ErrorEvent; eventType tells them apart and errCode keeps
            // the SDK's own code.
            sendEvent(new ErrorEvent(ErrorCode.ENGINE_WARNING, errorCode, errStr, extraInfo));
        }

        @Override
        public void onError(int errorCode, String errStr, Bundle extraInfo) {
            Log.e(TAG, String.format("onError: %s[%d]", errStr, errorCode));
            sendEvent(new ErrorEvent(ErrorCode.ENGINE_ERROR, errorCode, errStr, extraInfo));
            // 进房失败
            if (errorCode == TXLiteAVCode.ERR_ROOM_ENTER_FAIL) {
                // A failed room entry also stops local audio and preview and exits the room,
                // undoing what enterRoom started.
                exitRoom();
            }
        }

        /**
         * fastjson builds each event from its public fields, so Flutter receives a JSON string
         * with eventType plus the fields of the subclass.
         */
        private void sendEvent(Event event) {
            if (eventSink != null) {
                eventSink.success(JSON.toJSONString(event));
            }
        }
    }

    /**
     * Progress of a speed test: currentResult holds the latest result, and finishedCount out of
     * totalCount shows how far the test has run.
     */
    public class SpeedTestResult extends Event {
        public TRTCCloudDef.TRTCSpeedTestResult currentResult;
        public int finishedCount;
        public int totalCount;

        public SpeedTestResult(TRTCCloudDef.TRTCSpeedTestResult result, int finishedCount, int totalCount) {
            super(ErrorCode.NETWORK_SPEED_TEST);
            this.currentResult = result;
            this.finishedCount = finishedCount;
            this.totalCount = totalCount;
        }
    }

    /**
     * Wraps the SDK statistics object so that it is serialised whole under statistics.
     */
    public class NetworkStatisticsEvent extends Event {
        public TRTCStatistics statistics;

        public NetworkStatisticsEvent(TRTCStatistics statistics) {
            super(ErrorCode.NETWORK_STATISTICS_UPDATE);
            this.statistics = statistics;
        }
    }

    /**
     * Volume of each user plus the total, sent only while voice callbacks are enabled.
     */
    public class RemoteUserVoiceEvent extends Event {
        public ArrayList<TRTCCloudDef.TRTCVolumeInfo> allVolume;
        public int totalVolume = 0;

        public RemoteUserVoiceEvent(ArrayList<TRTCCloudDef.TRTCVolumeInfo> allVolume, int totalVolume) {
            super(ErrorCode.REMOTE_AUDIO_VOLUME_CHANGED);
            this.allVolume = allVolume;
            this.totalVolume = totalVolume;
        }
    }

    public class RemoteUserExitRoomEvent extends Event {
        public String remoteUserId;

        public RemoteUserExitRoomEvent(String remoteUserId) {
            super(ErrorCode.REMOTE_USER_EXIT_ROOM);
            this.remoteUserId = remoteUserId;
        }
    }


    public class RemoteUserEnterRoomEvent extends Event {
        public String remoteUserId;

        public RemoteUserEnterRoomEvent(String remoteUserId) {
            super(ErrorCode.REMOTE_USER_ENTER_ROOM);
            this.remoteUserId = remoteUserId;
        }
    }

    public class RemoteUserAudioAvailableEvent extends Event {
        public String remoteUserId;
        public boolean available;

        public RemoteUserAudioAvailableEvent(String remoteUserId, boolean available) {
            super(ErrorCode.REMOTE_AUDIO_AVAILABLE);
            this.remoteUserId = remoteUserId;
            this.available = available;
        }
    }

    /**
     * Bundle values are copied into a HashMap so the JSON output has a plain object under extra; a
     * null or empty bundle yields an empty map.
     */
    public class ErrorEvent extends Event {
        public int errCode;
        public String errMsg;
        public Map<String, Object> extra;

        public ErrorEvent(int eventType, int errCode, String errMsg, Bundle extra) {
            super(eventType);
            this.errCode = errCode;
            this.errMsg = errMsg;
            this.extra = new HashMap<>();
            if (extra != null && extra.keySet() != null && !extra.keySet().isEmpty()) {
                for (String key : extra.keySet()) {
                    this.extra.put(key, extra.get(key));
                }
            }
        }
    }

    /**
     * Base of all events; eventType holds one of the ErrorCode values and is the only field of
     * plain notifications.
     */
    public class Event {
        public int eventType;

        public Event(int eventType) {
            this.eventType = eventType;
        }
    }
}
