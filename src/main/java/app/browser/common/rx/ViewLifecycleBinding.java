package app.browser.common.rx;

import androidx.lifecycle.LifecycleOwner;

import app.common.rx.LifecycleBinding;
import autodispose2.AutoDisposeConverter;

/**
 * Ends a stream when its owner reaches ON_DESTROY; see LifecycleBinding.
 */
public final class ViewLifecycleBinding {
	public static <T> AutoDisposeConverter<T> bind(LifecycleOwner owner) {
		return LifecycleBinding.bind(owner);
	}
}
