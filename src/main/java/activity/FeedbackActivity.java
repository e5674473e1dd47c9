/*
 * Shows a static feedback screen. The information text is filled from a string resource, and the
 * back image is the only view wired to a click, which runs the normal back handling.
 */
package activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

public class FeedbackActivity extends android.support.v7.app.AppCompatActivity implements OnClickListener {

    private TextView titleText;
    private TextView infoText;

    ImageView backButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toBack: {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        backButton = (ImageView) findViewById(R.id.toBack);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title);
        infoText = (TextView) findViewById(R.id.information);
        // The title view is looked up but keeps its layout text; only the information text is set
        // here.
        infoText.setText(getResources().getString(R.string.we));
    }

}
