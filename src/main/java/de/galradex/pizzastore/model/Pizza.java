/*
 * A named pizza with its price. The fixed serialVersionUID lets serialized pizzas be read back as
 * long as the fields stay the same.
 */
package de.galradex.pizzastore.model;

import java.io.Serializable;

/**
 * A pizza POJO.
 *
 */
public class Pizza implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private double price;

    public Pizza(String name, double price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}
