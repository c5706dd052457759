package app.state

import app.util.Worker

class Cell(@JvmField var state: Any?, @JvmField val worker: Worker) {
    /** The state as last published on the worker's thread. */
    @JvmField var published: Any? = null
}
