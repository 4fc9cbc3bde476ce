/*
 * Builds the body parameters for each server call the app makes, with each method returning a new
 * RequestParams filled only with text or File values. Numbers become text by appending an empty
 * string, so 42 is sent as "42" and -1 as "-1". Many builders add the session token from
 * Constant.TOKEN, while the login and logout builders add the device id and model held by the
 * shared instance instead. Nothing here sends a request; a result can be passed to
 * HttpSendUtils.sendHttpRequest, which takes a RequestParams.
 */
package cn.nordeza.utils;

import android.os.Build;

import cn.nordeza.Constant;
import cn.nordeza.NordezaApp;
import cn.nordeza.model.DistrictInfo;
import cn.nordeza.xutils.http.RequestParams;

import java.io.File;

/**
 * Holds no per-request state, because every builder starts from a new RequestParams, so the
 * results of two calls never share entries.
 */
public class GetParamsUtils {
	/**
	 * volatile makes sure a thread that sees a non-null instance in the first, unlocked check also
	 * sees the fields the constructor set.
	 */
	private static volatile GetParamsUtils instance = null;
	private int clientType = 1;
	/**
	 * Read only once, when the instance is created. Login and logout send this stored value and
	 * never ask NordezaApp.tm again, so a value that changes later is not picked up.
	 */
	private String deviceId = NordezaApp.tm.getDeviceId();
	/**
	 * Build.MODEL is the platform's device model name; login and logout send it under the key
	 * deviceBand.
	 */
	private String deviceBand = Build.MODEL;

	/**
	 * Double-checked locking: the outer null test skips the lock once the object exists, and the
	 * inner test stops two threads that both saw null from each building one. The first call runs
	 * the field initializers, so NordezaApp.tm must already be set; if it is null, the deviceId
	 * initializer throws NullPointerException.
	 */
	public static GetParamsUtils getInstance() {
		if (instance == null) {
			synchronized (GetParamsUtils.class) {
				if (instance == null) {
					instance = new GetParamsUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * The phone number goes out as mobile and the code as validCode, whereas getPasswordParams
	 * sends its code under smsCode, so the key for the code differs between the two calls.
	 */
	public RequestParams getRegisterParams(String teleNumBer, String password,
			String validCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("validCode", validCode);
		params.addBodyParameter("password", password);
		params.addBodyParameter("mobile", teleNumBer);
		return params;
	}

	public RequestParams getPasswordParams(String teleNumBer, String password,
			String validCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", teleNumBer);
		params.addBodyParameter("smsCode", validCode);
		params.addBodyParameter("password", password);
		return params;
	}

	/**
	 * smsType is an int turned into text, so 2 is sent as "2"; nothing here limits which values
	 * are allowed.
	 */
	public RequestParams getSmsVerifyCodeParams(String teleNumBer, int smsType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", teleNumBer);
		params.addBodyParameter("smsType", smsType + "");
		return params;
	}

	/**
	 * Both values are sent exactly as given, with no token.
	 */
	public RequestParams checkValidNumParams(String mobile, String random) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("random", random);
		return params;
	}

	/**
	 * Carries no token; it sends the name and password together with the deviceId and deviceBand
	 * stored in the instance.
	 */
	public RequestParams getLogverifyParams(String name, String password) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", deviceId);
		params.addBodyParameter("deviceBand", deviceBand);
		params.addBodyParameter("name", name);
		params.addBodyParameter("password", password);
		return params;
	}

	/**
	 * The three profile edits each send the token plus one field; getModifyUserSexInfoParams
	 * converts its int, so 1 becomes "1".
	 */
	public RequestParams getModifyUserNameInfoParams(String nickName) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("nickName", nickName);
		return params;
	}

	public RequestParams getModifyUserBirthInfoParams(String birthday) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("birthday", birthday);
		return params;
	}

