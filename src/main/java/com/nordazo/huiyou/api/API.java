/*
 * Declares the server endpoints as a Retrofit interface, and Retrofit generates the
 * implementation. Each method becomes one HTTP request whose response body is converted into the
 * named bean and emitted by an RxJava Observable. No request is sent until the Observable is
 * subscribed, and each subscription sends a fresh one. Most methods identify the session with a
 * token parameter, while the form-encoded POST and PUT methods carry their other inputs as fields.
 * The endpoints cover home data, trade records and statistics, registration and codes, channel
 * real-name reports and their edits, devices, invites, push registration and withdrawals.
 */
package com.nordazo.huiyou.api;

import com.nordazo.huiyou.Activity.Bean.AddCardBean;
import com.nordazo.huiyou.Activity.Bean.BackOpenBean;
import com.nordazo.huiyou.Activity.Bean.BindWxBean;
import com.nordazo.huiyou.Activity.Bean.BindWxQueryBean;
import com.nordazo.huiyou.Activity.Bean.BoHuiBean;
import com.nordazo.huiyou.Activity.Bean.ChannelStatusBean;
import com.nordazo.huiyou.Activity.Bean.DaoZhangBean;
import com.nordazo.huiyou.Activity.Bean.DetailBean;
import com.nordazo.huiyou.Activity.Bean.DeviceBean;
import com.nordazo.huiyou.Activity.Bean.HistoryTradeBean;
import com.nordazo.huiyou.Activity.Bean.HomeBean;
import com.nordazo.huiyou.Activity.Bean.HotPageBean;
import com.nordazo.huiyou.Activity.Bean.HwLogoutBean;
import com.nordazo.huiyou.Activity.Bean.HwRegBean;
import com.nordazo.huiyou.Activity.Bean.InviteBean;
import com.nordazo.huiyou.Activity.Bean.InviteCodeBean;
import com.nordazo.huiyou.Activity.Bean.MainBannerBean;
import com.nordazo.huiyou.Activity.Bean.MainHotBean;
import com.nordazo.huiyou.Activity.Bean.MainPayLastBean;
import com.nordazo.huiyou.Activity.Bean.PayDetailListBean;
import com.nordazo.huiyou.Activity.Bean.PhoneCodeBean;
import com.nordazo.huiyou.Activity.Bean.ReportBean;
import com.nordazo.huiyou.Activity.Bean.TerminalBean;
import com.nordazo.huiyou.Activity.Bean.ThirtyDataBean;
import com.nordazo.huiyou.Activity.Bean.VerifyInfoBean;
import com.nordazo.huiyou.Activity.Bean.WithdrawPageBean;
import com.nordazo.huiyou.Activity.Bean.jiesuanBean;
import com.nordazo.huiyou.Activity.Bean.qianyueBean;
import com.nordazo.huiyou.Bean.PayReturnBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Parameter names must match the server exactly, and they are not uniform. Most methods send the
 * token as the query "access-token", but withdrawPage sends "access_token" and getTerminalList
 * posts "access-token" as a form field. sendCode, regist, registWithCode, forgetPwd, AddCard and
 * pay send no token. Two paths are each shared by two methods: verify-info-by-id by
 * getVerifyInfoById and getBackOpen, and business/invite by getInviteCode and getInvite. One reply
 * is therefore parsed into two bean types, and a change to it affects both.
 */
public interface API {
    /**
     * A leading-slash path like this one replaces any path on the base URL and keeps only its
     * scheme and host. A reply with a non-2xx status reaches the subscriber through onError as an
     * HttpException instead of as a bean, and network failures arrive as IOExceptions, so each
     * subscriber needs an error handler to keep RxJava from raising an undeliverable error.
     */
    @GET("/v1/index/index")
    Observable<HomeBean> getHomeData(@Query("access-token") String access_token);


    //    查询轮播图
    @GET("/api/index/slide")
    Observable<MainBannerBean> getBanner(@Query("access-token") String access_token);

    //    交易流水
    @GET("/v2/trans/two-trade")
    Observable<PayDetailListBean> getPayDetail(@Query("access-token") String access_token);

    //    查询热营业排行榜
    @GET("/v1/test/hot")
    Observable<MainHotBean> getHot(@Query("access-token") String access_token);

    @GET("/v2/trans/top-trade")
    Observable<MainPayLastBean> getPay_last(@Query("access-token") String access_token);

