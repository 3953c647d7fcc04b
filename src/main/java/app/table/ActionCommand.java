/*
 * Swing action named by command; any event makes the host execute SELECT_ALL on the target it
 * resolves from that event.
 */
package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ActionCommand extends AbstractAction {
    private final ActionHost host;

    ActionCommand(ActionHost host, String command) {
        super(command);
        this.host = host;
    }

    public void actionPerformed(ActionEvent evt) {
        host.execute(ActionHost.SELECT_ALL, host.resolveTarget(evt));
    }
}
