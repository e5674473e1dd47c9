/*
 * Binds a list of NamedSelection entries to rows of a checkbox and a name, reusing rows through a
 * view holder kept in each row's tag. The list is held by reference, so the owner changes it in
 * place and calls notifyDataSetChanged to redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import media.NamedSelection;

import com.bradanix.dsleeplb.MySleep.R;

import java.util.List;

import view.CheckBox;

public class ChoiceAdapter extends BaseAdapter {

    private Context context;
    private List<NamedSelection> items;

    public ChoiceAdapter(Context context, List<NamedSelection> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; callers index their own list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChoiceViewHolder holder = null;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_chose, null);
            holder = new ChoiceViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
            holder.label = (TextView) convertView.findViewById(R.id.item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) convertView.getTag();
        }

        NamedSelection item = this.items.get(position);
        // Set from the model on every bind, so a recycled row never keeps another entry's tick.
        holder.checkBox.setChecked(item.isSelected());
        holder.label.setText(item.getName());
        return convertView;
    }

    class ChoiceViewHolder {
        CheckBox checkBox;
        TextView label;
    }
}