    //向指定路径提交支付请求
    @Headers("Accept: application/json")
    @POST("{path}")
    Observable<PayReturnBean> pay(@Path("path") String path, @Body RequestBody requestBody);


    //    获取验证码
    @GET("/v1/token/verify")
    Observable<PhoneCodeBean> sendCode(@Query("mobile") String mobile);

    //    注册
    @FormUrlEncoded
    @POST("/v1/token/register")
    Observable<PhoneCodeBean> regist(@Field("username") String username, @Field("verify") String verify,
                                     @Field("password") String password, @Field("bus_name") String bus_name,
                                     @Field("email") String email, @Field("reg_addr") String reg_addr,
                                     @Field("legal_person") String legal_person, @Field("legal_person_idcard") String legal_person_idcard);

    //   忘记密码
    @FormUrlEncoded
    @POST("/v1/token/forget")
    Observable<PhoneCodeBean> forgetPwd(@Field("mobile") String mobile, @Field("verify") String verify, @Field("password") String password);

    //    支付渠道实名
    @FormUrlEncoded
    @POST("/v2/channel/xdl-report-verify")
    Observable<ReportBean> report(@Query("access-token") String access_token, @Field("open_bank") String open_bank, @Field("open_bank_union_no") String open_bank_union_no,
                                  @Field("bank_account") String bank_account, @Field("bank_account_name") String bank_account_name,
                                  @Field("id_card_zheng") String id_card_zheng, @Field("id_card_fan") String id_card_fan,
                                  @Field("id_card_hand") String id_card_hand, @Field("bank_card_zheng") String bank_card_zheng,
                                  @Field("bank_card_fan") String bank_card_fan, @Field("store_head") String store_head, @Field("bus_license") String bus_license);

    //    查询支付渠道实名
    @GET("/v1/channel/report-verify-list")
    Observable<ChannelStatusBean> getChannelStatus(@Query("access-token") String access_token, @Query("channel_type") String channel_type);

    //    获取营业终端设备列表
    @GET("/v1/machines")
    Observable<DeviceBean> getDevices(@Query("access-token") String access_token);

    //    获取营业终端设备列表
    @FormUrlEncoded
    @POST("/api/business/terminalList")
    Observable<TerminalBean> getTerminalList(@Field("user_id") String user_id, @Field("access-token") String access_token);


    //    获取审核所有信息
    @GET("/v2/channel/verify-info-by-id")
    Observable<VerifyInfoBean> getVerifyInfoById(@Query("access-token") String access_token, @Query("report_id") String report_id);

    //    渠道审批失败页面
    @GET("/v2/channel/verify-info-by-id")
    Observable<BackOpenBean> getBackOpen(@Query("access-token") String access_token, @Query("report_id") String report_id);

    //    修改实名信息
    @FormUrlEncoded
    @POST("/v2/channel/update-xdl-report-verify")
    Observable<BoHuiBean> updateReport(@Query("access-token") String access_token, @Field("report_id") String report_id, @Field("open_bank") String open_bank, @Field("open_bank_union_no") String open_bank_union_no,
                                       @Field("bank_account") String bank_account, @Field("bank_account_name") String bank_account_name,
                                       @Field("id_card_zheng") String id_card_zheng, @Field("id_card_fan") String id_card_fan,
                                       @Field("id_card_hand") String id_card_hand, @Field("bank_card_zheng") String bank_card_zheng,
                                       @Field("bank_card_fan") String bank_card_fan, @Field("store_head") String store_head, @Field("bus_license") String bus_license);


    //    结算审核信息
    @GET("/v2/business/settle-info")
    Observable<jiesuanBean> getJieSuanList(@Query("access-token") String access_token);

    //    推送注册
    @GET("/v1/push/hw-device-token")
    Observable<HwRegBean> registHw(@Query("access-token") String access_token);

    //    推送注销
    @GET("/v1/push/hw-logout")
    Observable<HwLogoutBean> logoutHw(@Query("access-token") String access_token);

    //    后台获取邀请码
    @GET("/v1/business/invite")
    Observable<InviteCodeBean> getInviteCode(@Query("access-token") String access_token);

    //    获取邀请码
    @GET("/v1/business/invite")
    Observable<InviteBean> getInvite(@Query("access-token") String access_token);

