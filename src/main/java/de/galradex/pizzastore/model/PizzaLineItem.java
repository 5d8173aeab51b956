/*
 * One order line: a pizza with a quantity that starts at 1. The name comes from the pizza, and
 * getTotalPrice multiplies its price by the quantity, so a 7.5 pizza times 4 gives 30.0.
 */
package de.galradex.pizzastore.model;

import java.io.Serializable;

/**
 * A pizza of an order and how many of it are ordered.
 *
 */
public class PizzaLineItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Pizza pizza;
    private int quantity;

    public PizzaLineItem(Pizza pizza) {
        this.pizza = pizza;
        this.quantity = 1;
    }

    public String getName() {
        return pizza.getName();
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * No range check is made: a quantity of 0 gives a total of 0.0.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getTotalPrice() {
        return pizza.getPrice() * quantity;
    }
}
