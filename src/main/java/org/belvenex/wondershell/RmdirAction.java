/*
 * Removes one directory, either local or remote.
 */
package org.belvenex.wondershell;

public class RmdirAction implements Action {
  private DirectoryOperation destination;

  public RmdirAction(String dir) {
    destination = new DirectoryOperation(dir);
  }

  @Override
  public void execute() {
    destination.rmdir();
  }
}
