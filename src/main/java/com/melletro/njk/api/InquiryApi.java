/*
 * Declares the Retrofit endpoints behind the inquiry screens: status lookup, saving and fetching
 * ratings, waiting details, cancellation, message history, prescription info and a file download.
 * RetrofitClient turns this interface into a proxy. Each call returns an RxJava stream that sends
 * the request when it is subscribed. Most POST calls take a JSON body plus a header map holding
 * the sign, timestamp and token, both built from one ParamBuilder. Results come wrapped in
 * BaseResponseBean, except the download, which is a raw body that @Streaming leaves unbuffered.
 */
package com.melletro.njk.api;

import com.normeno.basecore.message.MessageHistoryListBean;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.melletro.njk.bean.im.InquiryInfoBean;
import com.melletro.njk.bean.im.PrescriptionDetailBean;
import com.melletro.njk.bean.im.RatingStarBean;
import com.melletro.njk.bean.im.WaitingDetailBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface InquiryApi {
    /**
     * 查询问诊状态
     * @param requestData 请求参数
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("api/chat/inquiry/getstatus")
    Observable<BaseResponseBean<InquiryInfoBean>> getInquiryStatus(@Query("inquiryId") String inquiryId,
                                                                   @Body RequestBody requestData);

    /**
     * The sign in the header map is computed over the same params that are serialized into this
     * body, so build both from one ParamBuilder.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/ratingstar/saveRatingStar")
    Observable<BaseResponseBean<Boolean>> saveRatingStar(@HeaderMap Map<String, String> headerMap, @Body RequestBody requestData);

    /**
     * Under Retrofit's rules, a path with a leading slash resolves from the host root of the base
     * address, while the getstatus path above is resolved relative to it.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/inquiryorder/getWaitingDetail")
    Observable<BaseResponseBean<WaitingDetailBean>> getWaitingDetail(@HeaderMap Map<String, String> headerMap,
                                                                     @Body RequestBody requestData);

    /**
     * 获取评分星级
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/ratingstar/getRatingStar")
    Observable<BaseResponseBean<RatingStarBean>> getRatingStar(@HeaderMap Map<String, String> headerMap, @Body RequestBody requestData);

    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/patient/inquiryorder/cancelInquiry")
    Observable<BaseResponseBean<String>> cancelInquiry(@HeaderMap Map<String, String> headerMap,
                                                       @Body RequestBody requestData);

    /**
     * Here the body comes before the headers, the reverse of the other signed calls. Retrofit
     * binds arguments by annotation, so only callers need to mind the order.
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/chat/history")
    Observable<BaseResponseBean<MessageHistoryListBean>> getMessageHistory(@Body RequestBody requestData, @HeaderMap Map<String, String> headers);

    /**
     * This is a GET, so every entry of the query map, including any token, is appended to the URL
     * as a query parameter.
     */
    @GET("miniapp/InquiryIM/queryPrescriptionInfoByGuid")
    @Headers("Content-type:application/json;charset=UTF-8")
    Observable<BaseResponseBean<PrescriptionDetailBean>> getPrescriptionInfo(@QueryMap Map<String, Object> queries);

    /**
     * 下载文件
     */
    @GET
    @Headers("Content-type:application/json;charset=UTF-8")
    @Streaming
    Flowable<ResponseBody> downloadFile(@Url String url);
}
