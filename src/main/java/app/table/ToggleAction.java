/*
 * Named action that, when fired, sets ActionHost.LEVELS mode on its host for the view the host
 * resolves from the event.
 */
package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction {
    private final ActionHost owner;
    ToggleAction(ActionHost owner, String name) {
        super(name);
        this.owner = owner;
    }
    public void actionPerformed(ActionEvent event) {
        owner.setMode(ActionHost.LEVELS, owner.resolveTarget(event));
    }
}