	public RequestParams getModifyUserSexInfoParams(int sex) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("sex", sex + "");
		return params;
	}

	/**
	 * The id is sent under the key pid, not id.
	 */
	public RequestParams getSubCategoryListParams(int id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", id + "");
		return params;
	}

	/**
	 * new File(picPath) only wraps the path, and nothing here checks that the file exists; a null
	 * path throws NullPointerException from the File constructor. modName is fixed to user for
	 * every upload built here.
	 */
	public RequestParams getUploadFileParams(String picPath) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("files", new File(picPath));
		params.addBodyParameter("modName", "user");
		return params;
	}

	/**
	 * Sends the path as text under filepath, unlike getUploadFileParams, which sends a File.
	 */
	public RequestParams savePicToServerParams(String filepath) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("filepath", filepath);
		return params;
	}

	/**
	 * Sends userId as well as the token, and is the only builder here that uses Constant.USER_ID;
	 * a value of 15 is sent as "15".
	 */
	public RequestParams getUserInfoParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", Constant.USER_ID + "");
		params.addBodyParameter("token", Constant.TOKEN);
		return params;
	}

	/**
	 * Sends only the token. getShopFavarateBoxParams, getAddressListByUserIdParams and
	 * getAbilityInfoInCartByUserIdParams build an identical body, so only the URL the caller sends
	 * it to tells these calls apart.
	 */
	public RequestParams getShowAbilityFavarateParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		return params;
	}

	public RequestParams getShopFavarateBoxParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		return params;
	}

	public RequestParams getAddressListByUserIdParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		return params;
	}

	/**
	 * Sends no token: city lists here, and district lists below, are requested by code alone.
	 */
	public RequestParams getCityListParams(String provinceCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("provinceCode", provinceCode);
		return params;
	}

	public RequestParams getDistrictListParams(String cityCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cityCode", cityCode);
		return params;
	}

	/**
	 * saveIsDefaultAddressParams and deleteAddressParams build the same body, the token plus
	 * addressId as text.
	 */
	public RequestParams saveIsDefaultAddressParams(int addressId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("addressId", addressId + "");
		return params;
	}

	public RequestParams deleteAddressParams(int addressId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("addressId", addressId + "");
		return params;
	}

	/**
	 * districtInfo must not be null, because its province, city and district names and codes are
	 * read directly and a null throws NullPointerException at the first read. The receiver goes
	 * out as contacts and the phone as mobile.
	 */
	public RequestParams addAddressParams(String receiver, String phone,
			String address, DistrictInfo districtInfo) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("contacts", receiver);
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("province", districtInfo.province);
		params.addBodyParameter("provinceCode", districtInfo.provinceCode);
		params.addBodyParameter("city", districtInfo.city);
		params.addBodyParameter("cityCode", districtInfo.cityCode);
		params.addBodyParameter("district", districtInfo.district);
		params.addBodyParameter("districtCode", districtInfo.districtCode);
		params.addBodyParameter("address", address);
		return params;
	}

	/**
	 * Same body as addAddressParams plus addressId, which is taken from districtInfo rather than
	 * from its own argument, so that object must carry the id of the address being edited.
	 */
	public RequestParams editAddressParams(String receiver, String phone,
			String address, DistrictInfo districtInfo) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("contacts", receiver);
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("province", districtInfo.province);
		params.addBodyParameter("provinceCode", districtInfo.provinceCode);
		params.addBodyParameter("city", districtInfo.city);
		params.addBodyParameter("cityCode", districtInfo.cityCode);
		params.addBodyParameter("district", districtInfo.district);
		params.addBodyParameter("districtCode", districtInfo.districtCode);
		params.addBodyParameter("address", address);
		params.addBodyParameter("addressId", districtInfo.addressId + "");
		return params;
	}

	/**
	 * talentId is sent under the key abilityId; addAbilityToFavarateParams builds exactly the same
	 * body.
	 */
	public RequestParams getAbilityInfoByIdParams(int talentId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("abilityId", talentId + "");
		return params;
	}

	public RequestParams addAbilityToFavarateParams(int talentId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("abilityId", talentId + "");
		return params;
	}

	/**
	 * Takes one ability id and one cart id; the batch version below takes both as ready-made
	 * strings, so the caller decides how several ids are joined.
	 */
	public RequestParams addAbilityToFavarateAndDeleteParams(int abilityId,
			int cartId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("abilityId", abilityId + "");
		params.addBodyParameter("cartId", cartId + "");
		return params;
	}

	public RequestParams batchAddAbilityToFavarateAndDeleteParams(
			String abilityIds, String cartIds) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("abilityIds", abilityIds);
		params.addBodyParameter("cartIds", cartIds);
		return params;
	}

	/**
	 * Hour-and-minute form, chosen when seven arguments are passed: (3, 7, startDate, 1, 2, 30, 5)
	 * sends actorId 3, abilityId 7, durType 1, durHour 2, durMin 30 and lastReplyDate 5. The
	 * six-argument overload below sends durDay instead; neither sends both, and nothing here
	 * checks durType against the overload used.
	 */
	public RequestParams addAbilityToCartParams(int actorId, int abilityId,
			String startDate, int durType, int durHour, int durMin,
			int lastReplyDate) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("actorId", actorId + "");
		params.addBodyParameter("abilityId", abilityId + "");
		params.addBodyParameter("startDate", startDate);
		params.addBodyParameter("durType", durType + "");
		params.addBodyParameter("durHour", durHour + "");
		params.addBodyParameter("durMin", durMin + "");
		params.addBodyParameter("lastReplyDate", lastReplyDate + "");
		return params;
	}

	/**
	 * Day form: (3, 7, startDate, 2, 4, 5) sends durType 2, durDay 4 and lastReplyDate 5, with no
	 * hour or minute keys.
	 */
	public RequestParams addAbilityToCartParams(int actorId, int abilityId,
			String startDate, int durType, int durDay, int lastReplyDate) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("actorId", actorId + "");
		params.addBodyParameter("abilityId", abilityId + "");
		params.addBodyParameter("startDate", startDate);
		params.addBodyParameter("durType", durType + "");
		params.addBodyParameter("durDay", durDay + "");
		params.addBodyParameter("lastReplyDate", lastReplyDate + "");
		return params;
	}

	/**
	 * Sends no token, only the actor id.
	 */
	public RequestParams getActorByIdParams(int actorId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("actorId", actorId + "");
		return params;
	}

	/**
	 * date is passed through as given; its format is not checked here.
	 */
	public RequestParams getActorCalendarParams(int actorId, String date) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("actorId", actorId + "");
		params.addBodyParameter("date", date);
		return params;
	}

	public RequestParams getCommentRecordCountByAbilityIdParams(int abilityId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("abilityId", abilityId + "");
		return params;
	}

	/**
	 * Sends no token; pageNo and commentType are converted to text along with abilityId.
	 */
	public RequestParams getCommentListByAbilityIdParams(int abilityId,
			int pageNo, int commentType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("abilityId", abilityId + "");
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("commentType", commentType + "");
		return params;
	}

	/**
	 * orderType is already a string and is sent unchanged, while pageNo is converted.
	 */
	public RequestParams getOrderListParams(int pageNo, String orderType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("orderType", orderType);
		return params;
	}

	/**
	 * The order id goes out under the key orderNo, as it does in the next two builders.
	 */
	public RequestParams cancelOrderByIdParams(String orderId, String reason) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("orderNo", orderId);
		params.addBodyParameter("reason", reason);
		return params;
	}

	public RequestParams getOrderInfoByIdParams(String orderId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("orderNo", orderId);
		return params;
	}

	public RequestParams deleteOrderByIdParams(String orderId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("orderNo", orderId);
		return params;
	}

	public RequestParams getAbilityInfoInCartByUserIdParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		return params;
	}

	/**
	 * Token plus abilityId, the same body as addAbilityToFavarateParams.
	 */
	public RequestParams deleteFavarateBoxByIdParams(int abilityId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("abilityId", abilityId + "");
		return params;
	}

	/**
	 * deleteShopFavarateBoxByIdParams, getShopInfoByIdParams, addShopToFavarateParams and
	 * deleteShopFavarateBoxParams all build the same token-plus-shopId body.
	 */
	public RequestParams deleteShopFavarateBoxByIdParams(int shopId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("shopId", shopId + "");
		return params;
	}

	/**
	 * Uses the stored deviceId and deviceBand like getLogverifyParams, but sends the token instead
	 * of a name and password.
	 */
	public RequestParams logoutParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", deviceId);
		params.addBodyParameter("deviceBand", deviceBand);
		params.addBodyParameter("token", Constant.TOKEN);
		return params;
	}

	/**
	 * The single argument is sent under mobileOrEmail, so this body accepts either form.
	 */
	public RequestParams isExistUserParams(String tele) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobileOrEmail", tele);
		return params;
	}

	public RequestParams getShopInfoByIdParams(int shopId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("shopId", shopId + "");
		return params;
	}

	public RequestParams addShopToFavarateParams(int shopId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("shopId", shopId + "");
		return params;
	}

	public RequestParams deleteShopFavarateBoxParams(int shopId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("shopId", shopId + "");
		return params;
	}

	/**
	 * pageNo comes before shopId; both are ints, so swapping them still compiles but sends the
	 * wrong values.
	 */
	public RequestParams getAbilityListByShopIdParams(int pageNo, int shopId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("shopId", shopId + "");
		return params;
	}

	/**
	 * Sends only searchType, with no token.
	 */
	public RequestParams queryHotKeyWordListParams(int searchType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("searchType", searchType + "");
		return params;
	}

	/**
	 * The keyword searches send keyWord as keyword and sort as sortType; none of the search
	 * builders sends a token.
	 */
	public RequestParams getSearchTalentResultByKeyWordParams(int pageNo,
			String keyWord, String sort) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("keyword", keyWord);
		params.addBodyParameter("sortType", sort);
		return params;
	}

	/**
	 * Adds provinceCode and cityCode, and sends filterPrice under the key price.
	 */
	public RequestParams getSearchTalentResultByKeyWordFilterParams(
			int pageNo, String keyWord, String sort, String provinceCode,
			String cityCode, String filterPrice) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("keyword", keyWord);
		params.addBodyParameter("provinceCode", provinceCode);
		params.addBodyParameter("cityCode", cityCode);
		params.addBodyParameter("price", filterPrice);
		params.addBodyParameter("sortType", sort);
		return params;
	}

	/**
	 * The category filters send categoryId, subCategoryId, or both as separate keys, together with
	 * the same province, city and price keys as the keyword filter.
	 */
	public RequestParams getSearchTalentResultByCategoryFilterParams(
			int pageNo, int categoryId, String sort, String provinceCode,
			String cityCode, String filterPrice) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("categoryId", categoryId + "");
		params.addBodyParameter("provinceCode", provinceCode);
		params.addBodyParameter("cityCode", cityCode);
		params.addBodyParameter("price", filterPrice);
		params.addBodyParameter("sortType", sort);
		return params;
	}

	public RequestParams getSearchTalentResultBySubCategoryFilterParams(
			int pageNo, int subCategoryId, String sort, String provinceCode,
			String cityCode, String filterPrice) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("subCategoryId", subCategoryId + "");
		params.addBodyParameter("provinceCode", provinceCode);
		params.addBodyParameter("cityCode", cityCode);
		params.addBodyParameter("price", filterPrice);
		params.addBodyParameter("sortType", sort);
		return params;
	}

	/**
	 * Sends both category keys, so either id can narrow the search.
	 */
	public RequestParams getSearchTalentResultByCategorysFilterParams(
			int pageNo, int categoryId, int subCategoryId, String sort,
			String provinceCode, String cityCode, String filterPrice) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("categoryId", categoryId + "");
		params.addBodyParameter("subCategoryId", subCategoryId + "");
		params.addBodyParameter("provinceCode", provinceCode);
		params.addBodyParameter("cityCode", cityCode);
		params.addBodyParameter("price", filterPrice);
		params.addBodyParameter("sortType", sort);
		return params;
	}

	/**
	 * The next three builders match the category filters above without the province, city and
	 * price keys.
	 */
	public RequestParams getSearchTalentResultByCategoryIdParams(int pageNo,
			int categoryId, String sort) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("categoryId", categoryId + "");
		params.addBodyParameter("sortType", sort);
		return params;
	}

	public RequestParams getSearchTalentResultBySubCategoryIdParams(int pageNo,
			int subCategoryId, String sort) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("subCategoryId", subCategoryId + "");
		params.addBodyParameter("sortType", sort);
		return params;
	}

	public RequestParams getSearchTalentResultByTwoCategoryIdParams(int pageNo,
			int categoryId, int subCategoryId, String sort) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("categoryId", categoryId + "");
		params.addBodyParameter("subCategoryId", subCategoryId + "");
		params.addBodyParameter("sortType", sort);
		return params;
	}

	/**
	 * Shop search by keyword; the body is the same as the talent keyword search, and only the URL
	 * differs.
	 */
	public RequestParams getSearchShopResultByKeywordParams(int pageNo,
			String keyWord, String sort) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("keyword", keyWord);
		params.addBodyParameter("sortType", sort);
		return params;
	}

	/**
	 * Unlike the talent filters, sort is the last argument here and no price key is sent.
	 */
	public RequestParams getSearchShopResultByFilterParams(int pageNo,
			String keyWord, String provinceCode, String cityCode, String sort) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("keyword", keyWord);
		params.addBodyParameter("provinceCode", provinceCode);
		params.addBodyParameter("cityCode", cityCode);
		params.addBodyParameter("sortType", sort);
		return params;
	}

	/**
	 * shopId is the last argument and is sent with the keyword search keys.
	 */
	public RequestParams getSearchResultByKeyAndShopIdParams(int pageNo,
			String keyWord, String sort, int shopId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("keyword", keyWord);
		params.addBodyParameter("sortType", sort);
		params.addBodyParameter("shopId", shopId + "");
		return params;
	}

	/**
	 * Eight arguments choose this day form, and nine choose the hour-and-minute form below; both
	 * take buyerId from the argument, not from Constant.USER_ID.
	 */
	public RequestParams createOrderParams(int buyerId, int abilityId,
			int addressId, String remark, int lastReplyDate, String startDate,
			int durType, int durDay) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("buyerId", buyerId + "");
		params.addBodyParameter("abilityId", abilityId + "");
		params.addBodyParameter("addressId", addressId + "");
		params.addBodyParameter("remark", remark);
		params.addBodyParameter("lastReplyDate", lastReplyDate + "");
		params.addBodyParameter("startDate", startDate);
		params.addBodyParameter("durType", durType + "");
		params.addBodyParameter("durDay", durDay + "");
		return params;
	}

	/**
	 * Same as the day form, except that durHour and durMin replace durDay.
	 */
	public RequestParams createOrderParams(int buyerId, int abilityId,
			int addressId, String remark, int lastReplyDate, String startDate,
			int durType, int durHour, int durMin) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("buyerId", buyerId + "");
		params.addBodyParameter("abilityId", abilityId + "");
		params.addBodyParameter("addressId", addressId + "");
		params.addBodyParameter("remark", remark);
		params.addBodyParameter("lastReplyDate", lastReplyDate + "");
		params.addBodyParameter("startDate", startDate);
		params.addBodyParameter("durType", durType + "");
		params.addBodyParameter("durHour", durHour + "");
		params.addBodyParameter("durMin", durMin + "");
		return params;
	}

	/**
	 * Orders the cart entries named in cartIds, a caller-built string; no ability or duration keys
	 * are sent.
	 */
	public RequestParams batchCreateOrderParams(int buyerId, int addressId,
			String remark, String cartIds) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("buyerId", buyerId + "");
		params.addBodyParameter("addressId", addressId + "");
		params.addBodyParameter("remark", remark);
		params.addBodyParameter("cartIds", cartIds);
		return params;
	}

	/**
	 * Removes one cart entry by its int id; the batch version below takes the ids as one string.
	 */
	public RequestParams removeAbilityFromCartParams(int cartId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("cartId", cartId + "");
		return params;
	}

	public RequestParams batchRemoveAbilityFromCartParams(String cartIds) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("cartIds", cartIds);
		return params;
	}

	/**
	 * Sends the content as given, together with the token.
	 */
	public RequestParams addOpinionParams(String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", Constant.TOKEN);
		params.addBodyParameter("content", content);
		return params;
	}

	/**
	 * Sends only abilityId, with no token.
	 */
	public RequestParams addShareToHeatParams(int abilityId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("abilityId", abilityId + "");
		return params;
	}

	/**
	 * The dur argument is sent under the key durType.
	 */
	public RequestParams getActorCalenderOfWeekParams(int actorId, int dur) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("actorId", actorId + "");
		params.addBodyParameter("durType", dur + "");
		return params;
	}

	/**
	 * year and month are converted unchanged, so month 3 is sent as "3"; nothing here checks its
	 * range.
	 */
	public RequestParams getActorCalenderOfMonthParams(int actorId,
			int durType, int year, int month) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("actorId", actorId + "");
		params.addBodyParameter("durType", durType + "");
		params.addBodyParameter("year", year + "");
		params.addBodyParameter("month", month + "");
		return params;
	}

	/**
	 * Same day-form split as addAbilityToCartParams, but without a token, actorId or
	 * lastReplyDate: (7, startDate, 2, 4) sends durType 2 and durDay 4.
	 */
	public RequestParams checkActorCalenderParams(int abilityId,
			String startDate, int durType, int durDay) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("abilityId", abilityId + "");
		params.addBodyParameter("startDate", startDate);
		params.addBodyParameter("durType", durType + "");
		params.addBodyParameter("durDay", durDay + "");
		return params;
	}

	/**
	 * Hour-and-minute form: five arguments choose this overload, which sends durHour and durMin
	 * instead of durDay.
	 */
	public RequestParams checkActorCalenderParams(int abilityId,
			String startDate, int durType, int durHour, int durMin) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("abilityId", abilityId + "");
		params.addBodyParameter("startDate", startDate);
		params.addBodyParameter("durType", durType + "");
		params.addBodyParameter("durHour", durHour + "");
		params.addBodyParameter("durMin", durMin + "");
		return params;
	}
}
