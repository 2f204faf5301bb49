/*
 * Declares the operations the Flutter method channel can drive on the live-push engine: setup and
 * teardown, the event stream sink, room entry and exit, remote audio muting, background audio
 * playback and stream mixing. PushDelegateImp is the implementation in use.
 */
package cn.nornerel.exam.wxexam.push;

import android.view.View;

import io.flutter.plugin.common.EventChannel;

interface PushDelegate {
    void init();

    void registerEventSink(EventChannel.EventSink eventSink);

    void setVideoView(View videoView);

    void enterRoom(int appId,String roomId,String userId,String userSig,String streamId,boolean enableAudioCapture,boolean enableRemote,String userDefineRecordId);

    void muteRemoteAudio(String userId, boolean isMuted);

    void enableVoiceCallback(boolean enable);

    void unRegisterEventSink();

    void exitRoom();

    void release();

    void preloadAudio(String audioUrl, int audioId);

    void playAudio(String audioUrl, int audioId);

    void stopAudio(int audioId);

    void startStreamMix(String userIdFrom);

    void stopStreamMix();
}
