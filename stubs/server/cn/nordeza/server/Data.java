package cn.nordeza.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend database: every record the backend replacement (Server) holds,
 * read from the seed file seed.json beside this file. Tests may read and change these lists.
 */
public class Data {
	public static class User {
		public int id, sex, level;
		/** birthday is null or "Y-M-D"; headImg is an image name served at /Images/ */
		public String name, mobile, email, password, nickName, birthday, headImg;
	}

	/** A login. A newer login of the same user supersedes it (code 130). */
	public static class Session {
		public String token;
		public int userId;
		public boolean superseded;
	}

	/** An SMS code issued for a mobile and a type (0 register, 1 find password). */
	public static class Sms {
		public String mobile, code;
		public int smsType;
		public long time;
	}

	/** parentId 0 is a top-level category. */
	public static class Category {
		public int id, parentId;
		public String name, imageUrl;
	}

	/** A home tile: categoryType 1 points at a top-level category, 2 at a sub-category. */
	public static class Tile {
		public int id, categoryType, categoryId, sortNo;
		public String categoryName, imageUrl, mobileUrl;
	}

	public static class Banner {
		public int id, sortNo;
		public String title, content, mobileImageUrl, mobileLinkUrl, webImageUrl, webLinkUrl, updateDate;
	}

	public static class Notice {
		public String content, updateDate;
	}

	/** searchType 0 talents, 1 shops. */
	public static class HotWord {
		public String keyWord;
		public int sortNo, searchType;
	}

	/** A province (no parent), a city (parent = province code) or a district (parent = city code). */
	public static class Region {
		public String code, name, parent;
	}

	public static class Shop {
		public int id, hotValue;
		public String shopName, logo, headImage, introduction, provinceCode, cityCode;
	}

	public static class Actor {
		public int id, shopId, height;
		public String name, englishName, hobbies, faceImg, mobile;
	}

	/** durType 0 is booked by days (minDur..maxDur), 1 is a show of durHour:durMin. */
	public static class Ability {
		public int id, actorId, shopId, categoryId, subCategoryId, durType, minDur, maxDur, durHour, durMin, hotValue, sellCount;
		public float price;
		public boolean offline;
		public String name, coverImageUrl;
		public List<String> images = new ArrayList<String>();
	}

	/** star 3 good, 2 middle, 0 bad. */
	public static class Comment {
		public int abilityId, star;
		public String userName, headImg, content, createDate;
	}

	/** Time an actor is not free on a date, in minutes of the day. */
	public static class Busy {
		public int actorId, start, length;
		public String date;
	}

	/** startDate is "yyyy-MM-dd HH:mm" (the start time of a show, 00:00 for day bookings). */
	public static class CartItem {
		public int cartId, userId, abilityId, durDay, lastReplyDate;
		public String startDate;
	}

	/** buyerState -1 awaiting payment, 3 awaiting reply, 4-6 awaiting confirmation, 7 awaiting comment, 302 cancelled, 303 finished. */
	public static class Order {
		public String orderNo, shopName, abilityName, actorName, categoryName, categorySubName, coverImageUrl, startDate, receiveName,
				receiveMobile, addrProvince, addrCity, addrDistrict, receiveAddress, cancelReason, createDate;
		public int buyerId, abilityId, actorId, shopId, durType, durDay, durHour, durMin, lastReplyDate, buyerState;
		public float prePayMoney;
		public boolean deleted;
	}

	/** A favourite ability or shop (id) of a user. */
	public static class Favourite {
		public int userId, id;
	}

	public static class Address {
		public int id, userId, isDefault;
		public String contacts, mobile, province, provinceCode, city, cityCode, district, districtCode, address;
	}

	public static class Opinion {
		public int userId;
		public String content;
	}

	public List<User> users = new ArrayList<User>();
	public List<Session> sessions = new ArrayList<Session>();
	public List<Sms> sms = new ArrayList<Sms>();
	public List<Category> categories = new ArrayList<Category>();
	public List<Tile> tiles = new ArrayList<Tile>();
	public List<Banner> banners = new ArrayList<Banner>();
	public List<Notice> notices = new ArrayList<Notice>();
	public List<HotWord> hotWords = new ArrayList<HotWord>();
	public List<Region> regions = new ArrayList<Region>();
	public List<Shop> shops = new ArrayList<Shop>();
	public List<Actor> actors = new ArrayList<Actor>();
	public List<Ability> abilities = new ArrayList<Ability>();
	public List<Comment> comments = new ArrayList<Comment>();
	public List<Busy> busy = new ArrayList<Busy>();
	public List<CartItem> carts = new ArrayList<CartItem>();
	public List<Order> orders = new ArrayList<Order>();
	public List<Favourite> abilityFavourites = new ArrayList<Favourite>();
	public List<Favourite> shopFavourites = new ArrayList<Favourite>();
	public List<Address> addresses = new ArrayList<Address>();
	public List<Opinion> opinions = new ArrayList<Opinion>();
	/** Uploaded files by image name. */
	public Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	/** Dates in the seed are written as days from today: "+2", "-10 19:00", "-3 10:20:00". */
	private static final Pattern DAYS = Pattern.compile("\"([+-]\\d+)([ \\d:]*)\"");

	static Data load(File seed) throws IOException {
		Matcher m = DAYS.matcher(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		StringBuffer json = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(json, "\"" + LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + m.group(2) + "\"");
		}
		m.appendTail(json);
		return new Gson().fromJson(json.toString(), Data.class);
	}
}
