package app.dispatch4

/**
 * The stroke widths (px) offered by the paint tool's brush and eraser; the chosen width is stored
 * under "brush_size"/"eraser_size" and matched back by [width].
 */
enum class BrushSize(@JvmField val width: Int) {
    BRUSH_1(4),
    BRUSH_2(8),
    BRUSH_3(14),
    BRUSH_4(22),
    BRUSH_5(32)
}
