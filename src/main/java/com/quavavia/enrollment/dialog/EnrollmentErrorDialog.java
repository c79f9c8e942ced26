package com.quavavia.enrollment.dialog;

import com.quavavia.enrollment.api.model.ValidationError;

import java.util.List;

/**
 * Holds the row type of the enrollment error list (EnrollmentErrorAdapter).
 */
public class EnrollmentErrorDialog {

    /**
     * One beneficiary's name with the validation errors of their enrollment request.
     */
    public static class DisplayValue {
        private final String name;
        private final List<ValidationError> error;

        public DisplayValue(String name, List<ValidationError> error) {
            this.name = name;
            this.error = error;
        }

        public List<ValidationError> getError() {
            return error;
        }

        public String getName() {
            return name;
        }
    }
}
