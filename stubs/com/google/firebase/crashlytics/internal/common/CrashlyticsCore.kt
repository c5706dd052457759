// Stand-in for Firebase Crashlytics' core: keeps what it records in memory.
package com.google.firebase.crashlytics.internal.common

class CrashlyticsCore {
    @JvmField val recorded = ArrayList<Pair<Throwable?, Map<*, *>?>>()
    @JvmField val logs = ArrayList<String>()

    companion object {
        fun i(core: CrashlyticsCore?, throwable: Throwable?, keys: Map<*, *>?) {
            core!!.recorded += throwable to keys
        }
    }
}
