/*
 * Shows a payment QR code and the order price from the launch intent, then polls for the payment
 * result every five seconds for a limited window. The companion start method packs the extras that
 * getData reads back under the same keys, and onCreate sets the layout before getData looks up
 * views. The pay type picks which logo is drawn into the code. Each poll that returns "true" stops
 * the timer, then either calls the shared PayConfig.simpleCallback or opens PayResultActivity in
 * its success state. The timer field is shared by polling, the success path and onDestroy, which
 * cancels it so no polls run after the screen is gone.
 */
package com.lannetia.xyypayplugins

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lannetia.xyypaysdk.base.PayConfig
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import com.lannetia.xyypaysdk.request.PayRequest

class PayCodeActivity : AppCompatActivity() {

    private var qrCode: String? = ""
    /**
     * Validity window in seconds as given to start; it is 0 when the extra is missing.
     */
    private var time = 0L
    private var payPrice: String? = ""
    private var payType = PAY_TYPE_WECHAT
    private var channel: String? = ""
    private var payNo: String? = ""
    /**
     * Set by startCountTimer and set back to null on success or in onDestroy, so later cancels are
     * skipped.
     */
    private var timer: CountDownTimer? = null

    /**
     * Reads the extras under the keys start writes, shows the price and starts polling before the
     * code is drawn; it needs the layout already set because it calls findViewById.
     */
    private fun getData() {
        qrCode = intent.getStringExtra("qrCode")
        channel = intent.getStringExtra("channel")
        payNo = intent.getStringExtra("payNo")
        // A missing pay type falls back to WeChat.
        payType = intent.getIntExtra("payType", PAY_TYPE_WECHAT)
        payPrice = intent.getStringExtra("payPrice")
        time = intent.getLongExtra("time", 0)
        val tv: TextView = findViewById(R.id.order_price)
        tv.text = payPrice
        //开启计时；
        startCountTimer(time);

        // Only types 0 and 1 draw a code; any other value leaves the image view as the layout
        // defines it while polling still runs.
        if (payType == PAY_TYPE_WECHAT) {
            val weChatLogo = BitmapFactory.decodeResource(resources, R.drawable.icon_wechat_qr_logo)
            // Same arguments as the Alipay branch below, so only the logo bitmap differs between
            // the two codes.
            val qrCodeBitmap = QrCodeUtils.createQrCode(
                qrCode,
                400,
                400,
                "UTF-8", "H", "1", Color.BLACK, Color.WHITE,
                weChatLogo,
                0.2f
            )
            val img: ImageView = findViewById(R.id.qr_code_iv)
            img.setImageBitmap(qrCodeBitmap)
        } else if (payType == PAY_TYPE_ALI) {

            val aliLogo = BitmapFactory.decodeResource(resources, R.drawable.icon_ali_qr_logo)
            val qrCodeBitmap = QrCodeUtils.createQrCode(
                qrCode,
                400,
                400,
                "UTF-8", "H", "1", Color.BLACK, Color.WHITE,
                aliLogo,
                0.2f
            )
            val img: ImageView = findViewById(R.id.qr_code_iv)
            img.setImageBitmap(qrCodeBitmap)
        }
    }

/** 查询支付结果*/
    private fun getPayResult(){
        // Failures are ignored, so the next tick simply queries again.
        PayRequest.queryPayResult(channel, payNo, object :RequestCallback{
            override fun onSuccess(json: String) {
                // Only the exact string "true" counts as paid; TextUtils.equals also treats null
                // as a mismatch, so polling continues.
                if(TextUtils.equals(json, "true")){
                    // Cancelling first stops further ticks from sending new queries once payment
                    // is confirmed.
                    if(timer != null) timer!!.cancel()
                    timer = null
                    // A registered simpleCallback replaces the built-in result screen, which is
                    // started with request code 0.
                    if (PayConfig.simpleCallback != null) {
                        PayConfig.simpleCallback?.onComplete()
                    }else{
                        PayResultActivity.start(this@PayCodeActivity, PayResultActivity.TYPE_SUCCESS, "", 0)
                    }
                }
            }
            override fun onFailure(code: String?, message: String?) {
            }

        })
    }

    private fun setControl() {
        val left: ImageView = findViewById(R.id.left_icon)
        left.setOnClickListener {
            finish()
        }
    }

    /**
     * The layout must be set before getData and setControl, since both look up views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_code)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0)
        StatusBarUtils.setLightMode(this)
        getData()
        setControl()
    }

    /**
     * Stops polling so no query is sent for a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null
    }

    /**
     * 开启定时器,每5秒查询支付结果
     * */
    private fun startCountTimer(
        time: Long
    ) {
        /*** 需要把传入的秒长度变成毫秒级，第一参数是多少毫秒，第二个是定时间隔的毫秒数 */
        timer = object : CountDownTimer((time * 1000), 5000L) {
            // Each tick sends one query; for example, time 60 gives a 60000 ms timer with a 5000
            // ms interval, so queries run every five seconds until the minute ends. With time 0
            // the timer has no duration and never ticks.
            override fun onTick(millisUntilFinished: Long) {
                getPayResult()
            }

            override fun onFinish() {

            }

        }
        timer?.start()
    }

    companion object {
        const val REQUEST_CODE = 111
        /**
         * Chooses between the WeChat and Alipay logos in getData.
         */
        const val PAY_TYPE_WECHAT = 0
        const val PAY_TYPE_ALI = 1
        /**
         * @param time 过期时间，秒；
         * */
        fun start(
            context: Activity,
            payPrice: String?,
            time: Long,
            qrCode: String?,
            requestCode: Int,
            payType: Int,
            channel: String?,
            payNo: String?
        ) {
            // The extra keys here must match those read in getData.
            val i = Intent(context, PayCodeActivity::class.java)
            i.putExtra("payPrice", payPrice)
            i.putExtra("time", time)
            i.putExtra("payType", payType)
            i.putExtra("qrCode", qrCode)
            i.putExtra("channel", channel)
            i.putExtra("payNo", payNo)

            context.startActivityForResult(i, requestCode)
        }
    }
}
