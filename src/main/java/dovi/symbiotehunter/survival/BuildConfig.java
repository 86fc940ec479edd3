package dovi.symbiotehunter.survival;

public final class BuildConfig {
    public static final String APPLICATION_ID = "dovi.symbiotehunter.survival";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 10010;
    public static final String VERSION_NAME = "1.0.10";
}
