/*
 * Runs a suspending block only while a Lifecycle is at or above a minimum state. The three when*
 * helpers each fix that state and hand off to whenStateAtLeast. It switches to the immediate main
 * dispatcher and builds a PausingDispatcher. It also builds a LifecycleController from the
 * lifecycle, the state, the dispatcher's queue and the current job. The block then runs on that
 * dispatcher.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * [Lifecycle]がCREATED以上の状態のときにのみディスパッチするディスパッチャで[block]を実行します。
 *
 * @return [block]の結果
 *
 * @see Lifecycle.whenStarted
 * @see Lifecycle.whenResumed
 */
suspend fun <T> Lifecycle.whenCreated(block: suspend CoroutineScope.() -> T): T {
    return whenStateAtLeast(Lifecycle.State.CREATED, block)
}

/**
 * [Lifecycle]がSTARTED以上の状態のときにのみディスパッチするディスパッチャで[block]を実行します。
 *
 * @return [block]の結果
 *
 * @see Lifecycle.whenCreated
 * @see Lifecycle.whenResumed
 */
suspend fun <T> Lifecycle.whenStarted(block: suspend CoroutineScope.() -> T): T {
    return whenStateAtLeast(Lifecycle.State.STARTED, block)
}

/**
 * [Lifecycle]がRESUMED以上の状態のときにのみディスパッチするディスパッチャで[block]を実行します。
 *
 * @return [block]の結果
 *
 * @see Lifecycle.whenCreated
 * @see Lifecycle.whenStarted
 */
suspend fun <T> Lifecycle.whenResumed(block: suspend CoroutineScope.() -> T): T {
    return whenStateAtLeast(Lifecycle.State.RESUMED, block)
}

/**
 * [Lifecycle]が[minState]以上の状態のときにのみディスパッチするディスパッチャで[block]を実行します。
 * 親ジョブがない場合は[IllegalStateException]を投げます。
 */
suspend fun <T> Lifecycle.whenStateAtLeast(minState: Lifecycle.State, block: suspend CoroutineScope.() -> T): T =
    withContext(Dispatchers.Main.immediate) {
        // error() throws IllegalStateException when the context holds no Job, before any
        // dispatcher or controller is created.
        val job = coroutineContext[Job] ?: error("when[State] methods should have a parent job")
        val dispatcher = PausingDispatcher()
        val controller = LifecycleController(this@whenStateAtLeast, minState, dispatcher.dispatchQueue, job)
        try {
            // The block's result becomes the return value of the outer withContext and so of the
            // whole call.
            withContext(dispatcher, block)
        } finally {
            // Runs in finally, so the controller is finished whether the block returns, throws or
            // is cancelled.
            controller.finish()
        }
    }
