package cn.nordeza.server;

import cn.nordeza.server.Data.Ability;
import cn.nordeza.server.Data.Actor;
import cn.nordeza.server.Data.Address;
import cn.nordeza.server.Data.CartItem;
import cn.nordeza.server.Data.Category;
import cn.nordeza.server.Data.Comment;
import cn.nordeza.server.Data.Favourite;
import cn.nordeza.server.Data.Opinion;
import cn.nordeza.server.Data.Order;
import cn.nordeza.server.Data.Session;
import cn.nordeza.server.Data.Shop;
import cn.nordeza.server.Data.Sms;
import cn.nordeza.server.Data.User;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stands in for the app's backend: the rules of every endpoint (path + ac) the app calls, worked
 * out on the state in Data. Replies are the JSON objects the app's prot classes read.
 */
class Api {
	private static final int PAGE_SIZE = 10;
	private static final long SMS_WAIT = 60000, SMS_LIFE = 600000;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/** A failed call: its reply goes back as it is. */
	static class Fail extends RuntimeException {
		final Map<String, Object> reply;

		Fail(int status, int code, String msg) {
			super(msg);
			reply = m("status", status, "code", code, "msg", msg);
		}
	}

	private final Data d;
	private final Random random = new Random();
	private int orderCount;

	Api(Data d) {
		this.d = d;
	}

	/** The reply of one call: a Map (JSON) or a String (HTML). */
	Object answer(String route, Map<String, String> p, byte[] file) {
		switch (route) {
		case "mobileuser.do?ac=isExistUser": return ok("", m("isExist", user(p.get("mobileOrEmail")) == null ? 0 : 1));
		case "mobileuser.do?ac=getSmsVerifyCode": return smsCode(p);
		case "mobileuser.do?ac=checkValidNum": return checkValidNum(p);
		case "mobileuser.do?ac=register": return register(p);
		case "mobileuser.do?ac=logverify": return login(p);
		case "mobileuser.do?ac=getpassword": return resetPassword(p);
		case "mobileuser.do?ac=logout": return logout(p);
		case "mobileuser.do?ac=getUserInfo": return userInfo(p);
		case "mobileuser.do?ac=modifyUserInfo": return modifyUser(p);
		case "mobileuser.do?ac=saveImagePathAndSaveToUserinfo": auth(p).headImg = p.get("filepath"); return ok("头像已保存", null);
		case "mobileuser.do?ac=addOpinion": return opinion(p);
		case "filetools/fileController.do?ac=uploadFile": return upload(p, file);
		case "mobileindex.do?ac=getBannerList": return banners();
		case "mobileindex.do?ac=getHomeMap": return home();
		case "mobileindex.do?ac=getTop20HotAbilityList": return ok("", hottest(20).stream().map(this::hotRow).collect(Collectors.toList()));
		case "mobileindex.do?ac=getCategoryList": return ok("", children(0));
		case "mobileindex.do?ac=getSubCategoryList": return ok("", children(num(p, "pid", 0)));
		case "mobileSearch.do?ac=queryHotKeyWordList": return hotWords(p);
		case "mobileSearch.do?ac=searchGoods": return searchGoods(p);
		case "mobileShopSearch.do?ac=searchShop": return searchShop(p);
		case "mobileaddress.do?ac=getProvinceList": return ok("", regions(null));
		case "mobileaddress.do?ac=getCityList": return ok("", regions(p.get("provinceCode")));
		case "mobileaddress.do?ac=getDistrictList": return ok("", regions(p.get("cityCode")));
		case "mobileaddress.do?ac=getAddressList": return addresses(p);
		case "mobileaddress.do?ac=saveAddress": return saveAddress(p);
		case "mobileaddress.do?ac=saveIsDefaultAddress": return defaultAddress(p);
		case "mobileaddress.do?ac=deleteAddress": return deleteAddress(p);
		case "mobileshop.do?ac=getShopDetail": return shopDetail(p);
		case "mobileshop.do?ac=index": return shopAbilities(p);
		case "mobilegoods.do?ac=getGoodsDetail": return goodsDetail(p);
		case "mobilegoods.do?ac=getGoodsInfo": return goodsPage(p);
		case "mobilegoods.do?ac=getCommentRecordCountByAbilityId": return commentCounts(p);
		case "mobilegoods.do?ac=getCommentListByAbilityId": return comments(p);
		case "mobilegoods.do?ac=addShareToHeat": ability(num(p, "abilityId", 0)).hotValue++; return ok("分享成功", null);
		case "mobileactor.do?ac=getActorById": return actorInfo(p);
		case "mobilecalendar.do?ac=getActorCalendarOfWeek": return week(p);
		case "mobilecalendar.do?ac=getActorCalendarOfMonth": return month(p);
		case "mobilecalendar.do?ac=getActorCalendar": return dayLine(p);
		case "mobilecalendar.do?ac=checkActorCalendar": return checkCalendar(p);
		case "mobilecart.do?ac=addAbilityToCart": return addToCart(p);
		case "mobilecart.do?ac=getAbilityInCartListByUserId": return cart(p);
		case "mobilecart.do?ac=removeAbilityFromCart": return removeFromCart(p, "cartId");
		case "mobilecart.do?ac=batchRemoveAbilityFromCart": return removeFromCart(p, "cartIds");
		case "mobileFavarate.do?ac=showAbilityFavarate": return abilityFavourites(p);
		case "mobileFavarate.do?ac=shopFavarateBox": return shopFavourites(p);
		case "mobileFavarate.do?ac=addAbilityToFavarate": return favourite(p, d.abilityFavourites, "abilityId");
		case "mobileFavarate.do?ac=addShopToFavarate": return favourite(p, d.shopFavourites, "shopId");
		case "mobileFavarate.do?ac=deleteFavarateBoxById": return unfavourite(p, d.abilityFavourites, "abilityId");
		case "mobileFavarate.do?ac=deleteShopFavarateBox": return unfavourite(p, d.shopFavourites, "shopId");
		case "mobileFavarate.do?ac=addAbilityToFavarateAndCart": return moveToFavourites(p, "abilityId", "cartId");
		case "mobileFavarate.do?ac=batchAddAbilityToFavarate": return moveToFavourites(p, "abilityIds", "cartIds");
		case "mobileorder.do?ac=createOrder": return createOrder(p);
		case "mobileorder.do?ac=batchCreateOrder": return createOrders(p);
		case "mobileorder.do?ac=findBuyerOrderList": return orders(p);
		case "mobileorder.do?ac=findBuyerOrderDetail": return orderDetail(p);
		case "mobileorder.do?ac=cancelOrder": return cancelOrder(p);
		case "mobileorder.do?ac=deleteOrder": return deleteOrder(p);
		default:
			System.err.println("backend: unknown " + route);
			return m("status", -1, "code", 0, "msg", "unknown ac");
		}
	}

