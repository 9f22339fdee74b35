/*
 * Wraps each server call the app makes in one static method that blocks until the reply arrives.
 * Each method builds a JSON request, posts its bytes with SyncHttp.httpPost, parses the reply
 * string with org.json, and either hands the parsed objects to a model helper (Game, Banner,
 * Spree, Ring, Wallpaper, MarketComment and others) or fills a list the caller passed in. Requests
 * go to two base addresses plus one fixed endpoint, where the "type" field picks the operation.
 * Most methods catch every exception, print the stack trace and return a default or partly filled
 * result; getGameDetail and getGameUpdateList instead throw to their caller. The only shared
 * mutable state is arrayGameList, which getServerAppList rebuilds on every call.
 */
package com.aldero.util;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.data.Data;
import com.aldero.http.SyncHttp;
import com.aldero.model.AppInfo;
import com.aldero.model.Banner;
import com.aldero.model.Category;
import com.aldero.model.Game;
import com.aldero.model.Game2;
import com.aldero.model.HttpResult;
import com.aldero.model.MarketComment;
import com.aldero.model.Ring;
import com.aldero.model.SearchKeyword;
import com.aldero.model.Spree;
import com.aldero.model.Wallpaper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FileDesciption:用于与服务器通信的工具类
 */
public class HttpTool {

    /**
     * Named forms of the success and failure codes; the methods below compare the server's "code"
     * field against the literals 1 and 0 directly.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAIL = 0;

    /**
     * Log tag used by getGame and getGame2; the other methods pass their own ad hoc tags to the
     * logger.
     */
    private static final String TAG = "HttpTool";

    /**
     * Shared result list owned by getServerAppList, which clears and refills it on each call and
     * returns this same object, so any reference a caller keeps changes on the next call.
     */
    public static ArrayList arrayGameList = new ArrayList();

    /**
     * Base address for the game and app endpoints (details, search, gifts, comments, ratings,
     * reports); each method appends its own action path.
     */
    private static final String URL_BASE_GAME = "http://api.app.vendor.example/apk-api/api";


    /**
     * Base address for the banner, keyword, ringtone and wallpaper endpoints.
     */
    private static final String URL_BASE_MARKET = "http://api.market.vendor.example/khmarket-api/api";


