package com.bravatix.services

import android.accessibilityservice.AccessibilityService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Scrolls the app being scanned one page down when the screen capture asks for it
 * (ACTION_SCROLL_CAPTURE), and keeps the package name of the app on screen.
 */
class ScrollAccessibilityService : AccessibilityService() {

    private val scrollReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            scrollForward(rootInActiveWindow)
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        // Flag 4 is Context.RECEIVER_NOT_EXPORTED; the capture service in this app sends the request.
        registerReceiver(scrollReceiver, IntentFilter(ACTION_SCROLL_CAPTURE), 4)
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        event.packageName?.let { currentPackageName = it.toString() }
    }

    override fun onInterrupt() {}

    override fun onDestroy() {
        unregisterReceiver(scrollReceiver)
        super.onDestroy()
    }

    /** Scrolls the first scrollable view found under node (depth first); true when one scrolled. */
    private fun scrollForward(node: AccessibilityNodeInfo?): Boolean {
        if (node == null) {
            return false
        }
        if (node.isScrollable && node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)) {
            return true
        }
        for (i in 0 until node.childCount) {
            if (scrollForward(node.getChild(i))) {
                return true
            }
        }
        return false
    }

    companion object {
        const val ACTION_SCROLL_CAPTURE = "com.bravatix.action.SCROLL_CAPTURE"

        /** The package of the app last seen on screen, null until an event arrived. */
        @JvmField
        var currentPackageName: String? = null

        /** Asks the service to scroll the app on screen one page down. */
        @JvmStatic
        fun scrollDown(context: Context) {
            context.sendBroadcast(Intent(ACTION_SCROLL_CAPTURE).setPackage(context.packageName))
        }
    }
}
