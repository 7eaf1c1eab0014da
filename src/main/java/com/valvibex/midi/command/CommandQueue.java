/*
 * Queues MidiCommand objects and later runs them in one batch, in the order they were added.
 * enqueue drops null and any command whose action is already waiting, so each action has at most
 * one pending command. Every list access holds one private lock, and getInstance returns one
 * lazily created shared queue.
 */
package com.valvibex.midi.command;

import java.util.ArrayList;
import java.util.Iterator;

public final class CommandQueue {

  private static CommandQueue instance = null;
  private Object lock;
  private ArrayList commands;

  public CommandQueue() {
    lock = new Object();
    commands = new ArrayList();
  }

  public static final synchronized CommandQueue getInstance() {
    if (instance == null) {
      instance = new CommandQueue();
    }
    return instance;
  }

  /**
   * Duplicates are found with MidiCommand.matches, which compares only the action, so the first
   * queued command for an action keeps its arguments.
   */
  public final void enqueue(MidiCommand cmd) {

    if (cmd == null) {
      return;
    }

    
    synchronized(lock) {
      // Do not add same command repeatedly into the queue.
      Boolean exists = false;
      for( Iterator it = commands.iterator(); it.hasNext(); ) {
        MidiCommand myCmd = (MidiCommand)it.next();
        if (myCmd.matches(cmd)) {
          exists = true;
          break;
        }
      }

      if (!exists) {
        commands.add(cmd);
      }
    }
  }

  public final void executeAll() {
    synchronized(lock) {
      while(commands.size() > 0) {
        MidiCommand cmd = (MidiCommand)commands.get(0);
        // The command is removed only after execute returns, so if execute throws, it and every
        // later command stay queued for the next call.
        cmd.execute();
        commands.remove(0);
      }
    }
  }

  public final int count() {
    synchronized(lock) {
      return commands.size();
    }
  }
}
