/*
 * Builds ApiRequest objects for the quiz server, grouped by module into nested classes, each
 * reachable through one static field of SBApi. Every builder funnels into request, which resolves
 * the base URL, attaches the credentials and flattens the varargs name/value pairs into string
 * parameters. Calls that act without a user pass null credentials. The methods only build and
 * return requests. None of them sends anything, so callers decide when and on which thread a
 * request runs.
 */
package com.valmerix.valmerix.api;

import com.valmerix.valmerix.R;

import de.rensalio.android.framework.AppContext;
import de.rensalio.android.framework.api.ApiRequest;
import de.rensalio.android.framework.api.Credentials;

/**
 * Client of the quiz server's API: one request builder per call. Each request is a POST to
 * {@code <api_base_url>api/<module>/<action>.json}; the base URL is the resource setting
 * api_base_url. Credentials and arguments are form parameters, arrays go as name[0], name[1]...
 * and null arguments are left out.
 */
public final class SBApi {

    private SBApi() {
    }

    /**
     * params must alternate name, value. An odd length throws ArrayIndexOutOfBoundsException when
     * the last name's value is read, and every name is cast to String. For example,
     * ("valmerix/create-battle", c, "channelId", 3, "points", 50) yields channelId=3 and
     * points=50.
     */
    static ApiRequest request(String path, Credentials credentials, Object... params) {
        // The resource string is read on every call and joined by plain concatenation, with no
        // separator added. Its value must already end where "api/" can follow. A base of X gives X
        // + "api/rank/get-user-rank.json".
        ApiRequest request = new ApiRequest(AppContext.getContext().getString(R.string.api_base_url) + "api/" + path + ".json");
        // Passed as given. The anonymous builders below pass null here.
        request.setCredentials(credentials);
        for (int i = 0; i < params.length; i += 2) {
            // Only String[] is expanded. Any other non-null value, including a Boolean or an
            // Integer, goes through toString as a single parameter.
            if (params[i + 1] instanceof String[]) {
                String[] values = (String[]) params[i + 1];
                // One parameter per index, e.g. userIds {"7","9"} gives userIds[0]=7 and
                // userIds[1]=9. An empty array adds nothing, so the name is absent rather than
                // empty.
                for (int j = 0; j < values.length; j++)
                    request.putString(params[i] + "[" + j + "]", values[j]);
            } else if (params[i + 1] != null) {
                // A null value skips the whole pair, including its name. Booleans become "true" or
                // "false", and 42 becomes "42".
                request.putString((String) params[i], params[i + 1].toString());
            }
        }
        return request;
    }

    /**
     * Module builders. The nested classes hold no fields, so one shared instance each is enough.
     */
    public static final TokenAuthenticationApi tokenAuthenticationApi = new TokenAuthenticationApi();
    public static final FacebookLoginApi facebookLoginApi = new FacebookLoginApi();
    public static final PushNotificationApi pushNotificationApi = new PushNotificationApi();
    public static final ValmerixApi valmerixApi = new ValmerixApi();
    public static final UsageRestrictorApi usageRestrictorApi = new UsageRestrictorApi();
    public static final UserInformationApi userInformationApi = new UserInformationApi();
    public static final QuizApi quizApi = new QuizApi();
    public static final RankApi rankApi = new RankApi();
    public static final AchievementUserPointsRestrictorApi achievementUserPointsRestrictorApi = new AchievementUserPointsRestrictorApi();
    public static final UserPointsApi userPointsApi = new UserPointsApi();
    public static final ChatApi chatApi = new ChatApi();
    public static final HighscoreApi highscoreApi = new HighscoreApi();
    public static final RegisterApi registerApi = new RegisterApi();
    public static final DynamicPagesApi dynamicPagesApi = new DynamicPagesApi();
    public static final UserRelationApi userRelationApi = new UserRelationApi();
    public static final NotificationCenterApi notificationCenterApi = new NotificationCenterApi();
    public static final CouponsChannelsApi couponsChannelsApi = new CouponsChannelsApi();
    public static final FaqApi faqApi = new FaqApi();
    public static final CouponsApi couponsApi = new CouponsApi();
    public static final CouponsUserApi couponsUserApi = new CouponsUserApi();
    public static final PasswordForgottenApi passwordForgottenApi = new PasswordForgottenApi();
    public static final UserManagerApi userManagerApi = new UserManagerApi();

