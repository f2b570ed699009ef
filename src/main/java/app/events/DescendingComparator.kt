/*
 * Swaps the operands to compareValues, so sortKey runs largest first and null keys go last.
 */
package app.events

import app.model.NodeInfo

/**
 * 노드 내림차순 비교기: 정렬키 감소순.
 */
class DescendingComparator<T> : Comparator<Any> {
    override fun compare(first: Any, second: Any): Int {
        return compareValues((second as NodeInfo).sortKey, (first as NodeInfo).sortKey)
    }
}
