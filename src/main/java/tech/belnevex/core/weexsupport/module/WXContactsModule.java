/*
 * Lets Weex JavaScript pick a phone contact and receive its name and number. requestContactAuthor
 * stores the callback, asks for the contacts permission and, once granted, opens the system phone
 * picker for a result; onActivityResult then reads the picked row through getPhoneContacts and
 * answers with a JSON string such as {"name":"...","phone":"..."}. Cancellation, denial and picks
 * that yield no row answer with an empty string instead. The stored callback is the only shared
 * state, and it is cleared when the host activity is destroyed.
 */
package tech.belnevex.core.weexsupport.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;

import org.json.JSONObject;

import tech.belnevex.core.permission.AlertDialog;
import tech.belnevex.core.permission.AndPermission;
import tech.belnevex.core.permission.Permission;
import tech.belnevex.core.permission.PermissionListener;
import tech.belnevex.core.permission.Rationale;
import tech.belnevex.core.permission.RationaleListener;
import tech.belnevex.core.utils.MADPLogger;

/**
 * <p><b>Classname:</b> WXContactsModule </p>
 * <p><b>Description:</b> WEEX联系人模块 </p>
 *
 */
public class WXContactsModule extends WXModule {
    /**
     * Request code that ties the picker result back to this module in onActivityResult.
     */
    private static final int REQUEST_CONTACTS_CODE = 0x999;
    /**
     * Callback of the latest requestContactAuthor call, used later by the picker result and by the
     * dialog handlers; each call replaces it.
     */
    private JSCallback jsCallback;

    /**
     * 获取选择的电话记录
     *
     * @param data 选择的联系人URI
     * @return 选择的电话号码与姓名，无记录时为null
     */
    private String getPhoneContacts(Uri data) {
        // Builds {"name","phone"} from the first row of the picked URI; a missing value becomes an
        // empty string and spaces are removed from the number, so "555 0100" becomes "5550100".
        JSONObject contactObject = new JSONObject();
        // 查询这个联系人的相关信息
        Cursor cursor = mWXSDKInstance.getContext().getContentResolver().query(data, null, null, null, null);
        // A failed query (null cursor) and an empty cursor both return null, which
        // onActivityResult turns into an empty-string reply.
        if (cursor == null) {
            return null;
        }
        // 移动到第一行,防止cursor为空是发生异常
        if (cursor.moveToFirst()) {
            try {
                // 获得这个联系人的名字
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // 获得这个联系人的号码
                String num = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contactObject.put("name", TextUtils.isEmpty(name) ? "" : name);
                contactObject.put("phone", !TextUtils.isEmpty(num) ? num.replaceAll(" ", "") : "");
            } catch (Exception e) {
                // If a column read fails, the error is only logged and the object built so far,
                // possibly "{}", is still returned.
                MADPLogger.d("WXContactsModule::getPhoneContacts::" + e.getMessage());
            } finally {
                cursor.close();
            }
            return contactObject.toString();
        }
        cursor.close();
        return null;
    }


    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // With the callback dropped, a picker result or dialog click arriving after destruction
        // answers nothing.
        if (jsCallback != null) {
            jsCallback = null;
        }

    }

    /**
     * Activity结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_CONTACTS_CODE are handled: OK with a readable row answers the
        // contact JSON, OK with no intent or no row answers "", and a cancel answers "". Any other
        // result code gets no reply.
        if (requestCode == REQUEST_CONTACTS_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String getContact = getPhoneContacts(data.getData());
                if (getContact != null) {
                    if (jsCallback != null) {
                        MADPLogger.d("WXContactsModule::onActivityResult::contact=" + getContact);
                        jsCallback.invoke(getContact);
                    }
                } else {
                    MADPLogger.d("WXContactsModule::onActivityResult::contact is null");
                    if (jsCallback != null) {
                        MADPLogger.d("WXContactsModule::onActivityResult::异常空串");
                        jsCallback.invoke("");
                    }
                }
            } else {
                MADPLogger.d("WXContactsModule::onActivityResult::data is null");
                if (jsCallback != null) {
                    MADPLogger.d("WXContactsModule::onActivityResult::异常空串");
                    jsCallback.invoke("");
                }
            }
        } else if (requestCode == REQUEST_CONTACTS_CODE && resultCode == Activity.RESULT_CANCELED) {
            MADPLogger.d("WXContactsModule::onActivityResult::cancle");
            if (jsCallback != null) {
                MADPLogger.d("WXContactsModule::onActivityResult::用户取消");
                jsCallback.invoke("");//可以约定成功和取消的标志
            }

        }

    }


    /**
     * 调用通讯录,获取联系人名称与手机号
     */
    @JSMethod()
    public void requestContactAuthor(JSCallback cb) {
        // Stored before the permission request because the reply comes later, from
        // onActivityResult or from a dialog button.
        jsCallback = cb;
        AndPermission.with(mWXSDKInstance.getContext())
                .requestCode(1001)
                .permission(Permission.CONTACTS)
                .callback(new PermissionListener() {
                    // The picker runs on the phone-number table, so the returned URI points to one
                    // phone row whose DISPLAY_NAME and NUMBER getPhoneContacts reads. The cast
                    // requires the instance context to be an Activity, and the result comes back
                    // through onActivityResult.
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        //权限申请成功
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CONTACTS_CODE);
                    }

                    // Either way the script gets "": a permanent denial first shows a
                    // non-cancelable dialog pointing to settings and answers when either button is
                    // pressed, while an ordinary denial answers at once.
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 用户勾选了不再提示并且拒绝了权限
                        if (AndPermission.hasAlwaysDeniedPermission(mWXSDKInstance.getContext(), deniedPermissions)) {
                            //弹框提示用户手动打开
                            AlertDialog.newBuilder(mWXSDKInstance.getContext())
                                    .setCancelable(false)
                                    .setTitle("权限申请失败")
                                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //回调方法
                                            if (jsCallback != null) {
                                                MADPLogger.d("WXContactsModule::onActivityResult::权限过程中用户点击了拒绝");
                                                jsCallback.invoke("");
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //回调方法
                                            if (jsCallback != null) {
                                                MADPLogger.d("WXContactsModule::onActivityResult::权限过程中用户点击了拒绝");
                                                jsCallback.invoke("");
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            //回调方法
                            if (jsCallback != null) {
                                MADPLogger.d("WXContactsModule::onActivityResult::权限过程中用户点击了拒绝");
                                jsCallback.invoke("");
                            }
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    // Shows the permission library's rationale dialog so the user can continue or
                    // cancel the request.
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(mWXSDKInstance.getContext(), rationale).show();
                    }
                })
                .start();
    }


}
