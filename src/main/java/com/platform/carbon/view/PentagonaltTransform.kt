/*
 * Crops an image to a six-point outline for Glide: transform draws into a square bitmap of side
 * width and fills the outline with a paint whose BitmapShader reads the source at its own pixel
 * scale, so only its top-left region shows. Each call reuses the path and paint fields.
 */
package com.platform.carbon.view

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

import kotlin.math.cos
import kotlin.math.sin

class PentagonaltTransform(val width: Float): BitmapTransformation() {

    lateinit var mCanvas: Canvas
    val path: Path = Path()
    val mPaint by lazy {
        Paint().apply {
            color = Color.RED
            isAntiAlias = true
            strokeWidth = 10f
            strokeCap = Paint.Cap.ROUND
            // Rounds each corner of the outline with a 10-pixel radius when the path is filled.
            pathEffect = CornerPathEffect(10f)
        }
    }


    override fun transform(
        pool: BitmapPool,
        source: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The output size comes from width alone, truncated to Int, and outWidth and outHeight are
        // not used.
        val result: Bitmap = pool.get(width.toInt(), width.toInt(), Bitmap.Config.ARGB_8888)
            ?: Bitmap.createBitmap(width.toInt(), width.toInt(), Bitmap.Config.ARGB_8888)
        mCanvas = Canvas(result)

        val xViewCenter: Float = width / 2
        val radius = xViewCenter
        // The angle is 60 degrees. With width 200, radius 100 gives x about 86.6 and y 50, so the
        // vertices run (100,0), (186.6,50), (186.6,150), (100,200), (13.4,150), (13.4,50).
        val pi: Double = Math.PI / 3
        val x = (radius * sin(pi)).toFloat()
        val y = (radius * cos(pi)).toFloat()

        // Six-point outline inscribed in the square output bitmap
        path.reset()
        path.moveTo(xViewCenter, 0f)
        path.lineTo(xViewCenter + x, y)
        path.lineTo(xViewCenter + x, xViewCenter + y)
        path.lineTo(xViewCenter, 2f * xViewCenter)
        path.lineTo(xViewCenter - x, xViewCenter + y)
        path.lineTo(xViewCenter - x, y)
        path.close()

        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        mPaint.shader = shader
        mPaint.isAntiAlias = true

        mCanvas.drawPath(path, mPaint)

        return result
    }


    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }
}
