/*
 * Inherits the page-open behaviour unchanged, except that the target view is resolved by the given
 * ActionHost from each event.
 */
package app.table;

import java.awt.event.ActionEvent;

class ForwardingAction extends PageOpenAction {
    private final ActionHost owner;
    ForwardingAction(ActionHost owner) { this.owner = owner; }
    protected GraphView resolveTarget(ActionEvent event) { return owner.resolveTarget(event); }
}
