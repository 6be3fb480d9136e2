/*
 * Declares an empty abstract class with no members or behaviour.
 */
package app.video;

public abstract class ViewModeSwitchMap {
}
