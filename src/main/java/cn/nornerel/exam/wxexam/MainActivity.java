/*
 * Hosts the Flutter UI, registers the local plugin on the engine, and asks at runtime for storage,
 * camera and microphone permissions. configureFlutterEngine calls checkPermission, which requests
 * only the permissions not yet granted. onRequestPermissionsResult then counts the grants for that
 * request. If any were refused, it shows a dialog whose retry button runs checkPermission again
 * and whose other button ends the process.
 */
package cn.nornerel.exam.wxexam;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FlutterActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    protected static final int REQ_PERMISSION_CODE = 0x1000;
    /**
     * Number of grants counted in the current result; reset to zero at the end of each matching
     * callback, so a retry starts from zero.
     */
    protected int mGrantedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The plugin is registered before permissions are asked for; the request is asynchronous
        // and its answer arrives in onRequestPermissionsResult.
        LocalPluginRegistrant.registerWith(flutterEngine);
        checkPermission();
    }

    protected boolean checkPermission() {
        // Below Android 6.0 permissions are granted at install time, so the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Only missing permissions are requested; false means a prompt is pending and the
            // answer comes later.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    mGrantedCount++;
                }
            }
            // Compares the grants with the number of permissions asked for in this request, e.g.
            // three requested and two granted gives 2 != 3, so the warning dialog appears.
            if (mGrantedCount != permissions.length) {
                new AlertDialog.Builder(this).setTitle("警告").setMessage("用户没有允许需要的权限，立即退出")
                        .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkPermission();
                            }
                        })
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                        .create().show();
            }
            mGrantedCount = 0;
        }
    }
}
