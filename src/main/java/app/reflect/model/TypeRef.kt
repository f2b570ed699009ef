package app.reflect.model

/**
 * Represents the return type of a [Callable].
 */
interface TypeRef : Annotated