	// ---- users

	private User user(String mobileOrEmail) {
		return first(d.users, u -> u.mobile.equals(mobileOrEmail) || u.email != null && u.email.equals(mobileOrEmail));
	}

	/** The token's user; fails with 120 (no or unknown token) or 130 (a newer login took over). */
	private User auth(Map<String, String> p) {
		Session s = first(d.sessions, x -> x.token.equals(p.get("token")));
		if (s == null) {
			throw new Fail(-1, 120, "账号未登录");
		}
		if (s.superseded) {
			throw new Fail(-1, 130, "账号已在其他位置登录");
		}
		return first(d.users, u -> u.id == s.userId);
	}

	/** The token's user where a token is optional: null when it is missing or no longer valid. */
	private User viewer(Map<String, String> p) {
		try {
			return auth(p);
		} catch (Fail e) {
			return null;
		}
	}

	private Sms sms(String mobile, Predicate<Sms> type) {
		Sms last = null;
		for (Sms s : d.sms) {
			if (s.mobile.equals(mobile) && type.test(s) && (last == null || s.time >= last.time)) {
				last = s;
			}
		}
		return last;
	}

	/** The code last issued for this mobile and type, or null. */
	String lastSmsCode(String mobile, int smsType) {
		Sms s = sms(mobile, x -> x.smsType == smsType);
		return s == null ? null : s.code;
	}

	private Object smsCode(Map<String, String> p) {
		String mobile = p.get("mobile");
		int type = num(p, "smsType", 0);
		if (type == 0 && user(mobile) != null) {
			throw new Fail(-1, 0, "该手机号已注册");
		}
		if (type == 1 && user(mobile) == null) {
			throw new Fail(-1, 0, "该手机号未注册");
		}
		Sms last = sms(mobile, x -> true);
		if (last != null && System.currentTimeMillis() - last.time < SMS_WAIT) {
			throw new Fail(-2, 0, "请稍后再试");
		}
		Sms s = new Sms();
		s.mobile = mobile;
		s.smsType = type;
		s.code = String.format("%06d", random.nextInt(1000000));
		s.time = System.currentTimeMillis();
		d.sms.removeIf(x -> x.mobile.equals(mobile) && x.smsType == type);
		d.sms.add(s);
		System.out.println("backend: SMS to " + mobile + ": " + s.code);
		return ok("验证码已发送", m("verifyCode", s.code));
	}

	/** Whether code is the live code of this mobile (and type, when one is given). */
	private boolean validCode(String mobile, Predicate<Sms> type, String code) {
		Sms s = sms(mobile, type);
		return s != null && s.code.equals(code) && System.currentTimeMillis() - s.time < SMS_LIFE;
	}

	private Object checkValidNum(Map<String, String> p) {
		if (!validCode(p.get("mobile"), x -> true, p.get("random"))) {
			throw new Fail(-1, 0, "验证码错误");
		}
		return ok("验证通过", null);
	}

	private Object register(Map<String, String> p) {
		String mobile = p.get("mobile");
		if (user(mobile) != null) {
			throw new Fail(-1, 0, "该手机号已注册");
		}
		if (!validCode(mobile, x -> x.smsType == 0, p.get("validCode"))) {
			throw new Fail(-1, 0, "验证码错误");
		}
		User u = new User();
		u.id = d.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
		u.name = u.mobile = mobile;
		u.password = p.get("password");
		u.nickName = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
		u.headImg = "gray.png";
		u.level = 1;
		d.users.add(u);
		d.sms.removeIf(x -> x.mobile.equals(mobile));
		return ok("注册成功", m());
	}

	private Object login(Map<String, String> p) {
		User u = user(p.get("name"));
		if (u == null || !u.password.equals(p.get("password"))) {
			throw new Fail(0, 0, "用户名或密码错误");
		}
		for (Session s : d.sessions) {
			if (s.userId == u.id) {
				s.superseded = true;
			}
		}
		Session s = new Session();
		s.token = UUID.randomUUID().toString().replace("-", "");
		s.userId = u.id;
		d.sessions.add(s);
		Map<String, Object> reply = ok("登录成功", m("id", u.id, "name", u.name, "nickName", u.nickName, "sex", u.sex, "mobile", u.mobile,
				"email", u.email, "headImg", u.headImg, "level", u.level, "birthday", u.birthday, "password", u.password));
		reply.put("token", s.token);
		return reply;
	}

