/*
 * Checks postal codes by giving RegexValidator a pattern of exactly five digits, and reports a
 * failure with a localized message that inserts the field caption.
 */
package de.galradex.android.view.validation.textview;

import android.content.Context;

import com.pribenex.R;

import de.galradex.android.view.validation.ViewValidator;

public class ZipCodeValidator extends RegexValidator implements ViewValidator {

    private final static String REGEX = "[0-9]{5}";
    
    public ZipCodeValidator(Context context) {
        super(context, REGEX);
    }

    @Override
    public String getErrorMessage(String viewCaption) {
        return context.getString(R.string.validation_zipCode, viewCaption);
    }
}
