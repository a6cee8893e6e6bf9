/*
 * Collects the server API's endpoint URLs and two integer result codes as static constants for the
 * HTTP layer. Each URL string is BASE_URL with a path appended, so with the default base LOGIN
 * resolves to that base followed by "/member/login". A "tellevel.base" override given at launch
 * moves every endpoint together. Endpoints are grouped by area: login and registration, goods and
 * categories, shopping bills, cart, invoices, addresses, orders, card and third-party payment,
 * member center, and after-sales refunds. A mutable DEBUG flag sits alongside them.
 */
package com.tellevel.server.http;

/**
 * Only static members are declared here. The String endpoints are not compile-time constants,
 * because BASE_URL comes from System.getProperty. They are therefore computed when Config is first
 * initialized, in textual order. BASE_URL must stay declared above them, since the compiler
 * rejects a simple-name reference to it from an earlier initializer. SUCCESS and LOSE, by
 * contrast, are compile-time int constants that are copied into the classes using them, so
 * changing their values requires recompiling those classes too.
 */
public class Config {
	/**
	 * Public, non-final and not volatile, so it starts false and any code can switch it at any
	 * time. Nothing in this class reads it, and the endpoint strings are built once at class
	 * initialization whatever it holds.
	 */
	public static boolean DEBUG;
	/**
	 * Scheme, host and API version segment, with no trailing slash. Every endpoint below depends
	 * on this. Adding a slash here would produce "//" in every URL, as in
	 * ".../V1.2//member/login". Changing "V1.2" moves all endpoints to the new version at once.
	 * The system property "tellevel.base" overrides it; it is read once, when this class loads.
	 */
	public static final String BASE_URL = System.getProperty("tellevel.base", "https://api.shopapp.example/V1.2");

	/**
	 * 操作成功
	 */
	public final static int SUCCESS = 0;

	/**
	 * 请重新登陆
	 */
	public final static int LOSE = 100010;

	/**
	 * 用户登入
	 */
	public final static String LOGIN = BASE_URL + "/member/login";

	/**
	 * 获取系统时间
	 */
	public final static String SYSTIME = BASE_URL + "/common/sysTime";

	/**
	 * 国家地区查询
	 */
	public final static String AREA = BASE_URL + "/common/area";

	/**
	 * 验证码登陆
	 */
	public final static String VERIFY_CODE_LGOIN = BASE_URL + "/member/login/verifyCode";

	/**
	 * 第三方登陆
	 */
	public final static String THIRD_OPENID = BASE_URL + "/member/login/thirdOpenId";

	/**
	 * 获取验证码
	 */
	public final static String VERIFY_CODE = BASE_URL + "/verifyCode";

	/**
	 * 验证码验证
	 */
	public final static String AUTHDEV_CODE = BASE_URL + "/member/authenticate/authDevCode";

	/**
	 * 用户注册
	 */
	public final static String REGISTER = BASE_URL + "/member/register";

	/**
	 * 第三方注册/绑定
	 */
	public final static String BIND = BASE_URL + "/member/login/bind";

	/**
	 * 找回登陆密码
	 */
	public final static String FIND_PASSWORD = BASE_URL + "/member/findPassword";

	/**
	 * 联合登入
	 */
	public final static String REGISTER_UNION = BASE_URL + "/member/registerUnion";

	/**
	 * 商品搜索
	 */
	public final static String SEARCH = BASE_URL + "/good/search";

	/**
	 * 商品搜索
	 */
	public final static String SEARCH_HOT_KEYWORLD = BASE_URL + "/good/searchPageData";

	/**
	 * 商品详情
	 */
	public final static String GOOD_DETAIL = BASE_URL + "/good/goodDetail";

	/**
	 * 一级分类
	 */
	public final static String QUERY_FIRR_CLASSLIST = BASE_URL + "/shopgoods/queryFrontFirClassList";

	/**
	 * 二级分类
	 */
	public final static String QUERY_SEC_CLASSLIST = BASE_URL + "/shopgoods/queryFrontSecClassList";

	/**
	 * 根据分类查询商品列表
	 */
	public final static String QUERY_GOODSLIST_BYCLASSID = BASE_URL + "/shopgoods/queryGoodsListByClassId";

	/**
	 * 查询分类页面的广告
	 */
	public final static String QUERY_SHOP_GOODSADV = BASE_URL + "/shopgoods/queryGoodsClassAdv";

