/*
 * Single-choice list dialog built through a nested builder: the caller supplies a title and items
 * with a click listener, and create inflates the list layout, fills it with one row per item and
 * forwards each tap to the listener with the dialog and the tapped position.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

public class SelectionDialog extends Dialog {
	public SelectionDialog(Context context) {
		this(context, R.style.dialogbg);
	}

	private SelectionDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public static class Builder {
		private CharSequence title;
		private CharSequence[] items;
		private DialogInterface.OnClickListener listener;
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setItems(CharSequence[] items,
				DialogInterface.OnClickListener onClickListener) {
			this.items = items;
			this.listener = onClickListener;
			return this;
		}

		/**
		 * Items are bound to the adapter when create runs, while the listener field is read at
		 * each click, so a later setItems call changes only the click target.
		 */
		public SelectionDialog create() {
			final SelectionDialog dialog = new SelectionDialog(this.context);

			View view = ((LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.single_selection_dialog, null);

			dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			ListView listView = (ListView) view
					.findViewById(R.id.list_item);
			listView.setAdapter(new ArrayAdapter<CharSequence>(
					this.context, R.layout.single_selection_list_item, R.id.tv,
					this.items));
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int pos,
						long id) {
					// The dialog is not dismissed here; closing it after a choice is left to the
					// listener.
					listener.onClick(dialog, pos);
				}
			});
			// Single choice mode lets the list keep at most one row checked.
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			((TextView) view.findViewById(R.id.title)).setText(this.title);

			return dialog;
		}
	}
}
