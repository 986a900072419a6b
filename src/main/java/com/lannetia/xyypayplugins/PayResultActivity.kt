/*
 * Shows one of three payment outcomes (success, failure or error) chosen by an int extra, each
 * with its own icon, caption and bottom button. The companion start method writes the type and an
 * optional content string, and onCreate sets the layout, reads them back and then configures
 * views, so setViewType must run after getData. In the success state a button labelled with
 * PayConfig.payNo appears only when a completionCallback is registered and payNo is not empty, and
 * tapping it calls that shared callback. Failure offers a retry button that just closes the
 * screen, while error hides the button and shows the content text as a tip.
 */
package com.lannetia.xyypayplugins

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.lannetia.xyypaysdk.base.PayConfig

class PayResultActivity : AppCompatActivity() {
    /**
     * Defaults to success when the extra is missing.
     */
    private var payResultType = TYPE_SUCCESS
    private var content: String? = ""

    private fun getData() {
        // A value other than 0, 1 or 2 matches no branch in setViewType, so the layout stays as
        // inflated.
        payResultType = intent.getIntExtra("payResultType", TYPE_SUCCESS)
        content = intent.getStringExtra("content")
    }

    private fun setControl() {
        val left: ImageView = findViewById(R.id.left_icon)
        left.setOnClickListener {
            finish()
        }
    }

    private fun setViewType() {
        when (payResultType) {
            TYPE_SUCCESS -> {
                val icon: ImageView = findViewById(R.id.pay_result_icon)
                icon.setImageResource(R.drawable.icon_pay_success)
                val tv: TextView = findViewById(R.id.pay_result_tv)
                tv.text = "支付成功"
                // Both conditions are required; for example, a registered callback with an empty
                // payNo leaves the button as the layout defines it.
                if (PayConfig.completionCallback != null && !TextUtils.isEmpty(PayConfig.payNo)) {
                    val btnSure: TextView = findViewById(R.id.pay_result_bt)
                    btnSure.visibility = View.VISIBLE
                    // The button shows the order number itself as its label.
                    btnSure.text = PayConfig.payNo
                    btnSure.setOnClickListener(CompletionClickListener)
                }
            }

            TYPE_FAIL -> {
                val icon: ImageView = findViewById(R.id.pay_result_icon)
                icon.setImageResource(R.drawable.icon_pay_fail)
                val tv: TextView = findViewById(R.id.pay_result_tv)
                tv.text = "支付失败"

                val btnSure: TextView = findViewById(R.id.pay_result_bt)
                btnSure.visibility = View.VISIBLE
                btnSure.text = "重新支付"
                // Retrying only closes this screen and returns to the activity that started it.
                btnSure.setOnClickListener {
                    finish()
                }

            }

            TYPE_ERROR -> {
                val icon: ImageView = findViewById(R.id.pay_result_icon)
                icon.setImageResource(R.drawable.icon_pay_error)
                val tv: TextView = findViewById(R.id.pay_result_tv)
                tv.text = "异常"
                val btnSure: TextView = findViewById(R.id.pay_result_bt)
                btnSure.visibility = View.GONE
                val btnErrorTip: TextView = findViewById(R.id.pay_error_tv)
                btnErrorTip.visibility = View.VISIBLE
                // Content may be null, in which case the tip shows empty text.
                btnErrorTip.text = content
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorWhite), 0)
        StatusBarUtils.setLightMode(this)
        getData()
        setControl()
        setViewType()
    }

    companion object {
        const val TYPE_SUCCESS = 0
        const val TYPE_FAIL = 1
        const val TYPE_ERROR = 2
        fun start(context: Activity, payResultType: Int, content: String?, requestCode: Int) {
            val i = Intent(context, PayResultActivity::class.java)
            i.putExtra("payResultType", payResultType)
            i.putExtra("content", content)
            context.startActivityForResult(i, requestCode)
        }
    }

    /**
     * A singleton with no reference to the activity; it reads the callback at click time, so a
     * callback cleared before the tap results in no call.
     */
    private object CompletionClickListener :View.OnClickListener{
        override fun onClick(v: View?) {
            PayConfig.completionCallback?.onComplete()
        }

    }
}
