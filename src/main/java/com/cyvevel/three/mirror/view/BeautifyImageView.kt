package com.cyvevel.three.mirror.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Environment
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.muzhi.camerasdk.library.filter.util.ImageFilterTools.FilterType
import com.yyx.beautifylib.view.CropImageView.CropMode
import java.io.File
import java.io.FileOutputStream

/**
 * The picture editor's canvas. The picture is shown fit-centred; stickers, paint strokes and the
 * crop frame are kept in the picture's own pixel coordinates.
 */
class BeautifyImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private class Sticker(val bitmap: Bitmap, val rect: RectF)

    // source is the picture without filter (crops and kept paint included); picture is what is
    // shown: source with the current filter.
    private var source: Bitmap? = null
    private var picture: Bitmap? = null
    // Strokes not yet kept with surePaint; the eraser clears only this layer.
    private var paintLayer: Bitmap? = null
    private val stickers = ArrayList<Sticker>()
    private var locked = false
    private var cropping = false
    private var painting = false
    private var cropMode = CropMode.RATIO_FREE
    // The crop frame in picture pixels; null stands for the mode's largest centred frame (see frame(b)).
    private var frame: RectF? = null
    private var strokeWidth = 10f
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.RED
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val framePaint = Paint().apply { style = Paint.Style.STROKE; color = Color.WHITE }
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val toView = Matrix()
    private val toBitmap = Matrix()
    private var scale = 1f
    private var dragged: Sticker? = null
    private var lastX = 0f
    private var lastY = 0f
    private var downX = 0f
    private var downY = 0f

    fun setImage(bitmap: Bitmap) {
        source = copy(bitmap, Rect(0, 0, bitmap.width, bitmap.height))
        picture = copy(bitmap, Rect(0, 0, bitmap.width, bitmap.height))
        invalidate()
    }

    /** Redraws the unfiltered picture through the filter's colour matrix; NORMAL restores it. */
    fun addFilter(type: FilterType) {
        val s = source ?: return
        val p = Paint().apply { colorFilter = ColorMatrixColorFilter(matrix(type)) }
        picture = copy(s, Rect(0, 0, s.width, s.height), p)
        invalidate()
    }

    /** Centres the sticker on the picture at its natural on-screen size. */
    fun addSticker(resId: Int) {
        val b = picture ?: return
        val bitmap = BitmapFactory.decodeResource(resources, resId)
        val s = if (fit()) scale else 1f
        val w = bitmap.width / s
        val h = bitmap.height / s
        stickers.add(Sticker(bitmap, RectF((b.width - w) / 2, (b.height - h) / 2, (b.width + w) / 2, (b.height + h) / 2)))
        invalidate()
    }

    fun stickerLocked(lock: Boolean) {
        locked = lock
    }

    fun isCrop(crop: Boolean) {
        cropping = crop
        invalidate()
    }

    fun setCropMode(mode: CropMode) {
        cropMode = mode
        frame = null
        invalidate()
    }

    /** Cuts the picture, its unfiltered source and the paint layer to the frame; stickers move along. */
    fun crop() {
        val b = picture ?: return
        val r = Rect()
        frame(b).round(r)
        frame = null
        picture = copy(b, r)
        source = copy(source!!, r)
        paintLayer = paintLayer?.let { copy(it, r) }
        stickers.forEach { it.rect.offset(-r.left.toFloat(), -r.top.toFloat()) }
        invalidate()
    }

    fun isPaint(paint: Boolean) {
        painting = paint
    }

    /** [width] is in screen pixels, so a stroke looks as wide as the preview whatever the zoom. */
    fun updatePaintView(color: Int, width: Float) {
        strokePaint.color = color
        strokeWidth = width
    }

    fun setEraser(eraser: Boolean) {
        strokePaint.xfermode = if (eraser) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null
    }

    /** Merges the strokes into the picture (and its unfiltered source, so a later filter keeps them). */
    fun surePaint() {
        val layer = paintLayer ?: return
        Canvas(picture!!).drawBitmap(layer, 0f, 0f, null)
        Canvas(source!!).drawBitmap(layer, 0f, 0f, null)
        paintLayer = null
        invalidate()
    }

    /** Writes the picture with its paint and stickers as a PNG into the public Pictures folder. */
    fun save(): String {
        val b = picture!!
        val out = Bitmap.createBitmap(b.width, b.height, Bitmap.Config.ARGB_8888)
        render(Canvas(out), b)
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        val file = File(dir, "mirror_${System.currentTimeMillis()}.png")
        FileOutputStream(file).use { out.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    override fun onDraw(canvas: Canvas) {
        if (!fit()) return
        val b = picture!!
        canvas.save()
        canvas.concat(toView)
        render(canvas, b)
        if (cropping) {
            val r = frame(b)
            val shade = Path().apply {
                fillType = Path.FillType.EVEN_ODD
                addRect(0f, 0f, b.width.toFloat(), b.height.toFloat(), Path.Direction.CW)
                addRect(r, Path.Direction.CW)
            }
            canvas.drawPath(shade, shadePaint)
            framePaint.strokeWidth = 3 / scale
            canvas.drawRect(r, framePaint)
        }
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!fit() || (!painting && !cropping && locked)) return false
        val pt = floatArrayOf(event.x, event.y)
        toBitmap.mapPoints(pt)
        val (x, y) = pt
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (painting) {
                val b = picture!!
                if (paintLayer == null) paintLayer = Bitmap.createBitmap(b.width, b.height, Bitmap.Config.ARGB_8888)
                strokePaint.strokeWidth = strokeWidth / scale
                Canvas(paintLayer!!).drawPoint(x, y, strokePaint)
            } else if (cropping) {
                downX = x
                downY = y
            } else {
                dragged = stickers.lastOrNull { it.rect.contains(x, y) } ?: return false
            }
            MotionEvent.ACTION_MOVE -> if (painting) {
                paintLayer?.let { Canvas(it).drawLine(lastX, lastY, x, y, strokePaint) }
            } else if (cropping) {
                dragFrame(picture!!, x, y)
            } else {
                dragged?.rect?.offset(x - lastX, y - lastY)
            }
        }
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    // Maps the picture fit-centred into the view; false while there is no picture or no size.
    private fun fit(): Boolean {
        val b = picture ?: return false
        if (width == 0 || height == 0) return false
        scale = minOf(width.toFloat() / b.width, height.toFloat() / b.height)
        toView.setScale(scale, scale)
        toView.postTranslate((width - b.width * scale) / 2, (height - b.height * scale) / 2)
        toView.invert(toBitmap)
        return true
    }

    private fun render(canvas: Canvas, b: Bitmap) {
        canvas.drawBitmap(b, 0f, 0f, bitmapPaint)
        paintLayer?.let { canvas.drawBitmap(it, 0f, 0f, bitmapPaint) }
        stickers.forEach { canvas.drawBitmap(it.bitmap, null, it.rect, bitmapPaint) }
    }

    private fun frame(b: Bitmap): RectF = frame ?: RectF(cropRect(b)).also { frame = it }

    // FREE: the frame becomes the rectangle from the finger's down point to (x, y), clipped to the
    // picture (kept as it was while that is under a pixel). A ratio frame moves along, inside the picture.
    private fun dragFrame(b: Bitmap, x: Float, y: Float) {
        val f = frame(b)
        if (cropMode.w > 0) {
            f.offset(x - lastX, y - lastY)
            f.offset(maxOf(-f.left, minOf(0f, b.width - f.right)), maxOf(-f.top, minOf(0f, b.height - f.bottom)))
        } else {
            val r = RectF(minOf(downX, x), minOf(downY, y), maxOf(downX, x), maxOf(downY, y))
            if (r.intersect(0f, 0f, b.width.toFloat(), b.height.toFloat()) && r.width() >= 1 && r.height() >= 1) f.set(r)
        }
    }

    // The largest centred rect of the mode's ratio inside the picture; the whole picture for FREE.
    private fun cropRect(b: Bitmap): Rect {
        var w = b.width
        var h = b.height
        if (cropMode.w > 0) {
            w = minOf(b.width, b.height * cropMode.w / cropMode.h)
            h = w * cropMode.h / cropMode.w
        }
        val l = (b.width - w) / 2
        val t = (b.height - h) / 2
        return Rect(l, t, l + w, t + h)
    }

    // A new mutable bitmap holding region r of b, drawn through p.
    private fun copy(b: Bitmap, r: Rect, p: Paint? = null): Bitmap =
        Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888).also {
            Canvas(it).drawBitmap(b, -r.left.toFloat(), -r.top.toFloat(), p)
        }

    private fun matrix(type: FilterType): ColorMatrix = when (type) {
        FilterType.GRAYSCALE -> ColorMatrix().apply { setSaturation(0f) }
        FilterType.SEPIA -> ColorMatrix(floatArrayOf(.393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f, 0f, 0f,
            .272f, .534f, .131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f))
        FilterType.INVERT -> channels(-1f, -1f, -1f, 255f)
        FilterType.WARM -> channels(1.15f, 1f, .85f, 0f)
        FilterType.COOL -> channels(.85f, 1f, 1.15f, 0f)
        FilterType.BRIGHT -> channels(1f, 1f, 1f, 40f)
        FilterType.CONTRAST -> channels(1.4f, 1.4f, 1.4f, -51f)
        else -> channels(1f, 1f, 1f, 0f)
    }

    private fun channels(r: Float, g: Float, b: Float, add: Float) =
        ColorMatrix(floatArrayOf(r, 0f, 0f, 0f, add, 0f, g, 0f, 0f, add, 0f, 0f, b, 0f, add, 0f, 0f, 0f, 1f, 0f))
}
