/*
 * Defines the MVP contract for the waiting screen. The model returns Observables for inquiry info,
 * waiting detail and cancellation. The view shows each result and has callbacks for finishing and
 * for a successful cancel. WaitingModelImpl implements the model.
 */
package com.melletro.njk.contract.inquiry;

import com.normeno.lib.base.IBaseModel;
import com.normeno.lib.base.IBaseView;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.WaitingDetailBean;

import io.reactivex.Observable;

/**
 * 问诊页面， MVP契约
 */
public interface WaitingContract {
    /**
     * 数据操作契约
     */
    interface WaitingModel extends IBaseModel {
        Observable<BaseResponseBean<InquiryInfoBean>> getInquiryInfo(String roomNumber, String inquiryId);
        Observable<BaseResponseBean<WaitingDetailBean>> getWaitingDetail(String organSign, String patientGuid, String roomNumber);
        /**
         * In the impl this is a signed JSON POST whose response carries a String payload.
         */
        Observable<BaseResponseBean<String>> cancelInquiry(String roomNumber, String inquiryRecordGuid, String patientGuid);
    }

    interface WaitingView extends IBaseView {
        void showInquiryInfo(InquiryInfoBean inquiryInfo);
        void hideLoading();
        void showWaitingDetail(WaitingDetailBean waitingDetail);
        void onFinish();
        void onCancelSuccess();
    }
}
