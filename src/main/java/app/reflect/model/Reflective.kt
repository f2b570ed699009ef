package app.reflect.model

/**
 * A reflected type that also carries annotations.
 */
interface Reflective<T> : ReflectionBase, Annotated
