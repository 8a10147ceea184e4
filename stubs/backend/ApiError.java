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
    /** Sent as the envelope's data when the app reads data on this code too. */
    public final Object data;

    public ApiError(String code, String message) {
        this(code, message, null);
    }

    public ApiError(String code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public static ApiError refused(String message) {
        return new ApiError(REFUSED, message);
    }
}
