package talvolix.totalvideoconverter;

// Values shared by all screens

public class Glob {

	// ad unit ids handed to the ad service; these are no real ids
	public static String Banner = "banner-ad-unit-id";
	public static String Interstitial = "interstitial-ad-unit-id";

	// market page of this app, opened by Rate us
	public static String package_name = "market://details?id=talvolix.totalvideoconverter";

	// the chosen video's file path and file name
	public static String video_filepath = "";
	/**
	 * Both are set together by MainActivity. video_name is the last part of the path, e.g. "my
	 * clip, 1.mp4", and may hold spaces.
	 */
	public static String video_name = "";

	// extension of the output file, which decides its container
	public static String video_format = ".mp4";

	// the converted file that Video_preview plays
	public static String output_filepreview_name = "";

	// slice length in milliseconds
	public static int difference;

	public static int videoheight, videowidth;

	// 1 once the user paused playback
	public static int user_paused;

	// which pair of slide animations the next touch runs
	public static int slideshow;
}
