/*
 * Presenter for the waiting room. It fetches inquiry info and waiting details and submits the
 * room's action through its model. Results go to the view through BaseConsumer, and failures go
 * through ErrorConsumer subclasses that add view callbacks. Each request is guarded by checks for
 * empty arguments, and each subscription is added to the inherited disposables.
 */
package com.melletro.njk.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.BeanResultTransformer;
import com.melletro.njk.bean.DrugStoreBean;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.WaitingDetailBean;
import com.melletro.njk.contract.inquiry.WaitingContract;
import com.melletro.njk.presenter.inquiry.WaitingModelImpl;
import com.melletro.njk.rx.observer.BaseConsumer;
import com.melletro.njk.rx.observer.ErrorConsumer;
import com.melletro.njk.support.SessionManager;

public class WaitingPresenter extends BasePresenter<WaitingContract.WaitingModel, WaitingContract.WaitingView> {

    public static WaitingPresenter newInstance() {
        return new WaitingPresenter();
    }

    /**
     * 获取候诊信息
     */
    public void getInquiryInfo(String inquiryId) {
        if (TextUtils.isEmpty(inquiryId)) return;
        // The first argument is a fixed literal passed as is. The empty message makes BaseConsumer
        // show progress right away.
        disposables.add(model.getInquiryInfo("1111", inquiryId)
                .compose(new BeanResultTransformer<>())
                .subscribe(new BaseConsumer<InquiryInfoBean>(view, "") {
                    @Override
                    public void onSuccess(InquiryInfoBean bean) {
                        if (bean != null && !TextUtils.isEmpty(bean.getLastDiagnosis())) {
                            // The inquiry's lastDiagnosis JSON string is parsed into
                            // lastDiagnosisBean before the view sees the bean.
                            bean.lastDiagnosisBean = new Gson().fromJson(bean.getLastDiagnosis(), InquiryInfoBean.LastDiagnosisBean.class);
                        }
                        view.showInquiryInfo(bean);
                    }
                }, new ErrorConsumer(view) {
                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        super.onFailure(e, msg);
                        view.onInquiryInfoError();
                    }
                }));
    }

    public void getWaitingDetail(String patientGuid, String roomNumber) {
        if (TextUtils.isEmpty(patientGuid)) return;
        // The user id is read from the session when the call is made. A null progress message
        // means no dialog is opened, although dismissProgress still runs on success because silent
        // stays false.
        disposables.add(model.getWaitingDetail(SessionManager.getInstance().getUserInfo().getUserId(), patientGuid, roomNumber)
                .compose(new BeanResultTransformer<>())
                .subscribe(new BaseConsumer<WaitingDetailBean>(view, null) {
                    @Override
                    public void onSuccess(WaitingDetailBean bean) {
                        view.showWaitingDetail(bean);
                    }
                }, new ErrorConsumer(view, false) {
                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        super.onFailure(e, msg);
                    }
                }));
    }

    /**
     * 提交处方 接口返回失败，调用原页面finish回调方法
     */
    public void submitPrescription(String roomNumber, String inquiryId, String patientGuid) {
        // All three ids must be non-empty; otherwise the method returns without a request or any
        // callback.
        if (!TextUtils.isEmpty(patientGuid) && !TextUtils.isEmpty(roomNumber) && !TextUtils.isEmpty(inquiryId)) {
            if (view == null || model == null) return;
            DrugStoreBean drugStoreBean = SessionManager.getInstance().getDrugStore();
            // The drug store, with a non-empty organ sign, is only a precondition; none of its
            // fields are sent with the request.
            if (drugStoreBean == null || TextUtils.isEmpty(drugStoreBean.getOrganSign()))
                return;
            // The model call used is cancelInquiry. Success goes to onCancelSuccess, and any
            // failure shows the error, then calls onFinish.
            disposables.add(model.cancelInquiry(roomNumber, inquiryId, patientGuid)
                            .compose(new BeanResultTransformer<>())
                            .subscribe(new BaseConsumer<String>(view, "") {
                                @Override
                                public void onSuccess(String s) {
                                    view.onCancelSuccess();
                                }
                            }, new ErrorConsumer(view) {
                                @Override
                                protected void onFailure(Throwable e, String msg) {
                                    super.onFailure(e, msg);
                                    view.onFinish();
                                }
                            })

            );
        }
    }

    @Override
    protected WaitingModelImpl createModel() {
        return WaitingModelImpl.newInstance();
    }
}
