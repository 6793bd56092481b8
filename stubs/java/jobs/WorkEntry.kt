// Stand-in for AndroidX WorkManager WorkSpec (Kotlin: the code passes named arguments).
package jobs

import androidx.work.d_2
import androidx.work.h_2

class WorkEntry(
    val id: String,
    val state: Any? = "ENQUEUED",
    @JvmField val workerClassName: String,
    val inputMergerClassName: String = "androidx.work.OverwritingInputMerger",
    val input: h_2 = h_2(),
    val output: h_2 = h_2(),
    val initialDelay: Long = 0L,
    val intervalDuration: Long = 0L,
    val flexDuration: Long = 0L,
    val constraints: d_2 = d_2(),
    val runAttemptCount: Int = 0,
    val backoffPolicy: Any? = "EXPONENTIAL",
    val backoffDelayDuration: Long = 30000L,
    val lastEnqueueTime: Long = -1L,
    val minimumRetentionDuration: Long = 0L,
    val scheduleRequestedAt: Long = -1L,
    val expedited: Boolean = false,
    val outOfQuotaPolicy: Any? = "RUN_AS_NON_EXPEDITED_WORK_REQUEST",
    val periodCount: Int = 0,
    val nextScheduleTime: Long = Long.MAX_VALUE,
    val nextScheduleGeneration: Int = 0,
    val stopReason: Int = -256
)
