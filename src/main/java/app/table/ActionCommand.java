package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionCommand extends AbstractAction {
    private final ActionHost this$0;

    ActionCommand(ActionHost this$0, String command) {
        super(command);
        this.this$0 = this$0;
    }

    public void actionPerformed(ActionEvent evt) {
        // Every invocation goes to the host with the fixed code 3 and an event context.
        this$0.execute(ActionHost.SELECT_ALL, this$0.resolveTarget(evt));
    }
}
