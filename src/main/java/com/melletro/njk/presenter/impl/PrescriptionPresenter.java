/*
 * Presenter for a prescription screen. It loads the prescription detail and the related inquiry
 * info from its model, and reports each one through a BaseConsumer or an ErrorConsumer, with each
 * subscription added to the inherited disposables. saveImage runs apart from that lifecycle: it
 * downloads a URL through a new model instance. When the download is finished, it inserts the file
 * into the system image store and asks the media scanner to index it.
 */
package com.melletro.njk.presenter.impl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.normeno.lib.mvp.BasePresenter;
import com.normeno.lib.rx.BeanResultTransformer;
import com.normeno.lib.util.ToastUtils;
import com.melletro.njk.MYApplication;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.PrescriptionDetailBean;
import com.melletro.njk.contract.inquiry.PrescriptionContract;
import com.melletro.njk.presenter.inquiry.PrescriptionModelImpl;
import com.melletro.njk.rx.observer.BaseConsumer;
import com.melletro.njk.rx.observer.ErrorConsumer;
import com.melletro.njk.support.DownloadSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.FileNotFoundException;

public class PrescriptionPresenter extends BasePresenter<PrescriptionContract.PrescriptionModel, PrescriptionContract.PrescriptionView> {

    public static PrescriptionPresenter newInstance() {
        return new PrescriptionPresenter();
    }

    public void getPrescriptionDetail(String prescriptionGuid) {
        // The null guard sits before the consumer is built, so no progress dialog opens for a
        // missing view or model.
        if (view == null || model == null) {
            return;
        }
        disposables.add(model.getPrescriptionDetail(prescriptionGuid)
                .compose(new BeanResultTransformer<>())
                .subscribe(new BaseConsumer<PrescriptionDetailBean>(view, "") {
                    @Override
                    public void onSuccess(PrescriptionDetailBean bean) {
                        view.showPrescriptionDetail(bean);
                    }
                }, new ErrorConsumer(view) {
                    @Override
                    protected void onFailure(Throwable e, String msg) {
                        super.onFailure(e, msg);
                    }
                }));
    }

    public void getInquiryDetail(String inquiryId) {
        // Only the id is checked here; view and model are used without the null guard in
        // getPrescriptionDetail.
        if (TextUtils.isEmpty(inquiryId)) return;
        disposables.add(model.getInquiryInfo(inquiryId)
                .compose(new BeanResultTransformer<>())
                .subscribe(new BaseConsumer<InquiryInfoBean>(view, false) {
                    @Override
                    public void onSuccess(InquiryInfoBean bean) {
                        if (bean != null && !TextUtils.isEmpty(bean.getLastDiagnosis())) {
                            // Same parsing as in the other presenters: the JSON text in
                            // lastDiagnosis becomes lastDiagnosisBean.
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

    @Override
    protected PrescriptionModelImpl createModel() {
        return PrescriptionModelImpl.newInstance();
    }


    public void saveImage(String url) {
        // A fresh model instance is used, so this download is not tracked in disposables. The file
        // is named after the URL's last path segment; for example, a URL ending in /img/p.png
        // saves as p.png.
        PrescriptionModelImpl.newInstance().downloadFile(url, new DownloadSubscriber(Uri.parse(url).getLastPathSegment()) {
            @Override
            public void onProgress(long currentSize, long totalSize, float progress, boolean finished, String filePath) {
                // onProgress fires repeatedly during the download; only the call with finished set
                // does the gallery work.
                if (finished) {
                    ToastUtils.show("");
                    try {
                        // A FileNotFoundException here is only logged, and the scan broadcast
                        // below is still sent.
                        MediaStore.Images.Media.insertImage(MYApplication.getContext().getContentResolver(), filePath, "", null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    //发送更新图库的广播
                    MYApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                }
            }

            @SuppressLint("CheckResult")
            @Override
            public void onError(Throwable e) {
                // The toast is posted to the Android main thread through a one-item Observable.
                // The returned Disposable is dropped, which the CheckResult suppression permits.
                Observable.just(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(integer -> ToastUtils.show(""));
            }
        });
    }
}
