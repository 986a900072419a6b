package tech.belnevex.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

// transparent activity that asks Android and relays the answer to the waiting Request
public class PermissionActivity extends Activity {
    private static final String KEY_PERMISSIONS = "permissions";
    private static AndPermission.Request pendingRequest;

    static void request(Context context, String[] permissions, AndPermission.Request request) {
        pendingRequest = request;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions == null || pendingRequest == null) {
            finish();
            return;
        }
        requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        if (permissions.length == 0) {
            // an interrupted request answers nothing: what was asked stays denied
            permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        AndPermission.Request request = pendingRequest;
        pendingRequest = null;
        finish();
        if (request != null) {
            request.deliver(granted, denied);
        }
    }
}
