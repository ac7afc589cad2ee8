/*
 * One shell command, built from its arguments and run by execute.
 */
package org.belvenex.wondershell;

public interface Action {
  void execute();
}
