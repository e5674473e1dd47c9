/*
 * A RecyclerView adapter that shows each string of a fixed array as one text row and leaves click
 * handling to subclasses through onItemClick. Creating a holder inflates the row layout and
 * attaches a click listener that forwards the row's current position. Binding only sets the row's
 * text.
 */
package zentevik;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

public abstract class StringListAdapter extends RecyclerView.Adapter {
    private String[] items;

    public StringListAdapter(String[] items) {
        // The array reference is kept as given, so its length is the item count.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because every holder comes from createItemHolder.
        bindItem((ItemHolder)holder, position);
    }

    protected abstract void onItemClick(View v, int position);

    public void bindItem(ItemHolder holder, int position){
        holder.label.setText(items[position]);
    }

	public ItemHolder createItemHolder(final ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v = inflater.inflate(R.layout.help_item, parent, false);
        final ItemHolder holder = new ItemHolder(v);

        v.setOnClickListener(new View.OnClickListener( ) {
            @Override
            public void onClick(View v) {
                // Read at click time, not captured at bind time, so a moved row reports its
                // current index; RecyclerView gives NO_POSITION (-1) while the adapter is
                // mid-update.
                int position = holder.getAdapterPosition();

                onItemClick(v, position);
            }
        });
		return holder;
	}

    static class ItemHolder extends RecyclerView.ViewHolder{
    	TextView label;
        public ItemHolder(View itemView) {
            super(itemView);
            label = (TextView)itemView.findViewById(R.id.help_item_tv);
        }
    }
}
