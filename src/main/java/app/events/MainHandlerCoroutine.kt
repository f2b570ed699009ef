/*
 * Suspend function object that, when invoked with a scope, asks the given activity to refresh its
 * node list, passing true.
 */
package app.events

import com.valtavo.lightning.lightactivity.LightServerRoomActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * 메인 핸들러에서 실행되어 노드 목록 새로고침을 요청한다.
 */
class MainHandlerCoroutine(private val activity: LightServerRoomActivity, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
override suspend fun invoke(scope: CoroutineScope) {
    activity.refreshNodes(true)
}
}
