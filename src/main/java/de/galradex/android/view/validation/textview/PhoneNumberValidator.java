/*
 * Checks phone-number text by giving RegexValidator a pattern made of digits, plus signs and
 * whitespace, and reports a failure with a localized message that names the field.
 */
package de.galradex.android.view.validation.textview;

import android.content.Context;

import com.pribenex.R;

import de.galradex.android.view.validation.ViewValidator;

public class PhoneNumberValidator extends RegexValidator implements
		ViewValidator {

	private final static String REGEX = "[0-9+\\s+]+";

	public PhoneNumberValidator(Context context) {
		super(context, REGEX);
	}

	@Override
	public String getErrorMessage(String viewCaption) {
		return context.getString(R.string.validation_phone, viewCaption);
	}
}
