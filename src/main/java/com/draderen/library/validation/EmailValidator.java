package com.draderen.library.validation;

import java.util.regex.Pattern;

/**
 * Checks the form of an email address typed by the user: a local part, one '@' and a domain with
 * at least one dot, no spaces.
 */
public final class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]+$");

    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
