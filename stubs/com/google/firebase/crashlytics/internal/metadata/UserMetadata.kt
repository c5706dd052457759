// Stand-in for Firebase Crashlytics' user metadata: its rollouts only.
package com.google.firebase.crashlytics.internal.metadata

class UserMetadata {
    @JvmField val rollouts = ArrayList<Any?>()

    companion object {
        fun b(metadata: UserMetadata, list: List<*>) {
            metadata.rollouts.clear()
            metadata.rollouts.addAll(list)
        }
    }
}