	private Object resetPassword(Map<String, String> p) {
		User u = user(p.get("mobile"));
		if (u == null) {
			throw new Fail(-1, 0, "该手机号未注册");
		}
		if (!validCode(u.mobile, x -> x.smsType == 1, p.get("smsCode"))) {
			throw new Fail(-1, 0, "验证码错误");
		}
		u.password = p.get("password");
		d.sessions.removeIf(s -> s.userId == u.id);
		d.sms.removeIf(x -> x.mobile.equals(u.mobile));
		return ok("密码已重置", null);
	}

	private Object logout(Map<String, String> p) {
		d.sessions.removeIf(s -> s.token.equals(p.get("token")));
		return ok("已退出登录", null);
	}

	private Object userInfo(Map<String, String> p) {
		User u = auth(p);
		return ok("", m("birthday", u.birthday, "nickName", u.nickName, "sex", u.sex, "headImg", u.headImg));
	}

	private Object modifyUser(Map<String, String> p) {
		User u = auth(p);
		if (p.containsKey("nickName")) {
			u.nickName = p.get("nickName");
		}
		if (p.containsKey("birthday")) {
			u.birthday = p.get("birthday");
		}
		if (p.containsKey("sex")) {
			u.sex = num(p, "sex", u.sex);
		}
		return ok("修改成功", null);
	}

	private Object opinion(Map<String, String> p) {
		Opinion o = new Opinion();
		o.userId = auth(p).id;
		o.content = p.get("content");
		d.opinions.add(o);
		return ok("感谢您的反馈", null);
	}

