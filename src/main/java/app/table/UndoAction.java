/*
 * Swing action labelled Undo that starts disabled. Firing it undoes through the owning UndoManager
 * and then has the manager refresh the state of its actions.
 */
package app.table;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
* This action undoes the last graph manipulation.
*/
final class UndoAction extends AbstractAction {
  private final UndoManager owner;

  UndoAction( UndoManager owner ) {
      super( "Undo" );
      this.owner = owner;
      setEnabled( false );
  }

  public void actionPerformed( ActionEvent e ) {
      owner.undo();
      UndoManager.updateActions( owner );
  }
}
