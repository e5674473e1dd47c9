/*
 * Runs a help screen that swaps one container between a question menu fragment and a content
 * fragment. showQuestion copies the chosen question and answer into the public currentQuestion and
 * currentAnswer fields and switches currentTag to content before it replaces the fragment.
 * onBackPressed resets the tag to menu before the back stack is popped. The built-in question and
 * answer arrays are replaced in onCreate by ten string resources each.
 */
package activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import app.ui.HelpContentFragment;
import app.ui.HelpMenuFragment;

import com.bradanix.dsleeplb.MySleep.R;

public class HelpActivity extends android.support.v7.app.AppCompatActivity {

    HelpMenuFragment menuFragment;
    String[] menuTags = {"menu", "content"};
    /**
     * Ten empty slots until onCreate fills them. showQuestion relies on both arrays holding at
     * least ten entries.
     */
    public String[] questions = new String[10];
    public String[] answers = {"通过捕捉人体呼吸和心跳振动，来提取呼吸率、心率等生理指标，从而得出睡眠分析报告。",
            "通过捕捉人体呼吸和心跳振动，来提取呼吸率、心率等生理指标，从而得出睡眠分析报告。",
            "通过My Sleep持续监测到的睡眠数据，APP将进行分析并为你提出针对性的睡眠建议。",
            "开始睡眠监测后，可以断开手机蓝牙、关闭APP、关闭手机，第二天打开APP即可同步数据并生成睡眠报告。若你" +
                    "启用了智能闹钟功能，为了保证闹钟的正常运作，请不要关闭手机蓝牙且手机电量充足。",
            "开启开始监测后（打开APP后，设备接通电源，选择适配蓝牙号，连接设备后可开始监测），My Sleep便自动监测数据，" +
                    "早晨起床后，点击起床获取数据后，便可获得睡眠分析报告。",
            "My Sleep通过蓝牙与手机连接，因为蓝牙的通讯范围为十米，所以在这个范围内，手机可以控制My Sleep。",
            "睡眠数据可以在设备中存储半年，你可以根据你的实际需要通过APP的“导出数据”功能随时调出。",
            "1、确保My Sleep是否接通电源\n2、确保My Sleep与手机的距离不要超过5米。\n3、确保手机打开蓝牙\n",
            "可以。虽然旁边人的信号会有所干扰，但是对监测准确度的影响很小。并且，My Sleep在算法上会默认监测躺在其上的用户。",
            "确保手机与My Sleep连接成功，若在监测过程中，请点击“起床”结束监测获取数据，即可查看睡眠分析报告。\n" +
                    "确保手机与My Sleep连接成功，确保已打开APP，点击开始监测。"};
    public String currentQuestion = "";
    public String currentAnswer = "";
    /**
     * Tracks which fragment is shown; replaceFragment uses it to decide whether the change goes on
     * the back stack.
     */
    public String currentTag = menuTags[0];
    ImageView backButton;

    private void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.menu_fragment, fragment);
        // Only the content view is put on the back stack. Back from an answer therefore pops to
        // the menu, while the menu placed in onCreate is not stacked, so back from it leaves the
        // activity. Example: showQuestion(2) stacks the content; back then resets the tag and pops
        // to the menu.
        if (tag.equals(menuTags[1])) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void showQuestion(int index) {
        // An index of 10 or more loads nothing and keeps the previous tag, so the replacement
        // repeats whatever that tag implies. The index must not be negative.
        if (index < 10) {
            currentQuestion = questions[index];
            currentAnswer = answers[index];
            currentTag = menuTags[1];
        }
        replaceFragment(new HelpContentFragment(), currentTag);
    }

    @Override
    public void onBackPressed() {
        currentTag = menuTags[0];
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        questions = new String[]{getResources().getString(R.string.problem1),
                getResources().getString(R.string.problem2),
                getResources().getString(R.string.problem3),
                getResources().getString(R.string.problem4),
                getResources().getString(R.string.problem5),
                getResources().getString(R.string.problem6),
                getResources().getString(R.string.problem7),
                getResources().getString(R.string.problem8),
                getResources().getString(R.string.problem9),
                getResources().getString(R.string.problem10)};
        answers = new String[]{getResources().getString(R.string.answer1),
                getResources().getString(R.string.answer2),
                getResources().getString(R.string.answer3),
                getResources().getString(R.string.answer4),
                getResources().getString(R.string.answer5),
                getResources().getString(R.string.answer6),
                getResources().getString(R.string.answer7),
                getResources().getString(R.string.answer8),
                getResources().getString(R.string.answer9),
                getResources().getString(R.string.answer10)};
        menuFragment = new HelpMenuFragment();
        replaceFragment(menuFragment, currentTag);

        backButton = (ImageView) findViewById(R.id.toBack);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
