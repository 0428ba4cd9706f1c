// Stand-in replacing the app's backend server: members, devices, tokens, coupons, news and stores with their state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The API of the backend: one method per request name, answering the JSON that the app's request
 * models read, {"result": {"codeList": [code], "processingDate": date}, ...}. Coupons, news, stores,
 * terms and app version come from backend/data.json; members, devices, tokens, PINs, points, push
 * settings, favourite stores, opened pushes and coupon uses are kept in memory while it runs.
 * Result codes: AH01-01-0001 unknown client, AH01-02-0001 unknown device / moved member,
 * AH01-02-0002 token expired, AH01-02-0003 unknown token, MM02-01-0001 wrong member id or PIN,
 * CP01-01-0011 unknown coupon, CP01-02-0001..0004 coupon unknown / outside its use period /
 * member's limit used up / total limit used up, SP01-01-0001 no search condition, SP01-01-0011
 * unknown store, SP01-01-0012 unknown favourite store, SE01-01-0001 bad push setting,
 * AE01-01-0003 not the latest terms, OP01-01-0001 no push id, SC01-01-0001 wrong card id,
 * PT01-01-0001 no member card yet, PH01-01-0011 no device token.
 */
public class Backend {
    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    // The card id the app sends for the smart-campaign token while the member has no card.
    private static final String NO_CARD_ID = "999999999999999";
    private static final List<String> IMAGE_KEYS = Arrays.asList("corpLogoImage", "incentiveImage1",
            "incentiveImage2", "incentiveImage3", "incentiveImage4", "incentiveImage5", "mountImage",
            "newsImage", "storeImage");
    private static final Set<String> WITHOUT_TOKEN = new HashSet<>(Arrays.asList("getAccessToken",
            "registEntryMember", "changeDevice", "getApplicationTermsVersion"));
    private static final Set<String> WITH_TOKEN = new HashSet<>(Arrays.asList("updateDeviceChangePassword",
            "updateDevice", "updatePushReceiveSetting", "openPush", "agreeTerms", "member", "viewNecPoint",
            "viewUseHistory", "viewContents", "viewCoupon", "showCoupon", "useCoupon", "newsList",
            "favoriteStore", "searchShop", "store", "smartCampaign"));

    private final Gson mGson = new Gson();
    private final Random mRandom = new Random();
    private final JsonObject mData;
    private final Set<String> mClientApiIds = new HashSet<>();
    private final long mTokenLifetimeMillis;
    private final int mNewMemberPoint;
    private final double mSearchRangeMeters;

    private final Map<String, JsonObject> mCoupons = new LinkedHashMap<>();
    private final Map<String, Date> mCouponModified = new HashMap<>();
    private final Map<String, Integer> mCouponTotalUse = new HashMap<>();
    private final Map<String, JsonObject> mNews = new LinkedHashMap<>();
    private final Map<String, Date> mNewsModified = new HashMap<>();
    private final Map<String, JsonObject> mStores = new LinkedHashMap<>();

    private final Map<String, Member> mMembers = new LinkedHashMap<>();
    private final Map<String, String> mDevices = new HashMap<>();   // install UID -> member id
    private final Map<String, Token> mTokens = new HashMap<>();
    private int mMemberCount;
    private int mCardCount;

    private static class Member {
        String memberId;
        String memberCardId = "";
        String admissionDate;
        int point;
        int totalPoint;
        String agreedTermsVersion = "";
        String pushReceiveSetting = "true";
        String deviceToken = "";
        String pin;
        List<String> favoriteStoreIds = new ArrayList<>();
        Set<String> openedPushIds = new LinkedHashSet<>();
        List<String> smartCampaignTokens = new ArrayList<>();
        Map<String, Hold> holds = new LinkedHashMap<>();
        List<JsonObject> useHistory = new ArrayList<>();
        Map<String, JsonObject> transactions = new HashMap<>();   // transaction id -> its use
    }

    private static class Hold {
        String couponId;
        int holdCount = 1;
        int useCount;
        String lastUseDate = "";
    }

    private static class Token {
        String memberId;
        long issuedAt;
        boolean revoked;
    }

