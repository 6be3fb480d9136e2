/*
 * Short type codes name each sync task and prefix its timing keys.
 */
package com.bravatix.models

enum class TaskType(val type: String) {
    CHANGE_DETECTOR("cd"),
    UPLOAD("ul"),
    DOWNLOAD("dl"),
    UPLOADED_CONTACTS_PROCESSING("pro"),
    COMPLETE_SYNC("sync");
}
