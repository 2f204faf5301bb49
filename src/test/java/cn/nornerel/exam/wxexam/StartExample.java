/*
 * Walks one session and prints the results rather than asserting them. show prints each step's
 * reply, then every event that arrived since the previous step, using shown as the index of the
 * first event not yet printed. The order matters: view 1 is created and selected before enterRoom
 * so the preview has a target, and listen comes before enterRoom so its ENTER_ROOM event is
 * caught.
 */
package cn.nornerel.exam.wxexam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/**
 * The README's example, not part of the test run: starts the app as Android does and plays its
 * Dart side, printing each reply and event. Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private Dart dart;
    private int shown;

    private void show(String step, Object reply) {
        System.out.println(step + " -> " + reply);
        // shown only grows, so each event is printed once, under the first step after it arrived.
        for (; shown < dart.events.size(); shown++) {
            System.out.println("    event " + dart.events.get(shown));
        }
    }

    @Test
    public void run() throws Exception {
        dart = new Dart();
        Activity activity = dart.controller.get();
        show("launched " + activity.getClass().getName() + ", asking for",
                Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        show("create tx_view 1", dart.engine.getPlatformViewsController().createView(1, "cn.nornerel.exam/tx_view", null).getClass().getName());
        show("onViewInit", dart.call("onViewInit", Map.of("VIEW_ID", 1)));
        show("init", dart.call("init"));
        dart.listen();
        show("enterRoom", dart.call("enterRoom", Dart.room(true)));
        show("previewing into", dart.cloud().previewView.getClass().getName());
        // The remote user's arrival is played by hand through the kept listener; only enterRoom
        // answers come from the cloud itself.
        dart.cloud().listener.onRemoteUserEnterRoom("guest");
        show("the cloud says guest entered; in room", dart.cloud().inRoom);
        show("exitRoom", dart.call("exitRoom"));
        show("release", dart.call("release"));
        // After release the shared instance is gone, so this prints an error reply starting with
        // "-1: " instead of true.
        show("exitRoom after release", dart.call("exitRoom"));
    }
}
