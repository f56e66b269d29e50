package app.browser;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts the screens in the container 0x8888, on the back stack.
 */
public class MainActivity extends FragmentActivity {
	public static final int CONTAINER_ID = 0x8888;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		setContentView(container);
	}
}
