package com.pribenex.models;

/**
 * An item of AppHelper's cart and catalog.
 */
public class ProductListItem {
}
