package app.keys;

/**
 * Fields are public static and not final, so any code can reassign a key. Values ending in an
 * underscore are prefixes that need a suffix appended to form a full key.
 */
public class StorageKeys {
	// Device id
	public static String deviceId = "KEY_DEVICE_ID";
	public static String imei = "KEY_IMEI"; // IMEI
	public static String currentDevice = "KEY_CURRENTDEVICE"; // Current device
	public static String stbName = "KEY_STBNAME"; // Set-top box name
	public static String wifiInfo = "KEY_WIFIINFO_";// Wi-Fi info prefix
	/**
	 * Keys match by exact string, so these lowercase names without the KEY_ prefix must stay as
	 * written.
	 */
	public static String firstShowName = "first_show_name";

    // Saved comments
    public static String saveComments = "save_comments";
    // Saved replies
    public static String saveReply = "save_reply";
    // Saved comment details
    public static String saveCommentsDetail = "save_comments_detail";
    // Saved reply details
    public static String saveReplyDetail = "save_reply_detail";
    // Saved comment detail votes
    public static String saveCommentsDetailVote = "save_comments_detail_vote";
    // Saved reply detail votes
    public static String saveReplyDetailVote = "save_reply_detail_vote";

	// Prefix for an edited lineup
	public static String lineupEdited = "KEY_LINEUP_EDITED_";
	// Prefix for the default lineup
	public static String lineupDefault = "KEY_LINEUP_DEFAULT_";

	/**
	 * Prefixes, like the lineup keys; each needs a suffix appended before use.
	 */
	public static String deviceSelectedTab = "KEY_DEVICE_SELECTEDTAB_";
	public static String stbSelectedTab = "KEY_STB_SELECTEDTAB_";
	public static String acModelState = "KEY_AC_MODEL_STATE_";

	// TV wall aimed notice
	public static String tvwallAimedNotice = "KEY_TVWALL_AIMED_NOTICE";
	// TV wall picture aimed notice
	public static String tvwallPicAimedNotice = "KEY_TVWALL_PIC_AIMED_NOTICE";

	// Users creation time
	public static String userCreateTime = "KEY_USER_CREATETIME";

	// Prefix for whether the remote can be changed
	public static String remoteChangeAble = "KEY_REMOTE_CHANGE_ABLE_";

	// First TV device added
	public static String tvFirstAdd = "KEY_TV_FIRST_ADD";
	/**
	 * Changing any value here leaves entries saved under the old string unread.
	 */
	public static String opEreaId = "OP_EREAID";
	public static String opSpId = "OP_SPID";

	// Lead page shown
	public static String showLeadPage = "KEY_SHOW_LEAD_PAGE";

	// Open the lineup chooser
	public static String openChooseLineup = "KEY_OPEN_CHOOSELINEUP";

	public static String firstAddOnlyOneOrModel = "KEY_FIRST_ADD_ONLY_ONE_OR_MODEL";

	public static String autoAddNumber = "KEY_AUTO_ADD_NUMBER";

	public static String createChannelFirst = "KEY_CREATECHANNEL_FIRST";

	// Lineup setting: prefer HD
	public static String lineupSettingPreferHd = "KEY_LINEUPSETTING_PREFER_HD";

	// Create-channel dialog
	public static String createChannelDialog = "KEY_CREATECHANNEL_DIALOG";

	// Test code tip count
	public static String testCodeTipNum = "KEY_TESTCODE_TIP_NUM";

	// Device used the TV wall
	public static String deviceUsedTvwall = "KEY_DEVICE_USEDTVWALL";
    // Upload IR info
    public static String uploadIrInfo = "KEY_UPLOAD_IRINFO";
}
