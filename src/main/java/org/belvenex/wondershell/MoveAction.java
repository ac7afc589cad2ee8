package org.belvenex.wondershell;

import java.nio.file.Paths;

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
    // therefore leaves the source in place. A move onto the same path leaves the file as it is.
    if (source.local == destination.local && Paths.get(source.path).toAbsolutePath().normalize()
        .equals(Paths.get(destination.path).toAbsolutePath().normalize()))
      return;
    destination.setFileData(source.getFileData());
    source.removeFileData();
  }
}
