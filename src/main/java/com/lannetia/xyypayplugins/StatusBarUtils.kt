package com.lannetia.xyypayplugins

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

class StatusBarUtils {

    companion object {
        /**
         * 设置状态栏颜色
         * @param alpha 叠加黑色的透明度 0-255，0为原色
         */
        fun setColor(activity: Activity, color: Int, alpha: Int) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val factor = 1 - alpha / 255f
            window.statusBarColor = Color.argb(
                Color.alpha(color),
                (Color.red(color) * factor + 0.5).toInt(),
                (Color.green(color) * factor + 0.5).toInt(),
                (Color.blue(color) * factor + 0.5).toInt()
            )
        }

        /**
         * 状态栏深色字体
         */
        fun setLightMode(activity: Activity) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
