/*
 * Maps a status code to a user-facing message. Three API codes and one internal code get specific
 * text, and any other code falls back to the generic retry message.
 */
package co.wellafen.famous.utils;

public class ApiErrors {
    public static final int INTERNAL_ERROR = 1000;
    public static final int API_ERROR_TOO_MANY_PETS = 413;
    public static final int API_YOU_ALREADY_IN = 412;
    public static final int API_INVALID_INVITE_CODE = 400;

    public static String getErrorMessage(int statusCode) {
        // This default is kept when no case matches; for example, a status of 500 returns this
        // text.
        String message = "Oops, there was a problem processing your request. Please try again later!";
        switch (statusCode) {
            case API_ERROR_TOO_MANY_PETS:
                message = "You're the biggest fan of too many people! Unfan some and try again?";
                break;
            case API_YOU_ALREADY_IN:
                message = "You are already in!";
                break;
            case API_INVALID_INVITE_CODE:
                message = "The code is invalid. Try again!";
                break;
            case INTERNAL_ERROR:
                message = "Error, please try again.";
                break;
        }
        return message;
    }
}
