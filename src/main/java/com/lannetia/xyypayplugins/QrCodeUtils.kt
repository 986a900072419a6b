package com.lannetia.xyypayplugins

import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

class QrCodeUtils {

    companion object {
        /**
         * 生成二维码，logo居中，宽度为二维码宽度的logoPercent
         */
        fun createQrCode(
            content: String?, width: Int, height: Int, characterSet: String, errorCorrection: String, margin: String,
            colorBlack: Int, colorWhite: Int, logo: Bitmap?, logoPercent: Float
        ): Bitmap? {
            if (content == null || content.isEmpty()) {
                return null
            }
            return try {
                val hints = HashMap<EncodeHintType, Any>()
                hints[EncodeHintType.CHARACTER_SET] = characterSet
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.valueOf(errorCorrection)
                hints[EncodeHintType.MARGIN] = margin
                val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
                val pixels = IntArray(width * height)
                for (y in 0 until height) {
                    for (x in 0 until width) {
                        pixels[y * width + x] = if (matrix.get(x, y)) colorBlack else colorWhite
                    }
                }
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                if (logo != null) {
                    val scale = width * logoPercent / logo.width
                    val canvas = Canvas(bitmap)
                    canvas.scale(scale, scale, width / 2f, height / 2f)
                    canvas.drawBitmap(logo, (width - logo.width) / 2f, (height - logo.height) / 2f, null)
                }
                bitmap
            } catch (e: WriterException) {
                null
            }
        }
    }
}
