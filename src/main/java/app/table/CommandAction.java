package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {
  CommandAction(ActionHost editor, String commandName) {
    super(commandName);
    this.editor = editor;
  }

  private final ActionHost editor;

  public void actionPerformed(ActionEvent e) {
    // Every instance sends the same command code 3. The command name only sets the action's label.
    editor.execute(ActionHost.SELECT_ALL, editor.resolveTarget(e));
  }

}