	/**
	 * 请求首页信息
	 */
	public final static String INFO = BASE_URL+"/home/info";

	/**
	 * 查询系统设置
	 */
	public final static String QUERY_SYSTEMS_SETTING = BASE_URL+"/catagory/queSystemsSetting";

	/**
	 *查询支付类型
	 */
	public final static String QUEPAY_TYPE = BASE_URL+"/catagory/quePayType";

	/**
	 * 查询所有最新商品
	 */
	public final static String NEW = BASE_URL+"/good/new";

	/**
	 * 查询运费
	 */
	public final static String SHIOOING_FEE = BASE_URL+"/good/shippingFee";

	/**
	 * 查询所有推荐商品
	 */
	public final static String RECOMMEND = BASE_URL+"/good/recommend";

	/**
	 * 查询商品运费地区
	 */
	public final static String SHIP_PING_AREA = BASE_URL+"/good/shippingArea";

	/**
	 * 查询当前最新服务信息
	 */
	public final static String SERVICE_INFO = BASE_URL+"/good/serviceInfo";

	/**
	 * 查询所有希望发货国家
	 */
	public final static String HOPESHIPPING_CITY = BASE_URL+"/home/hopeShippingCity";

	/**
	 * 查询所有发货国家
	 */
	public final static String SHIPPING_CITY = BASE_URL+"/home/shippingCity";

	//-----------------购物单-------------------------
	/**
	 * 查询购物单列表
	 */
	public final static String QUERY_REDER_BILLLIST = BASE_URL+"/orderBill/queryOrderBillList";

	/**
	 * 查询购物单详情
	 */
	public final static String QUERY_BILL_DETAIL = BASE_URL+"/orderBill/queryBillDetail";

	/**
	 * 修改购物单详情
	 */
	public final static String UPDATE_BILL_DETAIL = BASE_URL+"/orderBill/updateBillDetail";

	/**
	 * 修改购物单
	 */
	public final static String UPDATE_BILL = BASE_URL+"/orderBill/updateBill";

	/**
	 * 购物单添加商品
	 */
	public final static String ADD_GOODS_BILLLIST = BASE_URL+"/orderBill/addGoodsToBill";

	/**
	 * 替换商品
	 */
	public final static String REPLACE_BILL_GOODS = BASE_URL+"/orderBill/replaceBillGoods";

	/**
	 * 重命名购物单
	 */
	public final static String RENAME_BILL = BASE_URL+"/orderBill/renameBill";

	/**
	 * 单商品加入购物单
	 */
	public final static String ADD_ORDER_BILL = BASE_URL+"/orderBill/addOrderBill";

	/**
	 * 删除购物单
	 */
	public final static String DELETE_BILL = BASE_URL+"/orderBill/deleteBill";

	/**
	 * 删除购物单商品
	 */
	public final static String DELETE_GOODS_BILL = BASE_URL+"/orderBill/deleteBillGoods";

	/**
	 * 复制购物单
	 */
	public final static String COPY_BILL = BASE_URL+"/orderBill/copyBill";

	/**
	 * 删除购物单失效商品
	 */
	public final static String DELETE_ALL_FAIL_BILL = BASE_URL+"/orderBill/deleteAllFailBill";

	/**
	 * 登记到货通知
	 */
	public final static String RECORD_ARRIVAL_NOTICE = BASE_URL+"/good/recordArrivalNotice";

	/**
	 * 查询配置清单
	 */
	public final static String GOODSPEC = BASE_URL+"/good/goodSpec";

	/**
	 * 本地服务类型列表
	 */
	public final static String GOOD_CLASS = BASE_URL+"/common/goodClass";

	/**
	 * 当前版本
	 */
	public final static String LATES_VERSION = BASE_URL+"/common/latestVersion";

	/**
	 * 供应商代理类型
	 */
	public final static String MERCHANT_TYPE = BASE_URL+"/common/merchantType";

	/**
	 * 经营类型
	 */
	public final static String SUPPLIER_TYPE = BASE_URL+"/common/supplierType";

	//------------------用户购物车--------------------------

	/**
	 * 添加购物车
	 */
	public final static String ADD_SHOP_CART = BASE_URL+"/shopcart/addShopCart";

	/**
	 * 更新购物车
	 */
	public final static String UPDATE_USER_CART = BASE_URL+"/shopcart/updateUserCart";

	/**
	 * 发票列表
	 */
	public final static String QUERY_INVOICE_LIST = BASE_URL+"/invoice/queInvoice";

