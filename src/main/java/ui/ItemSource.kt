/*
 * Holds a mutable item list that a BatchBuffer flush can append to.
 */
package ui

class ItemSource {
    @JvmField val state = ArrayList<Any?>()
}
