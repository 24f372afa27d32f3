package rx

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object SchedulerProvider {

    /** Network and disk work. */
    fun background(): Scheduler = Schedulers.io()
}
