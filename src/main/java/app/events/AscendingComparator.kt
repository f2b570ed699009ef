/*
 * Orders NodeInfo items by sortKey, smallest first; compareValues puts null keys first.
 */
package app.events

import app.model.NodeInfo

/**
 * 노드 오름차순 비교기: 정렬키 증가순.
 */
class AscendingComparator<T> : Comparator<Any> {
    override fun compare(first: Any, second: Any): Int {
        return compareValues((first as NodeInfo).sortKey, (second as NodeInfo).sortKey)
    }
}
