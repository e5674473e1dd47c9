/*
 * Inflates the help menu layout and lists the host activity's questions in a vertical
 * RecyclerView, where tapping a row passes its position back to the activity's showQuestion. The
 * host must be a HelpActivity, since both the list data and the click handler cast getActivity()
 * to it.
 */
package app.ui;

import activity.HelpActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.bradanix.dsleeplb.MySleep.R;
import zentevik.StringListAdapter;

public class HelpMenuFragment extends Fragment {

    View rootView;
    RecyclerView menuView;

    String[] items;
    StringListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_helpmenu, container, false);

        items = ((HelpActivity) getActivity()).questions;
        adapter = new StringListAdapter(items) {
            // HelpMenuFragment.this is needed because a bare this inside the anonymous class would
            // mean the adapter, not the fragment.
            @Override
            protected void onItemClick(View view, int position) {
                ((HelpActivity) HelpMenuFragment.this.getActivity()).showQuestion(position);
            }
        };

        menuView = (RecyclerView) rootView.findViewById(R.id.help_menu);
        menuView.setAdapter(adapter);
        // Without a layout manager the RecyclerView would show no rows.
        menuView.setLayoutManager(new LinearLayoutManager(getContext()));

        return rootView;

    }

}
