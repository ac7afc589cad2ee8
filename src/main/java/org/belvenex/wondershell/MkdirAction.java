/*
 * Creates one directory, either local or remote.
 */
package org.belvenex.wondershell;

public class MkdirAction implements Action {
  private DirectoryOperation destination;

  public MkdirAction(String dir) {
    destination = new DirectoryOperation(dir);
  }

  @Override
  public void execute() {
    destination.mkdir();
  }
}