	private Object upload(Map<String, String> p, byte[] file) {
		if (file == null) {
			throw new Fail(-1, 0, "没有收到文件");
		}
		String fileName = p.get("files"), dir = p.get("modName");
		String name = (dir == null ? "" : dir + "/") + UUID.randomUUID().toString().replace("-", "")
				+ (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
		d.uploads.put(name, file);
		return ok("上传成功", Collections.singletonList(name));
	}

	// ---- home and catalogue

	private Object banners() {
		return ok("", sorted(d.banners, Comparator.comparingInt(b -> b.sortNo)));
	}

	private List<Ability> hottest(int count) {
		return sorted(online(), Comparator.comparingInt((Ability a) -> -a.hotValue)).stream().limit(count).collect(Collectors.toList());
	}

	/** A talent in the hot lists, named by its performer. */
	private Map<String, Object> hotRow(Ability a) {
		return m("id", a.id, "name", actor(a.actorId).name, "logo", a.coverImageUrl, "hotValue", a.hotValue);
	}

	private Object home() {
		List<Map<String, Object>> jump = sorted(online(), Comparator.comparingInt((Ability a) -> -a.sellCount)).stream().limit(10)
				.map(this::hotRow).collect(Collectors.toList());
		List<Map<String, Object>> shows = sorted(d.shops, Comparator.comparingInt((Shop s) -> -s.hotValue)).stream().limit(10)
				.map(s -> m("id", s.id, "name", s.shopName, "logo", s.logo, "hotValue", s.hotValue)).collect(Collectors.toList());
		List<Map<String, Object>> notices = sorted(d.notices, Comparator.comparing((Data.Notice n) -> n.updateDate).reversed()).stream()
				.map(n -> m("content", n.content)).collect(Collectors.toList());
		return ok("", m("key1", hottest(5).stream().map(this::hotRow).collect(Collectors.toList()), "key2", jump, "key3", shows,
				"key4", sorted(d.tiles, Comparator.comparingInt(t -> t.sortNo)), "key5", notices));
	}

	/** The categories under parent (0: the top level), each with its own children. */
	private List<Map<String, Object>> children(int parent) {
		return d.categories.stream().filter(c -> c.parentId == parent)
				.map(c -> m("id", c.id, "name", c.name, "imageUrl", c.imageUrl, "children", children(c.id))).collect(Collectors.toList());
	}

	private Object hotWords(Map<String, String> p) {
		int type = num(p, "searchType", 0);
		return ok("", d.hotWords.stream().filter(w -> w.searchType == type).sorted(Comparator.comparingInt(w -> w.sortNo))
				.map(w -> m("keyWord", w.keyWord, "sortNo", w.sortNo)).collect(Collectors.toList()));
	}

	private Object searchGoods(Map<String, String> p) {
		String keyword = text(p, "keyword"), province = text(p, "provinceCode"), city = text(p, "cityCode");
		int category = num(p, "categoryId", -1), sub = num(p, "subCategoryId", -1), shopId = num(p, "shopId", 0);
		String[] price = text(p, "price").split("-", -1);
		float low = price.length == 2 && !price[0].trim().isEmpty() ? Float.parseFloat(price[0].trim()) : 0;
		float high = price.length == 2 && !price[1].trim().isEmpty() ? Float.parseFloat(price[1].trim()) : Float.MAX_VALUE;
		List<Ability> found = online().stream().filter(a -> {
			Shop s = shop(a.shopId);
			return (keyword.isEmpty() || contains(keyword, a.name, actor(a.actorId).name, s.shopName, categoryName(a.categoryId),
					categoryName(a.subCategoryId))) && (category <= 0 || a.categoryId == category)
					&& (sub <= 0 || a.subCategoryId == sub) && (shopId <= 0 || a.shopId == shopId)
					&& (province.isEmpty() || province.equals(s.provinceCode)) && (city.isEmpty() || city.equals(s.cityCode))
					&& a.price >= low && a.price <= high;
		}).collect(Collectors.toList());
		Comparator<Ability> order;
		switch (text(p, "sortType")) {
		case "10": order = Comparator.comparingInt(a -> -a.sellCount); break;
		case "20": order = Comparator.comparingInt(a -> -a.hotValue); break;
		case "31": order = Comparator.comparingDouble(a -> a.price); break;
		case "30": order = Comparator.comparingDouble(a -> -a.price); break;
		default: order = Comparator.comparingInt(a -> a.id);
		}
		return ok("", page(p, sorted(found, order), a -> m("id", a.id, "name", a.name, "actorName", actor(a.actorId).name,
				"shopName", shop(a.shopId).shopName, "price", a.price, "durType", a.durType, "minDur", a.minDur, "maxDur", a.maxDur,
				"durHour", a.durHour, "durMin", a.durMin, "sales", a.sellCount, "hotValue", a.hotValue,
				"commentCounts", commentsOf(a.id).size(), "coverImageUrl", a.coverImageUrl)));
	}

	private Object searchShop(Map<String, String> p) {
		String keyword = text(p, "keyword"), province = text(p, "provinceCode"), city = text(p, "cityCode");
		List<Shop> found = d.shops.stream().filter(s -> (keyword.isEmpty() || contains(keyword, s.shopName, s.introduction))
				&& (province.isEmpty() || province.equals(s.provinceCode)) && (city.isEmpty() || city.equals(s.cityCode)))
				.collect(Collectors.toList());
		Comparator<Shop> order;
		switch (text(p, "sortType")) {
		case "10": order = Comparator.comparingInt(s -> -shopAbilities(s.id).stream().mapToInt(a -> a.sellCount).sum()); break;
		case "20": order = Comparator.comparingInt(s -> -s.hotValue); break;
		default: order = Comparator.comparingInt(s -> s.id);
		}
		return ok("", page(p, sorted(found, order), s -> m("id", s.id, "shopName", s.shopName, "logo", s.logo,
				"introduction", s.introduction, "actorCount", actorCount(s.id), "abilityCount", shopAbilities(s.id).size())));
	}

	private Object shopDetail(Map<String, String> p) {
		Shop s = shop(num(p, "shopId", 0));
		User u = viewer(p);
		return ok("", m("isCollect", u != null && findFavourite(d.shopFavourites, u.id, s.id) != null, "shopName", s.shopName,
				"introduction", s.introduction, "headImage", s.headImage));
	}

	private Object shopAbilities(Map<String, String> p) {
		return ok("", page(p, shopAbilities(shop(num(p, "shopId", 0)).id), a -> m("id", a.id, "name", a.name,
				"actorName", actor(a.actorId).name, "price", a.price, "minDur", a.minDur, "maxDur", a.maxDur, "durHour", a.durHour,
				"durMin", a.durMin, "durType", a.durType, "sellCount", a.sellCount, "commentCount", commentsOf(a.id).size(),
				"hotValue", a.hotValue, "coverImageUrl", a.coverImageUrl)));
	}

	private Object goodsDetail(Map<String, String> p) {
		Ability a = ability(num(p, "abilityId", 0));
		Actor actor = actor(a.actorId);
		User u = viewer(p);
		return ok("", m("abilityId", a.id, "abilityName", a.name, "actorId", a.actorId, "actorName", actor.name,
				"actorMobile", actor.mobile, "shopId", a.shopId, "shopName", shop(a.shopId).shopName, "price", a.price,
				"durType", a.durType, "minDur", a.minDur, "maxDur", a.maxDur, "durHour", a.durHour, "durMin", a.durMin,
				"hotValue", a.hotValue, "sellCount", a.sellCount,
				"isCollect", u != null && findFavourite(d.abilityFavourites, u.id, a.id) != null,
				"abilityImageList", a.images.stream().map(i -> m("imageUrl", i)).collect(Collectors.toList())));
	}

	/** The talent's description page, for the WebView. */
	private Object goodsPage(Map<String, String> p) {
		Ability a = ability(num(p, "abilityId", 0));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>").append(a.name)
				.append("</h3><p>").append(actor(a.actorId).name).append(" · ").append(shop(a.shopId).shopName).append(" · ")
				.append(categoryName(a.categoryId)).append("</p><p>")
				.append(a.durType == 0 ? a.minDur + "-" + a.maxDur + "天" : a.durHour + "小时" + a.durMin + "分钟").append("，￥")
				.append(a.price).append("</p>");
		for (String image : a.images) {
			html.append("<img src=\"/Images/").append(image).append("\" width=\"100%\">");
		}
		return html.append("</body></html>").toString();
	}

	private Object commentCounts(Map<String, String> p) {
		List<Comment> all = commentsOf(num(p, "abilityId", 0));
		return ok("", m("allCount", all.size(), "goodCount", count(all, 1), "middleCount", count(all, 2), "badCount", count(all, 3)));
	}

	/** commentType 0 all, 1 good (star 3 and up), 2 middle (star 2), 3 bad (star 1 and below). */
	private static boolean ofType(Comment c, int type) {
		return type == 1 ? c.star >= 3 : type == 2 ? c.star == 2 : type != 3 || c.star <= 1;
	}

	private static int count(List<Comment> comments, int type) {
		return (int) comments.stream().filter(c -> ofType(c, type)).count();
	}

	private Object comments(Map<String, String> p) {
		int type = num(p, "commentType", 0);
		List<Comment> list = commentsOf(num(p, "abilityId", 0)).stream().filter(c -> ofType(c, type))
				.sorted(Comparator.comparing((Comment c) -> c.createDate).reversed()).collect(Collectors.toList());
		return ok("", page(p, list, c -> m("userName", c.userName, "createDate", c.createDate, "content", c.content,
				"headImg", c.headImg, "star", c.star)));
	}

	private Object actorInfo(Map<String, String> p) {
		Actor a = actor(num(p, "actorId", 0));
		return ok("", m("name", a.name, "englishName", a.englishName, "height", a.height, "hobbies", a.hobbies, "faceImg", a.faceImg));
	}

	// ---- calendars

	/** The [start, end) minutes of the actor's busy times on a day: seeded busy times and every order not cancelled. */
	private List<int[]> busy(int actorId, LocalDate day) {
		List<int[]> list = new ArrayList<int[]>();
		for (Data.Busy b : d.busy) {
			if (b.actorId == actorId && day(b.date).equals(day)) {
				list.add(new int[] { b.start, b.start + b.length });
			}
		}
		for (Order o : d.orders) {
			LocalDate start = day(o.startDate);
			if (o.actorId != actorId || o.buyerState == 302) {
				continue;
			}
			if (o.durType == 0 && !day.isBefore(start) && day.isBefore(start.plusDays(o.durDay))) {
				list.add(new int[] { 0, 1440 });
			} else if (o.durType == 1 && day.equals(start)) {
				list.add(new int[] { minute(o.startDate), minute(o.startDate) + o.durHour * 60 + o.durMin });
			}
		}
		return list;
	}

	/** "full" (past, or nothing left to book), "busy" (partly booked; day bookings count it full) or "free". */
	private String dayState(int actorId, LocalDate day, int durType) {
		boolean[] taken = new boolean[1440];
		for (int[] b : busy(actorId, day)) {
			Arrays.fill(taken, b[0], Math.min(b[1], 1440), true);
		}
		int minutes = 0;
		for (boolean t : taken) {
			minutes += t ? 1 : 0;
		}
		return day.isBefore(LocalDate.now()) || minutes == 1440 || minutes > 0 && durType == 0 ? "full" : minutes > 0 ? "busy" : "free";
	}

	/** Why the talent can't be booked from start for durDay days (day bookings) or at minute (shows); null when it can. */
	private String taken(Ability a, LocalDate start, int durDay, int minute) {
		if (a.durType == 0) {
			for (int i = 0; i < durDay; i++) {
				if (start.plusDays(i).isBefore(LocalDate.now())) {
					return "不能预约过去的日期";
				}
				if (!busy(a.actorId, start.plusDays(i)).isEmpty()) {
					return "该档期已被预约";
				}
			}
			return null;
		}
		if (start.atStartOfDay().plusMinutes(minute).isBefore(LocalDateTime.now())) {
			return "不能预约过去的时间";
		}
		int end = minute + a.durHour * 60 + a.durMin;
		for (int[] b : busy(a.actorId, start)) {
			if (b[0] < end && minute < b[1]) {
				return "该档期已被预约";
			}
		}
		return null;
	}

	/** Fails (status 0) saying why, when the talent can't be booked then. */
	private void free(Ability a, LocalDate start, int durDay, int minute) {
		String why = taken(a, start, durDay, minute);
		if (why != null) {
			throw new Fail(0, 0, why);
		}
	}

	private Object week(Map<String, String> p) {
		int actorId = actor(num(p, "actorId", 0)).id, durType = num(p, "durType", 1);
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 7; i++) {
			LocalDate day = LocalDate.now().plusDays(i);
			days.add(m("dayNo", day.getDayOfMonth(), "dayOfWeek", i == 0 ? "今天" : WEEK[day.getDayOfWeek().ordinal()],
					"dayState", dayState(actorId, day, durType)));
		}
		return ok("", m("calendar", days));
	}

