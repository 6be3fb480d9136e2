/*
 * An exception that carries the list of missing fields, plus a message and an optional cause of
 * the same type.
 */
package app.model.error

class MissingFieldsException : Exception {
        val missingFields: List<Any?>
        constructor(missingFields: List<Any?>, message: String?, throwable: MissingFieldsException?) : super(message, throwable) {
            this.missingFields = missingFields
        }
}
