/*
 * Binding property ids; _all is 0, indexing the mapper's name table.
 */
package com.rallaria;

public class BR {
  public static final int _all = 0;

}
