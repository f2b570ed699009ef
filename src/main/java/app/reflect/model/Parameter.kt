package app.reflect.model

/**
 * Represents a value parameter of a [Callable] object.
 */
interface Parameter : Annotated
