package app.reflect.model

/**
 * Represents a callable that can be invoked through [call] or [callBy].
 */
interface Callable<out R> : Annotated {
    /**
     * Positional invocation; callBy instead maps each Parameter to its argument value.
     */
    fun call(vararg args: Any?): R
    fun callBy(args: Map<Parameter, Any?>): R
    val parameters: List<Parameter>
    val returnType: TypeRef
    val typeParameters: List<Any>
    val visibility: Visibility?
    val isAbstract: Boolean
    val isFinal: Boolean
    val isOpen: Boolean
    val isSuspend: Boolean
}