	/**
	 * 删除电子发票
	 */
	public final static String DELETE_INVOICE = BASE_URL+"/invoice/deleteInvoice";

	/**
	 * 添加电子发票
	 */
	public final static String ADD_INVOICE = BASE_URL+"/invoice/addInvoice";

	/**
	 * 编辑电子发票
	 */
	public final static String UPDATE_INVOICE = BASE_URL+"/invoice/updateInvoice";

	/**
	 * 查询用户所有收货地址
	 */
	public final static String QUERY_ADDRESS_LIST = BASE_URL+"/address/queryAddressList";

	/**
	 * 查询用户信息
	 */
	public final static String MEMBER_INFO = BASE_URL+"/member/center/memberInfo";

	/**
	 * 设置支付密码
	 */
	public final static String SET_BALANCE_PAY_PWD = BASE_URL+"/member/center/setBalancePayPwd";

	/**
	 * 余额支付
	 */
	public final static String BALANCE_PAY = BASE_URL+"/callpay/balancePay";

	/**
	 * 查询积分数目
	 */
	public final static String QUERY_POINTS = BASE_URL+"/member/queryPoints";

	/**
	 * 订单列表
	 */
	public final static String ORDER_LIST = BASE_URL+"/member/center/orderList";

	/**
	 * 订单详情
	 */
	public final static String ORDER_DETAIL = BASE_URL+"/member/center/orderDetail";

	/**
	 * 订单待处理数量
	 */
	public final static String ORDER_WAITDO = BASE_URL+"/member/center/orderWaitDo";

	/**
	 * 订单操作日志
	 */
	public final static String ORDER_LOG = BASE_URL+"/member/center/orderLog";

	/**
	 * 查询预购单
	 */
	public final static String QUERY_BOOKING_ORDER = BASE_URL+"/member/queryBookingOrder";

	/**
	 * 消息分组
	 */
	public final static String MESSAGE_GROUP = BASE_URL+"/member/center/messageGroup";

	/**
	 * 消息
	 */
	public final static String MESSAGE = BASE_URL+"/member/center/message";

	/**
	 * 申请电子发票
	 */
	public final static String APPLY_INVOICE = BASE_URL+"/member/center/applyInvoice";

	/**
	 * 添加收货地址
	 */
	public final static String ADD_ADDRESS = BASE_URL+"/address/addAddress";

	/**
	 * 编辑收货地址
	 */
	public final static String UPDATE_ADDRESS = BASE_URL+"/address/updateAddress";

	/**
	 * 删除收货地址
	 */
	public final static String DELETE_ADDRESS = BASE_URL+"/address/deleteAddress";

	/**
	 * 查询购物车列表
	 */
	public final static String QUERY_USER_CARTLIST = BASE_URL+"/shopcart/queryUserCartList";

	/**
	 * 删除购物车
	 */
	public final static String DELETE_USER_CART = BASE_URL+"/shopcart/deleteUserCart";

	/**
	 * 删除购物车失效的
	 */
	public final static String DELETE_ALLFAIL_CART = BASE_URL+"/shopcart/deleteAllFailCart";

	//--------------------------订单-----------------------------------------

	/**
	 * 预结算
	 */
	public final static String TO_SETTLE = BASE_URL+"/order/toSettle";

	/**
	 * 再次购买
	 */
	public final static String AGAIN_TO_BUY = BASE_URL+"/order/againToBuy";

	/**
	 * 保存预约订单
	 */
	public final static String ADD_PERSE_ORDER = BASE_URL+"/order/addPreseOrder";

	/**
	 * 预约订单预结算
	 */
	public final static String TO_PRESE = BASE_URL+"/order/toPrese";

	/**
	 * 提交订单
	 */
	public final static String ADD_ORDER = BASE_URL+"/order/addOrder";

	/**
	 * 绑定卡
	 */
	public final static String TIE_CARD = BASE_URL+"/onlineBankPay/tieCard";

	/**
	 * 签署协议并绑定
	 */
	public final static String ONLINE_BANK_TOSIN = BASE_URL+"/onlineBankPay/onlineBankToSign";

	/**
	 * 更新卡信息
	 */
	public final static String UPDATE_CARD = BASE_URL+"/onlineBankPay/updateCard";

	/**
	 * 解除绑卡
	 */
	public final static String DELETE_CARD = BASE_URL+"/onlineBankPay/deleteCard";

