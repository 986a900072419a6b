/*
 * A checkout screen that loads an order by payNo and payType, lets the user pick WeChat or Alipay,
 * creates the order on the server, and then either passes the returned payload to the matching
 * payment SDK or opens PayCodeActivity with a QR payload. onCreate runs initView, getData and
 * setControl in that order, and a successful getPayInfo enables the pay button. The selected
 * channel is shared state: once it is non-empty, onResume asks the server whether the order is
 * paid. toPayResult uses mPaySucFlag so that an SDK callback and the onResume check together
 * report success once per created order.
 */
package com.lannetia.xyypayplugins

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.ljc.alipay.AliPayRequest
import com.ljc.whatchatpay.pay.WechatPay
import com.ljc.whatchatpay.pay.WechatPayRequest
import com.lannetia.xyypayplugins.model.PayChannel
import com.lannetia.xyypayplugins.model.PayModelResult
import com.lannetia.xyypayplugins.model.PayShowResult
import com.lannetia.xyypaysdk.api.PayApi
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.callback.PayCallback
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import kotlinx.android.synthetic.main.activity_pay.*
import org.json.JSONObject
import java.math.BigDecimal

class PayActivity : AppCompatActivity() {
    /**
     * Seconds left on the order countdown, rewritten on every timer tick.
     */
    private var mCodeExpireTime: Long = 0
    /**
     * Expiry value taken from the createOrder reply and passed on to PayCodeActivity.
     */
    private var mExpireTime: Long = 0

    /**
     * All three lateinit fields must be set before use: the dialog in initView, mPayShowModel in
     * dealResultJson, and mPayModel in the createOrder success callback.
     */
    lateinit var mWaitPorgressDialog: WaitProgressDialog
    lateinit var mPayShowModel: PayShowResult
    lateinit var mPayModel: PayModelResult
    /**
     * 未付款标记
     */
    private var toPayCancelFlag = false


    /**
     * 结果返回是否支付成功
     */
    private var toPaySucFlag = false
    /**
     * Taken from the "isFinish" extra; when true, a successful payment finishes this screen with a
     * result instead of showing a result page.
     */
    private var isFinish = false

    /**
     * Starts true and is set back to true by each successful createOrder; toPayResult clears it,
     * so later success signals for the same order are ignored.
     */
    private var mPaySucFlag = true
    /**
     * Request code passed to PayResultActivity and PayCodeActivity.
     */
    private val requestPayCode = 1001
    private var payType: String? = ""
    private var payNo: String? = ""
    private var context: Activity = this
    /**
     * Empty until a payment row is tapped or an order is requested; onResume checks the payment
     * result only when this is non-empty.
     */
    private var channel: String? = ""
    private var mChannelWechat: String? = ""
    private var mChannelAli: String? = ""

    private fun setControl() {
        wechat_pay_cl.setOnClickListener {
            wechat_cb.isChecked = true
            aliPay_cb.isChecked = false
            // Tapping a row checks its box and unchecks the other, so at most one method is
            // selected through these listeners.
            channel = mChannelWechat
        }
        ali_pay_cl.setOnClickListener {
            wechat_cb.isChecked = false
            aliPay_cb.isChecked = true
            channel = mChannelAli
        }
        pay_bt.setOnClickListener {
            topPayCode()
        }
        left_icon.setOnClickListener {
            finishActivity()
        }
    }

