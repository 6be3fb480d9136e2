/*
 * Acts as several flow operators in one type. On collect it casts upstream and extra to the shapes
 * that kind requires and forwards every value to the given collector. Nothing is checked at
 * construction, so a mismatched kind and argument fails with a ClassCastException only when the
 * flow is collected.
 */
package app.feed

import app.location.DeviceLocationViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.retryWhen

class ChainedFlow(
	private val kind: Int,
	private val upstream: Any,
	private val extra: Any
) : Flow<Any?> {
	// kind selects the behaviour: 0 and 1 hand each value to a mapping collector,
	// 2 catches upstream errors, 3 retries, 4 and 5 combine three or four flows

	override suspend fun collect(collector: FlowCollector<Any?>) {
		// A kind outside 0 to 5 matches no branch, and the flow completes without emitting.
		when (kind) {
			0 -> (upstream as Flow<Any?>).collect(RecentsFlowMapper(collector, extra as FeedViewModel, 1))
			1 -> (upstream as Flow<Any?>).collect(FeedUiModelMapper(1, collector, extra as DeviceLocationViewModel))
			2 -> {
				val handler = extra as suspend (FlowCollector<Any?>, Throwable) -> Unit
				(upstream as Flow<Any?>).catch { e -> handler(this, e) }.collect(collector)
			}
			3 -> {
				val shouldRetry = extra as suspend (FlowCollector<Any?>, Throwable, Long) -> Boolean
				(upstream as Flow<Any?>).retryWhen { e, attempt -> shouldRetry(this, e, attempt) }.collect(collector)
			}
			// The array needs at least three flows for kind 4 and four for kind 5; any flows
			// beyond those are ignored.
			4 -> {
				val flows = upstream as Array<Flow<Any?>>
				val transform = extra as suspend (Any?, Any?, Any?) -> Any?
				combine(flows[0], flows[1], flows[2], transform).collect(collector)
			}
			5 -> {
				val flows = upstream as Array<Flow<Any?>>
				val transform = extra as suspend (Any?, Any?, Any?, Any?) -> Any?
				combine(flows[0], flows[1], flows[2], flows[3], transform).collect(collector)
			}
		}
	}
}
