package jewel.android.bloodbank;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
