/*
 * Copies a random subset of the input file's "v " lines to the output file and drops every other
 * line.
 */
package org.belvenex.parse.pointsampler;

import java.io.BufferedReader;
import java.io.PrintWriter;

import org.belvenex.common.flag.Flags;
import org.belvenex.common.io.FileIO;

public class PointSampler {
  private static Flags.Flag<Float> percent = Flags.floatFlag("percent");
  private static Flags.Flag<String> file = Flags.stringFlag("input");
  private static Flags.Flag<String> output = Flags.stringFlag("output");
  
  public static void main(String[] args) throws Exception {
    args = Flags.parseFlags(args);
    float chance = percent.get();
    BufferedReader br = FileIO.getReader(file.get());
    String ln = br.readLine();
    PrintWriter pw = FileIO.getWriter(output.get());
    // keep a random sample of the vertex lines only
    while (ln != null) {
      if (ln.indexOf("v ") == 0) {
        // Math.random() lies in [0, 1), so percent is a fraction: 0.25 keeps about a quarter of
        // the lines, and any value of 1 or more keeps them all.
        if (Math.random() < chance) {
          pw.println(ln);
        }
      }
      ln = br.readLine();
    }
    br.close();
    pw.flush();
    pw.close();
  }
}
