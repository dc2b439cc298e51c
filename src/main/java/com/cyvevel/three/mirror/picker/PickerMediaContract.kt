/*
 * Turns a picker request into a GET_CONTENT intent and the answer into file paths. parseResult
 * gathers Uris from clipData when several are returned, otherwise from data. toPath turns each Uri
 * into a path. An item whose stream cannot be opened is dropped from the list.
 */
package com.cyvevel.three.mirror.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import com.cyvevel.three.mirror.App
import java.io.File

/**
 * Opens the system's image picker. A content Uri is copied into the cache, so every result is a
 * file path.
 */
class PickerMediaContract : ActivityResultContract<PickerMediaParameter, PickerMediaResult>() {

    /**
     * isPicture limits the picker to images; multiple selection is allowed only when maxCount is
     * above 1.
     */
    override fun createIntent(context: Context, input: PickerMediaParameter): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .setType(if (input.isPicture) "image/*" else "*/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, input.maxCount > 1)

    override fun parseResult(resultCode: Int, intent: Intent?): PickerMediaResult {
        // A cancelled pick or a missing intent gives isPicker false and an empty list.
        if (resultCode != Activity.RESULT_OK || intent == null) return PickerMediaResult(false, arrayListOf())
        val uris = mutableListOf<Uri>()
        val clip = intent.clipData
        // Checked first, because several picked items come back in clipData rather than in data.
        if (clip != null) {
            for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
        } else {
            intent.data?.let { uris.add(it) }
        }
        val models = uris.mapNotNullTo(ArrayList()) { uri -> toPath(uri)?.let { MediaModel(it) } }
        // isPicker is true only when at least one path was produced.
        return PickerMediaResult(models.isNotEmpty(), models)
    }

    private fun toPath(uri: Uri): String? {
        // A file Uri, or one with no scheme, already names a path and is used as it stands.
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        val context = App.getContext()
        // The copy is named picked_<millis>_<hash of the last segment>; with no last segment the
        // name ends in "null".
        val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}_${uri.lastPathSegment?.hashCode()}")
        // A null stream drops this item instead of failing the whole result.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.path
    }
}

/**
 * The picker's answer: isPicker is true when something was picked.
 */
class PickerMediaResult(val isPicker: Boolean, val resultData: ArrayList<MediaModel>)