    /**
     * 赋值页面数据
     */
    private fun setViewJson() {
        //渠道赋值
        for (item in mPayShowModel.channels) {
            // Channel codes are matched by display name; if a name appears more than once, the
            // last code wins.
            if (item.name == "微信") {
                mChannelWechat = item.code
            } else if (item.name == "支付宝") {
                mChannelAli = item.code
            }
        }
        order_num.text = mPayShowModel.subject
        // The amount is in cents, e.g. 1999 is read by optDouble as 1999.0, becomes "1999.0", and
        // divided by 100 at scale 2 gives "19.99".
        order_price.text = BigDecimal(mPayShowModel.amount.toString()).divide(BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP).toString()
        pay_bt.text = String.format("确认支付￥%s", BigDecimal(mPayShowModel.amount.toString()).divide(BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP))
        order_price_icon.visibility = View.VISIBLE
        // A row becomes visible only when both its code and its name match the expected pair;
        // otherwise its visibility stays as the layout sets it.
        for (item in mPayShowModel.channels) {
            if (item.code == "aggregate_wx" && item.name == "微信") {
                wechat_pay_cl.visibility = View.VISIBLE
            }
            if (item.code == "aggregate_alipay" && item.name == "支付宝") {
                ali_pay_cl.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 点击确认，按不同情况判断
     */
    private fun topPayCode() {
        // Both known types need a selected method before ordering; any other payType makes the
        // button do nothing.
        when (payType) {
            TYPE_APP -> {
                if (!wechat_cb.isChecked && !aliPay_cb.isChecked) {
                    val toast = Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT)
                    toast.setText("请选择支付方式")
                    toast.show()
                    return
                }
                requestPayOrder()
            }
            TYPE_QR -> {
                if (!wechat_cb.isChecked && !aliPay_cb.isChecked) {
                    val toast = Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT)
                    toast.setText("请选择支付方式")
                    toast.show()
                    return
                }
                requestPayOrder()
            }
        }
    }

    /**
     * 获取支付结果成功，并跳转支付结果页面
     */
    @Synchronized
    private fun toPayResult() {
        // @Synchronized together with this flag lets only the first caller per order go on to the
        // success handling.
        if (mPaySucFlag) {
            //跳转到支付结果需要标记隐藏
            mPaySucFlag = false
            if (isFinish) {
                toPaySucFlag = true
                finishActivity()
            } else {
                // A registered PayConfig.simpleCallback is used instead of opening the success
                // result page.
                if (PayConfig.simpleCallback != null) {
                    PayConfig.simpleCallback?.onComplete()
                } else {
                    PayResultActivity.start(context, PayResultActivity.TYPE_SUCCESS, "", requestPayCode)
                }
            }
        }
    }

    /**
     * 跳到付款码页面
     */
    private fun toPaySuccess() {
        // WeChat is the default, and any state where the WeChat box is unchecked is shown as
        // Alipay.
        var showType = PayCodeActivity.PAY_TYPE_WECHAT

        if (!wechat_cb.isChecked) {
            showType = PayCodeActivity.PAY_TYPE_ALI
        }
        PayCodeActivity.start(this, BigDecimal(mPayShowModel.amount.toString()).divide(BigDecimal("100"), 2, BigDecimal.ROUND_HALF_UP).toString(), mExpireTime, mPayModel.payLoad, requestPayCode, showType, channel, payNo)
    }

    /**
     * 获取页面数据
     */
    private fun getData() {
        // The missing "isFinish" extra defaults to false.
        payType = intent.getStringExtra("payType")
        payNo = intent.getStringExtra("payNo")
        isFinish = intent.getBooleanExtra("isFinish", false);
        // The call runs asynchronously; on failure only a toast is shown and the pay button is
        // left unchanged.
        PayApi.getPayInfo(payNo, payType, object : RequestCallback {
            override fun onSuccess(result: String) {
                dealResultJson(result)
                pay_bt.isEnabled = true
            }

            override fun onFailure(code: String?, error: String?) {
                val toast = Toast.makeText(context, error, Toast.LENGTH_SHORT)
                toast.setText(error)
                toast.show()
            }

        })
    }

    /**
     * 检测支付结果
     */
    private fun getPayResult() {
        // Only app-type orders are polled here.
        if (payType == TYPE_APP) {
            PayApi.checkPayResult(channel, payNo, object : RequestCallback {
                override fun onSuccess(result: String) {
                    // Only the exact string "true" counts as paid; any other reply shows the
                    // cancel toast once, and only if an SDK reported a cancel.
                    if (result == "true") {
                        toPayResult()
                    } else if (toPayCancelFlag) {
                        toPayCancelFlag = false
                        val toast = Toast.makeText(context, "取消支付", Toast.LENGTH_SHORT)
                        toast.setText("取消支付")
                        toast.show()
                    }
                }

                // Failures of the result check are ignored, so nothing is shown to the user.
                override fun onFailure(code: String?, error: String?) {

                }

            })
        }
    }

    /**
     * 隐藏Loading框
     */
    private fun hideLoading() {
        mWaitPorgressDialog.dismiss()
    }

    /**
     * 界面数据初始化
     */
    private fun initView() {
        context = this
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0)
        //设置状态栏字体颜色
        StatusBarUtils.setLightMode(this)
        // The dialog must exist before showLoading or hideLoading runs, because both use this
        // lateinit field.
        mWaitPorgressDialog = WaitProgressDialog(this)
    }

