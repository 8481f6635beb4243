/*
 * Declares the app's backend HTTP calls as a Retrofit service interface. Retrofit builds the
 * implementation, so each method becomes one request whose path comes from its @GET or @POST
 * annotation. Each method returns an RxJava Observable that emits the response body converted to
 * the named bean type. @Query arguments go into the URL and @Field arguments into a form-encoded
 * body, which is why every @POST here also carries @FormUrlEncoded. Most calls take an access
 * token and a user_id, and several methods share one path, differing only in which fields they
 * send. The interface holds no state of its own.
 */
package com.nordazo.huiyou.api;

import com.nordazo.huiyou.Activity.Bean.AddCardBean;
import com.nordazo.huiyou.Activity.Bean.AddCircleBean;
import com.nordazo.huiyou.Activity.Bean.AlreadyGetMoneyBean;
import com.nordazo.huiyou.Activity.Bean.AuthUploadBean;
import com.nordazo.huiyou.Activity.Bean.BalanceBean;
import com.nordazo.huiyou.Activity.Bean.CircleListBean;
import com.nordazo.huiyou.Activity.Bean.ContactInfo;
import com.nordazo.huiyou.Activity.Bean.CreateGaroupBean;
import com.nordazo.huiyou.Activity.Bean.CreditCatdListBean;
import com.nordazo.huiyou.Activity.Bean.FriendListBean;
import com.nordazo.huiyou.Activity.Bean.GrabStatusBean;
import com.nordazo.huiyou.Activity.Bean.GroupInfoBean;
import com.nordazo.huiyou.Activity.Bean.GroupListBean;
import com.nordazo.huiyou.Activity.Bean.GroupMemberBean;
import com.nordazo.huiyou.Activity.Bean.HomeBean;
import com.nordazo.huiyou.Activity.Bean.IndexInfoBean;
import com.nordazo.huiyou.Activity.Bean.InviteCodeBean;
import com.nordazo.huiyou.Activity.Bean.QueryPayPassStatusBean;
import com.nordazo.huiyou.Activity.Bean.RedPacketInfoBean;
import com.nordazo.huiyou.Activity.Bean.SealTokenBean;
import com.nordazo.huiyou.Activity.Bean.SendGroupRedPackageBean;
import com.nordazo.huiyou.Activity.Bean.SlideBean;
import com.nordazo.huiyou.Activity.Bean.TransactionRecordsListBean;
import com.nordazo.huiyou.Activity.Bean.TransferDetailStatusBean;
import com.nordazo.huiyou.Activity.Bean.UserCardBean;
import com.nordazo.huiyou.Activity.Bean.UserCircleDetailBean;
import com.nordazo.huiyou.Activity.Bean.UserCirclePhotoListBean;
import com.nordazo.huiyou.Activity.Bean.UserInfoBean;
import com.nordazo.huiyou.Activity.Bean.UserLoginBean;
import com.nordazo.huiyou.Activity.Bean.VerifyBindStatusBean;
import com.nordazo.huiyou.Activity.Bean.WepParamBean;
import com.nordazo.huiyou.Activity.Bean.WithdrawPageBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LhAPIs {

    /**
     * Takes no token: the body carries only mobile, the verify code and new_pwd. The verify field
     * name is the same one register sends.
     */
    @FormUrlEncoded
    @POST("/api/user/forget")
    Observable<AddCardBean> forget(@Field("mobile") String phone, @Field("verify") String code,
                                   @Field("new_pwd") String password);


    /**
     * This call sits under /v1 instead of /api and names its token query access-token with a
     * hyphen. Most calls here use access_token with an underscore, and the server sees these as
     * two different parameter names.
     */
    @GET("/v1/index/index")
    Observable<HomeBean> getHomeData(@Query("access-token") String accesstoken);

    /**
     * slide_type is sent exactly as the caller's String. No set of allowed values is checked here.
     */
    @GET("/api/index/slide")
    Observable<SlideBean> getSlide(@Query("access_token") String token, @Query("slide_type") String type);





    /**
     * The token travels in the form body under access-token, not in the URL. The wxid argument
     * fills union_id and openid fills open_id.
     */
    @FormUrlEncoded
    @POST("/api/user/bindWechat")
    Observable<AddCardBean> bindWx(@Field("access-token") String accesstoken, @Field("union_id") String wxid,
                                   @Field("open_id") String openid);


    /**
     * Like bindWx, this sends the hyphenated token as a body field.
     */
    @FormUrlEncoded
    @POST("/api/Userinfo/index")
    Observable<IndexInfoBean> getIndex(@Field("access-token") String accesstoken, @Field("user_id") String user_id);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than the host root. For example, a base URL ending in /app/ gives /app/api/index/authUpload
     * here, but a leading-slash path would give /api/index/authUpload.
     */
    @FormUrlEncoded
    @POST("api/index/authUpload")
    Observable<AuthUploadBean> getAuthUpload(@Field("access-token") String accesstoken);

    /**
     * The token goes in the query string and everything else, including pay_pass, goes in the form
     * body. money and size are Strings passed through unformatted, so the caller decides their
     * decimal form. Compared with publishPrivateRedPacket, this call adds size and packet_type.
     */
    @FormUrlEncoded
    @POST("/api/chat/publishGroupRedPacket")
    Observable<SendGroupRedPackageBean> publishGroupRedPacket(@Query("access_token") String access_token,@Field("user_id") String user_id,
                                                              @Field("to_group_id") String to_group_id,@Field("money") String money,
                                                              @Field("size") String size,@Field("pay_method") String pay_method,
                                                              @Field("packet_type") String packet_type,
                                                              @Field("packet_remark") String packet_remark,
                                                              @Field("pay_pass") String pay_pass);
    /**
     * The private variant targets one to_user_id and has no size or packet_type fields. Otherwise
     * it matches the group call and returns the same bean type.
     */
    @FormUrlEncoded
    @POST("/api/chat/publishPrivateRedPacket")
    Observable<SendGroupRedPackageBean> publishPrivateRedPacket(@Query("access_token") String access_token,@Field("user_id") String user_id,
                                                                @Field("to_user_id") String to_user_id,
                                                                @Field("money") String money,
                                                                @Field("pay_method") String pay_method,
                                                                @Field("packet_remark") String packet_remark,
                                                                @Field("pay_pass") String pay_pass);

    /**
     * Like getGrabStatus below, this is a GET keyed by user_id and out_trade_no. The two differ
     * only in path and response type.
     */
    @GET("/api/chat/getRedPacketInfo")
    Observable<RedPacketInfoBean> getRedPacketInfo(@Query("access_token") String token,@Query("user_id") String user_id,
                                                   @Query("out_trade_no") String out_trade_no);

    @GET("/api/chat/getGrabStatus")
    Observable<GrabStatusBean> getGrabStatus(@Query("access_token") String token,@Query("user_id") String user_id,
                                                   @Query("out_trade_no") String out_trade_no);


    /**
     * The response is parsed as SealTokenBean, the same type getSealToken and verifyIdCard use.
     * Changing that bean therefore affects all three calls.
     */
    @FormUrlEncoded
    @POST("/api/chat/grabRedPacket")
    Observable<SealTokenBean> grabRedPacket(@Query("access_token") String token,@Field("user_id") String user_id,
                                       @Field("out_trade_no") String out_trade_no);

    /**
     * Same parameters as grabRedPacket, sent to the collect path with its own response type.
     */
    @FormUrlEncoded
    @POST("/api/chat/collect")
    Observable<AlreadyGetMoneyBean> collect(@Query("access_token") String token,@Field("user_id") String user_id,
                                            @Field("out_trade_no") String out_trade_no);


    /**
     * Sends only user_id in the body, with the token in the query, to the getTokenV2 path.
     */
    @FormUrlEncoded
    @POST("/api/chat/getTokenV2")
    Observable<SealTokenBean> getSealToken(@Query("access_token") String token,@Field("user_id") String user_id);


    /**
     * Sends no token or user_id. Every value, including total_fee and is_t0, is a String sent
     * exactly as given.
     */
    @FormUrlEncoded
    @POST("/api/pay/ybPay")
    Observable<WepParamBean> getParam(@Field("mch_no") String mch_no, @Field("total_fee") String fee,
                                      @Field("spbill_create_ip") String spbill_create_ip,
                                      @Field("device_info") String device_info,
                                      @Field("bank_card") String bank_card,
                                      @Field("is_t0") String isT0);

    /**
     * This read uses a GET under /api/pay. The matching writes, the update methods below, POST to
     * /api/user/editUserInfo.
     */
    @GET("/api/pay/editUserInfoPage")
    Observable<UserInfoBean> getUserInfo(@Query("access_token") String token, @Query("user_id") String user_id);
    
    
    /**
     * The receipt status and balance queries here and below are GETs carrying only the token and
     * user_id in the URL.
     */
    @GET("/api/receipt/queryVerifyBindStatus")
    Observable<VerifyBindStatusBean> queryVerifyBindStatus(@Query("access_token") String token, @Query("user_id") String user_id);

    /**
     * The real name and ID number go in the form body rather than the URL. The token stays in the
     * query.
     */
    @FormUrlEncoded
    @POST("/api/receipt/verifyIdCard")
    Observable<SealTokenBean> verifyIdCard(@Query("access_token") String token, @Field("user_id") String user_id
                                           ,@Field("user_realname") String user_realname
                                           ,@Field("user_idcard") String user_idcard);

    @GET("/api/receipt/queryPayPassStatus")
    Observable<QueryPayPassStatusBean> queryPayPassStatus(@Query("access_token") String token, @Query("user_id") String user_id);

    @GET("/api/receipt/withdrawPage")
    Observable<WithdrawPageBean> withdrawPage(@Query("access_token") String token, @Query("user_id") String user_id);

    @GET("/api/receipt/queryBalance")
    Observable<BalanceBean> queryBalance(@Query("access_token") String token, @Query("user_id") String user_id);



    /**
     * order_amount and pay_pass are Strings sent as given. The result uses
     * SendGroupRedPackageBean, shared with recharge, transfer and red packet publishing.
     */
    @FormUrlEncoded
    @POST("/api/receipt/withdraw")
    Observable<SendGroupRedPackageBean> withdraw(@Query("access_token") String token,@Field("user_id") String user_id,
                                                 @Field("order_amount") String order_amount,
                                                 @Field("pay_pass") String pay_pass);

    /**
     * Differs from withdraw by the extra pay_method field.
     */
    @FormUrlEncoded
    @POST("/api/receipt/recharge")
    Observable<SendGroupRedPackageBean> recharge(@Query("access_token") String token, @Field("user_id") String user_id,
                                                 @Field("order_amount") String order_amount,
                                                 @Field("pay_method") String pay_method,
                                                 @Field("pay_pass") String pay_pass);

    /**
     * Adds collect_user_id as the receiving user. The amount and payment fields match recharge.
     */
    @FormUrlEncoded
    @POST("/api/chat/transfer")
    Observable<SendGroupRedPackageBean> transfer(@Query("access_token") String token, @Field("user_id") String user_id,
                                                 @Field("collect_user_id") String collect_user_id,
                                                 @Field("order_amount") String order_amount,
                                                 @Field("pay_method") String pay_method,
                                                 @Field("pay_pass") String pay_pass);

    /**
     * addCircle and addCircleNoImage share this path. The NoImage form sends no image field at
     * all, rather than an empty one.
     */
    @FormUrlEncoded
    @POST("/api/find/addCircle")
    Observable<AddCircleBean> addCircle(@Query("access_token") String token, @Field("user_id") String user_id,
                                                 @Field("image") String image,
                                                 @Field("text") String text);

    /**
     * Same field pairing as addCircle, sent to the newaddCircle path.
     */
    @FormUrlEncoded
    @POST("/api/find/newaddCircle")
    Observable<AddCircleBean> newAddCircle(@Query("access_token") String token, @Field("user_id") String user_id,
                                        @Field("image") String image,
                                        @Field("text") String text);

    /**
     * Shares /api/find/addCircle with addCircle. The server can only tell the two apart by whether
     * image is present.
     */
    @FormUrlEncoded
    @POST("/api/find/addCircle")
    Observable<AddCircleBean> addCircleNoImage(@Query("access_token") String token, @Field("user_id") String user_id,
                                        @Field("text") String text);

    /**
     * Shares newaddCircle with newAddCircle, leaving out image.
     */
    @FormUrlEncoded
    @POST("/api/find/newaddCircle")
    Observable<AddCircleBean> newAddCircleNoImage(@Query("access_token") String token, @Field("user_id") String user_id,
                                           @Field("text") String text);

    /**
     * circle_id is a long that Retrofit writes as decimal text, so 42L is sent as circle_id=42.
     * replyComment posts to the same path.
     */
    @FormUrlEncoded
    @POST("/api/find/addComment")
    Observable<AddCircleBean> addComment(@Query("access_token") String token, @Field("user_id") String user_id,
                                        @Field("circle_id") long circle_id,
                                        @Field("content") String content);
    /**
     * Same as addComment plus parent_id. That extra field is the only thing separating a reply
     * from a top-level comment in the request.
     */
    @FormUrlEncoded
    @POST("/api/find/addComment")
    Observable<AddCircleBean> replyComment(@Query("access_token") String token, @Field("user_id") String user_id,
                                           @Field("circle_id") long circle_id,
                                           @Field("content") String content,
                                          @Field("parent_id") long parent_id);

    /**
     * The circle is identified by a long circle_id, sent as text like in addComment.
     */
    @FormUrlEncoded
    @POST("/api/find/delCircle")
    Observable<AddCircleBean> delCircle(@Query("access_token") String token, @Field("user_id") String user_id,
                                         @Field("circle_id") long circle_id);

    /**
     * Deletes by comment_id alone. circle_id is not sent.
     */
    @FormUrlEncoded
    @POST("/api/find/delComment")
    Observable<AddCircleBean> delComment(@Query("access_token") String token, @Field("user_id") String user_id,
                                         @Field("comment_id") long comment_id);

    /**
     * Unlike the other circle calls, circle_id is a String here. The wire form is the same text
     * either way, for example "42".
     */
    @FormUrlEncoded
    @POST("/api/find/addReport")
    Observable<AddCircleBean> addReport(@Query("access_token") String token, @Field("user_id") String user_id,
                                        @Field("circle_id") String circle_id,
                                        @Field("reason") String reason);

    /**
     * type is an int written as decimal text. Its allowed values are not defined in this
     * interface.
     */
    @FormUrlEncoded
    @POST("/api/find/addDelCircleLike")
    Observable<AddCircleBean> addDelCount(@Query("access_token") String token, @Field("user_id") String user_id,
                                        @Field("circle_id") long circle_id,
                                        @Field("type") int type);


    /**
     * friend_id is a String and type an int, the same parameter shape as notViewCircle.
     */
    @FormUrlEncoded
    @POST("/api/user/notAllowViewMyCircle")
    Observable<AddCircleBean> notAllowViewMyCircle(@Query("access_token") String token, @Field("user_id") String user_id,
                                                   @Field("friend_id") String friend_id,
                                                   @Field("type") int tpyte);

    /**
     * Same fields as notAllowViewMyCircle, sent to a different path.
     */
    @FormUrlEncoded
    @POST("/api/user/notViewCircle")
    Observable<AddCircleBean> notViewCircle(@Query("access_token") String token, @Field("user_id") String user_id,
                                                   @Field("friend_id") String friend_id,
                                                   @Field("type") int tpyte);

    /**
     * Sends user_mobile and user_key in the form body, with the token in the query.
     */
    @FormUrlEncoded
    @POST("/api/user/userLogin")
    Observable<UserLoginBean> lh_login(@Query("access_token") String token, @Field("user_id") String user_id,
                                       @Field("user_mobile") String user_mobile,
                                       @Field("user_key") String user_key);


    /**
     * The remark is sent for the given friend_id on behalf of user_id.
     */
    @FormUrlEncoded
    @POST("/api/user/setUserRemark")
    Observable<AddCircleBean> setUserRemark(@Query("access_token") String token, @Field("user_id") String user_id,
                                       @Field("friend_id") String friend_id,
                                       @Field("remark") String remark);

    /**
     * updateUserNameInfo, updateUserHeadInfo, updateUserBgInfo and updatePass all post to
     * editUserInfo. Each sends exactly one profile field besides user_id, so changing two fields
     * takes two calls.
     */
    @FormUrlEncoded
    @POST("/api/user/editUserInfo")
    Observable<AddCircleBean> updateUserNameInfo(@Query("access_token") String token, @Field("user_id") String user_id,
                                            @Field("user_nickname") String user_nickname);


    /**
     * Sends only user_avatar, so the other profile fields are not part of this request.
     */
    @FormUrlEncoded
    @POST("/api/user/editUserInfo")
    Observable<AddCircleBean> updateUserHeadInfo(@Query("access_token") String token, @Field("user_id") String user_id,
                                                 @Field("user_avatar") String user_avatar);

    /**
     * Sends only user_bg.
     */
    @FormUrlEncoded
    @POST("/api/user/editUserInfo")
    Observable<AddCircleBean> updateUserBgInfo(@Query("access_token") String token, @Field("user_id") String user_id,
                                                 @Field("user_bg") String user_bg);


    /**
     * Group membership calls reuse CreateGaroupBean as their response type.
     */
    @FormUrlEncoded
    @POST("/api/chat/quit")
    Observable<CreateGaroupBean> quitGroup(@Query("access_token") String token, @Field("user_id") String user_id,
                                           @Field("group_id") String group_id);

    /**
     * Sets pay_pass through editUserInfo with no old value. changePayPass goes to its own path and
     * sends both old and new.
     */
    @FormUrlEncoded
    @POST("/api/user/editUserInfo")
    Observable<AddCircleBean> updatePass(@Query("access_token") String token, @Field("user_id") String user_id,
                                         @Field("pay_pass") String pay_pass);


    /**
     * Sends pay_pass_old and pay_pass_new together in the form body.
     */
    @FormUrlEncoded
    @POST("/api/user/changePayPass")
    Observable<AddCircleBean> changePayPass(@Query("access_token") String token, @Field("user_id") String user_id,
                                            @Field("pay_pass_old") String password_old,
                                            @Field("pay_pass_new") String password_new);

    /**
     * The card calls here and below send no token, only user_id. This list and getCreditCardList
     * use separate paths.
     */
    @GET("/api/receipt/couponBankCardList")
    Observable<CreditCatdListBean> getBankCardList(@Query("user_id") String user_id);

    /**
     * The name and card number go in the form body under the bindBankCardV2 path.
     */
    @FormUrlEncoded
    @POST("/api/receipt/bindBankCardV2")
    Observable<AddCardBean> AddCard(@Field("user_id") String user_id, @Field("name") String name, @Field("card_num") String cardNum);

    @GET("/api/receipt/financeBankCardList")
    Observable<CreditCatdListBean> getCreditCardList(@Query("user_id") String user_id);

    /**
     * Same fields as AddCard, sent to bindFinanceBankCard.
     */
    @FormUrlEncoded
    @POST("/api/receipt/bindFinanceBankCard")
    Observable<AddCardBean> AddCreditCard(@Field("user_id") String user_id, @Field("name") String name, @Field("card_num") String cardNum);

    /**
     * Unbinds by card_num and user_id. It takes no name.
     */
    @FormUrlEncoded
    @POST("/api/receipt/unbindBankCard")
    Observable<AddCardBean> unbindCard(@Field("user_id") String user_id, @Field("card_num") String cardNum);

    /**
     * group_avatar is a String sent as given, next to group_name.
     */
    @FormUrlEncoded
    @POST("/api/chat/create")
    Observable<CreateGaroupBean> groupCreate(@Query("access_token") String token, @Field("user_id") String user_id,
                                                   @Field("group_name") String group_name, @Field("group_avatar") String group_avatar);
    
    /**
     * Sends group_name along with group_id.
     */
    @FormUrlEncoded
    @POST("/api/chat/join")
    Observable<CreateGaroupBean> addPerson(@Query("access_token") String token, @Field("user_id") String user_id,
                                                 @Field("group_name") String group_name, @Field("group_id") String group_id);


    /**
     * page is a String. This is the unfiltered form of queryOrderListDetail on the same path.
     */
    @GET("/api/receipt/queryOrderList")
    Observable<TransactionRecordsListBean> queryOrderList(@Query("access_token") String token, @Query("user_id") String user_id,@Query("page") String page);

    /**
     * Any filter passed as null is left out of the URL. For example, a null trade_type with page
     * "1" gives a query that has page=1 and no trade_type at all.
     */
    @GET("/api/receipt/queryOrderList")
    Observable<TransactionRecordsListBean> queryOrderListDetail(@Query("access_token") String token,
                                                                @Query("user_id") String user_id,
                                                                @Query("trade_type") String trade_type,
                                                                @Query("start_amount") String start_amount,
                                                                @Query("end_amount") String end_amount,
                                                                @Query("start_time") String start_time,
                                                                @Query("end_time") String end_time,
                                                                @Query("page") String page);

    /**
     * Overloaded with the three-argument form. Both GET the same path, and this one has no
     * to_user_id.
     */
    @GET("/api/user/userNameCard")
    Observable<UserCardBean> getUserCard(@Query("access_token") String token, @Query("user_id") String user_id);

    /**
     * Adds to_user_id to the same query.
     */
    @GET("/api/user/userNameCard")
    Observable<UserCardBean> getUserCard(@Query("access_token") String token, @Query("user_id") String user_id,
                                         @Query("to_user_id") String to_user_id);

    /**
     * A POST with user_id and group_id in the body.
     */
    @FormUrlEncoded
    @POST("/api/chat/queryUser")
    Observable<GroupMemberBean> getGroupMembers(@Query("access_token") String token, @Field("user_id") String user_id,@Field("group_id") String group_id);


    /**
     * Same parameters as getGroupMembers, returning GroupInfoBean.
     */
    @FormUrlEncoded
    @POST("/api/chat/groupInfoPage")
    Observable<GroupInfoBean> getGroupInfo(@Query("access_token") String token, @Field("user_id") String user_id, @Field("group_id") String group_id);

    /**
     * A plain GET with the token and user_id.
     */
    @GET("/api/chat/groupList")
    Observable<GroupListBean> getGroupList(@Query("access_token") String token,@Query("user_id") String user_id);

    /**
     * Same shape as getGroupList.
     */
    @GET("/api/user/friendList")
    Observable<FriendListBean> getFriendList(@Query("access_token") String token, @Query("user_id") String user_id);


    /**
     * Retrofit repeats the query once per array element, so {"a","b"} becomes
     * mail_numbers=a&mail_numbers=b, and null elements are skipped. Because this is a GET, every
     * number ends up in the URL.
     */
    @GET("/api/user/mailList")
    Observable<ContactInfo> getMailList(@Query("access_token") String token, @Query("user_id") String user_id, @Query("mail_numbers") String[] mail_numbers);

    /**
     * page and size are ints written as decimal text.
     */
    @GET("/api/user/friendAlbum")
    Observable<UserCirclePhotoListBean> getFriendAlbum(@Query("access_token") String token, @Query("user_id") String user_id,
                                                       @Query("to_user_id") String to_user_id,
                                                       @Query("page") int page,
                                                       @Query("size") int size);

    /**
     * updateGroupName and updateGroupHeadImage share this path. The head-image form also resends
     * group_name.
     */
    @FormUrlEncoded
    @POST("/api/chat/update")
    Observable<CreateGaroupBean> updateGroupName(@Query("access_token") String token, @Field("user_id") String user_id,
                                           @Field("group_id") String group_id, @Field("group_name") String group_name);

    /**
     * Sends group_avatar in addition to the fields updateGroupName sends.
     */
    @FormUrlEncoded
    @POST("/api/chat/update")
    Observable<CreateGaroupBean> updateGroupHeadImage(@Query("access_token") String token, @Field("user_id") String user_id,
                                                 @Field("group_id") String group_id, @Field("group_name") String group_name,
                                                 @Field("group_avatar") String group_avatar);

    /**
     * Sends only user_id and group_id.
     */
    @FormUrlEncoded
    @POST("/api/chat/dismiss")
    Observable<CreateGaroupBean> dismissGroup(@Query("access_token") String token, @Field("user_id") String userId
                                              , @Field("group_id") String group_id);



    /**
     * group_user_id is a single String. Any list format inside it is up to the caller.
     */
    @FormUrlEncoded
    @POST("/api/chat/delUser")
    Observable<CreateGaroupBean> deleteMembers(@Query("access_token") String token
                                               , @Field("user_id") String userId
                                                , @Field("group_user_id") String group_user_id
                                               , @Field("group_id") String group_id);

    /**
     * Posts to changeFriendRelation with relation_type as a String. Its allowed values are not
     * defined here.
     */
    @FormUrlEncoded
    @POST("/api/user/changeFriendRelation")
    Observable<AddCircleBean> deleteUser(@Query("access_token") String token
                                               , @Field("user_id") String userId
                                               , @Field("friend_id") String friend_id
                                               , @Field("relation_type") String relation_type);

    /**
     * page and size are ints, as in getFriendAlbum.
     */
    @GET("/api/find/circleList")
    Observable<CircleListBean> getCircleList(@Query("access_token") String token,@Query("user_id") String user_id,
                                             @Query("page") int page,@Query("size") int size);
    
    /**
     * circle_id is a String in this query.
     */
    @GET("/api/find/circleInfo")
    Observable<UserCircleDetailBean> getCircleInfo(@Query("access_token") String token, @Query("user_id") String user_id,
                                                   @Query("circle_id") String circle_id);

    /**
     * Identifies the sender with from_user_id instead of the user_id field the other calls use.
     */
    @FormUrlEncoded
    @POST("/api/chat/publishInvite")
    Observable<AddCircleBean> publishInvite(@Query("access_token") String token,
                                                   @Field("from_user_id") String from_user_id,
                                                   @Field("to_user_id") String to_user_id,
                                                   @Field("content") String content);



    /**
     * No token is sent. Field names match forget except that the password goes under password
     * rather than new_pwd.
     */
    @FormUrlEncoded
    @POST("/api/user/register")
    Observable<AddCardBean> register(@Field("mobile") String phone,
                                    @Field("password") String password,
                                    @Field("verify") String code);

    /**
     * A GET, so the mobile number is placed in the URL.
     */
    @GET("/api/user/sendSms")
    Observable<AddCardBean> sendCode(@Query("mobile") String phone);

    /**
     * Keyed by out_trade_no, like the red packet queries.
     */
    @GET("/api/chat/transferDetail")
    Observable<TransferDetailStatusBean> transferDetail(@Query("access_token") String token, @Query("user_id") String user_id,@Query("out_trade_no") String out_trade_no);


    /**
     * Also under /v1 like getHomeData, but this call spells the token access_token with an
     * underscore.
     */
    @GET("/v1/business/invite")
    Observable<InviteCodeBean> getInviteCode(@Query("access_token") String token);

}
