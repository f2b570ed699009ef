package app.reflect.model

/**
 * Marker base interface for reflected types.
 */
interface ReflectionBase
