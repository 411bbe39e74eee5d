package com.ibm.cics.wsdl.c;

import java.util.List;

/**
 * A type a C header defines (a typedef): the type it stands for and the array dimensions it adds.
 */
public abstract class UserType
{
  protected String typeName;

  /**
   * @return the kind of user type (1 for an alias)
   */
  public abstract int getUserType();

  /**
   * @return the array dimensions (Integer), outermost first; empty or null for none
   */
  public List getDimensions()
  {
    return null;
  }

  /**
   * @return the name of the type this one stands for
   */
  public String getTypeName()
  {
    return typeName;
  }
}
