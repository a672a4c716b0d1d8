/*
 * Comparison contract with strict and non-strict less-than tests on two objects.
 */
package com.elvenix.aquarius;

public abstract interface BiPredicate
{
  public abstract boolean isLess(Object first, Object second);
  
  public abstract boolean isLessOrEqual(Object first, Object second);
}
