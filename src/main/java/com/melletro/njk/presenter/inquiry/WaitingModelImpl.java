/*
 * Implements the waiting screen's model: cancelling an inquiry and fetching waiting details as
 * signed JSON POSTs, and fetching inquiry info through the status endpoint. Each signed call
 * builds one ParamBuilder, so the body from toRawJsonBody and the sign from getSignedHeaders come
 * from the same params. Each call uses a new, uncached InquiryApi proxy.
 */
package com.melletro.njk.presenter.inquiry;

import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.melletro.njk.api.InquiryApi;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.WaitingDetailBean;
import com.melletro.njk.contract.inquiry.WaitingContract;
import com.melletro.njk.net.RequestBuilder;
import com.melletro.njk.net.RetrofitClient;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class WaitingModelImpl extends BaseModel implements WaitingContract.WaitingModel {

    public static WaitingModelImpl newInstance() {
        return new WaitingModelImpl();
    }

    @Override
    public Observable<BaseResponseBean<String>> cancelInquiry(String roomNumber, String inquiryRecordGuid, String patientGuid) {

        // For example, ("r1", "g2", "p3") gives
        // {"inquiryRecordGuid":"g2","patientGuid":"p3","roomNumber":"r1"}; any null argument
        // leaves its key out.
        RequestBuilder.ParamBuilder paramBuilder = RequestBuilder.paramBuilder()
                .putParam("patientGuid", patientGuid)
                .putParam("inquiryRecordGuid", inquiryRecordGuid)
                .putParam("roomNumber", roomNumber);
        RequestBody requestData = paramBuilder.toRawJsonBody();
        // The headers carry only sign, timestamp and token; the timestamp read back here is the
        // one set by computeSign inside getSignedHeaders.
        Map<String, String> headerMap = paramBuilder.getSignedHeaders();
        return RetrofitClient.create(InquiryApi.class).cancelInquiry(headerMap, requestData);
    }

    @Override
    public Observable<BaseResponseBean<InquiryInfoBean>> getInquiryInfo(String roomNumber, String inquiryId) {
        // Sends only inquiryId, as a query parameter, with a {} body and no signed headers.
        RequestBody requestData = RequestBuilder.paramBuilder().toJsonBody();
        return RetrofitClient.create(InquiryApi.class).getInquiryStatus(inquiryId, requestData);
    }

    @Override
    public Observable<BaseResponseBean<WaitingDetailBean>> getWaitingDetail(String organSign, String patientGuid, String roomNumber) {

        // Keys serialize as organSign, patientGuid, roomNumber, following alphabetical TreeMap
        // order.
        RequestBuilder.ParamBuilder paramBuilder = RequestBuilder.paramBuilder()
                .putParam("organSign", organSign)
                .putParam("patientGuid", patientGuid)
                .putParam("roomNumber", roomNumber);

        RequestBody requestData = paramBuilder.toRawJsonBody();
        Map<String, String> headerMap = paramBuilder.getSignedHeaders();
        return RetrofitClient.create(InquiryApi.class).getWaitingDetail(headerMap, requestData);
    }
}
