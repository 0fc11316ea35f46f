/*
 * Gathers app-wide values as public static fields: relative server paths, key and field names,
 * fixed text, and a few mutable fields for session state and listeners. Three helpers read
 * localized messages from resources on each call. No field is final, so any code in the process
 * can reassign them, and every reader sees the change.
 */
package in.gov.almerel.smartvillage.Utils;

import android.content.Context;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.callbacks.Callbacks;

public final class AppConstants {

    /**
     * Process-wide mutable flag; it lives only as long as the process and is not stored anywhere
     * by this class.
     */
    public static boolean sessionActive = false;
    /**
     * Dashboard that the login screen opens while sessionActive is set; -1 for none.
     */
    public static int dashboardType = -1;

    /**
     * Static listeners keep whatever object they reference reachable until they are reassigned or
     * set to null.
     */
    public static Callbacks.Task workAddedListener;
    public static Callbacks.Listener.Callback workUpdatedListener;

    /**
     * Paths start with a slash; those ending in '/' or, like allVillagesUrl, in '?id=' take a
     * value concatenated after them as the last segment or the id parameter.
     */
    public static String compareOtpUrl = "/API/commonapi/CompareOTP/";
    public static String citizenForgotPasswordUrl = "/api/CommentAPI/CitizenForgotPassword/";
    public static String generateCitizenOtpUrl = "/API/commonapi/GenerateOTPForCitizenUser/";
    public static String villageWorkSummaryUrl = "/api/RuralAPI/GetVillageWorksummary/";
    public static String allQuestionsUrl = "/API/commonapi/GetAllQuestion";
    public static String versionUrl = "/api/villageapi/version";
    public static String changePasswordUrl = "/API/user/Changepassword";
    public static String citizenChangePasswordUrl = "/api/CommentAPI/CitizenChangePassword";
    public static String toggleWorkStatusUrl = "/API/villageapi/ActiveDeactivateRegisteredWorkStatus/";
    public static String errorUrl = "/api/error";

    /**
     * This is the four-letter text "null", not a null reference, so it must be compared with
     * equals.
     */
    public static String nullValue = "null";
    /**
     * Text form of the same -1 used as the int default of dashboardType.
     */
    public static String defaultId = "-1";
    public static String space = " ";
    public static String naValue = "NA";
    public static String comma = ",";
    /**
     * Unicode escape U+20B9, the Indian rupee sign.
     */
    public static String rupeeSymbol = "\u20b9";

    /**
     * Needs a non-null context; the lookup runs on each call, so the text follows the context's
     * current locale.
     */
    public static String getErrorMessage(Context context) {
        return context.getResources().getString(R.string.errorMessage);
    }

    public static String getNetworkIssueMessage(Context context) {
        return context.getResources().getString(R.string.networkIssue);
    }

    public static String getSessionExpiredMessage(Context context) {
        return context.getResources().getString(R.string.sessionExpired);
    }

    /**
     * Key names, kept here so writer and reader of the same map or bundle use identical spelling.
     */
    public static String uriKey = "uri";
    public static String statusCodeKey = "statusCode";
    public static String responseKey = "response";
    public static String dataKey = "data";
    public static String sysMessageKey = "sys_message";

    public static String authorizationHeader = "Authorization";
    public static String allDistrictsUrl = "/API/commonapi/GetAllDistrict";
    /**
     * No trailing space, so a header value built from it needs a space before the token, for
     * example by joining with the space constant.
     */
    public static String bearerPrefix = "Bearer";

    public static String prefsName = "sm";
    /**
     * englishCode and punjabiCode are ISO 639-1 codes for English and Punjabi.
     */
    public static String languageKey = "language";
    public static String englishCode = "en";
    public static String punjabiCode = "pa";

    public static String typeKey = "type";
    public static String callerKey = "caller";

    /**
     * Fixed English text, not a resource, so it is not translated when the language changes.
     */
    public static String backToExitMessage = "Please click BACK again to exit";

    public static String isForcedKey = "isForced";
    public static String androidVersionKey = "androidVersion";

    public static String villageIdKey = "villageId";
    public static String villageNameKey = "villageName";
    /**
     * The capitalised field names differ from villageIdKey and villageNameKey, so the two pairs
     * are not interchangeable.
     */
    public static String villageIdField = "VillageId";
    public static String villageNameField = "VillageName";
    public static String mobileNoKey = "mobileNo";
    public static String empNameKey = "empName";
    public static String nameKey = "name";
    public static String usernameKey = "username";
    public static String blockIdKey = "blockId";
    public static String districtIdKey = "disttId";
    public static String authedKey = "authed";
    public static String locationKey = "Location";
    public static String logTag = "tagged";
    public static String isLoggedKey = "isLogged";

    public static String workSurveysByVillageUrl = "/API/CommentAPI/GetAllWorkSurveyByVillageId/";
    public static String postCommentUrl = "/API/CommentAPI/PostComment";

    public static String resendOtpUrl = "/API/commonapi/ReSendOTP/";
    public static String loginUrl = "/API/user/Login";
    public static String roleDashboardUrl = "/API/user/RoleWiseDashboard";
    public static String addPanchayatSecretaryUrl = "/API/BlockAPI/AddPanchayatSecretary";
    public static String panchayatSecretaryListUrl = "/API/BlockAPI/PanchayatSecretaryUserList";
    public static String workStatusListUrl = "/API/BlockAPI/WorkStatusList/";
    public static String villagesByBlockUrl = "/API/commonapi/GetVillageByBlockId/";
    public static String workStatusUpdateUrl = "/API/BlockAPI/WorkStatusUpdate";
    public static String workStatusEditUrl = "/API/BlockAPI/WorkStatusEdit/";
    /**
     * Unlike most paths here, the id is passed as a query parameter and must be appended directly
     * after '='.
     */
    public static String allVillagesUrl = "/API/PanchayatAPI/GetAllVillageList?id=";
    public static String citizenDetailUrl = "/API/CommentAPI/GetCitizenDetailByWorkid/";
    public static String feedbackByCitizenUrl = "/api/CommentAPI/GetFeedbackByCitizenAndWokid/";

    public static String workTypesUrl = "/API/commonapi/GetWorkTypeList";
    public static String proposedWorksUrl = "/API/commonapi/GetAllProposedWorkByWorkTypeId/";
    public static String executingAgenciesUrl = "/API/commonapi/GetExecutingAgencyList";
    public static String registeredWorksUrl = "/api/villageapi/GetRegisteredWorkListByVillage/";
    public static String addWorkUrl = "/api/villageapi/AddWork";

    public static String privacyPolicyUrl = "/API/other/privacypolicy";
    /**
     * This path has no /API segment, unlike privacyPolicyUrl, so the two cannot be derived from
     * each other.
     */
    public static String privacyPolicyPbUrl = "/other/privacypolicy/pb";

    public static String blocksByDistrictUrl = "/API/commonapi/GetBlockByDistId/";
    /**
     * The content id 1 is fixed in the path, so callers append nothing.
     */
    public static String contentUrl = "/api/commonapi/GetContent/1";

    /**
     * Citizen sign-in and sign-up both use the CommentAPI path, apart from loginUrl used under
     * /API/user.
     */
    public static String citizenLoginUrl = "/api/CommentAPI/CitizenLogin";
    public static String registerCitizenUrl = "/api/CommentAPI/RegisterCitizenUser";
}
