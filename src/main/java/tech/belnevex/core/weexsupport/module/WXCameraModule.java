/*
 * Exposes three operations that Weex pages can call: taking a photo with the camera, picking an
 * image from the gallery, and saving a Base64 image into the device's media store. The camera and
 * gallery calls first ask for camera and storage permissions, keep the JS callback in a field, and
 * start a system activity. The host later passes the outcome to onActivityResult, which sends the
 * image URI to handleResult. handleResult loads the bitmap, shrinks it through zoomToSize and
 * compressImage, writes it to the public Downloads folder, and answers the stored callback with a
 * JSON object holding the Base64 data and the file path, or with isSuccess "0" and an error
 * message.
 */
package tech.belnevex.core.weexsupport.module;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tech.belnevex.core.device.FileUtils;
import tech.belnevex.core.permission.AlertDialog;
import tech.belnevex.core.permission.AndPermission;
import tech.belnevex.core.permission.Permission;
import tech.belnevex.core.permission.PermissionListener;
import tech.belnevex.core.permission.Rationale;
import tech.belnevex.core.permission.RationaleListener;
import tech.belnevex.core.utils.MADPLogger;

/**
 * Holds state for one pending camera or gallery request at a time: the callback and the camera's
 * output URI. The results arrive later through onActivityResult, outside the JS call that started
 * them.
 */
public class WXCameraModule extends WXModule {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     * Results carrying any other request code are ignored there. The permission requests below use
     * their own literal codes.
     */
    private static final int REQUEST_CODE_GALLERY = 1002;
    private static final int REQUEST_CODE_CAMERA = 1001;
    /**
     * Callback from the latest startCamera or startGallery call. A second call before the first
     * result arrives overwrites it, so only the latest caller hears back. Every use checks it for
     * null because onActivityDestroy clears it.
     */
    private JSCallback mCallback;
    /**
     * Media-store entry that startCamera creates as the camera's output target. For camera
     * results, onActivityResult reads the image from here rather than from the returned intent. It
     * stays null if the insert in startCamera returned null.
     */
    private Uri imageUri;



