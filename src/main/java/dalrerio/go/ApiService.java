/*
 * Declares the backend contract as a Retrofit interface, which Retrofit turns into an
 * implementation; the fragments get that instance from AppController.getApiService() and enqueue
 * each Call with a Callback, as ProfileOpenSettingFragment does. The startup and device calls at
 * the top carry no onetimeKey, and from getLoginUserData on every call carries the session key as
 * its first field. Parameters of type int are always written into the form, since a primitive
 * cannot be null, while String and RequestBody arguments may be null and so left out. A returned
 * Call runs once; resending needs a clone or a new call.
 */
package dalrerio.go;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's backend calls (Retrofit). Every call is {@code POST api/<methodName>}: a form with one field per
 * argument, a multipart body for the two upload calls, and no body for the calls without arguments. Retrofit
 * leaves out a null argument, which the server reads as "not set". Each reply body is one JSON string whose text
 * is the array that {@code Utilities.getSingleArray} or {@code Utilities.getMultipleArray} parses.
 * The session key is sent as {@code onetimeKey}.
 */
public interface ApiService {

    // ---- Startup, device checks and registration ----

    @FormUrlEncoded
    @POST("api/activate")
    Call<String> activate(@Field("language") String language, @Field("country") String country,
                          @Field("platform") int platform, @Field("packageName") String packageName,
                          @Field("androidId") String androidId, @Field("userAgent") String userAgent,
                          @Field("advertisingId") String advertisingId, @Field("appsflyerId") String appsflyerId,
                          @Field("appsflyerMediaSource") String appsflyerMediaSource,
                          @Field("appsflyerCampaign") String appsflyerCampaign);

    /**
     * Carries the device fields of activate but no language, country or AppsFlyer values; platform
     * is always present.
     */
    @FormUrlEncoded
    @POST("api/inspectStartUp")
    Call<String> inspectStartUp(@Field("androidId") String androidId, @Field("platform") int platform,
                                @Field("packageName") String packageName, @Field("userAgent") String userAgent,
                                @Field("advertisingId") String advertisingId);

    /**
     * The same device fields as inspectStartUp with uid in front; form fields go out in parameter
     * order.
     */
    @FormUrlEncoded
    @POST("api/inspectInit")
    Call<String> inspectInit(@Field("uid") String uid, @Field("androidId") String androidId,
                             @Field("platform") int platform, @Field("packageName") String packageName,
                             @Field("userAgent") String userAgent, @Field("advertisingId") String advertisingId);

    /**
     * Only the app's version name and package name are sent, with no device or session field.
     */
    @FormUrlEncoded
    @POST("api/homesAndroid")
    Call<String> homesAndroid(@Field("versionName") String versionName, @Field("packageName") String packageName);

    @POST("api/checkVersion")
    Call<String> checkVersion();

    @POST("api/checkFunction")
    Call<String> checkFunction();

    @POST("api/isReject")
    Call<String> isReject();

    /**
     * sexCd is always sent, while inviteCode and the two AppsFlyer strings drop out of the form
     * when null.
     */
    @FormUrlEncoded
    @POST("api/provisionalRegist")
    Call<String> provisionalRegist(@Field("uid") String uid, @Field("sexCd") int sexCd,
                                   @Field("androidId") String androidId, @Field("inviteCode") String inviteCode,
                                   @Field("appsflyerMediaSource") String appsflyerMediaSource,
                                   @Field("appsflyerCampaign") String appsflyerCampaign);

    /**
     * The only startup call with a secretKey and a location; latitude and longitude are Strings,
     * so they travel in whatever format the caller gives them.
     */
    @FormUrlEncoded
    @POST("api/init")
    Call<String> init(@Field("secretKey") String secretKey, @Field("latitude") String latitude,
                      @Field("longitude") String longitude, @Field("androidId") String androidId,
                      @Field("versionName") String versionName, @Field("userAgent") String userAgent,
                      @Field("packageName") String packageName, @Field("advertisingId") String advertisingId,
                      @Field("appsflyerId") String appsflyerId,
                      @Field("appsflyerMediaSource") String appsflyerMediaSource,
                      @Field("appsflyerCampaign") String appsflyerCampaign);

    @POST("api/inspectImageList")
    Call<String> inspectImageList();

