/*
 * Request code constants; each is non-zero, which matters because ActivityResultHelper resets its
 * stored code to 0 after a result.
 */
package PelteLor.Platform.Android;

public class PermissionCode {
    public static final int NOTIFICATION = 1;
    public static final int ADVERTISING_ID = 2;
}
