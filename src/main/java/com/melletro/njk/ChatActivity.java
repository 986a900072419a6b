/*
 * Hosts the chat screen for one inquiry order. It embeds an EaseChatFragment, asks the presenter
 * for message history, inquiry details and rating, and draws the replies into that fragment
 * through the InquiryView callbacks. An RxBus subscription feeds history requests, medication
 * status pushes and one command code into the same path, so status changes from pushes and from
 * inquiry details both end in showOrderStatus. The fragment is created before any request goes out
 * because the replies write into it. A static closeCallback set by start() is fired from onDestroy
 * so the caller learns when the screen closes.
 */
package com.melletro.njk;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.easeui.OnSendLisener;
import com.hyphenate.easeui.ui.ChatFragment;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.util.ImUtils;
import com.normeno.basecore.message.ImMessage;
import com.normeno.basecore.message.ImMessageDownloadFile;
import com.normeno.basecore.message.ImMessageHistory;
import com.normeno.basecore.message.ImMessageMedication;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.util.ToastUtils;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.widgets.dialog.CallBackInterface;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.RatingStarBean;
import com.melletro.njk.contract.inquiry.InquiryContract;
import com.melletro.njk.net.RetrofitClient;
import com.melletro.njk.presenter.impl.InquiryPresenter;
import com.melletro.njk.support.SessionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class ChatActivity extends BaseMVPCompatActivity<InquiryPresenter> implements InquiryContract.InquiryView {
    /**
     * Set by start() and called with true from onDestroy; because it is static, it holds whatever
     * callback the most recent start() passed, for every instance.
     */
    public static CallBackInterface closeCallback;
    private EaseChatFragment chatFragment;

    /**
     * Session type sent with each history request in loadMessageHistory.
     */
    public static final String SESSION_TYPE = "20";

    private String easemobId;
    /**
     * Replaced by the "orderNo" extra in initView; it is then the inquiry id for every presenter
     * call and the filter for medication pushes.
     */
    private String orderNo = "";
    private String jumpFrom = "";
    private String roomNo;
    private String patientGuid;

    /**
     * Request code that onActivityResult matches to treat a result as a picked image.
     */
    public static final int REQUEST_PICK_IMAGE = 0xe4bc;

    private boolean initialLoad = true;
    /**
     * Stored by showInquiryInfo when the inquiry is no longer open and the bean carries a non-null
     * value.
     */
    private String prescriptionGuid;


    @Override
    @NonNull
    public InquiryPresenter createPresenter() {
        return InquiryPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads the three extras that start() puts on the intent.
        easemobId = getIntent().getExtras().getString("easemobId");
        orderNo = getIntent().getExtras().getString("orderNo");

        jumpFrom = getIntent().getExtras().getString("jumpFrom");

        chatFragment = new ChatFragment();
        // The whole extras bundle becomes the fragment's arguments, so the fragment sees the same
        // easemobId, orderNo and jumpFrom.
        chatFragment.setArguments(getIntent().getExtras());
        // Added before the requests below because requestHistory calls into chatFragment directly
        // and every reply is drawn into it.
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();


        // History and inquiry info are requested in turn; their replies arrive in
        // showMessageHistory and showInquiryInfo.
        requestHistory();
        requestInquiryInfo();


        // Status bar set up by hand with dark icons; onDestroy releases it with destroy().
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        subscribeMessages();
        // Only shows an explanation dialog; no permission request is issued here.
        checkPermissions();
    }

    @Override
    protected void initState() {
        super.initState();
    }

    @Override
    protected void initData() {
        // Of the listener's three methods only commitComment acts: it sends the chosen score for
        // this order, and the outcome comes back in showSaveRatingResult.
        if (chatFragment != null) {
            chatFragment.setOnChangeLisener(new OnSendLisener() {
                @Override
                public void onSend(Object obj) {

                }

                @Override
                public void commitComment(int scores) {
                    if (presenter != null) {
                        presenter.saveRatingStar(orderNo, scores);
                    }
                }

                @Override
                public void onSendFail(int status, String msg) {

                }


            });
        }
    }

    @Override
    public void hideLoading() {

    }


    /**
     * Asks for the newest page of history, then marks the fragment as showing records loaded from
     * the server.
     */
    private void requestHistory() {
        ImMessageHistory messageHistory = new ImMessageHistory();
        // Only endTime reaches the presenter; loadMessageHistory always sends the literal page 1
        // instead of pageNum.
        messageHistory.endTime = System.currentTimeMillis();
        messageHistory.pageNum = 1;

        loadMessageHistory(messageHistory);
        chatFragment.setFromRemote(true);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }


    private void checkPermissions() {
        // If any of audio recording, storage write or storage read is missing, one dialog joins
        // the audio and storage texts with "和".
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ImUtils.getInstance().showPermissionDialog(context, getString(R.string.audio_need_permission) + "和" + getString(R.string.storage_need_permission), false);

        }
    }

    /**
     * Asks for this order's rating; the reply arrives in showRatingStar.
     */
    private void checkInquiry() {
        if (presenter == null) {
            return;
        }
        presenter.getRatingStar(orderNo);
    }

    /**
     * With no presenter the request is skipped and showInquiryInfo is never called.
     */
    private void requestInquiryInfo() {
        if (presenter == null) {
            return;
        }
        presenter.getInquiryInfo(orderNo);
    }

    private void openPrescriptionDetail() {
        // Reached from a bus message whose cmd is 100005.
        PrescriptionDetailActivity.start(this, orderNo);

    }


    private void subscribeMessages() {
        RxBus.getDefault().register(this);
        // Messages are observed on the main thread because every branch below touches fragment
        // views.
        addDisposable(RxBus.getDefault().toObservable(ImMessage.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImMessage>() {
                    @Override
                    public void accept(ImMessage imMessage) {
                        if (imMessage == null) {
                            return;
                        }
                        // A history message asks for another page using its own endTime.
                        if (imMessage instanceof ImMessageHistory) {
                            //拉取历史记录
                            ImMessageHistory history = (ImMessageHistory) imMessage;
                            loadMessageHistory(history);
                        } else if (imMessage instanceof ImMessageMedication) {
                            ImMessageMedication imMessageMedication = (ImMessageMedication) imMessage;

                            String inquiryGuid = imMessageMedication.inquiryGuid;
                            // Pushes with an empty guid or for any other order are ignored.
                            if (TextUtils.isEmpty(inquiryGuid) || !inquiryGuid.equals(orderNo)) {
                                return;
                            }

                            // Maps the push status to the order status codes that showOrderStatus
                            // knows: "1" to "3", "2" and "11" to "8", "3" to "5", "4" to "7"; any
                            // other value does nothing. For example, a push with status "3" shows
                            // the approval text.
                            switch (imMessageMedication.status) {
                                case "1":
                                    showOrderStatus("3");
                                    break;

                                case "2":
                                    showOrderStatus("8");
                                    break;
                                case "3":
                                    //审核通过
                                    showOrderStatus("5");
                                    break;
                                case "4":
                                    showOrderStatus("7");
                                    break;
                                case "11":
                                    showOrderStatus("8");
                                    break;
                                default:

                                    break;
                            }


                        } else if (imMessage.cmd == 100005) {
                            // Only reached when the message is neither a history nor a medication
                            // message.
                            openPrescriptionDetail();
                        }
                    }
                }));
    }

    /**
     * Each case sets the fragment's status strip and description; after the switch, every case
     * hides the input menu, makes the bottom button close the screen and sets the title to "问诊结束".
     */
    private void showOrderStatus(String orderStatus) {

        switch (orderStatus) {
            case "3":
                chatFragment.refreshOrderStatus(false, "");
                chatFragment.showDes("本次问诊已结束，建议您到线下医院就诊");
                break;
            case "5":
                chatFragment.refreshOrderStatus(false, "");
                // The bottom button appears only when the screen was opened with jumpFrom "1";
                // ChatPlugin passes "0".
                if ("1".equals(jumpFrom)) {
                    chatFragment.showBottomButton();
                }
                chatFragment.showDes("药师审核通过，请前往购药");
                break;
            case "7":
                chatFragment.refreshOrderStatus(false, "");
                chatFragment.showDes("药师审核驳回");
                break;
            case "8":
                chatFragment.refreshOrderStatus(true, "请等待药师审核");
                chatFragment.showDes("本次问诊已结束，请等待药师审核");
                break;
            default:
                // Any code not listed, for example an unexpected status from showInquiryInfo,
                // keeps the strip visible with the prescribing notice, yet the input is still
                // hidden below.
                chatFragment.refreshOrderStatus(true, "医生为您开具处方过程中，请不要离开聊天页面");
                break;
        }
        // Runs for every case, including default.
        chatFragment.hideInputMenu();
        chatFragment.setBottomButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        chatFragment.setTitle("问诊结束");
    }

    /**
     * Delivered through RxBus for code 10016 once register(this) has run; downloads
     * file.remoteFile with the shared OkHttp client, asynchronously.
     */
    @Subscribe(code = 10016)
        //文件下载
    public void downLoadMultiMsg(ImMessageDownloadFile file) {
        if (file == null) {
            return;
        }
        // Request.Builder.url throws if remoteFile is null or not a valid http or https URL.
        Request request = new Request.Builder().url(file.remoteFile).build();
        RetrofitClient.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && chatFragment != null) {
                    // On success the open response passes to writeFile; every other outcome closes
                    // it here.
                    chatFragment.writeFile(response, file);
                } else {
                    response.close();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data != null) {
                // The "result" extra holds path strings; only the first one is sent, parsed as a
                // Uri.
                List<String> list = data.getStringArrayListExtra("result");
                if (list != null && !list.isEmpty()) {
                    String path = list.get(0);

                    if (chatFragment != null && !TextUtils.isEmpty(path)) {
                        chatFragment.sendPicByUri(Uri.parse(path));
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tells the caller the screen is closing; for ChatPlugin this completes the Flutter result
        // of toChatPage.
        if(null != closeCallback){
            closeCallback.callback(true);
        }


        ImmersionBar.with(this).destroy();
        // Pairs with register(this) in subscribeMessages so no more bus events reach this
        // activity.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen at once and reports the event as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every time the chat becomes visible, all notifications the app has shown are cleared.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

    }


    /**
     * Sends the signed-in user's easemob id, the peer easemobId, the end time, page 1,
     * SESSION_TYPE and orderNo; the reply comes to showMessageHistory. User info must already be
     * stored in SessionManager.
     */
    private void loadMessageHistory(ImMessageHistory history) {
        if (history == null) {
            return;
        }
        if (presenter != null) {
            presenter.getMessageHistory(SessionManager.getInstance().getUserInfo().getEaseMoUserId(), easemobId, history.endTime, 1, SESSION_TYPE,orderNo);
        }
    }

    @Override
    public void showMessageHistory(MessageHistoryListBean responseData) {
        if (responseData == null) {
            return;
        }
        if (chatFragment != null)
            chatFragment.refreshHistoryRecord(responseData);
    }

    @Override
    public void showInquiryInfo(InquiryInfoBean data) {
        if (data != null) {
            roomNo = data.getRoomNo();
            patientGuid = data.getPatientGuid();
            if (chatFragment != null) {
                // A patient sex of 2 picks the female avatar; any other value picks the male one.
                chatFragment.setAvatarAndName(data.getPatientName(), data.getPatientSex() == 2 ? R.drawable.ic_im_head_patient_lady : R.drawable.ic_im_head_patient_male, data.getPhysicianName(), R.drawable.ic_im_head_doctor);
                // Status 0 keeps the chat open with the prescribing notice; any other value hands
                // the bean's status to showOrderStatus, which hides the input.
                if (data.getInquiryStatus() == 0) {

                    chatFragment.showInputMenu();
                    chatFragment.refreshOrderStatus(true, "医生为您开具处方过程中，请不要离开聊天页面");
                } else {

                    showOrderStatus(data.getStatus());
                    if (null != data.getPrescriptionGuid()) {
                        prescriptionGuid = data.getPrescriptionGuid();
                    }

                }

                //初始化header
                View headerView = chatFragment.getHeaderView();
                // With no header view, only the avatars and status above are applied.
                if (headerView != null) {
                    TextView tv_right_name_1 = headerView.findViewById(R.id.tv_right_name_1);
                    TextView tv_right_name_2 = headerView.findViewById(R.id.tv_right_name_2);
                    TextView tv_right_name_3 = headerView.findViewById(R.id.tv_right_name_3);
                    TextView tv_right_name_4 = headerView.findViewById(R.id.tv_right_name_4);

                    TextView tv_left_name_1 = headerView.findViewById(R.id.tv_left_name_1);
                    TextView tv_left_name_2 = headerView.findViewById(R.id.tv_left_name_2);
                    TextView tv_left_name_3 = headerView.findViewById(R.id.tv_left_name_3);

                    TextView tv_right_content_1 = headerView.findViewById(R.id.tv_right_content_1);
                    TextView tv_allergySymptomExplain = headerView.findViewById(R.id.tv_allergySymptomExplain);
                    TextView tv_right_content_2 = headerView.findViewById(R.id.tv_right_content_2);
                    TextView tv_liverAndRenalFunction = headerView.findViewById(R.id.tv_liverAndRenalFunction);
                    TextView tv_right_content_3 = headerView.findViewById(R.id.tv_right_content_3);
                    TextView tv_pregnancyAndLactation = headerView.findViewById(R.id.tv_pregnancyAndLactation);

                    TextView tv_patient_info = headerView.findViewById(R.id.tv_patient_info);
                    TextView tv_mainSuit = headerView.findViewById(R.id.tv_mainSuit);
                    TextView tv_diagnosis = headerView.findViewById(R.id.tv_diagnosis);
                    TextView tv_prescriptionDetail = headerView.findViewById(R.id.tv_prescriptionDetail);


                    ImageView iv_right_userhead_1 = headerView.findViewById(R.id.iv_right_userhead_1);
                    ImageView iv_right_userhead_2 = headerView.findViewById(R.id.iv_right_userhead_2);
                    ImageView iv_right_userhead_3 = headerView.findViewById(R.id.iv_right_userhead_3);
                    ImageView iv_right_userhead_4 = headerView.findViewById(R.id.iv_right_userhead_4);

                    ImageView iv_left_userhead_1 = headerView.findViewById(R.id.iv_left_userhead_1);
                    ImageView iv_left_userhead_2 = headerView.findViewById(R.id.iv_left_userhead_2);
                    ImageView iv_left_userhead_3 = headerView.findViewById(R.id.iv_left_userhead_3);


                    LinearLayout ll_pregnancyAndLactation = headerView.findViewById(R.id.ll_pregnancyAndLactation);
                    RelativeLayout rl_3 = headerView.findViewById(R.id.rl_3);


                    //患者和医生姓名
                    if (!TextUtils.isEmpty(data.getPatientName())) {
                        tv_right_name_1.setText(data.getPatientName());
                        tv_right_name_2.setText(data.getPatientName());
                        tv_right_name_3.setText(data.getPatientName());
                        tv_right_name_4.setText(data.getPatientName());
                    }
                    if (!TextUtils.isEmpty(data.getPhysicianName())) {
                        tv_left_name_1.setText(data.getPhysicianName());
                        tv_left_name_2.setText(data.getPhysicianName());
                        tv_left_name_3.setText(data.getPhysicianName());
                    }
                    //医生头像使用默认图
                    iv_left_userhead_1.setImageResource(R.drawable.icon_doctor_head_default);
                    iv_left_userhead_2.setImageResource(R.drawable.icon_doctor_head_default);
                    iv_left_userhead_3.setImageResource(R.drawable.icon_doctor_head_default);


                    //是否对药物过敏，如果选是，还要把选是的内容展示
                    if (2 == data.getAllergySymptom() && !TextUtils.isEmpty(data.getAllergySymptomExplain())) {
                        tv_right_content_1.setText(data.getAllergySymptomExplain());
                        tv_allergySymptomExplain.setText(data.getAllergySymptomExplain());
                    }
                    //是否有肝肾功能
                    if (1 == data.getLiverAndRenalFunction()) {
                        tv_right_content_2.setText("有");
                        tv_liverAndRenalFunction.setText("有");
                    }
                    //是否怀孕或哺乳
                    if (2 == data.getPatientSex()) {
                        iv_right_userhead_1.setImageResource(R.drawable.ic_im_head_patient_lady);
                        iv_right_userhead_2.setImageResource(R.drawable.ic_im_head_patient_lady);
                        iv_right_userhead_3.setImageResource(R.drawable.ic_im_head_patient_lady);
                        iv_right_userhead_4.setImageResource(R.drawable.ic_im_head_patient_lady);
                        if (1 == data.getPregnancyAndLactation()) {
                            tv_right_content_3.setText("是");
                            tv_pregnancyAndLactation.setText("是");
                        }
                    }


                    // Builds "name, sex, age", each followed by five spaces; for example name "A",
                    // sex 1, age "30" gives "A     男     30     ". Sex is always added, as 女 for 2
                    // and 男 otherwise.
                    StringBuffer sb = new StringBuffer();
                    //姓名
                    if (!TextUtils.isEmpty(data.getPatientName())) {
                        sb.append(data.getPatientName() + "     ");
                    }
                    //性别
                    sb.append((2 == data.getPatientSex() ? "女" : "男") + "     ");
                    //年龄
                    if (!TextUtils.isEmpty(data.getPatientAge())) {
                        sb.append(data.getPatientAge() + "     ");
                    }
                    tv_patient_info.setText(sb);
                    //主诉区域
                    if (data.getLastDiagnosisBean() != null) {
                        if (!TextUtils.isEmpty(data.getLastDiagnosisBean().diagnosis)) {
                            // Diagnosis parts joined by "|" are shown with "、", so "a|b" becomes
                            // "a、b".
                            tv_diagnosis.setText(data.getLastDiagnosisBean().diagnosis.replace("|", "、"));
                        }

                        if (!TextUtils.isEmpty(data.getLastDiagnosisBean().mainSuit)) {
                            tv_mainSuit.setText(data.getLastDiagnosisBean().mainSuit);
                        }

                        // Each entry with a product name and quantity adds "name×quantity、";
                        // entries missing either are skipped.
                        StringBuffer sb1 = new StringBuffer();
                        if (null != data.getLastDiagnosisBean().prescriptionDetail) {
                            for (int i = 0; i < data.getLastDiagnosisBean().prescriptionDetail.size(); i++) {
                                InquiryInfoBean.LastDiagnosisBean.PrescriptionDetailBean detailBean = data.getLastDiagnosisBean().prescriptionDetail.get(i);
                                if (detailBean != null && !TextUtils.isEmpty(detailBean.getProductName()) &&
                                        !TextUtils.isEmpty(detailBean.quantity)) {
                                    sb1.append(detailBean.getProductName() + "×" + detailBean.quantity + "、");
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(sb1)) {
                            // The count is the size of the whole list, skipped entries included:
                            // two entries where one lacks a quantity give "X×2、共2种药品".
                            tv_prescriptionDetail.setText(sb1.append("共" + (data.getLastDiagnosisBean().prescriptionDetail.size() + "种药品")));
                        }

                    }
                }
            }


        }
    }


    @Override
    public void showRatingStar(RatingStarBean ratingStar) {
        if (ratingStar != null) {
            if (chatFragment != null) {
                if (ratingStar.getStar() > 0) {
                    chatFragment.showMyComment(ratingStar.getStar());
                } else {
                    chatFragment.showComment();
                }

            }

        }
    }

    @Override
    public void showSaveRatingResult(Boolean result, int star) {
        if (result) {
            ToastUtils.show("感谢您的反馈！");
            if (chatFragment != null)
                chatFragment.showMyComment(star);
        }
    }




    /**
     * Stores the callback in the static field before launching, so a later start() replaces it
     * even if the earlier screen is still open.
     */
    public static void start(Context context, String easemobId, String orderNo, String jumpFrom, CallBackInterface callback) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("easemobId", easemobId);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("jumpFrom", jumpFrom);
        closeCallback = callback;
        context.startActivity(intent);
    }

}
