package app.urlinput;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import app.browser.common.util.EngineUtils;
import app.browser.data.search.engine.SearchEngine;

import com.yuewen.viagq.R;

import lib.common.ui.builder.ViewBuilder;
import lib.common.ui.util.ResourceUtils;

import java.util.List;

/**
 * The search-result page opened over the address input: the search engines for its text. Picking
 * one answers that engine's search address to be loaded; back answers the text and selection to
 * edit on. The answer goes to the parent fragment manager under "resultUrl".
 */
public class SearchResultFragment extends Fragment {
	private Bundle result;

	public static Bundle newArguments(String text, int[] selection) {
		Bundle a = new Bundle();
		a.putString("text", text);
		a.putIntArray("selection", selection);
		return a;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				answer(requireArguments().getString("text"), false);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String text = requireArguments().getString("text");
		List<SearchEngine> engines = EngineUtils.getEngines(requireContext());
		// The automatic choice, listed first, searches as one of the others.
		engines.remove(0);
		String[] names = new String[engines.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = getString(R.string.ny, engines.get(i).getName());

		ListView list = new ViewBuilder<>(new ListView(requireContext()))
				.backgroundColor(ResourceUtils.getAttrColor(requireContext(), R.attr.z))
				.build();
		list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener((parent, view, position, id) ->
				answer(engines.get(position).getTemplate().replace("%s", Uri.encode(text)), true));
		return list;
	}

	private void answer(String url, boolean go) {
		result = new Bundle();
		result.putString("resultUrl", url);
		result.putBoolean("resultGo", go);
		result.putIntArray("resultSelection", requireArguments().getIntArray("selection"));
		getParentFragmentManager().popBackStack();
	}

	/** The answer goes once this page is destroyed, when the input can take focus again. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (result != null)
			getParentFragmentManager().setFragmentResult("resultUrl", result);
	}
}
