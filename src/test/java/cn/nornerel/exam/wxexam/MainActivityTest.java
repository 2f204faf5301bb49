/*
 * Robolectric tests of the launch activity, each built on a fresh Dart instance that resets the
 * shared cloud and starts the activity. They cover which permissions are asked for at start, the
 * warning dialog and its retry after a denial, which created platform view enterRoom previews
 * into, and what destroying the activity ends and frees. Permissions must be granted on the shadow
 * application before the Dart instance is built, because the activity asks during setup.
 */
package cn.nornerel.exam.wxexam;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the permission list from the activity's latest requestPermissions call, as recorded by
     * Robolectric's activity shadow.
     */
    private static String[] requested(Dart dart) {
        return shadowOf(dart.controller.get()).getLastRequestedPermission().requestedPermissions;
    }

    @Test
    public void startRegistersThePluginAndAsksOnlyForMissingPermissions() throws Exception {
        // With camera and audio already granted, only the two storage permissions are missing, and
        // they keep the activity's order: write before read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        Dart dart = new Dart();

        assertEquals(MainActivity.class, dart.controller.get().getClass());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, requested(dart));
        assertEquals(true, dart.call("init"));
        assertNotNull(dart.cloud().listener);
    }

    @Test
    public void aDenialWarnsAndRetryAsksAgainForTheMissingOnes() throws Exception {
        Dart dart = new Dart();
        MainActivity activity = (MainActivity) dart.controller.get();
        // The order used when nothing is granted; the retry below asks for the still-missing
        // subset in this same order.
        String[] all = {WRITE_EXTERNAL_STORAGE, CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE};
        assertArrayEquals(all, requested(dart));

        // The shadow's grants are set to match the results passed in, so any later permission
        // check by the activity agrees with them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        activity.onRequestPermissionsResult(MainActivity.REQ_PERMISSION_CODE, all,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("警告", shadowOf(dialog).getTitle());
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the Retry click queued before the new request is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the two denied permissions are asked for again: RECORD_AUDIO, then
        // READ_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{RECORD_AUDIO, READ_EXTERNAL_STORAGE}, requested(dart));

        // All that was asked is granted: no new dialog.
        activity.onRequestPermissionsResult(MainActivity.REQ_PERMISSION_CODE, requested(dart),
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // The latest dialog is still the first one, so no second warning was built.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void enterRoomPreviewsIntoATxViewAndWithNoTargetForAVideoView() throws Exception {
        Dart dart = new Dart();
        // View ids 1 and 2 are the values that onViewInit later selects by VIEW_ID.
        View txView = dart.engine.getPlatformViewsController().createView(1, "cn.nornerel.exam/tx_view", null);
        View textureView = dart.engine.getPlatformViewsController().createView(2, "cn.nornerel.exam/video_view", null);
        dart.call("init");

        assertEquals(true, dart.call("onViewInit", Map.of("VIEW_ID", 1)));
        dart.call("enterRoom", Dart.room(false));
        // The TXCloudVideoView made for tx_view is passed to the preview unchanged.
        assertSame(txView, dart.cloud().previewView);

        dart.call("onViewInit", Map.of("VIEW_ID", 2));
        dart.call("enterRoom", Dart.room(false));
        // With the TextureView selected, preview is still started, but with no target view
        // recorded, because a TextureView is not a TXCloudVideoView.
        assertTrue(textureView instanceof android.view.TextureView);
        assertTrue(dart.cloud().previewOn);
        assertNull(dart.cloud().previewView);
    }

    @Test
    public void destroyingTheActivityEndsTheEventStreamAndFreesTheEngine() throws Exception {
        Dart dart = new Dart();
        dart.listen();
        // Destroying the activity closes the event stream, which reaches the sink as endOfStream.
        dart.controller.destroy();
        assertTrue(dart.ended);

        // After init, the instance is freed with no release call from Dart.
        dart = new Dart();
        dart.call("init");
        TRTCCloud cloud = dart.cloud();
        dart.controller.destroy();
        // Destroy clears the cloud's listener and drops the shared instance, so cloud() now builds
        // a different one.
        assertNull(cloud.listener);
        assertNotSame(cloud, dart.cloud());
    }
}