    /**
     * Both calls send only the credentials, with no further parameters.
     */
    public static final class TokenAuthenticationApi {
        public ApiRequest getToken(Credentials c) { return request("token-authentication/get-token", c); }
        public ApiRequest invalidateToken(Credentials c) { return request("token-authentication/invalidate-token", c); }
    }

    public static final class FacebookLoginApi {
        /**
         * Credentials are null here. A null facebookToken or guestHash drops just that parameter,
         * e.g. login(t, null) sends only facebookToken.
         */
        public ApiRequest login(String facebookToken, String guestHash) { return request("facebook-login/login", null, "facebookToken", facebookToken, "guestHash", guestHash); }
        public ApiRequest connect(Credentials c, String facebookToken) { return request("facebook-login/connect", c, "facebookToken", facebookToken); }
        public ApiRequest disconnect(Credentials c) { return request("facebook-login/disconnect", c); }
        public ApiRequest checkIfUserIsConnected(Credentials c) { return request("facebook-login/check-if-user-is-connected", c); }
    }

    public static final class PushNotificationApi {
        /**
         * register and unregister send the same two parameters and differ only in the action path.
         */
        public ApiRequest register(Credentials c, String service, String deviceId) { return request("push-notification/register", c, "service", service, "deviceId", deviceId); }
        public ApiRequest unregister(Credentials c, String service, String deviceId) { return request("push-notification/unregister", c, "service", service, "deviceId", deviceId); }
    }

