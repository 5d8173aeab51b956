package com.pribenex.cart;

/**
 * Declares no members and adds nothing beyond Object.
 */
public class CParameterExpandableListAdapter  {
}
