/*
 * Implements the prescription screen's model: prescription details through a GET with query
 * parameters, inquiry info through the shared status endpoint, and a file download streamed on IO
 * threads. Each call builds a fresh, uncached InquiryApi proxy through RetrofitClient.
 */
package com.melletro.njk.presenter.inquiry;

import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.melletro.njk.api.InquiryApi;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.PrescriptionDetailBean;
import com.melletro.njk.contract.inquiry.PrescriptionContract;
import com.melletro.njk.net.RequestBuilder;
import com.melletro.njk.net.RetrofitClient;
import com.melletro.njk.support.SessionManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class PrescriptionModelImpl extends BaseModel implements PrescriptionContract.PrescriptionModel {

    public static PrescriptionModelImpl newInstance() {
        return new PrescriptionModelImpl();
    }

    @Override
    public Observable<BaseResponseBean<PrescriptionDetailBean>> getPrescriptionDetail(String guid) {
        // The token is added as an explicit param because the addToken call inside getParams
        // writes only to headers; putParam drops a null token or guid.
        Map<String, Object> queries = RequestBuilder.paramBuilder()
                .putParam("guid", guid)
                .putParam("token", SessionManager.getInstance().getUserInfo().getToken())
                .getParams();

        return RetrofitClient.create(InquiryApi.class).getPrescriptionInfo(queries);
    }

    @Override
    public Observable<BaseResponseBean<InquiryInfoBean>> getInquiryInfo(String inquiryId) {
        // Sends an empty {} body with inquiryId as a query parameter, the same request as the
        // inquiry screen's status call.
        RequestBody requestData = RequestBuilder.paramBuilder().toJsonBody();
        return RetrofitClient.create(InquiryApi.class).getInquiryStatus(inquiryId, requestData);
    }

    /**
     * Both subscription and delivery run on IO threads, so the subscriber's callbacks must not
     * touch views directly. The given subscriber is returned so the caller can dispose it to stop
     * the download.
     */
    public DisposableSubscriber<ResponseBody> downloadFile(String urlStr, DisposableSubscriber<ResponseBody> subscriber) {
        return RetrofitClient.create(InquiryApi.class).downloadFile(urlStr)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeWith(subscriber);
    }

}
