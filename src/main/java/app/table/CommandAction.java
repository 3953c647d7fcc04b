/*
 * Swing action labelled with the given command name; when fired, it asks its host to run the
 * select-all command on the target resolved from the event.
 */
package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {
  CommandAction(ActionHost host, String commandName) {
    super(commandName);
    this.host = host;
  }

  private final ActionHost host;

  public void actionPerformed(ActionEvent e) {
    host.execute(ActionHost.SELECT_ALL, host.resolveTarget(e));
  }

}
