/*
 * Carries no fields; only its fixed serialVersionUID is set.
 */
package de.galradex.pizzastore.model;

import java.io.Serializable;

/**
 * The customer's data of an order.
 *
 */
public class UserData implements Serializable {

    private static final long serialVersionUID = 1L;
}
