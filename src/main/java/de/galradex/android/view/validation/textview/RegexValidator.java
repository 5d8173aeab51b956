/*
 * Checks a view's text against one pattern given at construction. validate casts the view to
 * TextView and compiles the pattern on every call through String.matches. The context is kept for
 * subclasses.
 */
package de.galradex.android.view.validation.textview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.galradex.android.view.validation.ViewValidator;

/**
 * Validates a <code>TextView</code> whose whole text must match a regular expression.
 */
public abstract class RegexValidator implements ViewValidator {

    protected Context context;
    private String regex;

    public RegexValidator(Context context, String regex) {
        this.context = context;
        this.regex = regex;
    }

    @Override
    public boolean validate(View view) {
        return ((TextView) view).getText().toString().matches(regex);
    }
}