    /**
     * 申请支付订单
     */
    private fun requestPayOrder() {

        showLoading("支付中请稍后")
        var jsonStr: String = ""
        val mapJsonObj = JSONObject()
        // productId is the current epoch time in seconds, e.g. 1700000000123 ms gives 1700000000.
        mapJsonObj.put("productId", System.currentTimeMillis() / 1000)
        // The channel is read again from the checkboxes, and only WeChat sends the JSON body;
        // Alipay sends an empty string.
        if (wechat_cb.isChecked) {
            channel = mChannelWechat
            jsonStr = mapJsonObj.toString()
        } else {
            channel = mChannelAli
        }
        PayApi.createOrder(channel, jsonStr, payType, payNo, object : RequestCallback {
            override fun onSuccess(result: String) {
                // A new order resets the success guard and the cancel flag, so the checks in
                // onResume start fresh.
                mPaySucFlag = true
                toPayCancelFlag = false
                hideLoading()
                val objJSON = JSONObject(result)
                mExpireTime = objJSON.optLong("expireTime")
                mPayModel = PayModelResult(objJSON.optString("payLoad"), objJSON.optString("payNo"))
                when (payType) {
                    TYPE_APP -> {
                        if (wechat_cb.isChecked) {
                            // Only the WeChat path is wrapped, because toWhatPay parses the
                            // payload as JSON; a parse error shows a toast instead of crashing.
                            try {
                                toWhatPay(mPayModel)
                            } catch (e: Exception) {
                                val toast = Toast.makeText(context, "微信支付数据格式有问题", Toast.LENGTH_SHORT)
                                toast.setText("微信支付数据格式有问题")
                                toast.show()
                            }

                        } else {
                            if (aliPay_cb.isChecked) {
                                toAliPay(mPayModel)
                            }
                        }
                    }
                    TYPE_QR -> {
                        toPaySuccess()
                    }
                }
            }

            override fun onFailure(code: String?, error: String?) {
                hideLoading()
                val toast = Toast.makeText(context, error, Toast.LENGTH_SHORT)
                toast.setText(error)
                toast.show()

            }
        }
        )
    }


    /**
     * 返回页面时检查支付结果
     */
    override fun onResume() {
        super.onResume()
        //有渠道信息时需要查看支付状态
        if (!TextUtils.isEmpty(channel)) {
            getPayResult()
        }
    }

    override fun onBackPressed() {
        finishActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        initView()
        getData()
        setControl()
    }
    /**
     * 结束当前页面
     */
    fun finishActivity() {
        // toPaySucFlag is true only after a success on the isFinish path, so every other exit
        // reports false under RESULT_OK.
        var intent = Intent()
        intent.putExtra(EXTRA_IS_PAY, toPaySucFlag)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 显示Loading框
     */
    private fun showLoading(msg: String) {
        val wd = mWaitPorgressDialog
        // Dismissing before showing lets the same dialog be reused with a new message.
        if (wd.isShowing) {
            wd.dismiss()
        }
        wd.setMessage(msg)
        wd.show()
    }

    /**
     * 处理获取数据
     */
    private fun dealResultJson(resultString: String) {
        val objJSON = JSONObject(resultString)
        val channels = objJSON.optJSONArray("channels")
        val channelsList: MutableList<PayChannel> = ArrayList()
        for (i in 0 until channels!!.length()) {
            // Each element of the array is cast to JSONObject, and missing code or name fields
            // become empty strings.
            val channelObj = channels[i] as JSONObject
            channelsList.add(PayChannel(channelObj.optString("code"), channelObj.optString("name")))
        }
        // expireTime is treated as seconds, because startCountTimer multiplies it by 1000.
        mPayShowModel = PayShowResult(objJSON.optDouble("amount"), channelsList, objJSON.optLong("expireTime"), objJSON.optString("payNo"), objJSON.optString("subject"))
        setViewJson()
        startCountTimer(mPayShowModel.expireTime)
    }

    /**
     * 开启倒计时
     */
    private fun startCountTimer(time: Long) {
        // For example, an expireTime of 900 runs a 900000 ms timer that fires about every second,
        // showing about 899 seconds left and counting down to zero.
        object : CountDownTimer(time * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mCodeExpireTime = millisUntilFinished / 1000
                order_time.text = String.format("支付剩余时间:%s", TimeUtils.formatDuration(mCodeExpireTime))
            }

            override fun onFinish() {
                order_time.text = "支付已过期请重新下单"
                // Once the order expires, the pay button is disabled and no new order can be
                // created from this screen.
                pay_bt.isEnabled = false
            }
        }.start()
    }


