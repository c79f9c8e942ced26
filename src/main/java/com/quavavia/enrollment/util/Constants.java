/*
 * Shared keys, status strings, enum prefixes and request codes used across the enrollment screens,
 * held only as static final values.
 */
package com.quavavia.enrollment.util;

public class Constants {

    /**
     * Request code for the location permission request, so any code that matches the permission
     * result must use this same value.
     */
    public static final int LOCATION_PERMISSION = 123;

    // ENROLLMENT STATUS/ERRORS
    public static final String CALL_TO_ENROLL_STATUS = "CALL_TO_ENROLL";
    public static final String ENROLLMENT_SUBMITTED_STATUS = "ENROLLMENT_SUBMITTED";
    public static final String UNABLE_TO_CHANGE_OR_ENROLL_STATUS = "UNABLE_TO_CHANGE_OR_ENROLL";
    /**
     * The constant name differs from its string value, so status text must be compared against the
     * value, not the name.
     */
    public static final String MUST_ENROLL_STATUS= "REQUIRED_TO_ENROLL";
    public static final String ENROLLED_UNABLE_TO_CHANGE_STATUS = "ENROLLED_UNABLE_TO_CHANGE";
    public static final String ENROLLED_ABLE_TO_CHANGE_STATUS = "ENROLLED_ABLE_TO_CHANGE";
    public static final String CAN_ENROLL_STATUS = "CAN_ENROLL";
    public static final String VOLUNTARY_ENROLL_CHANGE_STATUS = "VOLUNTARY_ENROLL_CHANGE";

    /**
     * Holds the same string as UNABLE_TO_CHANGE_OR_ENROLL_STATUS, so both constants compare equal
     * to the same status.
     */
    public static final String UNABLE_TO_CHANGE_OR_ENROLL = "UNABLE_TO_CHANGE_OR_ENROLL";
    /**
     * Holds the same string as ENROLLED_UNABLE_TO_CHANGE_STATUS, so either constant can be used
     * for the same check.
     */
    public static final String ENROLLED_UNABLE_TO_CHANGE = "ENROLLED_UNABLE_TO_CHANGE";

    // AVAILABLE PLANS KEYS
    public static final String NETWORK_POSITION_KEY = "network_position_key";
    public static final String AVAILABLE_PLANS_LIST_KEY = "available_plans_list_key";

    // Plan selection guest finished
    public static final String PLAN_SKIP_PROVIDER = "plan_skip_provider"; // Skipped the find a provider page.
    public static final String PLAN_SKIP_PROVIDER_TO_FINISH = "plan_skip_provider_to_finish"; // skipped find provider page and made all selections
    public static final String SELECTED_PLAN_KEY = "selected_plan_key"; // the plan selected
    public static final String PLAN_TO_PROVIDER = "plan_to_provider"; // plan first -> provider
    public static final String PROVIDER_TO_PLAN = "provider_to_plan"; // provider first -> plan
    public static final String PLAN_AND_PROVIDER_TO_FINISH = "plan_and_provider_to_finish"; // plan then provider search completed successfully
    public static final String SELECTED_PROVIDER_KEY = "selected_provider_key"; 

    public static final String PROVIDER_AND_PLAN_TO_FINISH = "provider_and_plan_to_finish"; // provider then plan search completed successfully
  
    /**
     * A bare value list name, unlike the dotted ENUM prefixes below, which need an entry appended
     * before use.
     */
    public static final String ENROLLMENT_TERMS_KEY = "EnumEnrollmentTerm";
    public static final String PROGRAM_TLRP = "TLRP";

    public static final String enrolledWithFauxError = "-----------------";
    /**
     * Viewer prefix that ends in an equals sign, so a document address is appended directly after
     * it to form the full viewer address.
     */
    public static final String googleDocsUrl = "http://docs.google.com/viewer?url=";
    public static final String ENROLLMENT_STATE = "current_enrollment_state";

    /**
     * These prefixes end with a dot so that an entry code can be appended directly, for example
     * COUNTY_ENUM followed by a county code gives one county's key.
     */
    public static final String ACCESSIBILITY_ENUM = "ENUM.EnumAccessibilityIndicator.";
    public static final String COUNTY_ENUM = "ENUM.EnumCounty.";
    public static final String COUNTY_KEY = "EnumCounty";
    public static final String LANGUAGE_ENUM = "ENUM.EnumLanguage.";
    public static final String SPECIALTY_KEY = "ENUM.ProviderSpecialtyGrouping";
    public static final String SUBSPECIALTY_KEY = "ENUM.EnumProviderSpecialty";
    public static final String SUCCESSFUL_ENROLLMENT_LABELS = "successful_enrollment_labels";
    /**
     * Key name for a value list, distinct from the list names such as COUNTY_KEY and
     * DISENROLLMENT_REASONS that are looked up under it.
     */
    public static final String VALUE_LIST_KEY = "valueListName";

    public static final String COMPARE_PLANS_URL = "https://portal.example/choose/compare-plans-1";

    public static final String DISENROLLMENT_REASONS = "EnumDisenrollmentReason";

    public static final String MAXSTRING_KEY = "key";

    /**
     * Two-letter language codes in the form LanguageContextWrapper compares against the configured
     * locale's language.
     */
    public static final String ENGLISH_LANGUAGE_CODE = "en";
    public static final String SPANISH_LANGUAGE_CODE = "es";

}
