/*
 * Builds an AutoDispose converter whose scope is a Completable that completes when the owner's
 * lifecycle reports ON_DESTROY, or at once if it is already DESTROYED; AutoDispose then disposes
 * the bound stream.
 */
package app.common.rx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.AutoDispose;
import autodispose2.AutoDisposeConverter;
import io.reactivex.rxjava3.core.Completable;

/**
 * Ends a stream when its owner reaches ON_DESTROY.
 */
public final class LifecycleBinding {
	public static <T> AutoDisposeConverter<T> bind(LifecycleOwner owner) {
		return AutoDispose.autoDisposable(() -> Completable.create(emitter -> {
			Lifecycle lifecycle = owner.getLifecycle();
			if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
				emitter.onComplete();
				return;
			}
			LifecycleEventObserver observer = (source, event) -> {
				if (event == Lifecycle.Event.ON_DESTROY)
					emitter.onComplete();
			};
			lifecycle.addObserver(observer);
			// Disposing the scope removes the observer, so a stream that ends earlier leaves
			// nothing registered on the lifecycle.
			emitter.setCancellable(() -> lifecycle.removeObserver(observer));
		}));
	}
}