    /**
     * 调用微信进行支付
     */
    private fun toWhatPay(payModel: PayModelResult) {
        val wxpay = WechatPay.getInstance()
        val wechatPayRequest = WechatPayRequest()
        val payJson = payModel.payLoad
        // The payload must be a JSON object; any field it lacks becomes an empty string in the
        // request.
        var payObj = JSONObject(payJson!!)
        wechatPayRequest.timeStamp = payObj.optString("timeStamp")
        wechatPayRequest.sign = payObj.optString("sign")
        wechatPayRequest.prepayId = payObj.optString("prepayId")
        wechatPayRequest.partnerId = payObj.optString("partnerId")
        wechatPayRequest.appId = payObj.optString("appId")
        wechatPayRequest.nonceStr = payObj.optString("nonceStr")
        wechatPayRequest.packageValue = payObj.optString("packageValue")
        // onComplete reports success, cancel only sets a flag that the onResume result check
        // reads, and onError opens the failure result page.
        wxpay.pay(this, wechatPayRequest, object : PayCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                Log.e(TAG, "code" + errCode + "message" + errMsg)
                PayResultActivity.start(context, PayResultActivity.TYPE_FAIL, errMsg, requestPayCode)
            }

            override fun onComplete() {
                Log.e(TAG, "success")
                toPayResult()
            }

            override fun onSuccess(message: String?) {
                Log.e(TAG, "error")
                val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
                toast.setText(message)
                toast.show()
            }

            override fun cancel() {
                Log.e(TAG, "cancel")
                toPayCancelFlag = true
            }

        })
    }

    /**
     * 调用支付宝进行支付
     */
    private fun toAliPay(payModel: PayModelResult) {
        val aliPay = com.ljc.alipay.AliPay()
        val mAliPayRequest = AliPayRequest()
        // The Alipay SDK receives the server payload unchanged as its order info.
        mAliPayRequest.orderInfo = payModel.payLoad
        aliPay.pay(this, mAliPayRequest, object : PayCallback {
            override fun onError(errCode: Int, errMsg: String?) {
                PayResultActivity.start(context, PayResultActivity.TYPE_FAIL, errMsg, requestPayCode)
            }

            override fun onComplete() {
                toPayResult()
            }

            override fun onSuccess(message: String?) {
                val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
                toast.setText(message)
                toast.show()
            }

            override fun cancel() {
                toPayCancelFlag = true
            }

        })
    }

    companion object {

        /**
         * Key of the boolean result extra set by finishActivity.
         */
        const val EXTRA_IS_PAY = "isPay"
        const val TYPE_APP = "app"
        const val TYPE_QR = "qr"

        const val TAG = "PayActivity"


        /***
         * 距离页面，结果只返回成功与否
         * @param context 通信上下文
         * @param requestPayImmediateCode 调用开始的请求码
         */
        fun startSimple(context: Activity, payType: String, payNo: String, requestPayImmediateCode: Int) {
            // Passing false means a success goes to simpleCallback or the success result page
            // rather than finishing straight away.
            start2(context, payType, payNo, requestPayImmediateCode, false)
        }

        /**
         * 距离页面，结果需要立即返回，不进入SDK结果页
         */
        fun start2(context: Activity, payType: String, payNo: String, requestPayImmediateCode: Int, isFinish: Boolean) {
            // The activity is started for a result, so the caller gets the EXTRA_IS_PAY extra
            // under the given request code.
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("payType", payType)
            intent.putExtra("payNo", payNo)
            intent.putExtra("isFinish", isFinish)
            context.startActivityForResult(intent, requestPayImmediateCode)
        }
    }
}
