package kevin.le.smartlamp;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "kevin.le.smartlamp";

    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 54;

    public static final String VERSION_NAME = "1.24.0";

    public static final String ADR_ENVIRONMENT = "production";

    public static final String ADR_API_BASE_URL = "https://adr.vendor.example";
}
