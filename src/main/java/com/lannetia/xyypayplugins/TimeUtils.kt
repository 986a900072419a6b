/*
 * Formats a count of seconds as mm:ss, or as hh:mm:ss once it reaches an hour, padding
 * single-digit parts with a leading zero.
 */
package com.lannetia.xyypayplugins

class TimeUtils {

    companion object{
        /**
         * 裸写时间转换为0+时间
         * @param second  秒值
         */
        private fun formatTime(second: Long): String {
            // Only 0 to 9 are padded; a negative value such as -5 is printed as "-5".
            return if (second >= 0 && second < 10) {
                "0$second"
            } else {
                "" + second
            }
        }

        /**
         * @param time 传入时间 单位为S
         * @return hh:mm:ss
         */
        fun formatDuration(time: Long): String {
            val secondsOneHour = 3600
            val secondsOneMinute = 60
            // For example, 3725 gives hour 1, minute 2 and second 5, so "01:02:05"; 59 gives
            // "00:59", and hours of 100 or more print all their digits.
            val hour: Long = time / secondsOneHour
            val minute = time % secondsOneHour / secondsOneMinute
            val second = time % secondsOneHour % secondsOneMinute
            return if (hour > 0) {
                formatTime(hour) + ":" + formatTime(minute) + ":" + formatTime(second)
            } else {
                formatTime(minute) + ":" + formatTime(second)
            }
        }
    }


}
