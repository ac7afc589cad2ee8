/*
 * Copies a file's whole contents, read as one string, from source to destination; either path may
 * be local or remote.
 */
package org.belvenex.wondershell;

public class CopyAction implements Action {
  private FileOperation source;
  private FileOperation destination;

  public CopyAction(String from, String to) {
    source = new FileOperation(from);
    destination = new FileOperation(to);
  }

  @Override
  public void execute() {
    destination.setFileData(source.getFileData());
  }
}
