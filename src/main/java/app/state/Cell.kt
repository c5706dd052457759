/*
 * Holds a working state, its last published value, and the Worker whose posted Update publishes
 * it.
 */
package app.state

import app.util.Worker

class Cell(@JvmField var state: Any?, @JvmField val worker: Worker) {
    @JvmField var published: Any? = null
}