    /**
     * Encodes the bitmap as a JPEG at quality 100 and returns it as a single-line Base64 string
     * (NO_WRAP). It returns null for a null bitmap or for any exception, and handleResult treats a
     * null or empty result as a failure.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream bos = null;
        try {
            if (null != bitmap) {
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();

                // The bytes can still be read after close, because closing a ByteArrayOutputStream
                // has no effect on its buffer; that is also why the second close in the finally
                // block does no harm.
                byte[] bitmapByte = bos.toByteArray();
                result = Base64.encodeToString(bitmapByte, Base64.NO_WRAP);
            }
        } catch (Exception e) {
            MADPLogger.d("WXCameraModule::bitmapToBase64::异常:" + e.toString());
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                MADPLogger.d("WXCameraModule::bitmapToBase64::关闭IO流异常:" + e.toString());
            }
        }
        return result;
    }

    /**
     * 关闭io流
     *
     * @param out 流对象
     */
    private void closeStream(OutputStream out) {
        // Logs and swallows IOException so callers can close without their own try block;
        // zoomToSize uses this for its byte buffer.
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            MADPLogger.d("WXCameraModule::getBitmapFromUri::关闭IO流异常:" + e.toString());
        }
    }


    /**
     * 压缩图片方法
     *
     * @param image 图片的bitmap对象
     * @return Bitmap 压缩后的bitmap对象
     */
    private Bitmap compressImage(Bitmap image) {
        // Starts from a full-quality JPEG and re-encodes at lower quality until the encoded size
        // falls within the 400 KB limit, then decodes those bytes back into a new Bitmap. The
        // returned bitmap carries the JPEG loss, but its memory size depends only on its pixel
        // dimensions, not on the byte count reached here.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division by 1024 means anything under 401 KB passes: 410,623 bytes gives 400 and
        // stops the loop. Because options is lowered only after each compress, the first pass
        // inside the loop re-encodes at 100 again, then at 90, 80 and so on.
        while (baos.toByteArray().length / 1024 > 400) { // 循环判断如果压缩后图片是否大于400kb,大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//将压缩的结果放入到baos中
            options -= 10;// 每次压缩都减少10
        }
        // A stream is built over the final bytes so BitmapFactory can decode them; passing null
        // options decodes at full sample size.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
        return newBitmap;
    }

    /**
     * 根据URI找到图片文件，转成Bitmap
     *
     * @param activity 祖先activity
     * @param uri      图片URI
     * @return Bitmap对象
     */
    private Bitmap getBitmapFromUri(Activity activity, Uri uri) {
        // Loads the full-size image through the activity's content resolver. Any exception is
        // logged and turns into a null return, which handleResult reports as a failure.
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
        } catch (Exception e) {
            MADPLogger.d("WXCameraModule::getBitmapFromUri::关闭IO流异常:" + e.toString());
        }
        return bitmap;
    }

    /**
     * Common ending for camera and gallery results. It turns a content URI into a downsampled,
     * recompressed image, saves it, and answers mCallback with JSON. On success the JSON holds
     * imgBase64, isSuccess "1" and imgPath; every failure sends isSuccess "0" with an error
     * message meaning that no image was obtained. Each path returns after at most one callback
     * invocation.
     */
    private void handleResult(Uri dataUri) {
        JSONObject data = new JSONObject();
        // 检查是否成功
        if (null == dataUri) {
            data.put("isSuccess", "0");
            data.put("error", "未获取到图片");
            MADPLogger.d("WXCameraModule::handleResult::dataUri is null");
            if (null != mCallback) {
                MADPLogger.d("WXCameraModule::handleResult::result:" + data.toJSONString());
                mCallback.invoke(data.toJSONString());
            }
            return;
        }
        // The instance context is cast to Activity, so this module only works in a Weex instance
        // hosted by an Activity; any other context throws ClassCastException here.
        Bitmap bmp = getBitmapFromUri((Activity) mWXSDKInstance.getContext(), dataUri);
        if (null == bmp) {
            data.put("isSuccess", "0");
            data.put("error", "未获取到图片");
            MADPLogger.d("WXCameraModule::handleResult::getBitmapFromUri return bitmap is null");
            if (null != mCallback) {
                MADPLogger.d("WXCameraModule::handleResult::result:" + data.toJSONString());
                mCallback.invoke(data.toJSONString());
            }
            return;
        }
        // 缩放
        Bitmap image = zoomToSize(bmp);
        if (null != image) {
            // 保存到download目录下，以时间戳命名
            String timeStamp = (new SimpleDateFormat("yyyyMMddHHmmss"))
                    .format(new Date());
            // The image goes to the shared public Downloads directory, which is created if it is
            // missing. This path is what the JS side receives as imgPath.
            String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            File albumDir = new File(filepath);
            if (!albumDir.exists()) {
                albumDir.mkdirs();
            }
            filepath = filepath + File.separator + timeStamp + ".jpg";
            MADPLogger.d("WXCameraModule::handleResult::filepath::" + filepath);
            FileUtils.saveBitmap(image, filepath, 100);
            // The Base64 text is a fresh quality-100 JPEG of the shrunk bitmap, so its length is
            // not bound by the 400 KB check inside compressImage.
            String result = bitmapToBase64(image);
            if (TextUtils.isEmpty(result)) {
                data.put("isSuccess", "0");
                data.put("error", "未获取到图片");
                MADPLogger.d("WXCameraModule::handleResult::bitmap convert to base64[bitmapToBase64] result is null");
                if (null != mCallback) {
                    MADPLogger.d("WXCameraModule::handleResult::result:" + data.toJSONString());
                    mCallback.invoke(data.toJSONString());
                }
                return;
            }
            FileUtils.logLongMessage("testBase64", result);
            data.put("imgBase64", result);
            data.put("isSuccess", "1");
            data.put("imgPath", filepath);
            MADPLogger.d("WXCameraModule::handleResult::record result imgBase64:" + result);
            MADPLogger.d("WXCameraModule::handleResult::record result isSuccess:" + 1);
            MADPLogger.d("WXCameraModule::handleResult::record result imgPath:" + filepath);
            if (null != mCallback) {
                MADPLogger.d("WXCameraModule::handleResult::result:" + data.toJSONString());
                mCallback.invoke(data.toJSONString());
            }
        } else {
            // Reached when zoomToSize returned null, and answered the same way as the other
            // failures.
            data.put("isSuccess", "0");
            data.put("error", "未获取到图片");
            MADPLogger.d("WXCameraModule::handleResult::compressImage return bitmap is null");
            if (null != mCallback) {
                MADPLogger.d("WXCameraModule::handleResult::result:" + data.toJSONString());
                mCallback.invoke(data.toJSONString());
            }
        }
    }

    /**
     * Brings the image within a 480x800 box by sampling. It re-encodes as a JPEG (quality 100, or
     * 80 if that is over 400 KB), reads only the dimensions, picks an inSampleSize, decodes again
     * with that size, and hands the result to compressImage for the byte-size limit.
     */
    private Bitmap zoomToSize(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 400) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 只读取图片尺寸
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode only fills outWidth and outHeight without
        // allocating pixels, which keeps large photos cheap to measure.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, opts);

        float maxWidth = 480f;
        float maxHeight = 800f;
        int be = 1;
        int w = opts.outWidth;
        int h = opts.outHeight;
        // Square and landscape images are bounded by width, and portrait images by height. For
        // example, 1920x1080 gives (int)(1920/480.0)=4 and 3000x4000 gives (int)(4000/800.0)=5.
        // Truncation means 700 wide gives 1, so there is no sampling below twice the limit.
        if (w >= h && w > maxWidth) {
            be = (int) (w / maxWidth);
        } else if (w < h && h > maxHeight) {
            be = (int) (opts.outHeight / maxHeight);
        }
        if (be <= 0) {
            be = 1;
        }
        // The sample size asks the decoder to shrink each dimension by about this factor; 1 keeps
        // the original size.
        opts.inSampleSize = be;
        // 按采样率重新加载图片
        ByteArrayInputStream isBm2 = new ByteArrayInputStream(baos.toByteArray());
        // The buffer can be closed here because toByteArray already copied its contents into
        // isBm2.
        closeStream(baos);
        // Turning inJustDecodeBounds off makes this second decode return a real bitmap instead of
        // only filling in the dimensions.
        opts.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeStream(isBm2, null, opts);
        return compressImage(bitmap);
    }

    /**
     * Dropping the callback on destroy means results that arrive afterwards are not delivered to a
     * page that is going away, and the callback is no longer held by this module.
     */
    @Override
    public void onActivityDestroy() {
        // activity销毁时清理资源
        if (null != mCallback)
            mCallback = null;
        super.onActivityDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK) {
            JSONObject result = new JSONObject();
            // A null intent is answered here. A non-null intent with no data URI reaches
            // handleResult with null, which answers the same way.
            if (null == data) {
                result.put("isSuccess", "0");
                result.put("error", "未获取到图片");
                MADPLogger.d("WXCameraModule::onActivityResult::REQUEST_CODE_GALLERY intent data is null");
                if (null != mCallback) {
                    MADPLogger.d("WXCameraModule::onActivityResult::result:" + result.toJSONString());
                    mCallback.invoke(result.toJSONString());
                }
                return;
            }
            handleResult(data.getData());

            //拍照
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            JSONObject result = new JSONObject();
            if (null == imageUri) {
                result.put("isSuccess", "0");
                result.put("error", "未获取到图片");
                MADPLogger.d("WXCameraModule::onActivityResult::REQUEST_CODE_CAMERA imageUri is null");
                if (null != mCallback) {
                    MADPLogger.d("WXCameraModule::onActivityResult::result:" + result.toJSONString());
                    mCallback.invoke(result.toJSONString());
                }
                return;
            }
            handleResult(imageUri);
        } else if (requestCode == REQUEST_CODE_GALLERY || requestCode == REQUEST_CODE_CAMERA) {
            JSONObject result = new JSONObject();
            result.put("isSuccess", "0");
            result.put("error", "未获取到图片");
            MADPLogger.d("WXCameraModule::onActivityResult::other null");
            if (null != mCallback) {
                MADPLogger.d("WXCameraModule::onActivityResult::result:" + result.toJSONString());
                mCallback.invoke(result.toJSONString());
            }
        }
    }

    /**
     * Saves a Base64 image into the system image store after asking for camera and storage
     * permissions (request code 1004). Unlike the other two methods, it uses only its own
     * jsCallback, not mCallback, and it answers with the plain strings "success" or "fail" rather
     * than JSON.
     */
    @JSMethod
    public void savePhotoToCamera(final String imgBase64,
                                  final JSCallback jsCallback) {
        AndPermission.with(mWXSDKInstance.getContext())
                .requestCode(1004)
                .permission(Permission.CAMERA,
                        Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        if (TextUtils.isEmpty(imgBase64)) {
                            MADPLogger.d("WXCameraModule::savePhotoToCamera::params imgBase64 is empty");
                            if (null != jsCallback) {
                                jsCallback.invoke("fail");
                            }
                            return;
                        }
                        byte[] decodeStr;
                        try {
                            // Malformed Base64 makes decode throw IllegalArgumentException, and
                            // the array becomes empty. An empty array makes decodeByteArray return
                            // null, so the path ends in "fail" instead of throwing.
                            decodeStr = Base64.decode(imgBase64, Base64.NO_WRAP);
                        } catch (IllegalArgumentException e) {
                            decodeStr = new byte[0];
                        }
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decodeStr, 0, decodeStr.length);
                        // insertImage is skipped for a null bitmap. It returns the new entry's URI
                        // as a string, or null, and null is reported as "fail". The title is
                        // "IMG_" followed by the current epoch milliseconds.
                        String savedImage = null == bitmap ? null : MediaStore.Images.Media.insertImage(
                                mWXSDKInstance.getContext().getContentResolver(), bitmap, "IMG_" + System.currentTimeMillis(), null);
                        if (null != savedImage) {
                            Uri uriTarget = Uri.parse(savedImage);
                            // Broadcasts a media-scanner request with the new entry's URI, so that
                            // apps browsing images can pick up the insert.
                            Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intentBc.setData(uriTarget);
                            mWXSDKInstance.getContext().sendBroadcast(intentBc);
                            MADPLogger.d("WXCameraModule::savePhotoToCamera::success");
                            if (null != jsCallback) {
                                jsCallback.invoke("success");
                            }
                        } else {
                            MADPLogger.d("WXCameraModule::savePhotoToCamera::bitmap or saved image is null");
                            if (null != jsCallback) {
                                jsCallback.invoke("fail");
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // When the denial is reported as permanent, a dialog asks the user to
                        // grant permission in settings, and either button then reports "fail". In
                        // this branch the callback runs only from a button click, so it does not
                        // fire until the user dismisses the dialog.
                        if (AndPermission.hasAlwaysDeniedPermission(mWXSDKInstance.getContext(), deniedPermissions)) {
                            AlertDialog.newBuilder(mWXSDKInstance.getContext())
                                    .setCancelable(false)
                                    .setTitle("权限申请失败")
                                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MADPLogger.d("WXCameraModule::savePhotoToCamera::permission deny by user forever");
                                            if (null != jsCallback) {
                                                jsCallback.invoke("fail");
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            MADPLogger.d("WXCameraModule::savePhotoToCamera::permission deny by user forever");
                                            if (null != jsCallback) {
                                                jsCallback.invoke("fail");
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            // An ordinary denial reports "fail" right away.
                            MADPLogger.d("WXCameraModule::savePhotoToCamera::permission deny by user");
                            if (null != jsCallback) {
                                jsCallback.invoke("fail");
                            }
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Hands the rationale step to AndPermission's stock dialog, passing along
                        // the Rationale object that the library supplies.
                        AndPermission.rationaleDialog(mWXSDKInstance.getContext(), rationale).show();
                    }
                })
                .start();
    }

    @JSMethod
    public void startCamera(final JSCallback jsCallback) {
        // Stored before the permission request so that onActivityResult can answer later. The
        // permission and storage failures below use jsCallback directly, which is the same object.
        mCallback = jsCallback;
        AndPermission.with(mWXSDKInstance.getContext())
                .requestCode(1001)
                .permission(Permission.CAMERA,
                        Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                        // Requires mounted external storage; otherwise it answers with an error
                        // meaning the device has no SD card, and the camera is not started.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            ContentValues contentValues = new ContentValues();
                            // Inserting an empty row into the external images table yields a URI
                            // for the camera to write into. If the insert returns null,
                            // onActivityResult reports a failure for the camera result.
                            imageUri = mWXSDKInstance.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    contentValues);
                            // EXTRA_OUTPUT tells the camera app to write the captured image to
                            // imageUri, which handleResult then loads.
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                        } else {
                            JSONObject data = new JSONObject();
                            data.put("isSuccess", "0");
                            data.put("error", "设备没有SD卡");
                            MADPLogger.d("WXCameraModule::startCamera::devices has not SD storage");
                            if (null != jsCallback) {
                                MADPLogger.d("WXCameraModule::startCamera::result:" + data.toJSONString());
                                jsCallback.invoke(data.toJSONString());
                            }
                        }

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A permanent denial shows the settings dialog. Both of its buttons send
                        // an error meaning the user denied the request and chose not to be asked
                        // again.
                        if (AndPermission.hasAlwaysDeniedPermission(mWXSDKInstance.getContext(), deniedPermissions)) {
                            AlertDialog.newBuilder(mWXSDKInstance.getContext())
                                    .setCancelable(false)
                                    .setTitle("权限申请失败")
                                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            JSONObject result = new JSONObject();
                                            result.put("isSuccess", "0");
                                            result.put("error", "权限申请过程中用户点击了拒绝并且不再显示请求弹框");
                                            MADPLogger.d("WXCameraModule::startCamera::permission deny by user forever");
                                            if (null != jsCallback) {
                                                MADPLogger.d("WXCameraModule::startCamera::result:" + result.toJSONString());
                                                jsCallback.invoke(result.toJSONString());
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            JSONObject result = new JSONObject();
                                            result.put("isSuccess", "0");
                                            result.put("error", "权限申请过程中用户点击了拒绝并且不再显示请求弹框");
                                            MADPLogger.d("WXCameraModule::startCamera::permission deny by user forever");
                                            if (null != jsCallback) {
                                                MADPLogger.d("WXCameraModule::startCamera::result:" + result.toJSONString());
                                                jsCallback.invoke(result.toJSONString());
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            // An ordinary denial sends an error meaning the user denied the
                            // permission request.
                            JSONObject result = new JSONObject();
                            result.put("isSuccess", "0");
                            result.put("error", "权限申请过程中用户点击了拒绝");
                            MADPLogger.d("WXCameraModule::startCamera::permission deny by user");
                            if (null != jsCallback) {
                                MADPLogger.d("WXCameraModule::startCamera::result:" + result.toJSONString());
                                jsCallback.invoke(result.toJSONString());
                            }
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(mWXSDKInstance.getContext(), rationale).show();
                    }
                })
                .start();
    }


    @JSMethod
    public void startGallery(final JSCallback jsCallback) {
        // Stored for onActivityResult in the same way as in startCamera. A later startCamera or
        // startGallery call replaces it.
        mCallback = jsCallback;
        AndPermission.with(mWXSDKInstance.getContext())
                .requestCode(1002)
                .permission(Permission.CAMERA,
                        Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Uses the same mounted-storage check as startCamera, so the picker does
                        // not open without external storage.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE_GALLERY);
                        } else {
                            JSONObject data = new JSONObject();
                            data.put("isSuccess", "0");
                            data.put("error", "设备没有SD卡");
                            MADPLogger.d("WXCameraModule::startGallery::devices has not SD storage");
                            if (null != jsCallback) {
                                MADPLogger.d("WXCameraModule::startGallery::result:" + data.toJSONString());
                                jsCallback.invoke(data.toJSONString());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Same permission-denial handling as in startCamera, with log lines tagged
                        // for startGallery.
                        if (AndPermission.hasAlwaysDeniedPermission(mWXSDKInstance.getContext(), deniedPermissions)) {
                            AlertDialog.newBuilder(mWXSDKInstance.getContext())
                                    .setCancelable(false)
                                    .setTitle("权限申请失败")
                                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            JSONObject result = new JSONObject();
                                            result.put("isSuccess", "0");
                                            result.put("error", "权限申请过程中用户点击了拒绝并且不再显示请求弹框");
                                            MADPLogger.d("WXCameraModule::startGallery::permission deny by user forever");
                                            if (null != jsCallback) {
                                                MADPLogger.d("WXCameraModule::startGallery::result:" + result.toJSONString());
                                                jsCallback.invoke(result.toJSONString());
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            JSONObject result = new JSONObject();
                                            result.put("isSuccess", "0");
                                            result.put("error", "权限申请过程中用户点击了拒绝并且不再显示请求弹框");
                                            MADPLogger.d("WXCameraModule::startGallery::permission deny by user forever");
                                            if (null != jsCallback) {
                                                MADPLogger.d("WXCameraModule::startGallery::result:" + result.toJSONString());
                                                jsCallback.invoke(result.toJSONString());
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            JSONObject result = new JSONObject();
                            result.put("isSuccess", "0");
                            result.put("error", "权限申请过程中用户点击了拒绝");
                            MADPLogger.d("WXCameraModule::startGallery::permission deny by user");
                            if (null != jsCallback) {
                                MADPLogger.d("WXCameraModule::startGallery::result:" + result.toJSONString());
                                jsCallback.invoke(result.toJSONString());
                            }
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Shows AndPermission's rationale dialog with the Rationale object that
                        // the library supplies, as in the other two methods.
                        AndPermission.rationaleDialog(mWXSDKInstance.getContext(), rationale).show();
                    }
                })
                .start();
    }


}
