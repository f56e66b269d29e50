package app.browser.common.rx;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

/**
 * The text of a view: the current text, then each change. The watcher is added on the main
 * thread whatever scheduler the subscriber asks for.
 */
public final class TextChangeObservable {
	public static Observable<CharSequence> of(TextView view) {
		return Observable.<CharSequence>create(emitter -> {
			TextWatcher watcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					emitter.onNext(s.toString());
				}
			};
			emitter.onNext(view.getText().toString());
			view.addTextChangedListener(watcher);
			emitter.setCancellable(() -> view.removeTextChangedListener(watcher));
		}).subscribeOn(AndroidSchedulers.mainThread());
	}
}
