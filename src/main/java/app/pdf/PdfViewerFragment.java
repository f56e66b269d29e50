/*
 * Opens the URI from the arguments read-only for a PdfRenderer the fragment holds, and the adapter
 * renders each page to a bitmap only when its row is bound. If opening fails, a toast shows and
 * the list gets no adapter, so it stays empty. The renderer is closed when the view is destroyed.
 */
package app.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TitleBar;
import com.yuewen.viagq.R;

import app.common.fragment.SheetFragment;
import app.common.util.TitleBars;
import lib.ui.util.SystemUtils;
import timber.log.Timber;

/**
 * Shows the pages of the PDF at the "pdfPath" URI, titled "pdfName", as the list scrolls to them.
 */
public class PdfViewerFragment extends SheetFragment {
	private PdfRenderer renderer;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		RecyclerView pages = new RecyclerView(requireContext());
		pages.setLayoutManager(new LinearLayoutManager(requireContext()));
		try {
			renderer = new PdfRenderer(requireContext().getContentResolver().openFileDescriptor(Uri.parse(requireArguments().getString("pdfPath")), "r"));
			pages.setAdapter(new PageAdapter());
		} catch (Exception e) {
			Timber.w(e);
			SystemUtils.showToast(requireContext(), R.string.m0);
		}
		return pages;
	}

	@Override
	public void onSetupTitleBar(TitleBar titleBar) {
		super.onSetupTitleBar(titleBar);
		TitleBars.setTitle(titleBar, requireArguments().getString("pdfName"));
	}

	@Override
	public void onDestroyView() {
		if (renderer != null)
			renderer.close();
		super.onDestroyView();
	}

	private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public int getItemCount() {
			// Only set as adapter once renderer is open, so this is never reached with a null
			// renderer.
			return renderer.getPageCount();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ImageView page = new ImageView(parent.getContext());
			page.setAdjustViewBounds(true);
			page.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
			return new RecyclerView.ViewHolder(page) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int width = holder.itemView.getResources().getDisplayMetrics().widthPixels;
			// try-with-resources closes the page after rendering, as PdfRenderer allows only one
			// open page at a time.
			try (PdfRenderer.Page page = renderer.openPage(position)) {
				// Screen-wide with the page's aspect ratio: a 612x792 page on a 1080-pixel screen
				// gives 1080x1397, the division rounding down.
				Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
				// A new bitmap is transparent, so it is filled white to give the page a
				// background.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				((ImageView) holder.itemView).setImageBitmap(bitmap);
			}
		}
	}
}
