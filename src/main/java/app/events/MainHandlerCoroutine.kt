package app.events

import com.valtavo.lightning.lightactivity.LightServerRoomActivity

/**
 * 메인 핸들러에서 실행되어 노드 목록 새로고침을 요청한다.
 */
suspend fun mainHandlerCoroutine(activity: LightServerRoomActivity) {
    // Passes true, the same value the refresh button in RoomClickListener passes.
    activity.refreshNodes(true)
}