	private Object month(Map<String, String> p) {
		int actorId = actor(num(p, "actorId", 0)).id, durType = num(p, "durType", 1);
		LocalDate first = LocalDate.of(num(p, "year", 0), num(p, "month", 0), 1);
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		for (LocalDate day = first; day.getMonth() == first.getMonth(); day = day.plusDays(1)) {
			days.add(m("dayNo", String.format("%02d", day.getDayOfMonth()), "dayState", dayState(actorId, day, durType)));
		}
		return ok("", m("calendar", days));
	}

	private Object dayLine(Map<String, String> p) {
		return ok("", busy(actor(num(p, "actorId", 0)).id, day(p.get("date"))).stream()
				.map(b -> m("left", b[0] / 1440f, "width", (Math.min(b[1], 1440) - b[0]) / 1440f)).collect(Collectors.toList()));
	}

	/** The start minute of day a request sends as durHour/durMin for shows. */
	private static int startMinute(Ability a, Map<String, String> p) {
		return a.durType == 1 ? num(p, "durHour", 0) * 60 + num(p, "durMin", 0) : 0;
	}

	private Object checkCalendar(Map<String, String> p) {
		Ability a = ability(num(p, "abilityId", 0));
		free(a, day(p.get("startDate")), num(p, "durDay", 1), startMinute(a, p));
		return ok("档期可以预约", null);
	}

	// ---- cart

	private Object addToCart(Map<String, String> p) {
		User u = auth(p);
		Ability a = online(num(p, "abilityId", 0));
		LocalDate start = day(p.get("startDate"));
		int durDay = a.durType == 0 ? num(p, "durDay", 1) : 0, minute = startMinute(a, p);
		free(a, start, durDay, minute);
		CartItem c = new CartItem();
		c.cartId = d.carts.stream().mapToInt(x -> x.cartId).max().orElse(0) + 1;
		c.userId = u.id;
		c.abilityId = a.id;
		c.startDate = start + String.format(" %02d:%02d", minute / 60, minute % 60);
		c.durDay = durDay;
		c.lastReplyDate = num(p, "lastReplyDate", 24);
		d.carts.add(c);
		return ok("已加入购物车", m());
	}

