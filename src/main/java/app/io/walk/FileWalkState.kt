/*
 * One stage of a file walk; step returns null once exhausted.
 */
package app.io.walk

import java.io.File

abstract class FileWalkState(val root: File) {
    abstract fun step(): File?
}
