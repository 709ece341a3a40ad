/*
 * Holds the app's shared string constants: the server base URL plus identifiers for hints, game
 * levels, point conversion, payment-method edits and local notifications. It has no behaviour.
 */
package innovation.backspace.funbucks;

public class constants {

    /**
     * Host only, with no path and no trailing slash.
     */
    public static final String BASE_URL = "https://api.rewards.example";

    /**
     * Where these values serve as keys, lookups match the exact string, so changing a value,
     * rather than the field name, changes which entry is found.
     */
    public static final String FAQ_INFO = "faq_info";
    public static final String PREF_NAME = "pref_name_simple";
    public static final String WELCOME_TOTAL_ZERO = "WELCOME_TOTAL_ZERO";
    public static final String WATCH_VIDEO_TO_GET_GEMS = "WATCH_VIDEO_TO_GET_GEMS";

    public static final String GET_EARNING = "get_earning";

    public static final String GENERATE_JACKPOT = "generate_jackpot";
    public static final String BUBBLE_FUN_GAME_HINT = "BUBBLE_FUN_GAME_HINT";
    public static final String BUBBLE_FUN_GAME_HINT3 = "BUBBLE_FUN_GAME_HINT3";
    public static final String BUBBLE_FUN_GAME_HINT4 = "BUBBLE_FUN_GAME_HINT4";
    public static final String PUZZLE_GAME_HINT = "PUZZLE_GAME_HINT";

    public static final String COLOR_FUN_GAME_HINT = "EAT_CIRCLE_GAME_HINT";
    public static final String EAT_CIRCLE_GAME_HINT = "EAT_CIRCLE_GAME_HINT";
    public static final String SPIN_MAGIC_WHEEL = "SPIN_MAGIC_WHEEL";
    /**
     * The three level values share the game_level prefix with GAME_LEVEL and differ only in their
     * suffix.
     */
    public static final String GAME_POINT_ID = "game_point_id";
    public static final String GAME_LEVEL = "game_level";
    public static final String GAME_LEVEL_EASY = "game_level_easy";
    public static final String GAME_LEVEL_MEDIUM = "game_level_medium";
    public static final String GAME_LEVEL_HARD = "game_level_hard";
    public static final String POINT_CONVERSION_RATE = "point_conversion_rate";
    /**
     * These three values end in "_edit" although the field names end in ADD. Callers see only the
     * value.
     */
    public static final String ESEWA_ADD = "esewa_edit";
    public static final String KHALTI_ADD = "khalti_edit";
    public static final String RECHARGE_ADD = "recharge_edit";
    //Local notification
    public static final String EXPONENTIAL_NOTIFICATION_DURATION = "EXPONENTIAL_NOTIFICATION_DURATION";
    public static final String ACTUAL_NOTIFICATION_DURATION = "ACTUAL_NOTIFICATION_DURATION";
    /**
     * Kept as a String of digits rather than an int, like the other notification identifiers here.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "default";
    public static String LOCAL_NOTIFICATION_ID = "LOCAL_NOTIFICATION_ID";
    public static String LOCAL_NOTIFICATION_CHANNEL = "LOCAL_NOTIFICATION_CHANNEL";
    public static String LOCAL_NOTIFICATION_BUNDLE = "watch_video_notification_bundle";
}
