/*
 * Bundles a menu id, label and callback; two items are equal exactly when their menuId values
 * match.
 */
package app.attachment

class DocumentMenuItem(val menuId : Int,
                       val label: String,
                       val callback: DocumentCallback) {

  override fun equals(other: Any?): Boolean {
    val item = other as? DocumentMenuItem ?: return false
    return menuId == item.menuId
  }
}