	/** 0 the talent is offline, 1 its time has passed or was booked, 2 valid. */
	private int state(CartItem c) {
		Ability a = ability(c.abilityId);
		return a.offline ? 0 : taken(a, day(c.startDate), c.durDay, minute(c.startDate)) != null ? 1 : 2;
	}

	private Object cart(Map<String, String> p) {
		User u = auth(p);
		return ok("", d.carts.stream().filter(c -> c.userId == u.id).sorted(Comparator.comparingInt((CartItem c) -> -c.cartId)).map(c -> {
			Ability a = ability(c.abilityId);
			Actor actor = actor(a.actorId);
			return m("cartId", c.cartId, "abilityId", a.id, "abilityName", a.name, "actorName", actor.name, "mobile", actor.mobile,
					"shopId", a.shopId, "shopName", shop(a.shopId).shopName, "imageUrl", a.coverImageUrl, "price", a.price,
					"totalPrice", price(a, c.durDay), "hotValue", a.hotValue, "startDate", c.startDate, "durType", a.durType,
					"durDay", c.durDay, "durHour", a.durHour, "durMin", a.durMin, "lastReplyDate", c.lastReplyDate, "state", state(c));
		}).collect(Collectors.toList()));
	}

	/** The user's cart items with these ids; fails if one is not there. */
	private List<CartItem> cartItems(User u, String ids) {
		List<CartItem> list = new ArrayList<CartItem>();
		for (int id : ids(ids)) {
			list.add(found(d.carts, x -> x.cartId == id && x.userId == u.id, "购物车中没有该节目"));
		}
		return list;
	}

	private Object removeFromCart(Map<String, String> p, String key) {
		d.carts.removeAll(cartItems(auth(p), p.get(key)));
		return ok("已从购物车删除", null);
	}

	// ---- favourites

	private static Favourite findFavourite(List<Favourite> list, int userId, int id) {
		return first(list, f -> f.userId == userId && f.id == id);
	}

	private static void add(List<Favourite> list, int userId, int id) {
		if (findFavourite(list, userId, id) == null) {
			Favourite f = new Favourite();
			f.userId = userId;
			f.id = id;
			list.add(f);
		}
	}

	private Object favourite(Map<String, String> p, List<Favourite> list, String key) {
		User u = auth(p);
		int id = num(p, key, 0);
		add(list, u.id, list == d.shopFavourites ? shop(id).id : ability(id).id);
		return ok("收藏成功", null);
	}

	private Object unfavourite(Map<String, String> p, List<Favourite> list, String key) {
		User u = auth(p);
		int id = num(p, key, 0);
		list.removeIf(f -> f.userId == u.id && f.id == id);
		return ok("已取消收藏", null);
	}

	private Object moveToFavourites(Map<String, String> p, String abilityKey, String cartKey) {
		User u = auth(p);
		List<CartItem> items = cartItems(u, p.get(cartKey));
		for (int id : ids(p.get(abilityKey))) {
			add(d.abilityFavourites, u.id, ability(id).id);
		}
		d.carts.removeAll(items);
		return ok("已移入收藏夹", null);
	}

	private static <T> List<T> newestFirst(List<T> list) {
		List<T> copy = new ArrayList<T>(list);
		Collections.reverse(copy);
		return copy;
	}

	private Object abilityFavourites(Map<String, String> p) {
		User u = auth(p);
		return ok("", newestFirst(d.abilityFavourites).stream().filter(f -> f.userId == u.id).map(f -> {
			Ability a = ability(f.id);
			return m("abilityId", a.id, "headImage", a.coverImageUrl, "shopName", shop(a.shopId).shopName, "abilityName", a.name,
					"actorName", actor(a.actorId).name, "price", a.price, "minDur", a.minDur, "maxDur", a.maxDur, "durType", a.durType,
					"durHour", a.durHour, "durMin", a.durMin, "hotValue", a.hotValue, "commentTotal", commentsOf(a.id).size(),
					"orderTotal", a.sellCount);
		}).collect(Collectors.toList()));
	}

	private Object shopFavourites(Map<String, String> p) {
		User u = auth(p);
		return ok("", newestFirst(d.shopFavourites).stream().filter(f -> f.userId == u.id).map(f -> {
			Shop s = shop(f.id);
			return m("shopId", s.id, "headImage", s.headImage, "shopName", s.shopName, "actorTotal", actorCount(s.id),
					"abilityTotal", shopAbilities(s.id).size(), "shopIntroduction", s.introduction);
		}).collect(Collectors.toList()));
	}

	// ---- addresses and regions

	private List<Map<String, Object>> regions(String parent) {
		return d.regions.stream().filter(r -> parent == null ? r.parent == null : parent.equals(r.parent))
				.map(r -> m("code", r.code, "name", r.name)).collect(Collectors.toList());
	}

	private Address address(User u, int id) {
		return found(d.addresses, x -> x.id == id && x.userId == u.id, "地址不存在");
	}

	private Object addresses(Map<String, String> p) {
		User u = auth(p);
		return ok("", d.addresses.stream().filter(a -> a.userId == u.id).sorted(Comparator.comparingInt((Address a) -> -a.isDefault))
				.collect(Collectors.toList()));
	}

