/*
 * Wraps one integer load type code as an event.
 */
package load

class LoadEvent(@JvmField val type: Int)
