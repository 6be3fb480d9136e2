package app.attachment

class DocumentMenuItem(private val menuId : Int,
                       private val label: String,
                       private val callback: DocumentCallback) {

  /**
   * Equality compares menuId only, so the label and callback are ignored.
   */
  override fun equals(other: Any?): Boolean {
    val item = other as DocumentMenuItem
    return menuId == item.menuId
  }
}
