/*
 * Reads, writes or deletes a whole file as a single string. A local path goes through FileIO or
 * File. A remote path is posted, without its prefix, as fileName (plus fileData for writes) to the
 * get, set or del endpoint under URL.
 */
package org.belvenex.wondershell;

import java.io.File;
import java.util.HashMap;

import org.belvenex.common.io.FileIO;
import org.belvenex.common.net.NetworkDispatcher;

public class FileOperation extends Operation {
  public FileOperation(String path) {
    super(path);
  }

  public String getFileData() {
    if (local) {
      return FileIO.read(path);
    } else {
      // Unlike directory paths, file paths are sent without a trailing slash being added.
      return NetworkDispatcher.post(URL + "get", new HashMap<String, String>() {
        {
          put("fileName", path);
        }
      });
    }
  }

  public void setFileData(String fileData) {
    if (local) {
      FileIO.write(path, fileData);
    } else {
      NetworkDispatcher.post(URL + "set", new HashMap<String, String>() {
        {
          put("fileName", path);
          put("fileData", fileData);
        }
      });
    }
  }

  public void removeFileData() {
    if (local) {
      new File(path).delete();
    } else {
      NetworkDispatcher.post(URL + "del", new HashMap<String, String>() {
        {
          put("fileName", path);
        }
      });
    }
  }
}