    /**
     * Description:与服务器通信获取游戏信息
     *
     * @return
     */
    public static boolean getGame(ArrayList list, int size, int pageSex, int rankSex) {
        // Stays false only when the request, or the parsing of the reply into JSON, fails.
        boolean result = false;
        try {
            JSONObject json = new JSONObject();
            json.put("method", "marketGame");// 方法
            json.put("pageSex", pageSex);
            json.put("size", size);
            json.put("rankSex", rankSex);
            json.put("ver", Data.VERSION_INTERFACE);
            Logger.getInstance().w(TAG, "====getGame==" + json);

            String url = URL_BASE_GAME + "/appInfo/marketGame.action";

            // 解析返回数据集合
            SyncHttp sh = new SyncHttp();
            // getBytes() with no argument encodes the JSON text in the platform default charset;
            // httpPost returns the whole reply body as a string.
            String retStr = sh.httpPost(url, json.toString().getBytes());
            JSONObject jsonObject = new JSONObject(retStr);
            Logger.getInstance().w(TAG, "====getGame=" + jsonObject);

            // Set as soon as the reply parses, so a later failure while reading the game array
            // still returns true, with the list holding whatever was added before the failure.
            result = true;
            // optJSONObject gives null when "data" is absent; the next line then throws, the catch
            // absorbs it, and the caller gets true with an unchanged list.
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray gameArr = data.getJSONArray("Game");
            JSONObject obj = null;
            for (int i = 0; i < gameArr.length(); i++) {
                Game game = new Game();
                obj = (JSONObject) gameArr.opt(i);
                Game.setGameContent(game, obj);
                // The list is appended to, never cleared, so repeated calls build up pages; the
                // duplicate check uses the list's contains and so depends on how Game defines
                // equality.
                if (!list.contains(game)) {
                    list.add(game);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Description:与服务器通信获取游戏信息
     *
     * @return
     */
    public static boolean getGame2(ArrayList list, int size, int pageSex, int rankSex) {
        // Sends exactly the same request as getGame; the only difference is that each entry is
        // created as a Game2 before being filled.
        boolean result = false;
        try {
            JSONObject json = new JSONObject();
            json.put("method", "marketGame");// 方法
            json.put("pageSex", pageSex);
            json.put("size", size);
            json.put("rankSex", rankSex);
            json.put("ver", Data.VERSION_INTERFACE);
            Logger.getInstance().w(TAG, "====json==" + json);

            String url = URL_BASE_GAME + "/appInfo/marketGame.action";

            // 解析返回数据集合
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            JSONObject jsonObject = new JSONObject(retStr);
            Logger.getInstance().w(TAG, "====jsonObject==" + jsonObject);

            // As in getGame, true here means only that the reply parsed; reading the games
            // afterwards can still fail silently.
            result = true;
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray gameArr = data.getJSONArray("Game");
            JSONObject obj = null;
            for (int i = 0; i < gameArr.length(); i++) {
                Game2 game = new Game2();
                obj = (JSONObject) gameArr.opt(i);
                Game.setGameContent(game, obj);
                if (!list.contains(game)) {
                    list.add(game);
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }




    /**
     * Description:检查游戏是否被劫持
     */
    public static int checkUnOfficial(Game game) {
        // Any failure, including a missing "data" object or "type" field, falls into the empty
        // catch and returns this 0.
        int result = 0;
        try {
            JSONObject json = new JSONObject();
            json.put("method", "checkUnofficial");
            json.put("appName", game.getGameName());
            // The game must already carry an AppInfo with a package name; a null AppInfo throws
            // here and the method returns 0.
            json.put("packageName", game.getAppInfo().getPkgName());
            json.put("versioncode", game.getiVersion());
            json.put("ver", Data.VERSION_INTERFACE);

            String url = URL_BASE_GAME + "/appInfo/checkUnofficial.action";
            SyncHttp sh = new SyncHttp();
            String data = sh.httpPost(url, json.toString().getBytes());
            JSONObject jsonObject = new JSONObject(data);

            // Reads the numeric "type" from the reply's data object; 0 is returned as is, with the
            // game left unchanged.
            result = jsonObject.optJSONObject("data").getInt("type");
            // For a non-zero type the whole reply, not just its data object, is handed to
            // Game.setGameUpdate to update the game in place.
            if (result != 0) {
                Game.setGameUpdate(game, jsonObject);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Description:获取游戏详情
     *
     * @param game
     * @throws Exception
     */

    public static void getGameDetail(Game game) throws Exception {

        // 创建JSON对象
        JSONObject json = new JSONObject();
        // Always sent, and always empty; the real key is added by the branch below.
        json.put("ID", "");
        String url;
        // With no game id (null or empty), the lookup is by package name against one action; with
        // an id, it is by goods id against another.
        if (game.getGameId() == null || "".equals(game.getGameId())) {
            // This path needs getAppInfo() to be non-null, because only the package name
            // identifies the game.
            json.put("packageName", game.getAppInfo().getPkgName());
            url = URL_BASE_GAME + "/appInfo/getGamedetails.action";
        } else {
            json.put("strGoodsID", game.getGameId());
            url = URL_BASE_GAME + "/appInfo/doGamedetails.action";
        }
        json.put("ver", Data.VERSION_INTERFACE);
        SyncHttp sh = new SyncHttp();
        Logger.getInstance().w("getGameDetail", "==getGameDetail==" +json);
        // Nothing in this method catches, so network, parse and size failures all propagate to the
        // caller.
        String retStr = sh.httpPost(url, json.toString().getBytes());
        Logger.getInstance().w("getGameDetail", "==getGameDetail==" +retStr);

        JSONObject jsonObject = new JSONObject(retStr);
        // A data object whose JSON text is shorter than 30 characters counts as "no detail", for
        // example "{}" with a length of 2, and throws. A missing "data" object makes toString
        // throw a NullPointerException, which also reaches the caller.
        if (jsonObject.optJSONObject("data").toString().length() < 30) {
            throw new Exception();
        }
        // Narrows to data.Game; Game.setGame then fills the caller's Game instance in place rather
        // than returning a new one.
        jsonObject = jsonObject.optJSONObject("data").optJSONObject("Game");
        // 获取数据
        Game.setGame(game, jsonObject);

    }


    /**
     * Description:获取服务器分类
     *
     * @return
     */
    public static HttpResult getCategoryList() {
        // Always returned, even on failure, so callers must check the code rather than test for
        // null.
        HttpResult ret = new HttpResult();
        try {

            // This endpoint takes an empty request, so the body sent is just "{}".
            JSONObject json = new JSONObject();
            String url = URL_BASE_GAME + "/packages/MarketCategory.action";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            json = new JSONObject(retStr);
            // getInt throws when "code" is absent; that happens before any group is added, so the
            // result stays empty.
            int code = json.getInt("code");
            // The three groups are always added in this order (top list, app list, game list), so
            // callers reading by index 0, 1 and 2 depend on it.
            ret.getmData().add(Category.getCateData(json.optJSONObject("data"), "CTopList"));
            ret.getmData().add(Category.getCateData(json.optJSONObject("data"), "CAppList"));
            ret.getmData().add(Category.getCateData(json.optJSONObject("data"), "CGameList"));
            // The code is stored last; if building any group throws, the groups already added stay
            // in the data while the code keeps HttpResult's default.
            ret.setmCode(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Description:获取服务器游戏非零待更新列表
     *
     * @return
     */
    public static ArrayList getGameUpdateList(ArrayList list) throws Exception {
        // Returns null for an empty input list and sends no request; a non-null but empty result
        // comes back only from a request that succeeded.
        ArrayList result = null;
        if (!list.isEmpty()) {
            result = new ArrayList();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = new JSONObject();
                // Each element must be a Game with an AppInfo; anything else throws a
                // ClassCastException or a NullPointerException out of this method.
                json.put("packageName", ((Game) list.get(i)).getAppInfo().getPkgName());
                json.put("version", ((Game) list.get(i)).getiVersion());
                jsonArray.put(json);
            }
            JSONObject oj = new JSONObject();
            oj.put("gameList", jsonArray);
            oj.put("ver", Data.VERSION_INTERFACE);
            String url = URL_BASE_GAME + "/appInfo/marketGameupdate.action";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, oj.toString().getBytes());
            oj = new JSONObject(retStr);
            // A code of 0 throws to the caller, and so does a missing "code", since getInt then
            // throws a JSONException.
            if (oj.getInt("code") == 0) {
                throw new Exception();
            }
            // Game.setGameUpdate reads the reply together with the original list and fills result,
            // which is the list returned.
            Game.setGameUpdate(oj, list, result);
        }

        return result;
    }

    /**
     * Description:获取搜索关键字
     * *
     *
     * @return
     */
    public static List getSearchKeyword() {

        // Returned even when the request fails; in that case it is empty, because addAll is the
        // last step.
        List<SearchKeyword> list = new ArrayList<SearchKeyword>();

        try {

            JSONObject jsonObj = new JSONObject();

            String url = URL_BASE_MARKET + "/keyword/searchKeyword.action";

            SyncHttp sh = new SyncHttp();
            // The request body is the empty object "{}".
            String s = sh.httpPost(url, jsonObj.toString().getBytes());
            jsonObj = new JSONObject(s);
            list.addAll(SearchKeyword.getKeyWordList(jsonObj));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Description:获取搜索关键字
     * 从快互获取热词
     *
     * @return
     */
    public static List getSearchKuaihuKeyword() {

        List<String> list = new ArrayList<String>();

        try {

            JSONObject json = new JSONObject();
            json.put("type", "searchKeyword");
            // The login name comes from the app preferences under this key and falls back to an
            // empty string when none is stored.
            json.put("loginName", ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().getString("kuaihu_username", ""));

            // A fixed endpoint outside both base addresses, shared with uploadSearchKuaihuKeyword,
            // uploadUser and reportKuaihu; the "type" field chooses the operation.
            String url = "http://203.0.113.23:8093/DeviceEquipment/zj_api";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            JSONObject jsonObject = new JSONObject(retStr);

            // Unlike the base-address endpoints, this reply carries its array at the top level
            // rather than under "data".
            JSONArray jsonarray = jsonObject.getJSONArray("keywordList");
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject obj = (JSONObject) jsonarray.opt(i);
                // optString yields an empty string for an entry with no "keyword", so blank
                // entries can appear in the result.
                list.add(obj.optString("keyword"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 快互
     * 上传搜索热词和用户名
     *
     * @return
     */
    public static List uploadSearchKuaihuKeyword(String keyword) {

        ArrayList list = new ArrayList();

        try {

            JSONObject json = new JSONObject();
            json.put("type", "search");
            json.put("keyword", keyword);
            json.put("loginName", ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().getString("kuaihu_username", ""));

            String url = "http://203.0.113.23:8093/DeviceEquipment/zj_api";
            SyncHttp sh = new SyncHttp();
            // The reply is discarded; failures only reach the catch, which prints them.
            sh.httpPost(url, json.toString().getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    // 上传用户信息和设备号
    public static List uploadUser() {

        ArrayList list = new ArrayList();

        try {

            JSONObject json = new JSONObject();
            json.put("type", "saveLoginNameAndImei");
            json.put("imei", GlobalSetting.getInstance().getIMEI());
            // The same stored login name as in the keyword calls is paired with the device IMEI,
            // so a blank name is sent if none was saved.
            json.put("loginName", ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().getString("kuaihu_username", ""));

            String url = "http://203.0.113.23:8093/DeviceEquipment/zj_api";
            SyncHttp sh = new SyncHttp();
            // The reply is not read, so the caller cannot tell whether the server stored the pair.
            sh.httpPost(url, json.toString().getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Description:服务器搜索游戏列表
     *
     * @return
     */
    public static void searchGames(ArrayList list, String keys) {
        try {
            JSONObject json = new JSONObject();
            json.put("IMEI", GlobalSetting.getInstance().getIMEI());
            json.put("keysWord", keys);
            // The page number is derived from how many games the list already holds, by integer
            // division by 10: 0 to 9 items request 0, 10 to 19 request 1, 25 items request 2.
            json.put("size", list.size() / 10);// 发送序号
            json.put("ver", Data.VERSION_INTERFACE);

            SyncHttp sh = new SyncHttp();
            String url = URL_BASE_GAME + "/appInfo/doKeysWordGame.action";
            Logger.getInstance().w("===", "===json==" +json);
            String retStr = sh.httpPost(url, json.toString().getBytes());
            JSONObject jsonObject = new JSONObject(retStr);
            Logger.getInstance().w("===", "===retStr==" + retStr);
            // A code of 0 is thrown on purpose, which skips parsing and leaves the caller's list
            // exactly as it was.
            if (jsonObject.getInt("code") == 0) {
                throw new Exception();
            }

            // Results are appended after the games already in the list, which is what keeps the
            // page arithmetic above consistent.
            JSONObject data = jsonObject.optJSONObject("data");

            JSONArray gameArr = data.getJSONArray("Game");
            JSONObject obj = null;
            for (int i = 0; i < gameArr.length(); i++) {
                Game game = new Game();
                obj = (JSONObject) gameArr.opt(i);
                Game.setGameContent(game, obj);
                // 如果以前没有则加入到列表中
                if (!list.contains(game)) {
                    list.add(game);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //搜索快互游戏
    public static void searchMarketGame(ArrayList list, String keys) {

        // Cleared before the request, so results replace earlier ones and any failure leaves the
        // list empty rather than stale.
        list.clear();
        try {
            JSONObject json = new JSONObject();
            json.put("IMEI", GlobalSetting.getInstance().getIMEI());
            json.put("keysWord", keys);
            json.put("ver", Data.VERSION_INTERFACE);

            // This hits the same action as searchGames but sends no page number, and reads the
            // reply in a different shape below.
            String url = URL_BASE_GAME + "/appInfo/doKeysWordGame.action";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            JSONObject jsonObject = new JSONObject(retStr);

            // Reads "Game" from the top level, not from "data", and fills each entry with
            // Game.setGameKuaiHu instead of setGameContent.
            JSONArray gameArr = jsonObject.getJSONArray("Game");
            JSONObject obj = null;
            for (int i = 0; i < gameArr.length(); i++) {
                Game game = new Game();
                obj = (JSONObject) gameArr.opt(i);
                Game.setGameKuaiHu(game, obj);
                // 如果以前没有则加入到列表中
                if (!list.contains(game)) {
                    list.add(game);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Description:获取服务器上获取主题商店列表
     *
     * @return
     */

    public static HttpResult getThematicList(ArrayList list, int size) {

        HttpResult ret = new HttpResult();
        try {

            JSONObject json = new JSONObject();
            json.put("size", size);
            // The type is fixed at 1 for this list; getBannerList calls a different action and
            // sends no type.
            json.put("type", 1);

            String url = URL_BASE_MARKET + "/bannerAd/marketdoBanner.action";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            Logger.getInstance().w("==", "===getThematicList==" + retStr);

            json = new JSONObject(retStr);
            // Banner.getBanner parses the reply into the caller's list.
            Banner.getBanner(json, list);
            // The result holds the caller's own list object, so the caller's list and the result's
            // data list are one and the same.
            ret.setmDataList(list);
            // The code is read after the banners are parsed, so a failure in parsing leaves it at
            // HttpResult's default.
            int code = json.getInt("code");
            ret.setmCode(code);
            // HttpResult.setHasMore takes its paging flag from the full reply.
            HttpResult.setHasMore(ret, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Description:服务器按ID获取游戏礼包列表
     *
     * @return
     */

    public static int getGameGiftList(String goodsID, ArrayList list) {
        // 携带参数
        int code = 0;
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("strGoodsID", goodsID);
            // The size is always sent as 0 here, so this call does no paging.
            json.put("size", 0);

            SyncHttp sh = new SyncHttp();
            Logger.getInstance().w("==", "==json==" + json);
            String url = URL_BASE_GAME + "/gameSpree/doGameSpree.action";
            String retStr = sh.httpPost(url, json.toString().getBytes());
            json = new JSONObject(retStr);
            Logger.getInstance().w("==", "==retStr==" + retStr);
            // The code is captured before the check, so any code other than 1 is returned to the
            // caller as is (for example 0 or 2) with the list unchanged. A failure before this
            // line returns 0.
            code = json.getInt("code");
            if (code != 1) {
                throw new Exception();
            }

            // 获取data属性
            JSONArray jsonArray = json.optJSONObject("data").getJSONArray("Spree");

            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject object = null;
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    object = (JSONObject) jsonArray.opt(i);
                    list.add(Spree.getSpree(object));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Claims a gift for this device by sending the gift id with the IMEI, and on success writes
     * the returned serial into the given Spree. It returns the server's code, or 0 when the
     * request or parsing fails.
     */
    public static int getSpreeSerialNumber(Spree spree) {

        int code = 0;
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("spreeID", spree.getId());
            json.put("IMEI", GlobalSetting.getInstance().getIMEI());
            Logger.getInstance().w("===", "==Spree==" + json);

            String url = URL_BASE_GAME + "/gameSpree/doGetGift.action";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            json = new JSONObject(retStr);
            Logger.getInstance().w("===", "==Spree==" + retStr);
            code = json.getInt("code");
            // Only code 1 touches the Spree; for any other code the serial number is left as it
            // was.
            if (code == 1) {
                json = json.optJSONObject("data");// 获取json对象
                // optString stores an empty string when data.Spree is absent; a missing "data"
                // object throws instead and is caught.
                spree.setSerialNumber(json.optString("Spree"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Description:获取评论列表
     *
     * @return
     */
    public static HttpResult getMarketCommentList(String gameId, int headId, boolean isFirstGetCommont) {
        JSONObject json = null;
        ArrayList list = new ArrayList();
        HttpResult result = new HttpResult();

        try {
            json = new JSONObject();
            json.put("gameId", gameId);
            // The first request always asks from position 0; later requests pass headId as the
            // size field, so the caller owns the paging cursor.
            if (isFirstGetCommont) {
                json.put("size", 0);
            } else {
                json.put("size", headId);
            }
            // The current time in milliseconds is sent with every request, so no two bodies are
            // identical.
            json.put("TIME", Calendar.getInstance().getTimeInMillis());

            String url = URL_BASE_GAME + "/commentInfo/marketGameComment.action";

            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            json = new JSONObject(retStr);
            MarketComment.getCommentList(list, json.optJSONObject("data"));
            // optInt stores 0 when the reply has no "code", and a missing "data" has already
            // failed in the line above.
            result.setmCode(json.optInt("code"));
            result.setmDataList(list);
            HttpResult.setHasMore(result, json);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Description:获取建议列表
     *
     * @return
     */


    public static String[] getKeyList(String key) {
        // Null is returned when the reply holds no suggestions, and an empty array when anything
        // throws; callers must handle both.
        String[] strs = null;
        String retStr = "";
        try {

            JSONObject json = new JSONObject();
            json.put("method", "getAutoKeyWords");
            json.put("input", key);

            String url = URL_BASE_GAME + "/appInfo/getAutoKeyWords.action";
            SyncHttp sh = new SyncHttp();
            retStr = sh.httpPost(url, json.toString().getBytes());

            json = new JSONObject(retStr);
            // optString gives an empty string for a missing "keysStr"; a missing "data" object
            // throws here and leads to the empty array.
            retStr = json.optJSONObject("data").optString("keysStr");
            if ((retStr != null) && (!"".equals(retStr))) {
                // A string of "a,b,c" gives 3 entries. String.split drops trailing empty strings,
                // so "a,b," gives 2 entries, while ",a" keeps a leading empty entry.
                strs = retStr.split(",");
            }

        } catch (Exception e) {
            strs = new String[0];
            e.printStackTrace();
        }
        return strs;
    }

/**
 * Fetches the banner list with an empty request and lets Banner.getBanner append the parsed
 * entries to the caller's list; failures are only printed, leaving the list as it was.
 */
static public void getBannerList(ArrayList list) {
    try {
       JSONObject json_req = new JSONObject();

        String url=URL_BASE_MARKET+"/bannerAd/getMarketBannerInfoList.action";

        SyncHttp sh = new SyncHttp();

        String retStr = sh.httpPost(url, json_req.toString().getBytes());
        Logger.getInstance().w("===", "==getBannerList=" + retStr);
        JSONObject jsonObject = new JSONObject(retStr);
        Banner.getBanner(jsonObject, list);
    } catch (Exception e) {
        e.printStackTrace();
    }
}


    /**
     * Reports one click on the banner with the given id; the reply is ignored, and failures are
     * only printed.
     */
    static public void reportBannerClick( String idiantongTopListBannerId) {
        try {
            JSONObject req_json = new JSONObject();

            req_json.put("baID", idiantongTopListBannerId);

            String url = URL_BASE_MARKET + "/bannerAd/doBannerClickNums.action";

            SyncHttp sh = new SyncHttp();

            sh.httpPost(url, req_json.toString().getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description:获取服务器声音分类信息
     */
    public static HttpResult marketRingCate() {
        HttpResult ret = new HttpResult();
        JSONObject json = null;
        try {
            json = new JSONObject();
            String url = URL_BASE_MARKET + "/lingshengCates/MarketRingCate.action";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            json = new JSONObject(retStr);
            int code = json.getInt("code");
            ret.setmCode(code);
            // The category list is set only for code 1; any other code still reaches the caller
            // through the result, but with no data list.
            if (code == 1) {
                ret.setmDataList(Ring.getRingCate(json));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Description:获取服务器声音列表
     */
    public static HttpResult marketRing(String classifyID, int type, int size) {
        HttpResult ret = new HttpResult();
        ArrayList list = new ArrayList();
        JSONObject json = null;
        try {
            json = new JSONObject();
            // The special category name switches to a fixed request: cateID "0", the name sent as
            // cateName, and type forced to 2. A null classifyID throws here and the caller gets an
            // empty result.
            if (classifyID.equals("最新")) {
                json.put("cateName", classifyID);
                json.put("cateID", "0");
                // The type argument is ignored on this branch.
                json.put("type", 2);
            } else {
                json.put("cateID", classifyID);
                json.put("type", type);
            }
            json.put("size", size);
            String url = URL_BASE_MARKET + "/lingshengMusics/MarketRing.action";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            json = new JSONObject(retStr);

            // The code is read early but stored only together with the list at the end, so an
            // entry that fails to parse leaves the result with neither.
            int code = json.getInt("code");

            JSONArray data = json.optJSONObject("data").getJSONArray("RingList");

            for (int i = 0; i < data.length(); i++) {
                Ring ring = Ring.getRing((JSONObject) data.opt(i));
                list.add(ring);
            }
            ret.setmCode(code);
            ret.setmDataList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Description:获取服务器壁纸列表
     */
    public static HttpResult marketWp(String classifyID, int type, int size) {
        HttpResult ret = new HttpResult();
        ArrayList list = new ArrayList();
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Same branching as marketRing: the special category name forces cateID "0" and type
            // 2, and ignores the type argument.
            if (classifyID.equals("最新")) {
                json.put("cateName", classifyID);
                json.put("cateID", "0");
                json.put("type", 2);
            } else {
                json.put("cateID", classifyID);
                json.put("type", type);
            }
            json.put("size", size);
            String url = URL_BASE_MARKET + "/bizhiImages/MarketWp.action";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            json = new JSONObject(retStr);
            int code = json.getInt("code");

            JSONArray data = json.optJSONObject("data").getJSONArray("WpList");

            for (int i = 0; i < data.length(); i++) {
                Wallpaper wp = Wallpaper.getWallPaper((JSONObject) data.opt(i));
                list.add(wp);
            }
            // As in marketRing, the code and the list are stored only after every entry has
            // parsed.
            ret.setmCode(code);
            ret.setmDataList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Description:获取服务器壁纸分类信息
     */
    public static HttpResult marketWpCate() {
        HttpResult ret = new HttpResult();
        JSONObject json = null;
        try {
            json = new JSONObject();
            String url = URL_BASE_MARKET + "//bizhiCates/MarketWpCate.action";
            SyncHttp sh = new SyncHttp();
            String retStr = sh.httpPost(url, json.toString().getBytes());
            json = new JSONObject(retStr);
            // The code is stored before the categories are parsed, so a parse failure here can
            // return a success code with no list.
            ret.setmCode(json.getInt("code"));

            ret.setmDataList(Wallpaper.getWallPaperCate(json));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Description:获取服务器标签游戏列表
     *
     * @return
     */
    public static HttpResult marketGameByTag(int size, int tagID, String tagName) {
        HttpResult result = new HttpResult();
        ArrayList list = new ArrayList();

        try {
            JSONObject json = new JSONObject();
            // A tagID of -1 means "no group", which is sent as an empty string instead of a
            // number.
            if (-1 != tagID) {
                json.put("groupId", tagID);
            } else {
                json.put("groupId", "");
            }
            json.put("size", size);
            json.put("tagName", tagName);
            json.put("ver", Data.VERSION_INTERFACE);
            Logger.getInstance().w("===", "==marketGameByTag==" + json);
            // 携带参数
            SyncHttp sh = new SyncHttp();

            String url = URL_BASE_GAME + "/appInfo/MarketGameByTag.action";
            String retStr = sh.httpPost(url, json.toString().getBytes());
            JSONObject jsonObject = new JSONObject(retStr);
            Logger.getInstance().w("===", "==marketGameByTag==" + retStr);

            int code = jsonObject.getInt("code");
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray gameArr = data.getJSONArray("Game");

            JSONObject game = null;
            // Unlike getGame and getGame2, there is no duplicate check: every entry in the reply
            // is added to a fresh list.
            for (int i = 0; i < gameArr.length(); i++) {
                Game2 g = new Game2();
                game = (JSONObject) gameArr.opt(i);
                Game.setGameContent(g, game);
                list.add(g);
            }

            result.setmCode(code);
            result.setmDataList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }


    /**
     * Sends one app state change for this device to the report action, always with appType 3; the
     * reply is ignored, and failures are only printed.
     */
    public static void reportAppState(String appTempID, int state) {
        JSONObject req_json = null;
        try {
            req_json = new JSONObject();
            req_json.put("appid", appTempID);
            req_json.put("imei", GlobalSetting.getInstance().getIMEI());
            req_json.put("state", state);
            req_json.put("appType", 3);

            String url = URL_BASE_GAME + "/report/reportApp.action";
            SyncHttp sh = new SyncHttp();

            Logger.getInstance().w("===", "==reportAppState=" +req_json);
            sh.httpPost(url, req_json.toString().getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the same app id, IMEI and state as reportAppState, but to the fixed endpoint with type
     * "reportApp" and no appType.
     */
    public static void reportKuaihu(String appTempID, int state) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("type", "reportApp");
            json.put("appid", appTempID);
            json.put("imei", GlobalSetting.getInstance().getIMEI());
            json.put("state", state);

            String url = "http://203.0.113.23:8093/DeviceEquipment/zj_api";
            SyncHttp sh = new SyncHttp();
            sh.httpPost(url, json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits a rating with optional text for a game, tied to this device's IMEI. It returns the
     * server's code, or 0 when the request or parsing fails.
     */
    public static int rate(String gameId, int degreeValue, String suggest) {
        int code = 0;
        try {

            JSONObject json = new JSONObject();
            json.put("IMEI", GlobalSetting.getInstance().getIMEI());
            json.put("strGoodsId", gameId);
            json.put("rating", degreeValue);
            json.put("content", suggest);

            SyncHttp sh = new SyncHttp();
            String url = URL_BASE_GAME + "/commentInfo/qRate.action";
            Logger.getInstance().w("HttpTool", "===json=" + json);
            String retStr = sh.httpPost(url, json.toString().getBytes());
            JSONObject jsonObject = new JSONObject(retStr);

            Logger.getInstance().w("HttpTool", "===jsonObject=" + jsonObject);
            code = jsonObject.getInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Fetches the recommended games for one game and maps each entry's fields by hand instead of
     * using a Game helper; both the code and the list are set only if every entry parses.
     */
    public static HttpResult recommendList(String gameId) {
        HttpResult ret = new HttpResult();
        ArrayList list = new ArrayList();
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("strGoodsID", gameId);
            json.put("ver", Data.VERSION_INTERFACE);
            long mCurrentTime = Calendar.getInstance().getTimeInMillis();
            json.put("time", mCurrentTime);
            SyncHttp sh = new SyncHttp();
            String url = URL_BASE_GAME + "/appInfo/marketGameRecommend.action";
            Logger.getInstance().w("===", "===json==" +json);
            String retStr = sh.httpPost(url, json.toString().getBytes());
            json = new JSONObject(retStr);
            Logger.getInstance().w("===", "===retStr==" + retStr);

            JSONObject data = json.optJSONObject("data");

            JSONArray gameArr = data.getJSONArray("Game");
            for (int i = 0; i < gameArr.length(); i++) {
                Game game = new Game();

                JSONObject object = (JSONObject) gameArr.opt(i);
                game.setGameId(object.optString("strGoodsID"));
                game.setIconUrl(object.optString("strIconUrl"));
                game.setGameName(object.optString("strGameNameInIdianStore"));
                // getInt throws when "idownCount" is missing or not numeric, which aborts the
                // whole list rather than skipping the one entry.
                game.setDownCount(object.getInt("idownCount"));
                game.setGameSize(Util.getDoubleFromJson(object, "dgameSize"));
                game.setDownloadUrl(object.optString("strdownUrl"));
                list.add(game);

            }
            ret.setmDataList(list);
            // The code is read after the loop, so any entry failure leaves the result without a
            // code or a list.
            int code = json.getInt("code");
            ret.setmCode(code);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Asks the server which of the given locally installed apps it knows, and returns Games for
     * those matches. The Games are placed in the shared arrayGameList, and each carries the
     * caller's own AppInfo.
     */
    public static ArrayList getServerAppList(ArrayList mAppList) {
        // The shared list is reset even when the request later fails, so a failed call returns an
        // empty list.
        arrayGameList.clear();
        // With no apps to match, no request is sent and the shared, now-empty list is returned.
        if (mAppList.size() <= 0) {
            return arrayGameList;
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("counts", mAppList.size());
                int counts = 0;
                JSONArray arr = new JSONArray();
                for (int i = 0; i < mAppList.size(); i++) {
                    JSONObject json_pkg = new JSONObject();
                    // Each element of mAppList must be an AppInfo; only the package names are
                    // sent.
                    json_pkg.put("pkgName", ((AppInfo) mAppList.get(i)).getPkgName());
                    arr.put(json_pkg);
                }
                json.put("Game", arr);
                String url = URL_BASE_GAME + "/appInfo/qmatchGames.action";
                SyncHttp sh = new SyncHttp();
                String retStr = sh.httpPost(url, json.toString().getBytes());
                JSONObject p_json = new JSONObject(retStr);

                // counts from the reply decides whether to read the array at all; 0 or less leaves
                // the list empty.
                counts = p_json.optJSONObject("data").getInt("counts");
                if (counts > 0) {
                    JSONArray arr_json = p_json.optJSONObject("data").getJSONArray("Game");
                    JSONObject json_game = null;
                    for (int i = 0; i < arr_json.length(); i++) {
                        json_game = (JSONObject) arr_json.opt(i);
                        Game game = new Game();
                        game.setApkName(json_game.optString("pkgName"));
                        game.setGameId(json_game.optString("strGoodsID"));
                        game.getAppInfo().setPkgName(json_game.optString("pkgName"));
                        // A match is kept only when an equal AppInfo exists in the caller's list,
                        // which relies on AppInfo equality over what has been set so far, the
                        // package name.
                        if (mAppList.contains(game.getAppInfo())) {
                            // Swaps in the caller's own AppInfo instance so that the Game carries
                            // the full local app data rather than a bare package name.
                            game.setAppInfo((AppInfo) mAppList.get(mAppList.indexOf(game.getAppInfo())));
                            // Repeated entries in the reply are skipped using Game equality, so
                            // each match appears at most once.
                            if (!arrayGameList.contains(game)) {
                                arrayGameList.add(game);
                            }
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayGameList;
        }
    }


}
