package com.melletro.njk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.widgets.dialog.CallBackInterface;
import com.normeno.lib.widgets.titlebar.DefaultTitleBar;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.WaitingDetailBean;
import com.melletro.njk.contract.inquiry.WaitingContract;
import com.melletro.njk.presenter.impl.WaitingPresenter;

public class WaittingActivity extends BaseMVPCompatActivity<WaitingPresenter> implements WaitingContract.WaitingView {
    public static CallBackInterface closeCallback;

    private String inquiryId;
    private String roomNumber;
    private String patientGuid;

    @Override
    public WaitingPresenter createPresenter() {
        return WaitingPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waitting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        inquiryId = getIntent().getExtras().getString("inquiryId");
        roomNumber = getIntent().getExtras().getString("roomNumber");
        patientGuid = getIntent().getExtras().getString("patientGuid");

        new DefaultTitleBar.DefaultTitleBarBuilder(this).setTitle("等待医生接诊").build();

        findViewById(R.id.btn_cancel_inquiry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submitPrescription(roomNumber, inquiryId, patientGuid);
            }
        });

        presenter.getInquiryInfo(inquiryId);
        presenter.getWaitingDetail(patientGuid, roomNumber);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showInquiryInfo(InquiryInfoBean data) {
        if (data == null) {
            return;
        }
        TextView tv_patient_info = findViewById(R.id.tv_patient_info);
        TextView tv_mainSuit = findViewById(R.id.tv_mainSuit);
        tv_patient_info.setText(patientInfo(data));
        if (data.getLastDiagnosisBean() != null && !TextUtils.isEmpty(data.getLastDiagnosisBean().mainSuit)) {
            tv_mainSuit.setText(data.getLastDiagnosisBean().mainSuit);
        }
    }

    // 姓名、性别、年龄, as the chat header shows them
    static StringBuffer patientInfo(InquiryInfoBean data) {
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
        return sb;
    }

    @Override
    public void showWaitingDetail(WaitingDetailBean waitingDetail) {
        if (waitingDetail != null) {
            TextView tv_waiting_status = findViewById(R.id.tv_waiting_status);
            tv_waiting_status.setText("正在为您分配医生，请耐心等待");
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onCancelSuccess() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != closeCallback) {
            closeCallback.callback(true);
            closeCallback = null;
        }
    }

    public static void start(Context context, Bundle bundle, CallBackInterface callback) {
        Intent intent = new Intent(context, WaittingActivity.class);
        intent.putExtras(bundle);
        closeCallback = callback;
        context.startActivity(intent);
    }
}
