package utils;

public class QLApi {
    //获取广告
    public static final String ads = "/rest/ad/query.rest";
    /**
     * Root for the absolute static JSON constants below; they are compile-time constant
     * expressions built from it, so code that reads them must be recompiled after this changes.
     */
    public static final String BASE_API = "http://203.0.113.10:9091/cls-web-interface";
    /**
     * Empty string, so prefixing anything with it leaves that value unchanged.
     */
    public static final String BASE_API_DETAIL = "";
    /**
     * Channel listing path; like the other /rest paths it has no host part of its own.
     */
    public static final String channels = "/rest/channel/query.rest";
    //页面
    public static final String content = "/rest/news/query.rest";
    /**
     * News query by category, a variant of content under the same /rest/news area.
     */
    public static final String getNes = "/rest/news/queryByCls.rest";
    //登录
    public static final String login = "/rest/login/cus.rest";
    //判断是否登录
    public static final String islogin = "/rest/login/islogon.rest";

    /**
     * Logout path, paired with login and islogin in the /rest/login area.
     */
    public static final String loginout = "/rest/login/logout.rest";
    //获取验证码
    public static final String verifycode = "/rest/signin/vldsms.rest";
    //查询评论列表
    public static final String queryByQc = "/rest/news/queryByQc.rest";
    //提交评论
    public static final String post_comment = "/rest/comment/commit.rest";
    //未读消息
    public static final String queryUnread = "/rest/chat/queryUnread.rest";
    //注册
    public static final String register = "/rest/signin/cus.rest";
    //获取车企
    public static final String middle_carenterprise = "/rest/carenterprise/query.rest";
    //查询评论列表
    public static final String comment_list = "/rest/comment/query.rest";
    //查询历史聊天记录
    public static final String queryOneMsg = "/rest/chat/queryOne.rest";
    //上传头像
    public static final String uploadIcon = "/rest/upload/portrait.rest";
    //发送聊天消息
    public static final String sendMsg = "/rest/chat/chat.rest";
    //检查评论
    public static final String checkComment = "/rest/comment/query.rest";
    //收藏
    public static final String collection_collect = "/rest/user_favorite/collect.rest";
    //取消收藏
    public static final String collection_cancel = "/rest/user_favorite/cancel_collect.rest";
    //查询
    public static final String collection_query = "/rest/news/queryUserFavorite.rest";
    //权益发布接口
    public static final String rights_publish = "/rest/rights/commit.rest";
    //重置密码获取验证码
    public static final String resetPWDVerify = "/rest/signin/vldsmsUnlimited.rest";
    //重置密码
    public static final String resetPWD = "/rest/signin/cusPwd.rest";
    //发送投诉信息
    public static final String complain = "/rest/complaint/add.rest";
    //发送反馈信息
    public static final String freedback = "/rest/feedback/add.rest";
    //查询参数获取参数
    public static final String getCarType = "/rest/sc/query.rest";
    //获取当前版本码
    public static final String getVersionCode = "/rest/sc/cacheId.rest";
    //首页广告
    public static final String ADS_WELCOME = BASE_API + "/static/api/news/ads.json";
    //自定义类别,首页栏用
    public static final String CUSTOMED_CATEGORIES = BASE_API + "/static/api/news/customed/categories.json";
    //新闻中心所有类别,包括二级子类
    public static final String NEWS_CENTER_CATEGORIES = BASE_API + "/static/api/news/newscategories.json";
    //获取收藏单篇新闻
    public static final String COLLECTION_NID = BASE_API + "/static/api/news/collection_nid.json";
    //收藏单篇新闻
    public static final String NEWS_COLLECTION = BASE_API + "/static/api/news/news_collection.json";
    //论坛post/body/topic
    public static final String NEWS_QUERYBYQC = BASE_API + "/static/api/news/news_querybyqc.json";
    //论坛我的主题列表
    public static final String COLLECTION_NIDs = BASE_API + "/static/api/news/collection_nids.json";
    //登出网站状态
    public static final String LOGOUT_FLAG = BASE_API + "/static/api/news/logout_flag.json";
    //获取广告
    public static final String ADS_TITLE = BASE_API + "";
    //获取字体大小
    public static final String FONT_SIZE = BASE_API + "/static/api/news/font_size.json";
    //是否能上新闻推送
    public static final String CAN_PUSH = BASE_API + "/static/api/news/can_push.json";
    //截图上传
    public static final String BASE_URL = "http://203.0.113.10/opt/upload/image";


    //用户发布需求请求
    public static final String senddemand = "/rest/rqm/commit.rest";
    //需求查询请求
    public static final String requestdemand = "/rest/rqm/query.rest";
    //用户手动删除需求
    public static final String deletedmand = "/rest/rqm/status.rest";
    //用户点击重发需求
    public static final String resetdmand = "/rest/rqm/restart.rest";
    //用户点击回复需求提供商客户端
    public static final String repuestsell = "/rest/rqm/rqmslr.rest";

    //通知消息查询
    public static final String getNotify = "/rest/notice/queryNotice.rest";
    //接口会话管理
    public static final String chat = "/rest/chat/chat.rest";



}