	/** Adds an address (the user's first becomes the default) or, with an addressId, edits one. */
	private Object saveAddress(Map<String, String> p) {
		User u = auth(p);
		Address a;
		if (num(p, "addressId", 0) > 0) {
			a = address(u, num(p, "addressId", 0));
		} else {
			a = new Address();
			a.id = d.addresses.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
			a.userId = u.id;
			a.isDefault = d.addresses.stream().anyMatch(x -> x.userId == u.id) ? 0 : 1;
			d.addresses.add(a);
		}
		a.contacts = p.get("contacts");
		a.mobile = p.get("mobile");
		a.province = p.get("province");
		a.provinceCode = p.get("provinceCode");
		a.city = p.get("city");
		a.cityCode = p.get("cityCode");
		a.district = p.get("district");
		a.districtCode = p.get("districtCode");
		a.address = p.get("address");
		return ok("地址已保存", null);
	}

	private Object defaultAddress(Map<String, String> p) {
		User u = auth(p);
		Address chosen = address(u, num(p, "addressId", 0));
		for (Address a : d.addresses) {
			if (a.userId == u.id) {
				a.isDefault = a == chosen ? 1 : 0;
			}
		}
		return ok("已设为默认地址", null);
	}

	/** Deletes an address; when it was the default, the user's first other address becomes the default. */
	private Object deleteAddress(Map<String, String> p) {
		User u = auth(p);
		Address a = address(u, num(p, "addressId", 0));
		d.addresses.remove(a);
		Address next = first(d.addresses, x -> x.userId == u.id);
		if (a.isDefault == 1 && next != null) {
			next.isDefault = 1;
		}
		return ok("地址已删除", null);
	}

	// ---- orders

	private Order newOrder(User u, Ability a, Address to, LocalDate start, int durDay, int minute, int lastReplyDate) {
		Order o = new Order();
		LocalDateTime now = LocalDateTime.now();
		o.orderNo = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%03d", ++orderCount % 1000);
		o.buyerId = u.id;
		o.abilityId = a.id;
		o.actorId = a.actorId;
		o.shopId = a.shopId;
		o.abilityName = a.name;
		o.actorName = actor(a.actorId).name;
		o.shopName = shop(a.shopId).shopName;
		o.categoryName = categoryName(a.categoryId);
		o.categorySubName = categoryName(a.subCategoryId);
		o.coverImageUrl = a.coverImageUrl;
		o.durType = a.durType;
		o.durDay = durDay;
		o.durHour = a.durHour;
		o.durMin = a.durMin;
		o.startDate = start + (a.durType == 1 ? String.format(" %02d:%02d", minute / 60, minute % 60) : "");
		o.lastReplyDate = lastReplyDate;
		o.prePayMoney = price(a, durDay);
		o.receiveName = to.contacts;
		o.receiveMobile = to.mobile;
		o.addrProvince = to.province;
		o.addrCity = to.city;
		o.addrDistrict = to.district;
		o.receiveAddress = to.address;
		o.buyerState = -1;
		o.createDate = now.format(TIME);
		d.orders.add(o);
		a.sellCount++;
		return o;
	}

	private Object createOrder(Map<String, String> p) {
		User u = auth(p);
		Ability a = online(num(p, "abilityId", 0));
		Address to = address(u, num(p, "addressId", 0));
		LocalDate start = day(p.get("startDate"));
		int durDay = a.durType == 0 ? num(p, "durDay", 1) : 0, minute = startMinute(a, p);
		free(a, start, durDay, minute);
		newOrder(u, a, to, start, durDay, minute, num(p, "lastReplyDate", 24));
		return ok("下单成功", null);
	}

	/** One order per cart item, the items leave the cart; nothing is ordered when one of them is no longer valid. */
	private Object createOrders(Map<String, String> p) {
		User u = auth(p);
		Address to = address(u, num(p, "addressId", 0));
		List<CartItem> items = cartItems(u, p.get("cartIds"));
		if (items.isEmpty() || items.stream().anyMatch(c -> state(c) != 2)) {
			throw new Fail(0, 0, "购物车中有失效的节目");
		}
		for (CartItem c : items) {
			newOrder(u, ability(c.abilityId), to, day(c.startDate), c.durDay, minute(c.startDate), c.lastReplyDate);
		}
		d.carts.removeAll(items);
		return ok("下单成功", null);
	}

	/** orderType: all, prepay (-1), prereply (3), preconfirm (4 to 6), precomment (7). */
	private static boolean ofType(Order o, String type) {
		switch (type) {
		case "prepay": return o.buyerState == -1;
		case "prereply": return o.buyerState == 3;
		case "preconfirm": return o.buyerState >= 4 && o.buyerState <= 6;
		case "precomment": return o.buyerState == 7;
		default: return true;
		}
	}

	private Object orders(Map<String, String> p) {
		User u = auth(p);
		String type = text(p, "orderType");
		List<Order> list = d.orders.stream().filter(o -> o.buyerId == u.id && !o.deleted && ofType(o, type))
				.sorted(Comparator.comparing((Order o) -> o.createDate + o.orderNo).reversed()).collect(Collectors.toList());
		return ok("", page(p, list, o -> m("orderNo", o.orderNo, "shopId", o.shopId, "shopName", o.shopName, "abilityName", o.abilityName,
				"actorName", o.actorName, "price", o.prePayMoney, "buyerState", o.buyerState, "coverImageUrl", o.coverImageUrl)));
	}

	private Order order(Map<String, String> p) {
		User u = auth(p);
		return found(d.orders, x -> x.orderNo.equals(p.get("orderNo")) && x.buyerId == u.id && !x.deleted, "订单不存在");
	}