    /**
     * A single int field, so the form always has exactly one entry.
     */
    @FormUrlEncoded
    @POST("api/inspectNothing")
    Call<String> inspectNothing(@Field("isOtherApps") int isOtherApps);

    /**
     * Only the platform int is sent; inspectSelfTransition adds the device and package strings.
     */
    @FormUrlEncoded
    @POST("api/inspectOtherTransition")
    Call<String> inspectOtherTransition(@Field("platform") int platform);

    @FormUrlEncoded
    @POST("api/inspectSelfTransition")
    Call<String> inspectSelfTransition(@Field("platform") int platform, @Field("androidId") String androidId,
                                       @Field("packageName") String packageName);

    // ---- Account, profile and settings ----

    @FormUrlEncoded
    @POST("api/getLoginUserData")
    Call<String> getLoginUserData(@Field("onetimeKey") String onetimeKey, @Field("mode") int mode);

    /**
     * Every profile value here is a String, birthDate and the coordinates included, so the server
     * receives the caller's own formatting.
     */
    @FormUrlEncoded
    @POST("api/userRegist")
    Call<String> userRegist(@Field("onetimeKey") String onetimeKey, @Field("nickName") String nickName,
                            @Field("address") String address, @Field("countryCd") String countryCd,
                            @Field("birthDate") String birthDate, @Field("latitude") String latitude,
                            @Field("longitude") String longitude);

    /**
     * Each text value, even height and avatarCd, must be wrapped by the caller in a RequestBody;
     * picture and movie carry their part name inside the MultipartBody.Part, which is why their
     * annotations have none.
     */
    @Multipart
    @POST("api/registProfile")
    Call<String> registProfile(@Part("onetimeKey") RequestBody onetimeKey,
                               @Part("selfIntroduction") RequestBody selfIntroduction,
                               @Part("height") RequestBody height, @Part("param1") RequestBody param1,
                               @Part("param2") RequestBody param2, @Part("param3") RequestBody param3,
                               @Part("param4") RequestBody param4, @Part("param5") RequestBody param5,
                               @Part("avatarCd") RequestBody avatarCd,
                               @Part MultipartBody.Part picture, @Part MultipartBody.Part movie);

    /**
     * Only the session key is sent.
     */
    @FormUrlEncoded
    @POST("api/getAvatars")
    Call<String> getAvatars(@Field("onetimeKey") String onetimeKey);

    /**
     * The mail address and password go as two form fields beside the session key.
     */
    @FormUrlEncoded
    @POST("api/registMailAddress")
    Call<String> registMailAddress(@Field("onetimeKey") String onetimeKey, @Field("mailAddress") String mailAddress,
                                   @Field("password") String password);

    /**
     * All four switches are ints and always go out together, so a caller changing one must pass
     * the current values of the other three.
     */
    @FormUrlEncoded
    @POST("api/registSettings")
    Call<String> registSettings(@Field("onetimeKey") String onetimeKey, @Field("lockLocation") int lockLocation,
                                @Field("rejectRandom") int rejectRandom, @Field("notification") int notification,
                                @Field("notificationSound") int notificationSound);

    /** The profile-visibility setting: openCd is an index into the app's profileOpenCds. */
    @FormUrlEncoded
    @POST("api/registProfileOpen")
    Call<String> registProfileOpen(@Field("onetimeKey") String onetimeKey, @Field("openCd") int openCd);

    /**
     * A null fcmToken leaves only the session key in the form.
     */
    @FormUrlEncoded
    @POST("api/registNotification")
    Call<String> registNotification(@Field("onetimeKey") String onetimeKey, @Field("fcmToken") String fcmToken);

    /**
     * The filter fields are the same String conditions that thumbnailSearch takes, from sex to
     * word, joined by the two int switches and a message with its int messageFlag.
     */
    @FormUrlEncoded
    @POST("api/crossingRegistSettings")
    Call<String> crossingRegistSettings(@Field("onetimeKey") String onetimeKey,
                                        @Field("crossingNotice") int crossingNotice,
                                        @Field("crossingArea") int crossingArea, @Field("sex") String sex,
                                        @Field("age1") String age1, @Field("age2") String age2,
                                        @Field("height1") String height1, @Field("height2") String height2,
                                        @Field("param1") String param1, @Field("param2") String param2,
                                        @Field("param3") String param3, @Field("param4") String param4,
                                        @Field("param5") String param5, @Field("attachment") String attachment,
                                        @Field("word") String word, @Field("messageFlag") int messageFlag,
                                        @Field("message") String message);

