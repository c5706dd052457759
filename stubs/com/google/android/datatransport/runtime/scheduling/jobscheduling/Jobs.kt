// Stand-ins for Google's transport runtime upload scheduling.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

import android.app.job.JobParameters
import android.app.job.JobService

class Uploader {
    @JvmField val pending = ArrayList<Any?>()
    @JvmField val sent = ArrayList<Any?>()

    companion object {
        fun c(uploader: Uploader?): Any? {
            uploader!!.sent.addAll(uploader.pending)
            uploader.pending.clear()
            return null
        }
    }
}

class WorkInitializer(private val backends: List<String>) {
    @JvmField val scheduled = ArrayList<String>()

    companion object {
        fun a(initializer: WorkInitializer?): Any? {
            initializer!!.scheduled.addAll(initializer.backends)
            return null
        }
    }
}

class JobInfoSchedulerService : JobService() {
    /**
     * It only returns true and starts no upload, while the library's service hands the job to its
     * uploader and calls jobFinished once that is done.
     */
    override fun onStartJob(params: JobParameters) = true

    override fun onStopJob(params: JobParameters) = false

    companion object {
        fun a(service: JobInfoSchedulerService, params: JobParameters) = service.jobFinished(params, false)
    }
}
