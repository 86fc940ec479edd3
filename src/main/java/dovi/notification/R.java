package dovi.notification;

public final class R {
    private R() {
    }
}
