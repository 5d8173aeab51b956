/*
 * Tests the model and validator classes under Robolectric. It checks that text validators judge
 * the whole string and name the field in their message, and that Country equality and validity
 * work. It also checks that an Order merges equal pizzas into one line item whose quantity drives
 * the count and the total.
 */
package com.pribenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import de.galradex.android.view.validation.ViewValidator;
import de.galradex.android.view.validation.textview.PhoneNumberValidator;
import de.galradex.android.view.validation.textview.ZipCodeValidator;
import de.galradex.pizzastore.model.Country;
import de.galradex.pizzastore.model.EmptyCountry;
import de.galradex.pizzastore.model.Order;
import de.galradex.pizzastore.model.Pizza;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	/**
	 * Robolectric's application context, used both to build each TextView in the helper and to
	 * construct the validators.
	 */
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Puts the text into a fresh TextView so that validate reads it as it would an on-screen
	 * field, and returns the validator's verdict.
	 */
	boolean valid(ViewValidator validator, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		return validator.validate(view);
	}

	@Test
	public void validatorsMatchTheWholeTextAndNameTheField() {
		ViewValidator phone = new PhoneNumberValidator(context);
		assertTrue(valid(phone, "+49 30 1234567"));
		assertFalse(valid(phone, "030-1234"));
		assertEquals("Phone is not a valid phone number.", phone.getErrorMessage("Phone"));
		ViewValidator zip = new ZipCodeValidator(context);
		assertTrue(valid(zip, "10115"));
		// Both a six-digit and a four-digit code fail, so only exactly five digits pass, not
		// merely at least five.
		assertFalse(valid(zip, "101150"));
		assertFalse(valid(zip, "1011"));
		assertEquals("Zip must be a zip code of five digits.", zip.getErrorMessage("Zip"));
	}

	@Test
	public void countriesAreEqualByLowerCaseIsoCodeAndValidWithNameAndCode() {
		Country germany = new Country("Germany", "DE");
		// Neither the name nor the case of the code matters: "Deutschland"/"de" equals
		// "Germany"/"DE". The hash codes must match as well, so both act as one key in a hash map.
		assertEquals(new Country("Deutschland", "de"), germany);
		assertEquals(new Country("Deutschland", "de").hashCode(), germany.hashCode());
		assertNotEquals(new Country("Germany", "AT"), germany);
		assertTrue(germany.isValid());
		// A name alone is not enough, because a null code makes the country invalid; an
		// EmptyCountry is never valid.
		assertFalse(new Country("Germany", null).isValid());
		assertFalse(new EmptyCountry().isValid());
	}

	@Test
	public void orderCountsAndPricesItsPizzas() {
		Order order = new Order();
		Pizza margherita = new Pizza("Margherita", 7.5);
		order.add(margherita);
		order.add(new Pizza("Salami", 9.0));
		order.add(new Pizza("Margherita", 7.5));
		// Both Margheritas fall into one line item, so the list holds 2 items while the count sums
		// the quantities to 3. The total is 7.5 + 9.0 + 7.5 = 24.0.
		assertEquals(2, order.getPizzas().size());
		assertEquals(3, order.getPizzasCount());
		assertEquals(24.0, order.getTotalPrice(), 0.001);
		// The first remove lowers the Margherita quantity from 2 to 1. The second drops the line
		// item entirely, which leaves only Salami at 9.0.
		order.remove(margherita);
		assertEquals(1, order.getPizzaLineItem(margherita).getQuantity());
		order.remove(margherita);
		assertNull(order.getPizzaLineItem(margherita));
		assertEquals(9.0, order.getTotalPrice(), 0.001);
	}
}
