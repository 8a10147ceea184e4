package backend;

/**
 * Part of the stand-in for the app's backend server: a refused request, answered with its code and
 * message inside the usual envelope.
 */
public class ApiError extends RuntimeException {
    public static final String LOGIN_INVALID = "401";
    public static final String NO_REAL_NAME = "403";
    public static final String DESTROYED = "410";
    public static final String REFUSED = "400";

    public final String code;

    public ApiError(String code, String message) {
        super(message);
        this.code = code;
    }

    public static ApiError refused(String message) {
        return new ApiError(REFUSED, message);
    }
}
