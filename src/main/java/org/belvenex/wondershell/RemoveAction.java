/*
 * Deletes one file, either local or remote.
 */
package org.belvenex.wondershell;

public class RemoveAction implements Action {
  private FileOperation file;

  public RemoveAction(String path) {
    file = new FileOperation(path);
  }

  @Override
  public void execute() {
    file.removeFileData();
  }
}
