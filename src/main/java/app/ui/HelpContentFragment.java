package app.ui;

import activity.HelpActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bradanix.dsleeplb.MySleep.R;

public class HelpContentFragment extends Fragment {

    View rootView;
    TextView titleView;
    TextView contentView;
    LinearLayout imageLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_helpcontent, container, false);
        titleView = (TextView) rootView.findViewById(R.id.title);
        contentView = (TextView) rootView.findViewById(R.id.content);
        imageLayout = (LinearLayout) rootView.findViewById(R.id.img);
        // Both strings come from getActivity() cast to HelpActivity. The cast throws if that object is
        // another type, and a null currentQuestion makes the equals below throw.
        String question = ((HelpActivity) getActivity()).currentQuestion;
        String answer = ((HelpActivity) getActivity()).currentAnswer;
        titleView.setText(question);
        contentView.setText(answer);
        // The first help entry shows the image block instead of the text content
        if (question.equals(((HelpActivity) getActivity()).questions[0])) imageLayout.setVisibility(View.VISIBLE);
        else imageLayout.setVisibility(View.GONE);
        // This repeats the test above, so the first entry shows only the image block and every
        // other entry shows only text.
        if (question.equals(((HelpActivity) getActivity()).questions[0])) contentView.setVisibility(View.GONE);
        else contentView.setVisibility(View.VISIBLE);
        return rootView;
    }
}
