/*
 * The four levels a Callable's nullable visibility property can report.
 */
package app.reflect.model

enum class Visibility {
    PUBLIC, PROTECTED, INTERNAL, PRIVATE
}
