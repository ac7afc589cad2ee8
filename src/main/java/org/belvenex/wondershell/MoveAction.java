package org.belvenex.wondershell;

public class MoveAction implements Action {
  private FileOperation source;
  private FileOperation destination;

  public MoveAction(String from, String to) {
    source = new FileOperation(from);
    destination = new FileOperation(to);
  }

  @Override
  public void execute() {
    // The destination is written before the source is removed. An exception while copying
    // therefore leaves the source in place.
    destination.setFileData(source.getFileData());
    source.removeFileData();
  }
}
