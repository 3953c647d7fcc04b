package app.table;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that fires its action once on a click and, while it is held down, again and again: first
 * after the initial delay, then at each delay. The client properties {@link #DELAY} and
 * {@link #INITIAL_DELAY}, in milliseconds, override the 60 and 300 ms it starts with.
 */
public class RepeatButton extends JButton {
    public static final String DELAY = "RepeatButton.Delay";
    public static final String INITIAL_DELAY = "RepeatButton.InitialDelay";

    public RepeatButton(String text, Action action) {
        super(text);
        addMouseListener(new RepeatButtonListener(this, action, DELAY, INITIAL_DELAY));
    }
}