    public static final class ValmerixApi {
        public ApiRequest getSettings() { return request("valmerix/get-settings", null); }
        public ApiRequest getChannels() { return request("valmerix/get-channels", null); }
        /**
         * includeDev goes as the string "true" or "false".
         */
        public ApiRequest getChannelsIncludingDev(boolean includeDev) { return request("valmerix/get-channels-including-dev", null, "includeDev", includeDev); }
        public ApiRequest checkInToChannel(Credentials c, int channelId) { return request("valmerix/check-in-to-channel", c, "channelId", channelId); }
        public ApiRequest checkOutFromChannel(Credentials c) { return request("valmerix/check-out-from-channel", c); }
        /**
         * Sent without credentials, so the userId parameter alone identifies the user.
         */
        public ApiRequest getUsersPlayingOnChannel(int channelId, int userId) { return request("valmerix/get-users-playing-on-channel", null, "channelId", channelId, "userId", userId); }
        public ApiRequest getGameData(int channelId) { return request("valmerix/get-game-data", null, "channelId", channelId); }
        /**
         * inputMode and forceMode go as the given strings, and spotId is boxed so it can be left
         * out. brandId 12 with spotId null sends brandId, inputMode and forceMode only, and a null
         * mode string is dropped the same way.
         */
        public ApiRequest submitBrandProposal(Credentials c, int brandId, String inputMode, String forceMode, Integer spotId) {
            return request("valmerix/submit-brand-proposal", c, "brandId", brandId, "inputMode", inputMode, "forceMode", forceMode, "spotId", spotId);
        }
        public ApiRequest getBrandProposalStatus(Credentials c, int brandSolutionId) { return request("valmerix/get-brand-proposal-status", c, "brandSolutionId", brandSolutionId); }
        public ApiRequest getAdBlockOverview(Credentials c, int advertisingBlockId) { return request("valmerix/get-ad-block-overview", c, "advertisingBlockId", advertisingBlockId); }
        /**
         * page is an int and is always sent, 0 included.
         */
        public ApiRequest getAdBlockOverviewOverallScore(Credentials c, int advertisingBlockId, int page) { return request("valmerix/get-ad-block-overview-overall-score", c, "advertisingBlockId", advertisingBlockId, "page", page); }
        public ApiRequest shareAdBlockStatistics(Credentials c, int advertisingBlockId) { return request("valmerix/share-ad-block-statistics", c, "advertisingBlockId", advertisingBlockId); }
        public ApiRequest getProphecies(Credentials c, int channelId) { return request("valmerix/get-prophecies", c, "channelId", channelId); }
        public ApiRequest quizQuestion(Credentials c) { return request("valmerix/quiz-question", c); }
        public ApiRequest getUserData(Credentials c, int userId) { return request("valmerix/get-user-data", c, "userId", userId); }
        public ApiRequest getAllEnemies(Credentials c) { return request("valmerix/get-all-enemies", c); }
        public ApiRequest getBattleData(Credentials c) { return request("valmerix/get-battle-data", c); }
        public ApiRequest getBattleRequests(Credentials c, int channelId) { return request("valmerix/get-battle-requests", c, "channelId", channelId); }
        public ApiRequest getBattleRequestCount(Credentials c, int channelId) { return request("valmerix/get-battle-request-count", c, "channelId", channelId); }
        public ApiRequest createBattle(Credentials c, int channelId, int points) { return request("valmerix/create-battle", c, "channelId", channelId, "points", points); }
        /**
         * userIds is expanded per index after channelId and points. An empty array creates the
         * request with no userIds parameter at all.
         */
        public ApiRequest createBattleWithUsers(Credentials c, int channelId, int points, String[] userIds) { return request("valmerix/create-battle-with-users", c, "channelId", channelId, "points", points, "userIds", userIds); }
        /**
         * Same userIds expansion as createBattleWithUsers, without channel or points.
         */
        public ApiRequest inviteUsersToBattle(Credentials c, String[] userIds) { return request("valmerix/invite-users-to-battle", c, "userIds", userIds); }
        public ApiRequest acceptBattleRequest(Credentials c, int battleId) { return request("valmerix/accept-battle-request", c, "battleId", battleId); }
        public ApiRequest declineBattleRequest(Credentials c, int battleId) { return request("valmerix/decline-battle-request", c, "battleId", battleId); }
        public ApiRequest kickUserFromBattle(Credentials c, int userId) { return request("valmerix/kick-user-from-battle", c, "userId", userId); }
        public ApiRequest leaveBattle(Credentials c) { return request("valmerix/leave-battle", c); }
    }

    public static final class UsageRestrictorApi {
        public ApiRequest checkUsageRestricted() { return request("usage-restrictor/check-usage-restricted", null); }
    }

    public static final class UserInformationApi {
        public ApiRequest getUserInformation(Credentials c) { return request("user-information/get-user-information", c); }
        /**
         * Sends only credentials. This builder passes no user fields.
         */
        public ApiRequest updateUserInformation(Credentials c) { return request("user-information/update-user-information", c); }
    }

    public static final class QuizApi {
        /**
         * Both ids are primitives and are always sent.
         */
        public ApiRequest respondToQuestion(Credentials c, int answerId, int questionId) { return request("quiz/respond-to-question", c, "answerId", answerId, "questionId", questionId); }
    }

    public static final class RankApi {
        public ApiRequest getUserRank(int userId) { return request("rank/get-user-rank", null, "userId", userId); }
        /**
         * withTitle goes as "true" or "false" next to the userId.
         */
        public ApiRequest getUserRankWithOptions(int userId, boolean withTitle) { return request("rank/get-user-rank-with-options", null, "userId", userId, "withTitle", withTitle); }
    }

    public static final class AchievementUserPointsRestrictorApi {
        public ApiRequest getRestrictedAchievementList(int userId) { return request("achievement-user-points-restrictor/get-restricted-achievement-list", null, "userId", userId); }
    }

    public static final class UserPointsApi {
        public ApiRequest getUserPoints(Credentials c) { return request("user-points/get-user-points", c); }
    }

