package com.cyvevel.three.mirror.picker

/**
 * What the image picker is asked for: pictures only, at most [maxCount] of them.
 */
class PickerMediaParameter {
    var isPicture = false
        private set
    var maxCount = 1
        private set
    var requestCode = 0
        private set

    fun picture() = apply { isPicture = true }

    fun max(count: Int) = apply { maxCount = count }

    fun requestCode(code: Int) = apply { requestCode = code }
}
