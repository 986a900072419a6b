/*
 * Defines the MVP contract for the prescription screen: a model returning Observables for inquiry
 * info and prescription detail, and a view with a show method for each plus hideLoading.
 * PrescriptionModelImpl implements the model.
 */
package com.melletro.njk.contract.inquiry;

import com.normeno.lib.base.IBaseModel;
import com.normeno.lib.base.IBaseView;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.PrescriptionDetailBean;

import io.reactivex.Observable;

/**
 * 问诊页面， MVP契约
 */
public interface PrescriptionContract {
    /**
     * 数据操作契约
     */
    interface PrescriptionModel extends IBaseModel {
        Observable<BaseResponseBean<InquiryInfoBean>> getInquiryInfo(String inquiryId);
        /**
         * In the impl, guid is sent as a query parameter of a GET.
         */
        Observable<BaseResponseBean<PrescriptionDetailBean>> getPrescriptionDetail(String guid);
    }

    interface PrescriptionView extends IBaseView {
        void showInquiryInfo(InquiryInfoBean inquiryInfo);
        void showPrescriptionDetail(PrescriptionDetailBean prescriptionDetailBean);
        void hideLoading();
    }
}