    /**
     * Only the session key is sent; secessionExecute then takes a reasonId int.
     */
    @FormUrlEncoded
    @POST("api/getSecessionOptions")
    Call<String> getSecessionOptions(@Field("onetimeKey") String onetimeKey);

    /**
     * reasonId is an int and always sent.
     */
    @FormUrlEncoded
    @POST("api/secessionExecute")
    Call<String> secessionExecute(@Field("onetimeKey") String onetimeKey, @Field("reasonId") int reasonId);

    /**
     * The message text is a plain form field and is URL-encoded by Retrofit.
     */
    @FormUrlEncoded
    @POST("api/sendInquiry")
    Call<String> sendInquiry(@Field("onetimeKey") String onetimeKey, @Field("message") String message);

    /**
     * Session key only.
     */
    @FormUrlEncoded
    @POST("api/getHelpContents")
    Call<String> getHelpContents(@Field("onetimeKey") String onetimeKey);

    /**
     * Session key only; sendInvitationCode sends a code back with inviteCode.
     */
    @FormUrlEncoded
    @POST("api/getInvitationCode")
    Call<String> getInvitationCode(@Field("onetimeKey") String onetimeKey);

    /**
     * A null inviteCode leaves the form with the session key alone.
     */
    @FormUrlEncoded
    @POST("api/sendInvitationCode")
    Call<String> sendInvitationCode(@Field("onetimeKey") String onetimeKey, @Field("inviteCode") String inviteCode);

    // ---- Main screen extras ----

    @FormUrlEncoded
    @POST("api/getUnreadCount")
    Call<String> getUnreadCount(@Field("onetimeKey") String onetimeKey);

    /**
     * Session key only, as for getUnreadCount.
     */
    @FormUrlEncoded
    @POST("api/checkInformations")
    Call<String> checkInformations(@Field("onetimeKey") String onetimeKey);

    /**
     * Session key only.
     */
    @FormUrlEncoded
    @POST("api/getCampaignBanner")
    Call<String> getCampaignBanner(@Field("onetimeKey") String onetimeKey);

    /**
     * Session key only.
     */
    @FormUrlEncoded
    @POST("api/getInformalPaymentUrl")
    Call<String> getInformalPaymentUrl(@Field("onetimeKey") String onetimeKey);

    // ---- Points and billing ----

    @FormUrlEncoded
    @POST("api/getProductIds")
    Call<String> getProductIds(@Field("onetimeKey") String onetimeKey);

    /**
     * The three purchase strings are not checked here; any that is null is dropped from the form.
     */
    @FormUrlEncoded
    @POST("api/androidInAppBilling")
    Call<String> androidInAppBilling(@Field("onetimeKey") String onetimeKey, @Field("productId") String productId,
                                     @Field("orderId") String orderId, @Field("purchaseToken") String purchaseToken);

    /**
     * Two-argument overload: its form has no targetUserId field at all.
     */
    @FormUrlEncoded
    @POST("api/getActionPoint")
    Call<String> getActionPoint(@Field("onetimeKey") String onetimeKey, @Field("actionCd") int actionCd);

    /**
     * Same endpoint with targetUserId added; Retrofit tells the overloads apart by Java signature,
     * the server only by which fields arrive.
     */
    @FormUrlEncoded
    @POST("api/getActionPoint")
    Call<String> getActionPoint(@Field("onetimeKey") String onetimeKey, @Field("actionCd") int actionCd,
                                @Field("targetUserId") int targetUserId);

    /**
     * point and targetUserId are ints, so both are always sent, even as 0.
     */
    @FormUrlEncoded
    @POST("api/usePoint")
    Call<String> usePoint(@Field("onetimeKey") String onetimeKey, @Field("actionCd") int actionCd,
                          @Field("point") int point, @Field("targetUserId") int targetUserId);

    // ---- Member search ----

