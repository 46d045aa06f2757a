// API stand-in: a small working replacement for the app's backend, written for this project; this is
// the error a route throws to answer {"code":code,"msg":msg} without data.
package apistub;

public final class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
