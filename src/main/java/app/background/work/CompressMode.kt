package app.background.work

/**
 * How much a picked image is compressed before upload (the document's compress_type 1 MEDIUM,
 * 2 HIGH, 3 BEST; anything else NONE).
 */
enum class CompressMode { NONE, MEDIUM, HIGH, BEST }