	/**
	 * 支付
	 */
	public final static String ONLINE_BANK_TOPAY = BASE_URL+"/onlineBankPay/onlineBankToPay";

	/**
	 * 查询卡信息
	 */
	public final static String QUECARD = BASE_URL+"/onlineBankPay/queCard";

	/**
	 * 添加收银卡
	 */
	public final static String ADD_BANK_CARD = BASE_URL+"/onlineBankPay/addBankCard";

	//---------------------第三方支付------------------
	/**
	 * 支付宝
	 */
	public final static String ALIPAY = BASE_URL+"/callpay/aliPay";

	/**
	 * 微信支付
	 */
	public final static String WECHATPAY = BASE_URL+"/callpay/wechatPay";

	/**
	 * 转账支付
	 */
	public final static String TRAN_SFER_PAY = BASE_URL+"/callpay/transferPay";

	/**
	 * 上传转账凭证
	 */
	public final static String UPLOAD_TRANSFER_PZ = BASE_URL+"/callpay/uploadTransferPz";

	/**
	 * 申请提现
	 */
	public final static String APPLY_WITHDRAW_DEPOSIT = BASE_URL+"/member/center/applyWithdrawDeposit";

	/**
	 * 代收货款详情
	 */
	public final static String ORDER_CM_DETAIL = BASE_URL+"/member/center/orderCmDetail";

	/**
	 * 申请供应商 申请空运-代理认证
	 */
	public final static String APPLY_CERTIFICATION = BASE_URL+"/member/center/applyCertification";

	/**
	 * 供应商 代理商 申请
	 */
	public final static String APPLY_SUPPLIER = BASE_URL+"/member/center/applySupplier";

	/**
	 * 供应商/代理商审核信息更新
	 */
	public final static String UPDATE_SUPPLIER = BASE_URL+"/member/center/updateSupplier";

	/**
	 * 供应商审核信息
	 */
	public final static String INFO_SUPPLIER = BASE_URL+"/member/center/supplierApproveInfo";

	/**
	 * 订单汇总
	 */
	public final static String ORDER_STATE = BASE_URL+"/member/center/orderState";

	/**
	 * 修改头像
	 */
	public final static String AVATAR = BASE_URL+"/member/center/avatar";


	/**
	 * 合伙人代理商邀请码
	 */
	public final static String INVITATION_CODE = BASE_URL+"/member/center/applyCertification/queryInvitationCode";

	/**
	 * 合伙人代理商认证信息
	 */
	public final static String BUSINESS_INFO = BASE_URL+"/member/center/businessInfo";

	/**
	 * 确认收货
	 */
	public final static String CONFIRM_SHIPPING = BASE_URL+"/member/center/confirmShipping";

	/**
	 * 获取用户余额信息
	 */
	public final static String GET_USER_BALANCE = BASE_URL+"/member/center/getUserBalance";

	/**
	 * 查询收支明细
	 */
	public final static String LIST_BALANCE_DETAIL = BASE_URL+"/member/center/listBalanceDetail";

	/**
	 * 获取提现记录列表
	 */
	public final static String GET_WITH_DRAWAL_RECORD_LIST = BASE_URL+"/member/center/getWithdrawalRecordList";

	/**
	 * 获取充值记录列表
	 */
	public final static String GET_RECHARGE_RECORD_LIST = BASE_URL+"/member/getRechargeRecordList";

	/**
	 * 上传文件
	 */
	public final static String UPLOAD_FILE = BASE_URL+"/common/uploadFile";

	//-----------------------售后服务--------------------------

	/**
	 * 查询售后服务列表
	 */
	public final static String QUERY_REFUND_LIST = BASE_URL+"/refund/queryRefundList";

	/**
	 * 修改售后服务申请
	 */
	public final static String UPDATE_REFUND = BASE_URL+"/refund/updateRefund";

	/**
	 * 查询退款申请详情
	 */
	public final static String QUERY_REFUND_DETAIL = BASE_URL+"/refund/queryRefundDetail";

	/**
	 * 申请退款
	 */
	public final static String ADD_REFUND = BASE_URL+"/refund/addRefund";

	/**
	 * 售后服务操作-申请(退款)重寄关闭
	 */
	public final static String ACTIONREFUND = BASE_URL+"/refund/actionRefund";

	/**
	 * 查询退款原因
	 */
	public final static String QUEREFUND_REASON = BASE_URL+"/catagory/queRefundReason";

}
