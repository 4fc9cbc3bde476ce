package cn.nordeza.prot.id1007.data;

public class OrderInfoData {
	/**
	 * "shopId":1,
	 * "shopName":"如家",
	 * "abilityName":"第一智能生活空间",
	 * "coverImageUrl":"string",
	 * "startDate":"2016-07-01",
	 * "durDay":1,
	 * "durHour":0,
	 * "durMin":0,
	 * "durType":4,
	 * "prePayMoney":14000.00,
	 * "addrProvince": "广东",
	 * "addrCity": "深圳",
	 * "addrDistrict": "龙岗区",
	 * "receiveAddress": "xxxx街道",
	 * "buyerState":2,     //订单状态
	 * "lastReplyDate":"2016-06-10",
	 * "orderNo":"20160609165201002"
	 * }
	 */
	public int shopId;
	public String shopName;
	public String abilityName;
	public String actorName;
	public String coverImageUrl;
	public String startDate;
	/**
	 * The sample order's duration is durDay 1, durHour 0, durMin 0, which is one whole day.
	 */
	public int durDay;
	public int durHour;
	public int durMin;
	public int durType;
	public float prePayMoney;
	public String receiveName;
	public String receiveMobile;
	public String addrProvince;
	public String addrCity;
	public String addrDistrict;
	public String receiveAddress;
	/**
	 * Codes 0 to 9 are as listed; any other value is reserved and has no meaning yet.
	 */
	public int buyerState;		//订单状态：（订单状态buyerState,付款方式payMode条件查询使用）0:待付款(支付), 1：退款中, 2: 已退款, 3:待确认订单（提交）,4:商户已确认订单，待收款，5：待服务（付款），6：待检查服务（确认），7：待点评(完成)，8：已点评, 9：已取消，x:预留...
	public int lastReplyDate;	//最后操作时间
	public String orderNo;
	/**
	 * 日期
	 */
	public String createDate;
	/**
	 * 标签名
	 */
	public String categoryName;
	/**
	 * 标签类别名
	 */
	public String categorySubName;

}
