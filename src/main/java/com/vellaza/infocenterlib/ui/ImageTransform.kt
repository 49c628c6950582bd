/*
 * Draws the source bitmap through a shader onto a rounded rectangle of the same size, then returns
 * that new bitmap and recycles the source.
 */
package com.vellaza.infocenterlib.ui

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso transformation that rounds the corners of an image (a tenth of its shorter side).
 */
class ImageTransform : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Example: a 200 by 100 image gives a radius of 10 pixels.
        val radius = Math.min(source.width, source.height) / 10f
        Canvas(output).drawRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radius, radius, paint)
        // Picasso expects a transformation to recycle the bitmap it replaces.
        if (output != source) {
            source.recycle()
        }
        return output
    }

    override fun key(): String {
        // Picasso puts this key in its cache key, so it must change if the rounding changes.
        return "rounded-corners"
    }
}
