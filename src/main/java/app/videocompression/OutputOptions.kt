package app.videocompression

/**
 * Where a compressed video is written: [folder] under the app's files folder, or the files folder
 * itself when null.
 */
data class OutputOptions(val folder: String?)
