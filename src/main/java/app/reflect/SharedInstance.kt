/*
 * Declares a stateless singleton object whose only content is its identity.
 */
package app.reflect

object SharedInstance
