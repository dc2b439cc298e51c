package com.cyvevel.three.mirror.picker

/**
 * One picked item: a file path that can be decoded directly.
 */
data class MediaModel(val path: String)