    private Backend(JsonObject data) {
        mData = data;
        for (JsonElement id : data.getAsJsonArray("clientApiIds")) {
            mClientApiIds.add(id.getAsString());
        }
        mTokenLifetimeMillis = data.get("accessTokenLifetimeMinutes").getAsLong() * 60_000L;
        mNewMemberPoint = data.get("newMemberPoint").getAsInt();
        mSearchRangeMeters = data.get("searchRangeMeters").getAsDouble();
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject coupon = withDefaults(data.getAsJsonObject("couponDefaults"), e.getAsJsonObject());
            String id = coupon.get("couponId").getAsString();
            mCoupons.put(id, coupon);
            mCouponModified.put(id, parse(coupon.remove("updateDate").getAsString()));
            mCouponTotalUse.put(id, coupon.get("totalUseCount").getAsInt());
        }
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject news = withDefaults(data.getAsJsonObject("newsDefaults"), e.getAsJsonObject());
            String id = news.get("newsId").getAsString();
            mNews.put(id, news);
            mNewsModified.put(id, parse(news.remove("updateDate").getAsString()));
        }
        for (JsonElement e : data.getAsJsonArray("stores")) {
            JsonObject store = withDefaults(data.getAsJsonObject("storeDefaults"), e.getAsJsonObject());
            mStores.put(store.get("storeId").getAsString(), store);
        }
    }

    /** Reads backend/data.json from the class path. */
    public static Backend load() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) {
                throw new IOException("backend/data.json not found on the class path");
            }
            return new Backend(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    /** Every token issued so far is expired from now on (as if its lifetime had passed). */
    public synchronized void expireAccessTokens() {
        for (Token token : mTokens.values()) {
            token.issuedAt = Long.MIN_VALUE / 2;
        }
    }

    /** Sets one value of data.json's "application" or "terms" (a new app version or new terms released). */
    public synchronized void setData(String section, String key, String value) {
        mData.getAsJsonObject(section).addProperty(key, value);
    }

    /** The member's push setting ("true" / "false") as the last updatePushReceiveSetting left it. */
    public synchronized String getPushReceiveSetting(String memberId) {
        return mMembers.get(memberId).pushReceiveSetting;
    }

    /** The push ids that the member reported as opened (openPush). */
    public synchronized Set<String> openedPushIds(String memberId) {
        Member member = mMembers.get(memberId);
        return member == null ? new HashSet<>() : new LinkedHashSet<>(member.openedPushIds);
    }

    /**
     * Answers one API request; null for an unknown name.
     */
    public synchronized String handle(String name, String clientApiId, String accessToken, Map<String, String> params) {
        Date now = new Date();
        if (!WITHOUT_TOKEN.contains(name) && !WITH_TOKEN.contains(name)) {
            return null;
        }
        if (clientApiId == null || !mClientApiIds.contains(clientApiId)) {
            return json(answer("AH01-01-0001", now));
        }
        switch (name) {
            case "getAccessToken": return json(getAccessToken(params, now));
            case "registEntryMember": return json(registEntryMember(now));
            case "changeDevice": return json(changeDevice(params, now));
            case "getApplicationTermsVersion": return json(getApplicationTermsVersion(now));
            default: break;
        }

        Token token = accessToken == null ? null : mTokens.get(accessToken);
        if (token == null) {
            return json(answer("AH01-02-0003", now));
        }
        if (token.revoked) {
            return json(answer("AH01-02-0001", now));
        }
        if (now.getTime() - token.issuedAt > mTokenLifetimeMillis) {
            return json(answer("AH01-02-0002", now));
        }
        Member member = mMembers.get(token.memberId);
        switch (name) {
            case "updateDeviceChangePassword": return json(updateDeviceChangePassword(member, now));
            case "updateDevice": return json(updateDevice(member, params, now));
            case "updatePushReceiveSetting": return json(updatePushReceiveSetting(member, params, now));
            case "openPush": return json(openPush(member, params, now));
            case "agreeTerms": return json(agreeTerms(member, params, now));
            case "member": return json(member(member, now));
            case "viewNecPoint": return json(viewNecPoint(member, now));
            case "viewUseHistory": return json(viewUseHistory(member, now));
            case "viewContents": return json(viewContents(member, now));
            case "viewCoupon": return json(viewCoupon(params, now));
            case "showCoupon": return json(showCoupon(member, params, now));
            case "useCoupon": return json(useCoupon(member, params, now));
            case "newsList": return json(newsList(params, now));
            case "favoriteStore": return json(favoriteStore(member, params, now));
            case "searchShop": return json(searchShop(params, now));
            case "store": return json(store(params, now));
            default: return json(smartCampaign(member, params, now));
        }
    }

    // ---- member, device, token ----------------------------------------------------------------

    private JsonObject getAccessToken(Map<String, String> params, Date now) {
        String memberId = mDevices.get(param(params, "installUid"));
        if (memberId == null) {
            return answer("AH01-02-0001", now);
        }
        JsonObject answer = answer("0", now);
        answer.add("sessionInfo", sessionInfo(memberId, now));
        return answer;
    }

    /** A new member with a device; the member card is issued later, at the first member request. */
    private JsonObject registEntryMember(Date now) {
        Member member = new Member();
        mMemberCount++;
        member.memberId = String.format(Locale.ROOT, "10%08d", mMemberCount);
        member.admissionDate = format(now);
        member.point = mNewMemberPoint;
        member.totalPoint = mNewMemberPoint;
        mMembers.put(member.memberId, member);

        JsonObject answer = answer("0", now);
        answer.add("member", memberModel(member));
        answer.add("device", device(newDevice(member)));
        answer.add("sessionInfo", sessionInfo(member.memberId, now));
        return answer;
    }

    /**
     * Moves the member to a new device: the PIN issued on the old device must match and is used up;
     * the old devices and tokens stop working (AH01-02-0001).
     */
    private JsonObject changeDevice(Map<String, String> params, Date now) {
        Member member = mMembers.get(param(params, "memberId"));
        String pin = param(params, "deviceChangePassword");
        if (member == null || member.pin == null || !member.pin.equals(pin)) {
            return answer("MM02-01-0001", now);
        }
        member.pin = null;
        mDevices.values().removeIf(id -> id.equals(member.memberId));
        for (Token token : mTokens.values()) {
            if (token.memberId.equals(member.memberId)) {
                token.revoked = true;
            }
        }
        JsonObject answer = answer("0", now);
        answer.add("device", device(newDevice(member)));
        answer.add("sessionInfo", sessionInfo(member.memberId, now));
        return answer;
    }

    private JsonObject updateDeviceChangePassword(Member member, Date now) {
        member.pin = String.format(Locale.ROOT, "%04d", mRandom.nextInt(10000));
        JsonObject password = new JsonObject();
        password.addProperty("deviceChangePassword", member.pin);
        JsonObject answer = answer("0", now);
        answer.add("member", password);
        return answer;
    }

    private JsonObject updateDevice(Member member, Map<String, String> params, Date now) {
        String deviceToken = param(params, "deviceToken");
        if (deviceToken.isEmpty()) {
            return answer("PH01-01-0011", now);
        }
        member.deviceToken = deviceToken;
        return answer("0", now);
    }

    private JsonObject member(Member member, Date now) {
        if (member.memberCardId.isEmpty()) {
            mCardCount++;
            member.memberCardId = ean13(String.format(Locale.ROOT, "2560%08d", mCardCount));
        }
        JsonObject answer = answer("0", now);
        answer.add("member", memberModel(member));
        return answer;
    }

    private JsonObject viewNecPoint(Member member, Date now) {
        if (member.memberCardId.isEmpty()) {
            return answer("PT01-01-0001", now);
        }
        JsonObject point = new JsonObject();
        point.addProperty("pointSign", member.point);
        point.addProperty("totalPoint", member.totalPoint);
        JsonObject answer = answer("0", now);
        answer.add("point", point);
        return answer;
    }

    private JsonObject viewUseHistory(Member member, Date now) {
        JsonArray stores = new JsonArray();
        for (String storeId : member.favoriteStoreIds) {
            stores.add(mStores.get(storeId));
        }
        JsonArray history = new JsonArray();
        member.useHistory.forEach(history::add);
        JsonObject answer = answer("0", now);
        answer.add("member", memberModel(member));
        answer.add("favoriteStoreList", stores);
        answer.add("couponUseHistoryList", history);
        return answer;
    }

    private JsonObject smartCampaign(Member member, Map<String, String> params, Date now) {
        String cardId = param(params, "digitalMemberCardId");
        String expected = member.memberCardId.isEmpty() ? NO_CARD_ID : member.memberCardId;
        if (!cardId.equals(expected)) {
            return answer("SC01-01-0001", now);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        member.smartCampaignTokens.add(token);
        JsonObject smaCam = new JsonObject();
        smaCam.addProperty("accessToken", token);
        JsonObject answer = answer("0", now);
        answer.add("smaCam", smaCam);
        return answer;
    }

    // ---- settings, terms, push ----------------------------------------------------------------

    private JsonObject getApplicationTermsVersion(Date now) {
        JsonObject answer = answer("0", now);
        answer.add("application", mData.getAsJsonObject("application").deepCopy());
        answer.add("terms", mData.getAsJsonObject("terms").deepCopy());
        return answer;
    }

    private JsonObject agreeTerms(Member member, Map<String, String> params, Date now) {
        String version = param(params, "termsVersion");
        if (!version.equals(mData.getAsJsonObject("terms").get("termsVersion").getAsString())) {
            return answer("AE01-01-0003", now);
        }
        member.agreedTermsVersion = version;
        return answer("0", now);
    }

    private JsonObject updatePushReceiveSetting(Member member, Map<String, String> params, Date now) {
        String setting = param(params, "pushReceiveSetting1");
        if (!setting.equals("true") && !setting.equals("false")) {
            return answer("SE01-01-0001", now);
        }
        member.pushReceiveSetting = setting;
        JsonObject settings = new JsonObject();
        settings.addProperty("pushReceiveSetting1", member.pushReceiveSetting);
        for (int i = 2; i <= 5; i++) {
            settings.addProperty("pushReceiveSetting" + i, "");
        }
        JsonObject answer = answer("0", now);
        answer.add("member", settings);
        return answer;
    }

    private JsonObject openPush(Member member, Map<String, String> params, Date now) {
        String pushId = param(params, "pmPushId");
        if (pushId.isEmpty()) {
            return answer("OP01-01-0001", now);
        }
        member.openedPushIds.add(pushId);
        return answer("0", now);
    }

    // ---- coupons and news ---------------------------------------------------------------------

    private JsonObject viewContents(Member member, Date now) {
        JsonArray holds = new JsonArray();
        for (Hold hold : member.holds.values()) {
            holds.add(holdCoupon(hold));
        }
        JsonObject answer = answer("0", now);
        answer.add("couponList", coupons(null, now));
        answer.add("newsList", news(null, now));
        answer.add("holdCouponList", holds);
        return answer;
    }

    /** Coupons not yet ended; with "since", only those changed at or after that time. */
    private JsonObject viewCoupon(Map<String, String> params, Date now) {
        String since = param(params, "since");
        Date sinceDate = since.isEmpty() ? null : parse(since);
        if (!since.isEmpty() && sinceDate == null) {
            return answer("CP01-01-0012", now);
        }
        JsonObject answer = answer("0", now);
        answer.add("couponList", coupons(sinceDate, now));
        return answer;
    }

    private JsonObject showCoupon(Member member, Map<String, String> params, Date now) {
        String couponId = param(params, "couponId");
        if (!mCoupons.containsKey(couponId)) {
            return answer("CP01-01-0011", now);
        }
        Hold hold = member.holds.get(couponId);
        if (hold == null) {
            hold = new Hold();
            hold.couponId = couponId;
        }
        JsonObject answer = answer("0", now);
        answer.add("coupon", coupon(couponId));
        answer.add("holdCoupon", holdCoupon(hold));
        return answer;
    }

    /**
     * Records one use. A transaction id already recorded (a queued use sent again) answers the
     * current counts without counting it twice. The use time is lastUseDate (an offline use is
     * sent later), checked against the use period plus the extra minutes.
     */
    private JsonObject useCoupon(Member member, Map<String, String> params, Date now) {
        String couponId = param(params, "couponId");
        JsonObject coupon = mCoupons.get(couponId);
        if (coupon == null) {
            return answer("CP01-02-0001", now);
        }
        Hold hold = member.holds.get(couponId);
        if (hold == null) {
            hold = new Hold();
            hold.couponId = couponId;
        }
        String transactionId = param(params, "transactionId");
        if (member.transactions.containsKey(transactionId)) {
            return useAnswer(hold, member.transactions.get(transactionId), now);
        }

        Date useDate = parse(param(params, "lastUseDate"));
        if (useDate == null) {
            useDate = now;
        }
        Date start = parse(coupon.get("useStartDate").getAsString());
        Date end = parse(coupon.get("useEndDate").getAsString());
        long extra = coupon.get("cutExtraTime").getAsInt() * 60_000L;
        if (coupon.get("useStop").getAsBoolean() || (start != null && useDate.before(start))
                || (end != null && useDate.getTime() > end.getTime() + extra)) {
            return answer("CP01-02-0002", now);
        }
        int maxMember = coupon.get("maxMemberUseCount").getAsInt();
        if (maxMember > 0 && hold.useCount >= hold.holdCount * maxMember) {
            return answer("CP01-02-0003", now);
        }
        int maxTotal = coupon.get("maxTotalUseCount").getAsInt();
        int total = mCouponTotalUse.get(couponId);
        if (maxTotal > 0 && total >= maxTotal) {
            return answer("CP01-02-0004", now);
        }

        hold.useCount++;
        hold.lastUseDate = format(useDate);
        member.holds.put(couponId, hold);
        mCouponTotalUse.put(couponId, total + 1);
        mCouponModified.put(couponId, now);
        JsonObject history = new JsonObject();
        history.addProperty("couponId", couponId);
        history.addProperty("usedDate", hold.lastUseDate);
        history.addProperty("storeId", "");
        history.addProperty("couponUseTypeId", coupon.get("couponTypeId").getAsString());
        history.addProperty("serialCode", "");
        member.useHistory.add(history);
        if (!transactionId.isEmpty()) {
            member.transactions.put(transactionId, history);
        }
        return useAnswer(hold, history, now);
    }

    private JsonObject useAnswer(Hold hold, JsonObject history, Date now) {
        JsonObject answer = answer("0", now);
        answer.add("holdCoupon", holdCoupon(hold));
        answer.add("couponUseHistory", history.deepCopy());
        return answer;
    }

    private JsonObject newsList(Map<String, String> params, Date now) {
        String since = param(params, "since");
        Date sinceDate = since.isEmpty() ? null : parse(since);
        if (!since.isEmpty() && sinceDate == null) {
            return answer("NW01-01-0001", now);
        }
        JsonObject answer = answer("0", now);
        answer.add("newsList", news(sinceDate, now));
        return answer;
    }

    private JsonArray coupons(Date since, Date now) {
        JsonArray list = new JsonArray();
        for (String id : mCoupons.keySet()) {
            if (notEnded(mCoupons.get(id), now) && (since == null || !mCouponModified.get(id).before(since))) {
                list.add(coupon(id));
            }
        }
        return list;
    }

    private JsonArray news(Date since, Date now) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : mNews.entrySet()) {
            if (notEnded(e.getValue(), now) && (since == null || !mNewsModified.get(e.getKey()).before(since))) {
                list.add(e.getValue().deepCopy());
            }
        }
        return list;
    }

    private JsonObject coupon(String couponId) {
        JsonObject coupon = mCoupons.get(couponId).deepCopy();
        coupon.addProperty("totalUseCount", mCouponTotalUse.get(couponId));
        return coupon;
    }

    private static JsonObject holdCoupon(Hold hold) {
        JsonObject json = new JsonObject();
        json.addProperty("couponId", hold.couponId);
        json.addProperty("lastUseDate", hold.lastUseDate);
        json.addProperty("holdCount", hold.holdCount);
        json.addProperty("useCount", hold.useCount);
        json.addProperty("passbox", false);
        return json;
    }

    // ---- stores -------------------------------------------------------------------------------

    /** By keyword (name, kana, address) in priority order, or by distance from a point (nearest first). */
    private JsonObject searchShop(Map<String, String> params, Date now) {
        String keyword = param(params, "keyword").trim();
        List<JsonObject> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject store : mStores.values()) {
                String text = store.get("storeName").getAsString() + store.get("storeNameKana").getAsString()
                        + store.get("address1").getAsString() + store.get("address2").getAsString()
                        + store.get("address3").getAsString();
                if (notEnded(store, now) && text.contains(keyword)) {
                    found.add(store);
                }
            }
            found.sort(Comparator.comparingInt(s -> s.get("priority").getAsInt()));
        } else {
            double lat;
            double lng;
            double range;
            try {
                lat = Double.parseDouble(param(params, "latitude"));
                lng = Double.parseDouble(param(params, "longitude"));
                range = params.containsKey("range") ? Double.parseDouble(params.get("range")) : mSearchRangeMeters;
            } catch (NumberFormatException e) {
                return answer("SP01-01-0001", now);
            }
            for (JsonObject store : mStores.values()) {
                if (notEnded(store, now) && distance(lat, lng, store) <= range) {
                    found.add(store);
                }
            }
            found.sort(Comparator.comparingDouble(s -> distance(lat, lng, s)));
        }
        JsonArray list = new JsonArray();
        found.forEach(s -> list.add(s.deepCopy()));
        JsonObject answer = answer("0", now);
        answer.add("storeList", list);
        return answer;
    }

    private JsonObject store(Map<String, String> params, Date now) {
        JsonObject store = mStores.get(param(params, "storeId"));
        if (store == null) {
            return answer("SP01-01-0011", now);
        }
        JsonObject answer = answer("0", now);
        answer.add("store", store.deepCopy());
        return answer;
    }

    /** Replaces the member's favourite stores with storeIdList (comma separated, in order). */
    private JsonObject favoriteStore(Member member, Map<String, String> params, Date now) {
        List<String> ids = new ArrayList<>();
        for (String id : param(params, "storeIdList").split(",")) {
            String storeId = id.trim();
            if (storeId.isEmpty() || ids.contains(storeId)) {
                continue;
            }
            if (!mStores.containsKey(storeId)) {
                return answer("SP01-01-0012", now);
            }
            ids.add(storeId);
        }
        member.favoriteStoreIds = ids;
        JsonArray list = new JsonArray();
        ids.forEach(list::add);
        JsonObject holder = new JsonObject();
        holder.add("storeIdList", list);
        JsonObject answer = answer("0", now);
        answer.add("favoriteStoreHolder", holder);
        return answer;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private String newDevice(Member member) {
        String installUid = UUID.randomUUID().toString();
        mDevices.put(installUid, member.memberId);
        return installUid;
    }

    private JsonObject sessionInfo(String memberId, Date now) {
        Token token = new Token();
        token.memberId = memberId;
        token.issuedAt = now.getTime();
        String value = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(value, token);
        JsonObject sessionInfo = new JsonObject();
        sessionInfo.addProperty("accessToken", value);
        return sessionInfo;
    }

    private static JsonObject device(String installUid) {
        JsonObject device = new JsonObject();
        device.addProperty("installUid", installUid);
        return device;
    }

    private static JsonObject memberModel(Member member) {
        JsonObject json = new JsonObject();
        json.addProperty("memberId", member.memberId);
        json.addProperty("memberCardId", member.memberCardId);
        for (String key : new String[]{"mailAddress", "lastName", "firstName", "lastNameKana", "firstNameKana",
                "birthDay", "zipCode", "address1", "address2", "address3", "phoneNumber", "originalAttribute1",
                "originalAttribute2", "originalAttribute3", "originalAttribute4", "originalAttribute5",
                "prefectureId", "genderId"}) {
            json.addProperty(key, "");
        }
        json.addProperty("addmissionDate", member.admissionDate);
        json.addProperty("memberTypeId", "1");
        return json;
    }

    private JsonObject answer(String code, Date now) {
        JsonObject result = new JsonObject();
        JsonArray codes = new JsonArray();
        codes.add(code);
        result.add("codeList", codes);
        result.addProperty("processingDate", format(now));
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private String json(JsonObject answer) {
        return mGson.toJson(answer);
    }

    /** The item over its defaults; an image given as a string becomes an image object with that file. */
    private JsonObject withDefaults(JsonObject defaults, JsonObject item) {
        JsonObject merged = defaults.deepCopy();
        item.entrySet().forEach(e -> merged.add(e.getKey(), e.getValue().deepCopy()));
        for (String key : IMAGE_KEYS) {
            if (merged.has(key) && merged.get(key).isJsonPrimitive()) {
                String fileName = merged.get(key).getAsString();
                JsonObject image = mData.getAsJsonObject("imageDefaults").deepCopy();
                if (!fileName.isEmpty()) {
                    String format = fileName.substring(fileName.lastIndexOf('.') + 1);
                    image.addProperty("fileName", fileName);
                    image.addProperty("imageFormatId", format);
                    image.addProperty("thumbFileName", fileName);
                    image.addProperty("thumbImageFormatId", format);
                }
                merged.add(key, image);
            }
        }
        return merged;
    }

    private boolean notEnded(JsonObject item, Date now) {
        Date end = parse(item.get("releaseEndDate").getAsString());
        return end == null || !end.before(now);
    }

    private static double distance(double lat, double lng, JsonObject store) {
        double lat2 = store.get("latitude").getAsDouble();
        double lng2 = store.get("longitude").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The 12 digits with the EAN-13 check digit appended. */
    private static String ean13(String digits) {
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return digits + (10 - sum % 10) % 10;
    }

    private static String param(Map<String, String> params, String key) {
        String value = params.get(key);
        return value != null ? value : "";
    }

    private static Date parse(String date) {
        try {
            return date.isEmpty() ? null : new SimpleDateFormat(DATE_FORMAT, Locale.JAPAN).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.JAPAN).format(date);
    }
}
