/*
 * Defines the MVP contract for the inquiry screen. The model side returns RxJava Observables of
 * wrapped server responses for status, ratings and message history. The view side has one show
 * method per result, plus hideLoading. InquiryModelImpl implements the model side.
 */
package com.melletro.njk.contract.inquiry;

import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.base.IBaseModel;
import com.normeno.lib.base.IBaseView;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.RatingStarBean;

import io.reactivex.Observable;

/**
 * 问诊页面， MVP契约
 */
public interface InquiryContract {
    /**
     * 数据操作契约
     */
    interface InquiryModel extends IBaseModel {
        Observable<BaseResponseBean<InquiryInfoBean>> getInquiryStatus(String inquiryId);
        /**
         * The star is an int; the impl writes it into the JSON body as a number.
         */
        Observable<BaseResponseBean<Boolean>> saveRatingStar(String inquiryId, String doctorSign, int star);
        Observable<BaseResponseBean<RatingStarBean>> getRatingStar(String inquiryId, String doctorSign);
        /**
         * pageNum is an int and pageSize is a String, so the impl writes them into the JSON body
         * as a number and a quoted string.
         */
        Observable<BaseResponseBean<MessageHistoryListBean>> getMessageHistory(String from, String to, long endTime, int pageNum, String pageSize, String inquiryId);
    }

    interface InquiryView extends IBaseView {
        void showInquiryInfo(InquiryInfoBean inquiryInfo);
        void showSaveRatingResult(Boolean result, int star);
        void showRatingStar(RatingStarBean ratingStar);
        void hideLoading();
        void showMessageHistory(MessageHistoryListBean messageHistoryListBean);
    }
}