    @FormUrlEncoded
    @POST("api/provisionalSearch")
    Call<String> provisionalSearch(@Field("onetimeKey") String onetimeKey, @Field("mode") int mode,
                                   @Field("latitude") String latitude, @Field("longitude") String longitude,
                                   @Field("offset") int offset);

    /**
     * Unset conditions can be passed as null and left out, while searchPoint, searchOrder and
     * offset are ints and always present; offset is sent as in provisionalSearch.
     */
    @FormUrlEncoded
    @POST("api/thumbnailSearch")
    Call<String> thumbnailSearch(@Field("onetimeKey") String onetimeKey, @Field("searchPoint") int searchPoint,
                                 @Field("searchOrder") int searchOrder, @Field("sex") String sex,
                                 @Field("age1") String age1, @Field("age2") String age2, @Field("area") String area,
                                 @Field("height1") String height1, @Field("height2") String height2,
                                 @Field("param1") String param1, @Field("param2") String param2,
                                 @Field("param3") String param3, @Field("param4") String param4,
                                 @Field("param5") String param5, @Field("attachment") String attachment,
                                 @Field("word") String word, @Field("latitude") String latitude,
                                 @Field("longitude") String longitude, @Field("offset") int offset);

    /**
     * Takes the same conditions as thumbnailSearch, but with two latitude and longitude pairs in
     * place of one point, and without offset.
     */
    @FormUrlEncoded
    @POST("api/search")
    Call<String> search(@Field("onetimeKey") String onetimeKey, @Field("searchPoint") int searchPoint,
                        @Field("searchOrder") int searchOrder, @Field("sex") String sex,
                        @Field("age1") String age1, @Field("age2") String age2, @Field("area") String area,
                        @Field("height1") String height1, @Field("height2") String height2,
                        @Field("param1") String param1, @Field("param2") String param2,
                        @Field("param3") String param3, @Field("param4") String param4,
                        @Field("param5") String param5, @Field("attachment") String attachment,
                        @Field("word") String word, @Field("lat1") String lat1, @Field("lng1") String lng1,
                        @Field("lat2") String lat2, @Field("lng2") String lng2);

    // ---- Other members: profile, favourites, limit, report, block, history ----

    @FormUrlEncoded
    @POST("api/getUserData")
    Call<String> getUserData(@Field("onetimeKey") String onetimeKey, @Field("userId") int userId,
                             @Field("messageSendCd") int messageSendCd, @Field("boardId") String boardId);

    /**
     * favoriteRegist and favoriteRemove send identical fields and differ only in their path.
     */
    @FormUrlEncoded
    @POST("api/favoriteRegist")
    Call<String> favoriteRegist(@Field("onetimeKey") String onetimeKey, @Field("userId") int userId);

    /**
     * Same fields as favoriteRegist.
     */
    @FormUrlEncoded
    @POST("api/favoriteRemove")
    Call<String> favoriteRemove(@Field("onetimeKey") String onetimeKey, @Field("userId") int userId);

    /**
     * Session key only.
     */
    @FormUrlEncoded
    @POST("api/getFavorites")
    Call<String> getFavorites(@Field("onetimeKey") String onetimeKey);

    /**
     * Sends point before userId, both ints.
     */
    @FormUrlEncoded
    @POST("api/sendFreeUser")
    Call<String> sendFreeUser(@Field("onetimeKey") String onetimeKey, @Field("point") int point,
                              @Field("userId") int userId);

    /**
     * Same fields as userBlock, only the path differs.
     */
    @FormUrlEncoded
    @POST("api/sendWarning")
    Call<String> sendWarning(@Field("onetimeKey") String onetimeKey, @Field("userId") int userId);

    /**
     * Only the session key and the userId int are sent.
     */
    @FormUrlEncoded
    @POST("api/userBlock")
    Call<String> userBlock(@Field("onetimeKey") String onetimeKey, @Field("userId") int userId);

    /**
     * Session key only; getVisitLogs replies in this call's column layout.
     */
    @FormUrlEncoded
    @POST("api/getCrossingLogs")
    Call<String> getCrossingLogs(@Field("onetimeKey") String onetimeKey);

    /** Members who viewed my profile, newest first, in getCrossingLogs' column layout (5 = visit time). */
    @FormUrlEncoded
    @POST("api/getVisitLogs")
    Call<String> getVisitLogs(@Field("onetimeKey") String onetimeKey);

