package com.elvenix.aquarius;

public abstract interface BiPredicate
{
  public abstract boolean accepts(Object first, Object second);
  
  public abstract boolean rejects(Object first, Object second);
}
