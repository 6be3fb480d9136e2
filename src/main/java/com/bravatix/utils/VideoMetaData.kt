/*
 * Holds a video's width, height, bitrate and frame rate, each possibly unknown.
 */
package com.bravatix.utils

data class VideoMetaData(
    val width: Double?,
    val height: Double?,
    val bitrate: Int?,
    val fps: Int?
)