    // ---- Messages ----

    @FormUrlEncoded
    @POST("api/getAllMessages")
    Call<String> getAllMessages(@Field("onetimeKey") String onetimeKey, @Field("reload") int reload);

    /**
     * A message is named by messageId together with messageTypeCd, the pair that getThreadCounts,
     * getMessageUserId and getMessage also send.
     */
    @FormUrlEncoded
    @POST("api/deleteMessages")
    Call<String> deleteMessages(@Field("onetimeKey") String onetimeKey, @Field("messageId") int messageId,
                                @Field("messageTypeCd") int messageTypeCd);

    /**
     * Same identifying pair as deleteMessages.
     */
    @FormUrlEncoded
    @POST("api/getThreadCounts")
    Call<String> getThreadCounts(@Field("onetimeKey") String onetimeKey, @Field("messageId") int messageId,
                                 @Field("messageTypeCd") int messageTypeCd);

    /**
     * Same identifying pair as deleteMessages.
     */
    @FormUrlEncoded
    @POST("api/getMessageUserId")
    Call<String> getMessageUserId(@Field("onetimeKey") String onetimeKey, @Field("messageId") int messageId,
                                  @Field("messageTypeCd") int messageTypeCd);

    /**
     * Like getUserData without boardId.
     */
    @FormUrlEncoded
    @POST("api/getChatUserData")
    Call<String> getChatUserData(@Field("onetimeKey") String onetimeKey, @Field("userId") int userId,
                                 @Field("messageSendCd") int messageSendCd);

    /**
     * Adds an offset int to the messageId and messageTypeCd pair.
     */
    @FormUrlEncoded
    @POST("api/getMessage")
    Call<String> getMessage(@Field("onetimeKey") String onetimeKey, @Field("messageId") int messageId,
                            @Field("messageTypeCd") int messageTypeCd, @Field("offset") int offset);

    /** Chat form: the message text is Uri-encoded by the caller; picture/movie are form fields "picture"/"movie". */
    @Multipart
    @POST("api/sendMessage")
    Call<String> sendMessage(@Part("onetimeKey") RequestBody onetimeKey, @Part("receiverId") RequestBody receiverId,
                             @Part("sendCd") RequestBody sendCd, @Part("point") RequestBody point,
                             @Part("message") RequestBody message,
                             @Part MultipartBody.Part picture, @Part MultipartBody.Part movie);

    /** Profile form: plain text, with the board post's id when replying to one. */
    @FormUrlEncoded
    @POST("api/sendMessage")
    Call<String> sendMessage(@Field("onetimeKey") String onetimeKey, @Field("userId") int userId,
                             @Field("messageSendCd") int messageSendCd, @Field("point") int point,
                             @Field("boardId") String boardId, @Field("message") String message);

    /**
     * distance and point are Strings here, whereas point is an int in sendMessage and usePoint.
     */
    @FormUrlEncoded
    @POST("api/sendRandomMessage")
    Call<String> sendRandomMessage(@Field("onetimeKey") String onetimeKey, @Field("message") String message,
                                   @Field("targetSex") String targetSex, @Field("distance") String distance,
                                   @Field("point") String point, @Field("latitude") String latitude,
                                   @Field("longitude") String longitude);

    // ---- Board ----

    @FormUrlEncoded
    @POST("api/getCategories")
    Call<String> getCategories(@Field("onetimeKey") String onetimeKey);

    /**
     * Shares search's filter fields but adds categoryId and chance, and drops searchOrder and
     * every location field.
     */
    @FormUrlEncoded
    @POST("api/searchBoard")
    Call<String> searchBoard(@Field("onetimeKey") String onetimeKey, @Field("searchPoint") int searchPoint,
                             @Field("sex") String sex, @Field("age1") String age1, @Field("age2") String age2,
                             @Field("area") String area, @Field("categoryId") String categoryId,
                             @Field("height1") String height1, @Field("height2") String height2,
                             @Field("param1") String param1, @Field("param2") String param2,
                             @Field("param3") String param3, @Field("param4") String param4,
                             @Field("param5") String param5, @Field("attachment") String attachment,
                             @Field("word") String word, @Field("chance") String chance);
}
