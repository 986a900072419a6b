/*
 * Connects the inquiry screen's view to its model. Each public method asks the model for an RxJava
 * stream, reshapes it with BeanResultTransformer, and adds the subscription to the inherited
 * disposables collection. A BaseConsumer delivers results to a view callback. An ErrorConsumer
 * handles failures, in some cases followed by an extra view callback. The model comes from
 * createModel, and the view from the base presenter.
 */
package com.melletro.njk.presenter.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.BeanResultTransformer;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.RatingStarBean;
import com.melletro.njk.contract.inquiry.InquiryContract;
import com.melletro.njk.presenter.inquiry.InquiryModelImpl;
import com.melletro.njk.rx.observer.BaseConsumer;
import com.melletro.njk.rx.observer.ErrorConsumer;

public class InquiryPresenter extends BasePresenter<InquiryContract.InquiryModel, InquiryContract.InquiryView> {

    public static InquiryPresenter newInstance() {
        return new InquiryPresenter();
    }

    public void getRatingStar(String inquiryId) {
        // An empty or null id returns without a request or any view callback.
        if (TextUtils.isEmpty(inquiryId)) return;
        // The silent flag false still lets BaseConsumer dismiss progress on success;
        // ErrorConsumer(view, false) only turns off the error toast.
        disposables.add(model.getRatingStar(inquiryId, "")
                .compose(new BeanResultTransformer<>())
                .subscribe(new BaseConsumer<RatingStarBean>(view, false) {
                    @Override
                    public void onSuccess(RatingStarBean bean) {
                        view.showRatingStar(bean);
                    }
                }, new ErrorConsumer(view, false)));
    }

    public void saveRatingStar(String inquiryId, int star) {
        if (TextUtils.isEmpty(inquiryId)) return;
        disposables.add(model.saveRatingStar(inquiryId, "", star)
                .compose(new BeanResultTransformer<>())
                .subscribe(new BaseConsumer<Boolean>(view) {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The star argument is captured by the callback, so the view learns which
                        // rating the result refers to.
                        view.showSaveRatingResult(result, star);
                    }
                }, new ErrorConsumer(view)));
    }

    public void getInquiryInfo(String inquiryId) {
        if (TextUtils.isEmpty(inquiryId)) return;
        disposables.add(model.getInquiryStatus(inquiryId)
                .compose(new BeanResultTransformer<>())
                .subscribe(new BaseConsumer<InquiryInfoBean>(view, false) {
                    @Override
                    public void onSuccess(InquiryInfoBean bean) {
                        // lastDiagnosis arrives as a JSON string and is parsed into
                        // lastDiagnosisBean here. A null bean, or one with an empty string, is
                        // passed to the view unparsed.
                        if (bean != null && !TextUtils.isEmpty(bean.getLastDiagnosis())) {
                            bean.lastDiagnosisBean = new Gson().fromJson(bean.getLastDiagnosis(), InquiryInfoBean.LastDiagnosisBean.class);
                        }
                        view.showInquiryInfo(bean);
                    }
                }, new ErrorConsumer(view) {
                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        // Base handling runs first (progress dismissed, refresh ended, toast
                        // shown), then the view gets its dedicated error callback.
                        super.onFailure(e, msg);
                        view.onInquiryInfoError();
                    }
                }));
    }

    /**
     * Unlike the other methods, this one has no empty-argument guard, so every call reaches the
     * model.
     */
    public void getMessageHistory(String from, String to, long endTime, int pageNum, String pageSize, String inquiryId) {
        disposables.add(model.getMessageHistory(from, to, endTime, pageNum, pageSize, inquiryId)
                .compose(new BeanResultTransformer<>())
                .subscribe(new BaseConsumer<MessageHistoryListBean>(view) {
                    @Override
                    public void onSuccess(MessageHistoryListBean bean) {
                        view.showMessageHistory(bean);
                    }
                }, new ErrorConsumer(view) {
                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        super.onFailure(e, msg);
                    }
                }));
    }

    @Override
    protected InquiryModelImpl createModel() {
        return InquiryModelImpl.newInstance();
    }
}
