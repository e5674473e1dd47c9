/*
 * Reads four integer scores from the launching Intent, shows each in its own text view, and goes
 * back to the previous screen when the back image is tapped.
 */
package activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanix.dsleeplb.MySleep.R;

public class SuggestActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton;
    /**
     * The keys, view IDs, scores and views are parallel arrays, so index i of each refers to the
     * same score, and all four must keep the same length and order.
     */
    String[] scoreKeys = {"zsc","rs","xl","td"};
    int[] scores = new int[4];
    int[] scoreViewIds = {R.id.zsc_score,R.id.rs_score,R.id.xl_score,R.id.td_score};
    TextView[] scoreViews = new TextView[4];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        Intent intent = getIntent();
        for (int i = 0;i<scoreKeys.length;i++){
            // A missing extra reads as 0, so its view shows "0".
            scores[i] = intent.getIntExtra(scoreKeys[i],0);
        }

        for (int i = 0;i<scoreViewIds.length;i++){
            scoreViews[i] = (TextView)findViewById(scoreViewIds[i]);
            // Joining with an empty string turns the int into its decimal text, because passing a
            // bare int to setText is taken as a string resource ID.
            scoreViews[i].setText(""+scores[i]);
        }
        backButton = (ImageView)findViewById(R.id.toBack);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==R.id.toBack){
            // This acts like the system back key, which finishes this screen by default.
            onBackPressed();
        }
    }
}
