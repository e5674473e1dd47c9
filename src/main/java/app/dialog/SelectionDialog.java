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
	public SelectionDialog(Context paramContext) {
		this(paramContext, R.style.dialogbg);
	}

	private SelectionDialog(Context paramContext, int paramInt) {
		super(paramContext, paramInt);
	}

	public static class Builder {
		private CharSequence title;
		private CharSequence[] items;
		private DialogInterface.OnClickListener listener;
		private Context context;

		public Builder(Context paramContext) {
			this.context = paramContext;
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

		public SelectionDialog create() {
			final SelectionDialog dialog = new SelectionDialog(this.context);

			View localView = ((LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.single_selection_dialog, null);

			dialog.addContentView(localView, new LinearLayout.LayoutParams(-1, -2));
			ListView localListView = (ListView) localView
					.findViewById(R.id.list_item);
			localListView.setAdapter(new ArrayAdapter<CharSequence>(
					this.context, R.layout.single_selection_list_item, R.id.tv,
					this.items));
			
			localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int pos,
						long id) {
					int i = pos;
					listener.onClick(dialog, i);
				}
			});
			localListView.setChoiceMode(1);

			((TextView) localView.findViewById(R.id.title)).setText(this.title);

			return dialog;
		}
	}
}
