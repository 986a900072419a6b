// Stand-in for the kotlin-android-extensions output of layout activity_pay (synthetic view properties).
package kotlinx.android.synthetic.main.activity_pay

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.lannetia.xyypayplugins.R

val Activity.left_icon: ImageView get() = findViewById(R.id.left_icon)
val Activity.order_num: TextView get() = findViewById(R.id.order_num)
val Activity.order_price: TextView get() = findViewById(R.id.order_price)
val Activity.order_time: TextView get() = findViewById(R.id.order_time)
val Activity.order_price_icon: View get() = findViewById(R.id.order_price_icon)
val Activity.wechat_pay_cl: View get() = findViewById(R.id.wechat_pay_cl)
val Activity.ali_pay_cl: View get() = findViewById(R.id.ali_pay_cl)
val Activity.wechat_cb: CheckBox get() = findViewById(R.id.wechat_cb)
val Activity.aliPay_cb: CheckBox get() = findViewById(R.id.aliPay_cb)
val Activity.pay_bt: Button get() = findViewById(R.id.pay_bt)
