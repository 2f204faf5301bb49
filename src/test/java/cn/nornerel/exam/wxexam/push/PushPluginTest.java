/*
 * Each test starts from a fresh Dart instance with init already called, so the shared TRTCCloud
 * already holds the plugin's listener. Tests either call push-channel methods and then inspect the
 * fields that the cloud and its audio manager recorded, or call listener methods by hand and read
 * the JSON events that come back. Event checks need listen first, because events raised with no
 * listener are dropped, not queued. eventTypes turns the collected events into their eventType
 * numbers in arrival order, which is how most tests compare sequences.
 */
package cn.nornerel.exam.wxexam.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import cn.nornerel.exam.wxexam.Dart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every call as the Dart side makes it on the push channel, with replies and events read as Dart
 * reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {
    private Dart dart;

    @Before
    public void start() throws Exception {
        // The constructor drops the previous singleton, so every test gets its own activity and a
        // new cloud instance.
        dart = new Dart();
        dart.call("init");
    }

    private List<Integer> eventTypes() {
        List<Integer> types = new ArrayList<>();
        for (JSONObject event : dart.events) {
            // fastjson's getIntValue gives 0 for a missing key, so an event without eventType
            // shows up as 0 in the list instead of failing here.
            types.add(event.getIntValue("eventType"));
        }
        return types;
    }

    @Test
    public void initSetsTheListenerAndUnknownMethodsDoNothing() {
        assertNotNull(dart.cloud().listener);
        // init turned log compression off; the cloud's flag starts as true.
        assertFalse(TRTCCloud.logCompressEnabled);
        // An unknown method name still replies true rather than not-implemented.
        assertEquals(true, dart.call("noSuchMethod"));
    }

    @Test
    public void enterRoomJoinsAsAnchorAndCapturesAudioOnlyWhenAsked() {
        dart.listen();
        assertEquals(true, dart.call("enterRoom", Dart.room(false)));
        TRTCCloud cloud = dart.cloud();
        TRTCCloudDef.TRTCParams params = cloud.params;
        // Traced from Dart.room: string room "room-7" fills strRoomId while roomId stays 0. The
        // role is 20, which is TRTCRoleAnchor, and the scene is 1, which is TRTC_APP_SCENE_LIVE.
        assertEquals(List.of(1400000001, 0, "room-7", "anchor", "sig", "stream-7", 20, 1),
                List.of(params.sdkAppId, params.roomId, params.strRoomId, params.userId, params.userSig, params.streamId, params.role, cloud.scene));
        assertNull(params.userDefineRecordId);
        // Encoder resolution 108 is TRTC_VIDEO_RESOLUTION_640_360, at 15 fps in portrait, with the
        // fit render mode for the local view.
        assertEquals(List.of(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT, 108, 15, TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT),
                List.of(cloud.renderParams.fillMode, cloud.encParam.videoResolution, cloud.encParam.videoFps, cloud.encParam.videoResolutionMode));
        // Without audio capture, the local preview runs on the front camera with mirroring off.
        // Automatic receiving of remote audio and video is off, and no volume evaluation is set.
        assertTrue(cloud.inRoom && cloud.previewOn && cloud.frontCamera);
        assertFalse(cloud.encoderMirror || cloud.autoRecvAudio || cloud.autoRecvVideo || cloud.localAudioOn);
        assertEquals(0, cloud.volumeEvaluationInterval);

        // The second enterRoom runs on the same instance and adds the record id and audio capture.
        // Capture uses TRTC_AUDIO_QUALITY_DEFAULT, and volume evaluation runs every 300 ms.
        Map<String, Object> room = Dart.room(true);
        room.put("userDefineRecordId", "record-7");
        dart.call("enterRoom", room);
        assertEquals("record-7", cloud.params.userDefineRecordId);
        assertTrue(cloud.localAudioOn);
        assertEquals(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT, cloud.audioQuality);
        assertEquals(300, cloud.volumeEvaluationInterval);
        // Each successful enterRoom yields one ENTER_ROOM_SUCCESS, because the cloud calls
        // onEnterRoom before enterRoom returns.
        assertEquals(List.of(ErrorCode.ENTER_ROOM_SUCCESS, ErrorCode.ENTER_ROOM_SUCCESS), eventTypes());
    }

    @Test
    public void enterRoomFailures() {
        dart.listen();
        Map<String, Object> room = Dart.room(true);
        room.remove("streamId");
        // A missing key is rejected before the cloud is touched: error code -1 and a message
        // naming the key, with no event sent.
        assertEquals("-1: parameter [streamId] not exist", dart.call("enterRoom", room));
        assertTrue(dart.events.isEmpty());

        // The cloud refuses an empty signature with -3301, and the room is left.
        room = Dart.room(true);
        room.put("userSig", "");
        // The call itself still replies true. The failure reaches Dart only as events: first
        // ENGINE_ERROR from onError, then ENTER_ROOM_ERROR from the negative onEnterRoom.
        assertEquals(true, dart.call("enterRoom", room));
        assertEquals(List.of(ErrorCode.ENGINE_ERROR, ErrorCode.ENTER_ROOM_ERROR), eventTypes());
        assertEquals(-3301, dart.events.get(0).getIntValue("errCode"));
        TRTCCloud cloud = dart.cloud();
        // None of room, preview or audio capture is left on after the failure.
        assertFalse(cloud.inRoom || cloud.previewOn || cloud.localAudioOn);
    }

    @Test
    public void muteRemoteAudioTakesABooleanOrAString() {
        dart.call("muteRemoteAudio", Map.of("userId", "guest", "isMute", true));
        assertTrue(dart.cloud().mutedUsers.contains("guest"));
        // isMute is accepted as a Boolean or as a string; the string is matched without regard to
        // case, so "TRUE" mutes again.
        dart.call("muteRemoteAudio", Map.of("userId", "guest", "isMute", "false"));
        assertFalse(dart.cloud().mutedUsers.contains("guest"));
        dart.call("muteRemoteAudio", Map.of("userId", "guest", "isMute", "TRUE"));
        assertTrue(dart.cloud().mutedUsers.contains("guest"));
    }

    @Test
    public void volumeEventsFollowOnlyAfterEnableVoiceCallback() {
        dart.listen();
        dart.call("enterRoom", Dart.room(true));
        // The ENTER_ROOM_SUCCESS event is cleared, so only volume events are counted below.
        dart.events.clear();
        TRTCCloudDef.TRTCVolumeInfo volume = new TRTCCloudDef.TRTCVolumeInfo();
        volume.userId = "guest";
        volume.volume = 55;
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>(List.of(volume));
        // The 300 ms evaluation that enterRoom set is not enough: volume callbacks send nothing
        // until enableVoiceCallback turns them on.
        dart.cloud().listener.onUserVoiceVolume(volumes, 55);
        assertTrue(dart.events.isEmpty());

        dart.call("enableVoiceCallback", Map.of("enable", true));
        dart.cloud().listener.onUserVoiceVolume(volumes, 55);
        // The event carries the callback's total as totalVolume and one object per user, with
        // userId, in the allVolume array.
        JSONObject event = dart.events.get(0);
        assertEquals(ErrorCode.REMOTE_AUDIO_VOLUME_CHANGED, event.getIntValue("eventType"));
        assertEquals(55, event.getIntValue("totalVolume"));
        assertEquals("guest", event.getJSONArray("allVolume").getJSONObject(0).getString("userId"));
    }

    @Test
    public void exitRoomStopsCaptureAndLeaves() {
        dart.call("enterRoom", Dart.room(true));
        assertEquals(true, dart.call("exitRoom"));
        TRTCCloud cloud = dart.cloud();
        // exitRoom turns off preview and audio capture as well as leaving the room.
        assertFalse(cloud.inRoom || cloud.previewOn || cloud.localAudioOn);
    }

    @Test
    public void releaseDestroysTheInstanceUntilTheNextInit() {
        TRTCCloud cloud = dart.cloud();
        assertEquals(true, dart.call("release"));
        // release clears the listener before the instance is dropped, so the old instance calls
        // into nothing.
        assertNull(cloud.listener);
        assertNotSame(cloud, dart.cloud());
        // Calls before init and after release fail alike.
        assertTrue(String.valueOf(dart.call("exitRoom")).startsWith("-1: "));
    }

    @Test
    public void musicIsPreloadedPlayedAndStoppedById() {
        // Taken before the calls; the cloud returns the same manager every time, so it records
        // what the plugin does.
        TXAudioEffectManager music = dart.cloud().getAudioEffectManager();
        dart.call("preloadAudio", Map.of("audioUrl", "/sdcard/bell.mp3", "audioId", 7));
        // The path is kept under audioId 7 and marked to be published into the stream, not only
        // played locally.
        assertEquals("/sdcard/bell.mp3", music.preloaded.get(7).path);
        assertTrue(music.preloaded.get(7).publish);
        dart.call("playAudio", Map.of("audioUrl", "/sdcard/bell.mp3", "audioId", 7));
        assertTrue(music.playing.get(7).publish);
        // playAudio sets all music volume to 100; the manager starts at 60, so 100 shows the call
        // was made.
        assertEquals(100, music.allMusicVolume);
        dart.call("stopAudio", Map.of("audioId", 7));
        // Stopping by id removes only that entry; with one entry, nothing plays afterwards.
        assertTrue(music.playing.isEmpty());
    }

    @Test
    public void streamMixPutsTheLocalVideoWithTheRemoteAudio() {
        dart.call("enterRoom", Dart.room(true));
        // The app id, room and local user in the mix all come from the earlier enterRoom.
        assertEquals(true, dart.call("startStreamMix", Map.of("userId", "guest")));
        TRTCCloudDef.TRTCTranscodingConfig mix = dart.cloud().mixConfig;
        // Manual mode on a 360 by 640 canvas, with exactly two mixed users.
        assertEquals(List.of(1400000001, TRTCCloudDef.TRTC_TranscodingConfigMode_Manual, 360, 640, 2),
                List.of(mix.appId, mix.mode, mix.videoWidth, mix.videoHeight, mix.mixUsers.size()));
        TRTCCloudDef.TRTCMixUser remote = mix.mixUsers.get(0);
        TRTCCloudDef.TRTCMixUser local = mix.mixUsers.get(1);
        assertEquals(List.of("anchor", "room-7", 1, 360, 640), List.of(local.userId, local.roomId, local.inputType, local.width, local.height));
        // The remote user comes first as pure audio (input type 3), and the local anchor comes
        // second as audio and video (type 1), filling the whole 360x640 canvas.
        assertEquals(List.of("guest", "room-7", 3), List.of(remote.userId, remote.roomId, remote.inputType));
        dart.call("stopStreamMix");
        // stopStreamMix leaves the recorded mix config null.
        assertNull(dart.cloud().mixConfig);
    }

    @Test
    public void everyEngineCallbackReachesDartAsJson() {
        dart.listen();
        TRTCCloudListener listener = dart.cloud().listener;
        // Callbacks are played in a fixed order, so eventTypes is compared index by index, and
        // events 8 to 11 are then read by position.
        listener.onRemoteUserEnterRoom("guest");
        listener.onUserAudioAvailable("guest", true);
        listener.onRemoteUserLeaveRoom("guest", 0);
        listener.onConnectionLost();
        listener.onTryToReconnect();
        listener.onConnectionRecovery();
        listener.onSendFirstLocalVideoFrame(0);
        listener.onSendFirstLocalAudioFrame();
        TRTCStatistics statistics = new TRTCStatistics();
        statistics.rtt = 40;
        listener.onStatistics(statistics);
        TRTCCloudDef.TRTCSpeedTestResult speed = new TRTCCloudDef.TRTCSpeedTestResult();
        speed.ip = "speed.test";
        listener.onSpeedTest(speed, 1, 3);
        Bundle extra = new Bundle();
        extra.putString("reason", "weak network");
        // The warning's Bundle is carried into the event as a JSON object under extra, keys
        // unchanged.
        listener.onWarning(1101, "network warning", extra);
        // An error with a null Bundle still gives an empty extra object, as the last check shows.
        listener.onError(-1301, "camera error", null);

        assertEquals(List.of(ErrorCode.REMOTE_USER_ENTER_ROOM, ErrorCode.REMOTE_AUDIO_AVAILABLE, ErrorCode.REMOTE_USER_EXIT_ROOM,
                ErrorCode.CONNECT_SERVER_LOST, ErrorCode.CONNECT_SERVER_RETRY, ErrorCode.CONNECT_SERVER_RECOVERY,
                ErrorCode.FIRST_VIDEO_FRAME_SEND_SUCCESS, ErrorCode.FIRST_AUDIO_FRAME_SEND_SUCCESS, ErrorCode.NETWORK_STATISTICS_UPDATE,
                ErrorCode.NETWORK_SPEED_TEST, ErrorCode.ENGINE_WARNING, ErrorCode.ENGINE_ERROR), eventTypes());
        assertEquals("guest", dart.events.get(0).getString("remoteUserId"));
        assertTrue(dart.events.get(1).getBooleanValue("available"));
        assertEquals("guest", dart.events.get(2).getString("remoteUserId"));
        // Statistics arrive nested under statistics, with field names as in TRTCStatistics.
        assertEquals(40, dart.events.get(8).getJSONObject("statistics").getIntValue("rtt"));
        JSONObject speedEvent = dart.events.get(9);
        assertEquals("speed.test", speedEvent.getJSONObject("currentResult").getString("ip"));
        assertEquals(List.of(1, 3), List.of(speedEvent.getIntValue("finishedCount"), speedEvent.getIntValue("totalCount")));
        JSONObject warning = dart.events.get(10);
        assertEquals(List.of(1101, "network warning"), List.of(warning.getIntValue("errCode"), warning.getString("errMsg")));
        assertEquals("weak network", warning.getJSONObject("extra").getString("reason"));
        assertTrue(dart.events.get(11).getJSONObject("extra").isEmpty());
    }

    @Test
    public void eventsWithNoListenerOrAfterCancelAreDropped() {
        TRTCCloudListener listener = dart.cloud().listener;
        // Raised before listen, this event is dropped and never delivered later.
        listener.onConnectionLost();
        dart.listen();
        assertTrue(dart.events.isEmpty());
        // Cancelling ends the sink (ended becomes true), and callbacks after that are dropped as
        // well.
        dart.engine.getDartExecutor().cancel("cn.nornerel.exam/event");
        listener.onConnectionLost();
        assertTrue(dart.ended);
        assertTrue(dart.events.isEmpty());
    }
}
