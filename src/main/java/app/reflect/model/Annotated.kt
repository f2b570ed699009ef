package app.reflect.model

/**
 * Represents a Kotlin construct retaining annotation information.
 */
interface Annotated {
    /**
     * Returns all annotations.
     *
     * @return A [List] consisting of [Annotation] instances.
     */
    val annotations: List<Annotation>
}
