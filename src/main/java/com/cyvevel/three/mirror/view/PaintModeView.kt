/*
 * Draws a dot centred in the view, filled with the stroke colour and outlined in grey, whose
 * diameter equals the stroke width. Each setter stores its value and redraws.
 */
package com.cyvevel.three.mirror.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Preview of the paint stroke: a dot as wide as the stroke, in its colour, with a grey rim. */
class PaintModeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var stokeColor = Color.RED
        private set
    var stokeWidth = 10f
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2f }

    fun setPaintStrokeColor(color: Int) {
        stokeColor = color
        invalidate()
    }

    fun setPaintStrokeWidth(width: Int) {
        stokeWidth = width.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL
        paint.color = stokeColor
        // The radius is half the stroke width, so a width of 10 gives a dot 10 pixels across. The
        // same circle is then drawn again as a 2-pixel grey outline.
        canvas.drawCircle(width / 2f, height / 2f, stokeWidth / 2, paint)
        paint.style = Paint.Style.STROKE
        paint.color = Color.GRAY
        canvas.drawCircle(width / 2f, height / 2f, stokeWidth / 2, paint)
    }
}
