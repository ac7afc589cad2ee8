/*
 * Runs one file command picked by the first argument: cp, mv, rm, mkdir, rmdir or ls. Each command
 * checks its operand count, builds its Action and executes it. No arguments, or an unknown
 * command, does nothing.
 */
package org.belvenex.wondershell;

import org.belvenex.common.asserts.Assert;

public class WonderShell {
  public static void main(String[] args) {
    if (args.length == 0) return;
    String command = args[0];
    if (command.equals("cp")) {
      args = parse(args, 2);
      new CopyAction(args[0], args[1]).execute();
    } else if (command.equals("mv")) {
      args = parse(args, 2);
      new MoveAction(args[0], args[1]).execute();
    } else if (command.equals("rm")) {
      args = parse(args, 1);
      new RemoveAction(args[0]).execute();
    } else if (command.equals("mkdir")) {
      args = parse(args, 1);
      new MkdirAction(args[0]).execute();
    } else if (command.equals("rmdir")) {
      args = parse(args, 1);
      new RmdirAction(args[0]).execute();
    } else if (command.equals("ls")) {
      args = parse(args, 1);
      new LsAction(args[0]).execute();
    }
  }

  private static String[] parse(String[] args, int length) {
    // The command must be followed by exactly length operands.
    Assert.assertTrue(args.length == length + 1, "Expected argument of length %s, got %s", String.valueOf(length), String.valueOf(args.length - 1));
    String[] newArr = new String[length];
    // Drops the command name, so ["cp", "a", "ww:b"] with length 2 becomes ["a", "ww:b"].
    for (int i = 1; i < args.length; i++) {
      newArr[i - 1] = args[i];
    }
    return newArr;
  }
}
