package dovi.tracker.firebase;

public final class R {
    private R() {
    }
}
