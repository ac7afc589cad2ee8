/*
 * Prints each directory entry on its own line, in the order ls returns them.
 */
package org.belvenex.wondershell;

public class LsAction implements Action {
  private DirectoryOperation destination;

  public LsAction(String dir) {
    destination = new DirectoryOperation(dir);
  }

  @Override
  public void execute() {
    for (String line : destination.ls()) {
      System.out.println(line);
    }
  }
}
