package org.belvenex.wondershell;

public class Operation {
  // paths starting with this prefix refer to the remote store
  private static String PREFIX = "ww:";
  protected static String URL = System.getProperty("wondershell.url", "http://remote-shell.example/");
  protected boolean local = true;
  protected String path;

  /**
   * "ww:docs/a.txt" becomes the remote path "docs/a.txt". Any other path stays local and
   * unchanged.
   */
  public Operation(String givenPath) {
    this.local = !givenPath.startsWith(PREFIX);
    if (local) {
      this.path = givenPath;
    } else {
      this.path = givenPath.substring(PREFIX.length());
    }
  }
}
