// Stand-in for AndroidX WorkManager WorkSpec (Kotlin: the code passes named arguments).
package jobs

import androidx.work.Constraints
import androidx.work.Data

/**
 * State and both policies default to name strings here; WorkManager's WorkSpec holds enum
 * constants.
 */
class WorkEntry(
    val id: String,
    val state: Any? = "ENQUEUED",
    @JvmField val workerClassName: String,
    val inputMergerClassName: String = "androidx.work.OverwritingInputMerger",
    val input: Data = Data(),
    val output: Data = Data(),
    val initialDelay: Long = 0L,
    val intervalDuration: Long = 0L,
    val flexDuration: Long = 0L,
    val constraints: Constraints = Constraints(),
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
