/*
 * Memberless interface; implementing it adds a type and nothing else, as ArrayIterator does.
 */
package app.marker

interface Marker {

}