	private Object orderDetail(Map<String, String> p) {
		Order o = order(p);
		return ok("", m("orderNo", o.orderNo, "shopId", o.shopId, "shopName", o.shopName, "abilityName", o.abilityName,
				"actorName", o.actorName, "coverImageUrl", o.coverImageUrl, "categoryName", o.categoryName,
				"categorySubName", o.categorySubName, "startDate", o.startDate, "durType", o.durType, "durDay", o.durDay,
				"durHour", o.durHour, "durMin", o.durMin, "lastReplyDate", o.lastReplyDate, "prePayMoney", o.prePayMoney,
				"receiveName", o.receiveName, "receiveMobile", o.receiveMobile, "addrProvince", o.addrProvince, "addrCity", o.addrCity,
				"addrDistrict", o.addrDistrict, "receiveAddress", o.receiveAddress, "buyerState", o.buyerState,
				"createDate", o.createDate));
	}

	/** Only an order awaiting payment can be cancelled; it becomes 302 and frees the actor's time. */
	private Object cancelOrder(Map<String, String> p) {
		Order o = order(p);
		if (o.buyerState != -1) {
			throw new Fail(-1, 0, "订单状态不允许取消");
		}
		o.buyerState = 302;
		o.cancelReason = p.get("reason");
		return ok("订单已取消", null);
	}

	/** Only a cancelled (302) or finished (303) order can be deleted; it leaves the buyer's lists. */
	private Object deleteOrder(Map<String, String> p) {
		Order o = order(p);
		if (o.buyerState != 302 && o.buyerState != 303) {
			throw new Fail(-1, 0, "订单状态不允许删除");
		}
		o.deleted = true;
		return ok("订单已删除", null);
	}

	// ---- look-ups

	private List<Ability> online() {
		return d.abilities.stream().filter(a -> !a.offline).collect(Collectors.toList());
	}

	private Ability ability(int id) {
		return found(d.abilities, x -> x.id == id, "节目不存在");
	}

	private Ability online(int id) {
		Ability a = ability(id);
		if (a.offline) {
			throw new Fail(-1, 0, "节目已下架");
		}
		return a;
	}

	private Actor actor(int id) {
		return found(d.actors, x -> x.id == id, "艺人不存在");
	}

	private Shop shop(int id) {
		return found(d.shops, x -> x.id == id, "秀场不存在");
	}

	private List<Ability> shopAbilities(int shopId) {
		return online().stream().filter(a -> a.shopId == shopId).collect(Collectors.toList());
	}

	private int actorCount(int shopId) {
		return (int) d.actors.stream().filter(a -> a.shopId == shopId).count();
	}

	private String categoryName(int id) {
		Category c = first(d.categories, x -> x.id == id);
		return c == null ? "" : c.name;
	}

	private List<Comment> commentsOf(int abilityId) {
		return d.comments.stream().filter(c -> c.abilityId == abilityId).collect(Collectors.toList());
	}

	/** Day bookings cost the price per day. */
	private static float price(Ability a, int durDay) {
		return a.durType == 0 ? a.price * durDay : a.price;
	}

	// ---- helpers

	private static Map<String, Object> m(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> ok(String msg, Object data) {
		return m("status", 1, "code", 0, "msg", msg.isEmpty() ? "成功" : msg, "data", data);
	}

	private static <T> T first(List<T> list, Predicate<T> test) {
		for (T t : list) {
			if (test.test(t)) {
				return t;
			}
		}
		return null;
	}

	/** The first item that passes the test; fails saying what is missing when there is none. */
	private static <T> T found(List<T> list, Predicate<T> test, String missing) {
		T t = first(list, test);
		if (t == null) {
			throw new Fail(-1, 0, missing);
		}
		return t;
	}

	private static <T> List<T> sorted(List<T> list, Comparator<T> order) {
		List<T> copy = new ArrayList<T>(list);
		copy.sort(order);
		return copy;
	}

	/** One page (pageNo, from 1) of the list, as data.page + data.list. */
	private static <T> Map<String, Object> page(Map<String, String> p, List<T> all, Function<T, Object> row) {
		int from = Math.min(all.size(), (Math.max(1, num(p, "pageNo", 1)) - 1) * PAGE_SIZE), to = Math.min(all.size(), from + PAGE_SIZE);
		return m("page", m("hasNextPage", to < all.size() ? 1 : 0), "list",
				all.subList(from, to).stream().map(row).collect(Collectors.toList()));
	}

	private static int num(Map<String, String> p, String key, int otherwise) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String text(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key).trim();
	}

	private static List<Integer> ids(String commaSeparated) {
		List<Integer> list = new ArrayList<Integer>();
		for (String id : (commaSeparated == null ? "" : commaSeparated).split(",")) {
			if (!id.trim().isEmpty()) {
				list.add(Integer.parseInt(id.trim()));
			}
		}
		return list;
	}

	private static boolean contains(String keyword, String... texts) {
		for (String t : texts) {
			if (t != null && t.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** The date of "yyyy-M-d" or "yyyy-M-d H:mm[:ss]". */
	private static LocalDate day(String date) {
		try {
			String[] ymd = date.trim().split(" ")[0].split("-");
			return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		} catch (RuntimeException e) {
			throw new Fail(-1, 0, "日期格式错误");
		}
	}

	/** The minute of day of "yyyy-M-d H:mm[:ss]", 0 without a time. */
	private static int minute(String date) {
		String[] parts = date.trim().split(" ");
		if (parts.length < 2) {
			return 0;
		}
		String[] hm = parts[1].split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}
}
