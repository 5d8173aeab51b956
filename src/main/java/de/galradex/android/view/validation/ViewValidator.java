package de.galradex.android.view.validation;

import android.view.View;

/**
 * A generic view validator interface.
 *
 */
public interface ViewValidator {

    /**
     * Validates the given <code>View</code> and returns whether the validation
     * ended successfully.
     *
     * @param view The <code>View</code> to be validated.
     * @return Whether the validation ended successfully.
     */
    boolean validate(View view);

    /**
     * Returns the validation errorMessage. The returned errorMessage depends on
     * the used implementation.
     *
     * @param viewCaption The caption of the view to which this
     *                    <code>ViewValidator</code> belongs
     * @return The validation errorMessage.
     */
    String getErrorMessage(String viewCaption);
}
