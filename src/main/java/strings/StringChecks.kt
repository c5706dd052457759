/*
 * Kotlin's isBlank as a static call: true for empty or whitespace-only text.
 */
package strings

object StringChecks {
    @JvmStatic fun isBlank(value: String) = value.isBlank()
}