    public static final class ChatApi {
        /**
         * lastMessageId is boxed, so null omits it, and a null roomIdentifier is omitted too.
         * extraData {"a"} becomes extraData[0]=a.
         */
        public ApiRequest getLatestMessages(Credentials c, Integer lastMessageId, String roomIdentifier, String[] extraData) { return request("chat/get-latest-messages", c, "lastMessageId", lastMessageId, "roomIdentifier", roomIdentifier, "extraData", extraData); }
        /**
         * Here lastMessageId is a primitive and is always sent. A null message or roomIdentifier
         * is left out.
         */
        public ApiRequest sendMessage(Credentials c, String message, String roomIdentifier, int lastMessageId) { return request("chat/send-message", c, "message", message, "roomIdentifier", roomIdentifier, "lastMessageId", lastMessageId); }
        /**
         * lastReadMessageId is always sent, and roomIdentifier only when it is non-null.
         */
        public ApiRequest getUnreadMessageCount(Credentials c, int lastReadMessageId, String roomIdentifier) { return request("chat/get-unread-message-count", c, "lastReadMessageId", lastReadMessageId, "roomIdentifier", roomIdentifier); }
    }

    public static final class HighscoreApi {
        /**
         * Sent without credentials. page and userId are both primitives and always present.
         */
        public ApiRequest getGlobalHighscore(int page, int userId) { return request("highscore/get-global-highscore", null, "page", page, "userId", userId); }
    }

    public static final class RegisterApi {
        /**
         * Credentials are null. Each of the four strings is dropped on its own when it is null,
         * e.g. a null guestHash leaves only email, password and username.
         */
        public ApiRequest registerUser(String email, String password, String username, String guestHash) { return request("register/register-user", null, "email", email, "password", password, "username", username, "guestHash", guestHash); }
    }

    public static final class DynamicPagesApi {
        /**
         * The two booleans go as "true" or "false" after pageId.
         */
        public ApiRequest getPage(int pageId, boolean withContent, boolean activeOnly) { return request("dynamic-pages/get-page", null, "pageId", pageId, "withContent", withContent, "activeOnly", activeOnly); }
    }

    public static final class UserRelationApi {
        /**
         * createUserRelation and deleteRelation send the same typeId and userId pair to different
         * actions.
         */
        public ApiRequest createUserRelation(Credentials c, int typeId, int userId) { return request("user-relation/create-user-relation", c, "typeId", typeId, "userId", userId); }
        public ApiRequest deleteRelation(Credentials c, int typeId, int userId) { return request("user-relation/delete-relation", c, "typeId", typeId, "userId", userId); }
    }

    public static final class NotificationCenterApi {
        public ApiRequest getNotificationsHistory(Credentials c, int page) { return request("notification-center/get-notifications-history", c, "page", page); }
    }

    public static final class CouponsChannelsApi {
        /**
         * Both values are ints and always sent, even when days is 0.
         */
        public ApiRequest listDays(int startTimestamp, int days) { return request("coupons-channels/list-days", null, "startTimestamp", startTimestamp, "days", days); }
    }

    public static final class FaqApi {
        public ApiRequest getAllFaqEntries() { return request("faq/get-all-faq-entries", null); }
    }

    public static final class CouponsApi {
        public ApiRequest getTypeList() { return request("coupons/get-type-list", null); }
    }

    public static final class CouponsUserApi {
        public ApiRequest getUserRequest(Credentials c, int couponTypeId) { return request("coupons-user/get-user-request", c, "couponTypeId", couponTypeId); }
    }

    public static final class PasswordForgottenApi {
        /**
         * Sent without credentials. A null email leaves the request with no parameters.
         */
        public ApiRequest requestPassword(String email) { return request("password-forgotten/request-password", null, "email", email); }
    }

    public static final class UserManagerApi {
        public ApiRequest searchUser(Credentials c, String username) { return request("user-manager/search-user", c, "username", username); }
        /**
         * No credentials and no parameters. The request carries only the action path.
         */
        public ApiRequest createGuestAccount() { return request("user-manager/create-guest-account", null); }
    }
}
