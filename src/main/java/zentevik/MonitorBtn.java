/*
 * A button that shows one connection or sleep state at a time, each state setting its label,
 * whether it can be tapped, and one of three background drawables. All constructors chain down to
 * the three-argument one, which starts the button in the connect state. setMode then switches the
 * look and does nothing when the state is unchanged.
 */
package zentevik;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.bradanix.dsleeplb.MySleep.R;

public class MonitorBtn extends Button {

    public MonitorBtn(Context c){
        this(c, null);
    }

    /**
     * Field initializers run before the constructor body, so mode is already 0 when the
     * constructor calls setMode(0), and that call returns at once.
     */
    private int mode = 0;
    /**
     * Indexed by setMode: 0 for connect, 1 for start, 2 shared by searching, connecting and
     * sleeping.
     */
    private int[] modeIcons = {
            R.drawable.connect,
            R.drawable.tosleep,
            R.drawable.sleeping
    };
    public MonitorBtn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMode(0);
        // These two lines are needed because setMode(0) above returns early and sets nothing.
        setText(getResources().getString(R.string.connect));
        setBackgroundResource(modeIcons[0]);
    }

    /**
        0--connect mode
        1--searching mode
        2--connecting mode
        3--start mode
        4--sleeping mode
     */
    public void setMode(int newMode) {
        // Only states 0 to 4 change the view; any other value is stored in mode but leaves text,
        // enabled state and background as they were.
        if( mode == newMode) return;

        mode = newMode;
        switch (mode) {
            case 0: {
                setText(getResources().getString(R.string.connect));
                setEnabled(true);
                setBackgroundResource(modeIcons[0]);
                break;
            }
            case 1: {
                setText(getResources().getString(R.string.searching));
                setEnabled(false);
                setBackgroundResource(modeIcons[2]);
                break;
            }
            case 2: {
                setText(getResources().getString(R.string.commecting));
                setEnabled(false);
                setBackgroundResource(modeIcons[2]);
                break;
            }
            case 3: {
                setText(getResources().getString(R.string.start));
                setEnabled(true);
                setBackgroundResource(modeIcons[1]);
                break;
            }
            case 4: {
                setText(getResources().getString(R.string.sleeping));
                setEnabled(false);
                setBackgroundResource(modeIcons[2]);
                break;
            }
            default:
                break;
        }
    }
}
