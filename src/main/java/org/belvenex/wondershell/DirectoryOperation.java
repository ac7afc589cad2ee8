/*
 * Lists, creates and removes directories. A path with the Operation prefix goes to the remote
 * server as a form post, and any other path goes to the local filesystem.
 */
package org.belvenex.wondershell;

import java.io.File;
import java.util.HashMap;

import org.belvenex.common.net.NetworkDispatcher;

public class DirectoryOperation extends Operation {
  public DirectoryOperation(String path) {
    super(path);
  }

  public String[] ls() {
    if (local) {
      // path must name a directory, since listFiles returns null otherwise.
      File[] files = new File(path).listFiles();
      String[] paths = new String[files.length];
      File file;
      for (int i = 0; i < files.length; i++) {
        file = files[i];
        // A directory "src" and a file "a.txt" come back as "dir:src" and "file:a.txt".
        paths[i] = (file.isDirectory() ? "dir:" : "file:") + file.getName();
      }
      return paths;
    } else {
      // The remote side always receives a trailing slash, so "ww:docs" and "ww:docs/" send the
      // same path.
      final String netPath = path + (path.endsWith("/") ? "" : "/");
      return NetworkDispatcher.post(URL + "ls", new HashMap<String, String>() {
        {
          put("path", netPath);
        }
      }).split(",");
    }
  }

  public void mkdir() {
    if (local) {
      new File(path).mkdir();
    } else {
      final String netPath = path + (path.endsWith("/") ? "" : "/");
      NetworkDispatcher.post(URL + "mkdir", new HashMap<String, String>() {
        {
          put("path", netPath);
        }
      });    
    }
  }

  public void rmdir() {
    if (local) {
      File file = new File(path);
      // Plain files are left alone, and File.delete removes only an empty directory.
      if (file.isDirectory())
        file.delete();
    } else {
      final String netPath = path + (path.endsWith("/") ? "" : "/");
      NetworkDispatcher.post(URL + "rmdir", new HashMap<String, String>() {
        {
          put("path", netPath);
        }
      });    
    }
  }
}
