/*
 * Implements the inquiry screen's model by building each request with RequestBuilder and calling
 * InquiryApi through a new, uncached RetrofitClient proxy. Signed calls put their arguments into
 * one ParamBuilder, take the body from toRawJsonBody and the sign, timestamp and token headers
 * from getSignedHeaders. The signed data is therefore the same serialized params as the body.
 * putParam drops null arguments, which leaves their keys out of both.
 */
package com.melletro.njk.presenter.inquiry;

import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.base.BaseModel;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.melletro.njk.api.InquiryApi;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.RatingStarBean;
import com.melletro.njk.contract.inquiry.InquiryContract;
import com.melletro.njk.net.RequestBuilder;
import com.melletro.njk.net.RetrofitClient;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

public class InquiryModelImpl extends BaseModel implements InquiryContract.InquiryModel {

    /**
     * Each call gives a separate instance; this class declares no fields of its own.
     */
    public static InquiryModelImpl newInstance() {
        return new InquiryModelImpl();
    }

    @Override
    public Observable<BaseResponseBean<RatingStarBean>> getRatingStar(String inquiryId, String doctorSign) {
        // inquiryId travels under the key drugstoreId. For example, ("42", "d") gives the body
        // {"doctorSign":"d","drugstoreId":"42"}, with keys in TreeMap order.
        RequestBuilder.ParamBuilder paramBuilder = RequestBuilder.paramBuilder()
                .putParam("drugstoreId", inquiryId)
                .putParam("doctorSign", doctorSign);

        RequestBody requestData = paramBuilder.toRawJsonBody();
        // getSignedHeaders serializes the unchanged params again, so the data it signs matches the
        // body text.
        Map<String, String> headerMap = paramBuilder.getSignedHeaders();
        return RetrofitClient.create(InquiryApi.class).getRatingStar(headerMap, requestData);
    }

    @Override
    public Observable<BaseResponseBean<MessageHistoryListBean>> getMessageHistory(String from, String to, long endTime, int pageNum, String pageSize, String inquiryId) {

        // endTime and pageNum are written as JSON numbers and pageSize as a string, and sourceType
        // is always "1". Keys serialize alphabetically, from endTime through sourceType.
        RequestBuilder.ParamBuilder paramBuilder = RequestBuilder.paramBuilder()
                .putParam("msgFrom", from)
                .putParam("msgTo", to)
                .putParam("endTime", endTime)
                .putParam("pageNum", pageNum)
                .putParam("pageSize", pageSize)
                .putParam("inquiryId", inquiryId)
                .putParam("sourceType", "1");

        RequestBody requestData = paramBuilder.toRawJsonBody();
        Map<String, String> headerMap = paramBuilder.getSignedHeaders();
        return RetrofitClient.create(InquiryApi.class).getMessageHistory(requestData, headerMap);
    }

    @Override
    public Observable<BaseResponseBean<InquiryInfoBean>> getInquiryStatus(String inquiryId) {
        // Sends an empty params map, so the body is {} and inquiryId goes only in the query; no
        // signed headers are attached.
        RequestBody requestData = RequestBuilder.paramBuilder().toJsonBody();
        return RetrofitClient.create(InquiryApi.class).getInquiryStatus(inquiryId, requestData);
    }

    @Override
    public Observable<BaseResponseBean<Boolean>> saveRatingStar(String inquiryId, String doctorSign, int star) {
        // star is boxed and written as a JSON number, so 5 becomes "star":5.
        RequestBuilder.ParamBuilder paramBuilder = RequestBuilder.paramBuilder()
                .putParam("drugstoreId", inquiryId)
                .putParam("star", star)
                .putParam("doctorSign", doctorSign);

        RequestBody requestData = paramBuilder.toRawJsonBody();
        Map<String, String> headerMap = paramBuilder.getSignedHeaders();
        return RetrofitClient.create(InquiryApi.class).saveRatingStar(headerMap, requestData);
    }
}