    //    绑定微信接口
    @FormUrlEncoded
    @PUT("/v1/business/bind-wechat")
    Observable<BindWxBean> bindWx(@Query("access-token") String access_token, @Field("unionid") String unionid);

    //    获取个人电子签约图片
    @GET("/v2/business/internet-info")
    Observable<qianyueBean> getQianYueList(@Query("access-token") String access_token);

    //获取是否绑定微信
    @GET("/v1/business/query-wechat-bind")
    Observable<BindWxQueryBean> queryBindWx(@Query("access-token") String access_token);

    //    交易流水
    @GET("/v2/trans/history-trade")
    Observable<DetailBean> getDetailList(@Query("access-token") String access_token, @Query("page") String page);

    //    交易流水检索---历史交易
    @GET("/v2/statis/history-trade")
    Observable<HistoryTradeBean> getHisTrade(@Query("access-token") String access_token, @Query("start_time") String start_time, @Query("end_time") String end_time);

    //交易流水检索---30日交易趋势折线图
    @GET("/v2/statis/thirty-trade-charts")
    Observable<ThirtyDataBean> getThirtyData(@Query("access-token") String access_token);

    //提现页面接口---进入提现页面之前调用的接口
    @GET("/api/receipt/withdrawPage")
    Observable<WithdrawPageBean> withdrawPage(@Query("access_token") String access_token, @Query("user_id") String user_id);

    //银行卡绑定接口---提现页面银行卡添加接口
    @FormUrlEncoded
    @POST("/api/receipt/bindBankCard")
    Observable<AddCardBean> AddCard(@Field("user_id") String user_id, @Field("name") String name, @Field("car_num") String car_num);
    //    获取推荐服务列表数据
    @GET("/v1/test/hot-page")
    Observable<HotPageBean> getRecommend(@Query("access-token") String access_token);
    //检查注册用户是否开通快捷支付
    @GET("/v2/xdl/is-open")
    Observable<PhoneCodeBean> isOpen(@Query("access-token") String access_token);
    //检查用户是否开通易宝快捷支付
    @GET("/v2/yb/is-open")
    Observable<PhoneCodeBean> isFastPayOpen(@Query("access-token") String access_token);
//提现列表数据
    @GET("/v1/msyh/draw-log")
    Observable<DaoZhangBean> queryDaoZhang(@Query("access-token") String access_token,
            @Query("page") int page, @Query("start_time") String start_time, @Query("end_time") String end_time);
    //易宝快捷支付实名认证
    @FormUrlEncoded
    @POST("/v2/channel/yb-report-verify")
    Observable<ReportBean> report_fast(@Query("access-token") String access_token, @Field("open_bank") String open_bank, @Field("open_bank_union_no") String open_bank_union_no,
                                  @Field("bank_account") String bank_account, @Field("bank_account_name") String bank_account_name,
                                  @Field("id_card_zheng") String id_card_zheng, @Field("id_card_fan") String id_card_fan,
                                  @Field("id_card_hand") String id_card_hand, @Field("bank_card_zheng") String bank_card_zheng,
                                  @Field("bank_card_fan") String bank_card_fan, @Field("legal_person_idcard") String legal_person_idcard);
    //易宝快捷支付实名认证信息修改
    @FormUrlEncoded
    @POST("/v2/channel/update-yb-report-verify")
    Observable<BoHuiBean> updateReport_fast(@Query("access-token") String access_token, @Field("report_id") String report_id, @Field("open_bank") String open_bank, @Field("open_bank_union_no") String open_bank_union_no,
                                       @Field("bank_account") String bank_account, @Field("bank_account_name") String bank_account_name,
                                       @Field("id_card_zheng") String id_card_zheng, @Field("id_card_fan") String id_card_fan,
                                       @Field("id_card_hand") String id_card_hand, @Field("bank_card_zheng") String bank_card_zheng,
                                       @Field("bank_card_fan") String bank_card_fan, @Field("legal_person_idcard") String legal_person_idcard);

    //用户注册接口带邀请码
    @FormUrlEncoded
    @POST("/v2/token/register")
    Observable<PhoneCodeBean> registWithCode(@Field("username") String username, @Field("verify") String verify,
                                     @Field("password") String password, @Field("bus_name") String bus_name,
                                     @Field("email") String email, @Field("reg_addr") String reg_addr,
                                     @Field("legal_person") String legal_person, @Field("legal_person_idcard") String legal_person_idcard,
                                     @Field("invite_id") String invite_id);



}
