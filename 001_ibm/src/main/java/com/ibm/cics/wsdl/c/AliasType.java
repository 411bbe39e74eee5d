package com.ibm.cics.wsdl.c;

import java.util.List;

/**
 * Alias type.
 */
public class AliasType extends UserType 
{
  private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. 5697-E93 (c) Copyright Example Corp. 2004, 2005 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  private static final String SCCSID = "@(#) PIJV/WSDL/com/ibm/cics/wsdl/c/AliasType.java, PIJV, R650 1.9.1.3 08/08/14 15:38:41";
 
  private List dimensions;

  /**
   * Constructs a new <code>AliasType</code>.
   *
   * @param theAliasName type alias
   * @param theTypeName typename of aliased type
   * @param theDimensions dimensions of the alias
   */
  public AliasType(String theAliasName, String theTypeName, List theDimensions)
  {
    typeName = theTypeName;
    // The list is stored as given, without a copy, so later changes by the caller show through
    // getDimensions().
    dimensions = theDimensions;
  }

  /**
   * Returns an indication of what sub-type this is.
   *
   * @return 1, denoting an alias type
   */
  @Override
  public final int getUserType()
  {
    // Final, so every instance reports 1 for the alias sub-type.
    return 1;
  }

  /**
   * Returns the dimensions associated with this alias.
   *
   * @return a list of the dimensions
   */
  @Override
  public final List getDimensions()
  {
    return dimensions;
  }

}
