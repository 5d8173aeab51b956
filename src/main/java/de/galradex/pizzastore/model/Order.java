/*
 * Collects the ordered pizzas as line items keyed by pizza name, together with a UserData. add and
 * remove keep at most one line item per name and change its quantity. getPizzasCount and
 * getTotalPrice recompute their sums over the items on every call.
 */
package de.galradex.pizzastore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A POJO that represents an order.
 *
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserData userData;
    /** A list of ordered pizzas and their quantity. */
    private List<PizzaLineItem> pizzas;
    
    public Order() {
        pizzas = new ArrayList<PizzaLineItem>();
        userData = new UserData();
    }
    
    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }
    
    public List<PizzaLineItem> getPizzas() {
        return pizzas;
    }

    /**
     * A pizza whose name already has an item only raises that item's quantity by one, so adding
     * the same name twice leaves a single entry.
     */
    public void add(Pizza pizza) {        
        PizzaLineItem pizzaItem = getPizzaLineItem(pizza);
        if (pizzaItem != null) {
            pizzaItem.setQuantity(pizzaItem.getQuantity() + 1);
        } else {
            pizzas.add(new PizzaLineItem(pizza));
        }
    }
    
    public void remove(Pizza pizza) {
        PizzaLineItem pizzaItem = getPizzaLineItem(pizza);
        if (pizzaItem == null) {
            return;
        }
        // At quantity 1 the item is dropped rather than set to zero, so no zero-quantity item
        // stays in the list; removing a name that isn't present changes nothing.
        if (pizzaItem.getQuantity() == 1) {
            pizzas.remove(pizzaItem);
        } else {
            pizzaItem.setQuantity(pizzaItem.getQuantity() - 1);
        }
    }
    
    public PizzaLineItem getPizzaLineItem(Pizza pizza) {
        for (PizzaLineItem pizzaItem : pizzas) {
            if (pizzaItem.getName().equals(pizza.getName())) {
                return pizzaItem;
            }
        }
        return null;
    }
    
    /**
     * Replaces the list instead of clearing it, so a list obtained earlier from getPizzas keeps
     * its old items.
     */
    public void removePizzas() {
        pizzas = new ArrayList<PizzaLineItem>();
    }
    
    public int getPizzasCount() {
        int result = 0;
        for (PizzaLineItem pizza : pizzas) {
            result += pizza.getQuantity();
        }
        return result;
    }
    
    public double getTotalPrice() {
        double result = 0.0;
        for (PizzaLineItem pizza : pizzas) {
            result += pizza.getTotalPrice();
        }
        return result;
    }
}
