/*
 * A placeholder country whose name and code are both empty, so isValid is false, and it equals any
 * Country whose code is empty.
 */
package de.galradex.pizzastore.model;

import java.io.Serializable;

/**
 * An empty country POJO that can be used for selecting a country.
 *
 */
public class EmptyCountry extends Country implements Serializable {

    private static final long serialVersionUID = 1L;

    public EmptyCountry() {
        super("", "");
    }
}
