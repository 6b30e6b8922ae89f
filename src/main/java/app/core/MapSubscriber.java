/*
 * Sits between an upstream and a downstream observer and transforms each item with a mapper. Kind
 * 0 forwards the mapped value and rejects null results. Any other kind expects the mapper to
 * return an Optional and forwards only present values, dropping empty ones. In fused mode, onNext
 * passes null downstream as a signal, and the real values are pulled through poll, which applies
 * the same mapping.
 */
package app.core;

import java.util.Objects;
import java.util.Optional;

public final class MapSubscriber extends BasicFuseableObserver {
	public final int kind;
	public final ClosableProvider mapper;

	public MapSubscriber(Observer3 downstream, ClosableProvider mapper, int kind) {
		super(downstream);
		this.kind = kind;
		this.mapper = mapper;
	}

	@Override
	public final void onNext(Object item) {
		switch (this.kind) {
			case 0:
				if (this.done) {
					break;
				}

				// Non-zero fusion mode: the item is already queued, so downstream only gets a null
				// wake-up and drains through poll.
				if (this.fusionMode != 0) {
					this.downstream.onNext(null);
					break;
				}

				Object converted;
				try {
					converted = this.mapper.apply(item);

					Objects.requireNonNull(converted, "The mapper function returned a null value.");
				} catch (Throwable t) {
					// A mapper that throws or returns null ends the stream through fail instead of
					// emitting anything.
					fail(t);
					return;
				}
				this.downstream.onNext(converted);
				break;
			default:
				if (this.done) {
					break;
				}

				if (this.fusionMode != 0) {
					this.downstream.onNext(null);
					break;
				}

				Optional v;
				try {
					Object o = this.mapper.apply(item);
					Objects.requireNonNull(o, "The mapper returned a null Optional");
					@SuppressWarnings({ "rawtypes", "unchecked" }) Optional<?> u = (Optional) o;
					v = u;
				} catch (Throwable ex) {
					fail(ex);
					return;
				}

				if (v.isPresent()) {
					this.downstream.onNext(v.get());
				}
		}
	}

	@Override
	public final Object poll() {
		switch (this.kind) {
			case 0: {
				Object item = this.queueDisposable.poll();
				return item != null
					? Objects.requireNonNull(mapper.apply(item), "The mapper function returned a null value.")
					: null;
			}
			default:
				// Empty Optionals are skipped, so poll keeps draining until it finds a present
				// value or the queue runs dry, which returns null.
				for (; ; ) {
					Object item = this.queueDisposable.poll();
					if (item == null) {
						return null;
					}

					@SuppressWarnings({ "rawtypes", "unchecked" }) final Optional<?> v = Objects.requireNonNull((Optional) mapper.apply(item), "The mapper returned a null Optional");
					if (v.isPresent()) {
						return v.get();
					}
				}
		}
	}
}
