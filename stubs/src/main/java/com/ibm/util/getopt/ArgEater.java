/*
 * Stand-in for the shell's command-line library (com.ibm.util.getopt), which can't be had: a part
 * of a command's spec that takes some of its words.
 */
package com.ibm.util.getopt;

public abstract class ArgEater
{
  /** Takes this part's words from args, starting at pos, and answers the position after them.
    * @throws IllegalArgumentException when a word is wrong or missing
    */
  abstract int eat(String[] args, int pos);

  /** Forgets what the last parse set. */
  abstract void reset();
}
