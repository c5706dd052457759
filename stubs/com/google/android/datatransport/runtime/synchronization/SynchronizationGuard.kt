// Stand-in for Google's transport runtime: the critical-section type only.
package com.google.android.datatransport.runtime.synchronization

interface SynchronizationGuard {
    interface CriticalSection<T> {
        fun execute(): T
    }
}
