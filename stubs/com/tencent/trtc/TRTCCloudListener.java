// Stand-in for the Tencent TRTC SDK (its engine is native code that cannot load on the JVM): the
// callbacks this app overrides.
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Declares only the callbacks this app overrides, each with an empty body as in the SDK, which
 * also has many others such as onExitRoom.
 */
public abstract class TRTCCloudListener {
    public void onEnterRoom(long result) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onStatistics(TRTCStatistics statistics) {
    }

    public void onConnectionLost() {
    }

    public void onTryToReconnect() {
    }

    public void onConnectionRecovery() {
    }

    public void onSendFirstLocalVideoFrame(int streamType) {
    }

    public void onSendFirstLocalAudioFrame() {
    }

    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
    }
}
