/*
 * Event naming a target view by its string id. ShareCardListEventHandler ignores it.
 */
package app.result

data class NavigateToContainerWithViewId(val viewId: String) : ShareCardListEvent()
