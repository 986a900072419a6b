package com.melletro.njk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.widgets.titlebar.DefaultTitleBar;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.PrescriptionDetailBean;
import com.melletro.njk.contract.inquiry.PrescriptionContract;
import com.melletro.njk.presenter.impl.PrescriptionPresenter;
import com.melletro.njk.support.GlideUtils;

public class PrescriptionDetailActivity extends BaseMVPCompatActivity<PrescriptionPresenter> implements PrescriptionContract.PrescriptionView {

    private String inquiryId;
    private String url;
    private View btn_save_prescription;

    @Override
    public PrescriptionPresenter createPresenter() {
        return PrescriptionPresenter.newInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prescription_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        inquiryId = getIntent().getExtras().getString("inquiryId");

        new DefaultTitleBar.DefaultTitleBarBuilder(this).setTitle("处方详情").build();

        btn_save_prescription = findViewById(R.id.btn_save_prescription);
        btn_save_prescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.saveImage(url);
            }
        });

        presenter.getInquiryDetail(inquiryId);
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
        TextView tv_diagnosis = findViewById(R.id.tv_diagnosis);
        TextView tv_prescriptionDetail = findViewById(R.id.tv_prescriptionDetail);

        tv_patient_info.setText(WaittingActivity.patientInfo(data));
        //主诉区域
        if (data.getLastDiagnosisBean() != null) {
            if (!TextUtils.isEmpty(data.getLastDiagnosisBean().diagnosis)) {
                tv_diagnosis.setText(data.getLastDiagnosisBean().diagnosis.replace("|", "、"));
            }

            if (!TextUtils.isEmpty(data.getLastDiagnosisBean().mainSuit)) {
                tv_mainSuit.setText(data.getLastDiagnosisBean().mainSuit);
            }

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
                tv_prescriptionDetail.setText(sb1.append("共" + (data.getLastDiagnosisBean().prescriptionDetail.size() + "种药品")));
            }
        }

        if (!TextUtils.isEmpty(data.getPrescriptionGuid())) {
            presenter.getPrescriptionDetail(data.getPrescriptionGuid());
        }
    }

    @Override
    public void showPrescriptionDetail(PrescriptionDetailBean prescriptionDetailBean) {
        if (prescriptionDetailBean == null) {
            return;
        }
        url = prescriptionDetailBean.getPrescriptionImgUrl();
        ImageView iv_prescription = findViewById(R.id.iv_prescription);
        GlideUtils.load(this, iv_prescription, url);
        btn_save_prescription.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }

    public static void start(Context context, String inquiryId) {
        Intent intent = new Intent(context, PrescriptionDetailActivity.class);
        intent.putExtra("inquiryId", inquiryId);
        context.startActivity(intent);
    }
}
