package onboarding

/**
 * One onboarding page: a title, a foreground image, a description and a background drawable.
 * A missing image id is -1.
 */
class NoticeDisplayData(
    val title: String?,
    val icon: Int,
    val body: CharSequence?,
    val background: Int
)
