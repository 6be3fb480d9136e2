/*
 * Receives a notification's primary or secondary action as three strings.
 */
package com.bravatix.adapters.homescreenv2.adapters;

public interface NotificationActionListener {
    void onPrimaryAction(String str, String str2, String str3);

    void onSecondaryAction(String str, String str2, String str3);
}
