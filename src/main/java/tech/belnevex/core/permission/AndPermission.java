package tech.belnevex.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {

    public static Request with(Context context) {
        return new Request(context);
    }

    public static boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // denied and Android will not ask again
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity)) {
            return false;
        }
        for (String permission : deniedPermissions) {
            if (!((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static AlertDialog.Builder defaultSettingDialog(final Context context) {
        return AlertDialog.newBuilder(context)
                .setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null);
    }

    public static AlertDialog.Builder rationaleDialog(Context context, final Rationale rationale) {
        return AlertDialog.newBuilder(context)
                .setCancelable(false)
                .setTitle("友好提醒")
                .setMessage("您已拒绝过我们申请的权限，没有这些权限将无法继续，请授权后继续！")
                .setPositiveButton("好，给你", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton("我拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                });
    }

    public static class Request implements Rationale {
        private final Context context;
        private int requestCode;
        private final List<String> permissions = new ArrayList<>();
        private PermissionListener listener;
        private RationaleListener rationaleListener;

        Request(Context context) {
            this.context = context;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public Request permission(String[]... groups) {
            for (String[] group : groups) {
                this.permissions.addAll(Arrays.asList(group));
            }
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Request rationale(RationaleListener rationaleListener) {
            this.rationaleListener = rationaleListener;
            return this;
        }

        public void start() {
            if (hasPermission(context, permissions.toArray(new String[0]))) {
                deliver(new ArrayList<>(permissions), new ArrayList<String>());
                return;
            }
            if (rationaleListener != null && context instanceof Activity) {
                for (String permission : permissions) {
                    if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                        rationaleListener.showRequestPermissionRationale(requestCode, this);
                        return;
                    }
                }
            }
            resume();
        }

        @Override
        public void resume() {
            PermissionActivity.request(context, permissions.toArray(new String[0]), this);
        }

        @Override
        public void cancel() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (hasPermission(context, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            deliver(granted, denied);
        }

        void deliver(List<String> granted, List<String> denied) {
            if (listener == null) {
                return;
            }
            if (denied.isEmpty()) {
                listener.onSucceed(requestCode, granted);
            } else {
                listener.onFailed(requestCode, denied);
            }
        }
    }
}
