/*
 * Data binding id table; it holds only the _all entry.
 */
package com.cyvevel.three.mirror;

public class BR {
  public static final int _all = 0;
}
