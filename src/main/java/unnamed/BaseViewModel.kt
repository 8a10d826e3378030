package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.MutableSharedFlow

/** A screen model that logs through its analytics and hears the system back press. */
abstract class BaseViewModel(val analytics: PaywallAnalytics) : ViewModel() {
    open fun onBackPressed() {}
}

/** Screen state that Compose observes. */
typealias StateStream<T> = MutableState<T>

fun <T> stateStreamOf(value: T): StateStream<T> = mutableStateOf(value)

/** One-off events for the screen; an event nobody collects is dropped. */
typealias EventStream<T> = MutableSharedFlow<T>

fun <T> eventStream(): EventStream<T> = MutableSharedFlow()

fun reportNonFatal(error: Throwable) = FirebaseCrashlytics.getInstance().recordException(error)
