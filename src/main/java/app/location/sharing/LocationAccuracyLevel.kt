package app.location.sharing

/**
 * Battery-based presets for the fused request: priority (100 high accuracy, 102 balanced,
 * 104 low power) and the smallest distance in metres between updates.
 */
enum class LocationAccuracyLevel(val priority: Int, val minUpdateDistance: Float) {
    HIGH(100, 0.0f),
    MEDIUM(102, 10.0f),
    LOW(104, 1000.0f)
}
