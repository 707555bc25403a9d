package talvolix.totalvideoconverter;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
