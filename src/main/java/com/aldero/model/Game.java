/*
 * Holds one store item (a game, app, audio or video) filled from server JSON or from an Intent,
 * together with its local download, install and update state. Static helpers read different
 * response shapes into a Game: full detail, list content, a single update, and a batch update that
 * merges into an existing list and splits matches into an ignore list and a sorted need-update
 * list. Getters turn stored values into display values, such as shortened download counts, the
 * local file path built from name, type and suffix, and the icon and download URLs. Equality
 * matches on package name, store ID or AppInfo package name, and list lookups such as indexOf
 * depend on that.
 */
package com.aldero.model;

import android.content.Intent;
import android.view.View;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.down.utils.StorageUtils;
import com.aldero.manager.GameManager;
import com.aldero.sqlite.AppOpenrecordDao;
import com.aldero.sqlite.GameUpdateIgnoreDao;
import com.aldero.util.ComparatorUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.aldero.util.WifiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Game extends BaseObject {

    private static final long serialVersionUID = 1L;

    /**
     * Download states kept in mDownState, which starts at NO_DOWN because its initializer is 0;
     * getDownState reports LOCALED as FINISHED.
     */
    public static final int NO_DOWN = 0;

    public static final int DOWNING = 1;

    public static final int PAUSE = 2;

    public static final int FINISHED = 3;

    public static final int LOCALED = 4;

    public static final int LOCALED_NOFILE = 5;

    public static final int INSTALLED = 6;

    public static final int ERROR = 7;

    public static final int INSTALLING = 8;

    /**
     * Values for hasNewPkg, which setIsHaveSpree fills from the isSpree JSON field and
     * getIsHaveSpree returns.
     */
    public static final int HAS_NEW_PKG_NO = 0;

    public static final int HAS_NEW_PKG = 1;

    public static final String TYPE_GAME = "game";

    public static final String TYPE_APK = "apk";

    public static final String TYPE_WALLPAPER = "wallpaper";

    public static final String TYPE_MUSIC = "audio/*";

    public static final String TYPE_VIDEO = "video/*";

    public static final String TAG = "Game";

    public static final int BANNER_DETAIL = 1;

    public static final int BANNER_HUODONG = 4;

    public static final int BANNNER_MANYGAME = 3;

    /**
     * Holds the spree flag passed to setIsHaveSpree, not package data, despite the constants it is
     * compared with.
     */
    private int hasNewPkg = HAS_NEW_PKG_NO;

    private boolean hasUpdatePkg = false;

    public static final int GAME_DOWNLOAD_NITIFI_ID = 120928;

    /**
     * setGameName strips file-name-unsafe characters and spaces before storing the name here,
     * because getFilePath uses it as the file name.
     */
    private String mGameName = "";

    /**
     * Null until set; equals uses it as the second match key, and getIconUrl uses it to build the
     * remote icon address.
     */
    private String mGameID = null;

    private String mIconUrl = "";

    private String mDownloadUrl = "";

    private String mDescribe = "";

    /**
     * Installed version code; hasUpdate compares it against mLatestVersion.
     */
    private int mVersion = 0;

    private String mVerName = "";

    private int mLatestVersion = 0;

    private String mLatestVerName;

    private String mOperate;

    /**
     * Display size from dgameSize; setGameKuaiHu also stores it multiplied by 1024*1024 in
     * mGameSizeL.
     */
    private double mGameSize = 0;

    private int mProIndex = 0;

    private AppInfo mAppInfo = null;

    /**
     * Default of 5 applies only until a parser sets it; setGameDetail writes 0 when the rating
     * extra is absent.
     */
    private int mRating = 5;

    private int mDownloads = 0;

    /**
     * Raw value as set; getGameType normalizes it, but getFilePath reads this field directly.
     */
    private String mGameType = ""; // audio/*;video/*;game

    private String mApkName = "";

    private String mUpdateInfo = "";

    private String[] mPics = null;

    private String packageName; // 包名

    private int mDownState = 0;

    private String mPropaganda = "";

    private ArrayList mRankList;

    public static final int GAME_IS_STORE = 1; // 当前游戏是否存在库中

    public static final int GAME_NOT_STORE = 0;

    private View gameView = null; // 游戏item

    private View itemView = null;

    private long mGameSizeL = 0;

    private ArrayList mSpreeList;

    private String suffix; // 文件后缀

    private View updateView;

    private String downloadSpeed;

    private View itemShopUpdateView;

    private View itemShopView;

    private View itemHomeView;

    private View itemHomeView2;

    private String filePath;

    private long dwonsize = 0; // 已下载的长度

    private boolean check = false;

    private String subTitle;

    private boolean isLoading = false;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    private boolean isWifiAutoDownload = false;

    private String recommend;

    public static final int WIFI_AUTO_DOWNLOAD_NO = 0;

    public static final int WIFI_AUTO_DOWNLOAD = 1;

    private int gameQuality = 0;

    private int tagUnofficial = 0;

    private int openRecords = 0;

    private String packagePath;

    /**
     * Starts at GAME_DOWNLOAD_NITIFI_ID unless setNotificationID replaces it.
     */
    private int mNotificationID = GAME_DOWNLOAD_NITIFI_ID;

    private boolean mSkipUpdate = false;

    private int mShowDownloads;

    private int gameStatus;

    /**
     * setGameType overwrites this with the same value it stores in mGameType.
     */
    private String strSort = "";

    private String gameSecurity;

    public Game() {
    }

    public static void setGame(Game game, JSONObject json) {
        // getDouble and getInt throw when a key is missing or not numeric, and the catch below
        // then skips every later field. For example, a missing dgameSize leaves rating, package
        // name, type and tags unset, while the fields before it stay filled.
        try {
            game.setGameName(json.optString("strGameNameInIdianStore")); // 游戏名字
            game.setGameId(json.optString("strGoodsID")); // 游戏id
            game.setIconUrl(json.optString("strIconUrl")); // 游戏图标链接
            game.setDownloadUrl(json.optString("strdownUrl")); // 游戏下载链接
            game.setDescribe(json.optString("strDetailText")); // 游戏介绍
            // The picture string is split on commas into mPics; a missing key gives optString's
            // empty string rather than null.
            game.setDetailPic(json.optString("strDetailPic")); // 游戏截图url
            game.setLatestVersion(Util.getIntFromJson(json, "version")); // 游戏版本
            game.setVersionName(json.optString("versionName")); // 游戏最新版本
            game.setGameSize(json.getDouble("dgameSize")); // 用于展示游戏大小

            game.setRating(json.getInt("istarCount")); // rating
            game.getAppInfo().setPkgName(
                    json.optString("pkgName")); // pkg_name
            game.setApkName(json.optString("apkName"));
            game.setGameType(json.optString("gameSort"));
            game.setIsHaveSpree(json.getInt("isSpree"));
            game.setShowDownloadCount(json.getInt("starNum")); // 下载量用于显示
            game.setPropaganda(json.optString("gameSlogan"));
            game.setDownCount(json.getInt("idownCount"));
            game.setOperate(json.optString("gameOperate"));
            game.setGameQuality(json.optInt("gooddev"));
            game.setGameSecurity(json.optString("security"));
            game.setUpdateInfo(json.optString("updateInfo")); //默认版本更新日志
            // Each tag becomes a Rank that holds only its name and is appended to the list from
            // getRankList, so repeated calls on one Game add duplicate tags.
            JSONArray array = json.optJSONArray("tagList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tag = (JSONObject)array.opt(i);
                    Rank rank = new Rank();
                    rank.setName(tag.optString("tagName"));
                    game.getRankList().add(rank);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 可能含更新信息
    public static void setGameContent(Game game, JSONObject json) {
        // Unlike setGame, this has no catch, so any exception from the Util helpers or setters
        // reaches the caller.
        game.setGameName(json.optString("strGameNameInIdianStore")); // 游戏名字
        game.setGameId(json.optString("strGoodsID")); // 游戏id
        game.setIconUrl(json.optString("strIconUrl")); // 游戏图标链接
        game.setDownloadUrl(json.optString("strdownUrl")); // 游戏下载链接
        game.setLatestVersion(Util.getIntFromJson(json, "version")); // 游戏版本
        game.setVersionName(json.optString("versionName")); // 游戏最新版本
        game.setGameSize(Util.getDoubleFromJson(json, "dgameSize")); // 用于展示游戏大小

        game.setRating(Util.getIntFromJson(json, "istarCount")); // rating
        game.setDownCount(Util.getIntFromJson(json, "idownCount"));
        game.getAppInfo().setPkgName(json.optString("pkgName")); // pkg_name
        game.setApkName(json.optString("apkName"));
        game.setIsHaveSpree(Util.getIntFromJson(json, "isSpree"));
        game.setGameType(json.optString("gameSort"));
        game.setShowDownloadCount(Util.getIntFromJson(json, "starNum")); // 下载量用于显示
        // Also fills packageName, which setGame leaves untouched; equals checks packageName first.
        game.setPackageName(json.optString("pkgName"));
        game.setPropaganda(json.optString("gameSlogan"));
        game.setSubTitle(json.optString("subtitle"));
        game.setGameQuality(Util.getIntFromJson(json, "gooddev"));
        game.setRecommend(json.optString("recommend"));
    }

    public static void setGameDetail(Intent intent, Game mGame) {
        // Copies values passed between screens as Intent extras. getStringExtra returns null for a
        // missing key, so the string fields here can become null, while numeric fields fall back
        // to 0.
        mGame.setGameId(intent.getStringExtra("strGoodsID"));
        mGame.setPropaganda(intent.getStringExtra("propaganda"));
        mGame.setVersionName(intent.getStringExtra("version"));
        mGame.setGameSize(intent.getDoubleExtra("size", 0));
        mGame.setDownCount(intent.getIntExtra("downloads", 0));
        mGame.setRating(intent.getIntExtra("rating", 0));
        mGame.setGameQuality(intent.getIntExtra("quality", 0));
        mGame.setGameSecurity(intent.getStringExtra("security"));
        mGame.setPackageName(intent.getStringExtra("packagename"));
        mGame.setIconUrl(intent.getStringExtra("icon_url"));
        mGame.getAppInfo().setPkgName(intent.getStringExtra("packagename")); // pkg_name
    }

    /**
     * Parses an apk-only entry. The subtitle and type are fixed rather than read from the JSON, so
     * getFilePath always places the file under the apk root.
     */
    public static void setGameKuaiHu(Game game, JSONObject json) {
        try {
            game.setGameName(json.optString("strGameNameInIdianStore")); // 游戏名字
            game.setGameId(json.optString("strGoodsID")); // 游戏id
            game.setIconUrl(json.optString("strIconUrl")); // 游戏图标链接png
            game.setDownloadUrl(json.optString("strdownUrl")); // 游戏下载链接
            game.setApkName(json.optString("apkName")); // apk名字
            game.getAppInfo().setPkgName(json.optString("pkgName"));
            game.setPackageName(json.optString("pkgName"));
            game.setVersionName(json.optString("versionName"));
            double size = Util.getDoubleFromJson(json, "dgameSize");
            game.setGameSize(size); // 用于展示游戏大小
            try {
                // Turns the size into a byte-scale count for mGameSizeL by multiplying by
                // 1024*1024. For example, 2.5 becomes 2621440.
                game.setGamesizelong((long) (size * 1024 * 1024));
            } catch (Exception e) {
                e.printStackTrace();
            }
            game.setSubTitle("应用");
            game.setGameType(Game.TYPE_APK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setGameUpdate(Game game, JSONObject response) {
        try {
            // If data or GameUpdate is absent, optJSONObject returns null and the next call
            // throws; the catch then leaves the game unchanged.
            JSONObject json = response.optJSONObject("data").optJSONObject("GameUpdate");
            game.setDownloadUrl(json.optString("strdownUrl")); // 游戏下载链接
            game.setGameId(json.optString("strGoodsID")); // 游戏id
            // getInt throws on a missing version, so the name, apk name, size, version names,
            // update notes and slogan after it stay unset.
            game.setLatestVersion(json.getInt("version")); // 游戏版本
            game.setGameName(json.optString("strGameNameInIdianStore")); // 游戏名字
            game.setApkName(json.optString("apkName")); // apk名字
            game.setGameSize(json.getDouble("dgameSize"));
            // Stores the server version name as the latest version name, leaving the installed
            // versionName in mVerName as it was.
            game.setNewVersionName(json.optString("versionName"));
            game.setUpdateInfo(json.optString("updateInfo"));
            game.setPropaganda(json.optString("Propaganda"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新列表
     */
    public static void setGameUpdate(JSONObject response, ArrayList list, ArrayList mNeedUpdateList) {
        try {
            // Open counts and the ignored package names are loaded once, before the loop, and
            // reused for every entry. An exception anywhere, including a missing data object or
            // GameUpdate array, aborts the remaining entries and the final sort.
            List openRecords = AppOpenrecordDao.getDao(AlderoApplication.getContext()).getRecentOpenRecord();
            JSONObject json = response.optJSONObject("data");
            JSONArray jsons = json.getJSONArray("GameUpdate");
            List ingoreList = GameUpdateIgnoreDao.getDao(AlderoApplication.getContext()).getData();
            for (int i = 0; i < jsons.length(); i++) {
                json = (JSONObject)jsons.opt(i);
                // The probe carries only a package name, so indexOf finds the first list entry
                // whose packageName or AppInfo package name equals it, through equals.
                Game g = new Game();
                String pkg = json.optString("pkgName");
                g.getAppInfo().setPkgName(pkg);
                g.setPackageName(pkg);
                int index = list.indexOf(g); // g.equals
                // An update entry with no match in the list is skipped, and later entries in the
                // response are still applied.
                if (index == -1) {
                    continue;
                }
                Game game = (Game)list.get(index);
                game.setDownloadUrl(json.optString("strdownUrl")); // 游戏下载链接
                game.setGameId(json.optString("strGoodsID")); // 游戏id
                game.setLatestVersion(json.getInt("version")); // 游戏版本
                game.setGameName(json.optString("strGameNameInIdianStore"));
                game.setApkName(json.optString("apkName"));
                game.setGameSize(json.getDouble("dgameSize"));
                game.setNewVersionName(json.optString("versionName"));
                game.setUpdateInfo(json.optString("updateInfo"));
                // Open count from recent records, or 0 when the package was never opened;
                // ComparatorUtil.sortByRecords uses it when ordering mNeedUpdateList.
                int records = Game.getRecords(openRecords, pkg);
                game.setOpenRecords(records);

                // tmp is the same object as game, re-read from the list.
                Game tmp = (Game)list.get(index);
                // Ignored packages go into the manager's ignore_list and all others into
                // mNeedUpdateList. Each add is guarded by contains, so repeated runs add no
                // duplicates under equals.
                if (ingoreList.contains(pkg)) {// 忽略列表
                    if (!GameManager.getIns().getGameList(
                            "ignore_list", null).contains(tmp)) {
                        GameManager.getIns().getGameList(
                                "ignore_list", null).add(tmp);
                    }
                } else {
                    if (!mNeedUpdateList.contains(tmp)) {
                        mNeedUpdateList.add(tmp);
                    }
                }
            }

            // 排序
            Collections.sort(mNeedUpdateList, ComparatorUtil.sortByRecords());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getRecords(List openRecords, String pkg) {
        // Linear scan that returns the count from the first record whose package name matches, or
        // 0 when none does or the list is empty.
        int records = 0;
        for (int i = 0; i < openRecords.size(); i++) {
            OpenRecord record = (OpenRecord) openRecords.get(i);
            if (record.getPackageName().equals(pkg)) {
                records = record.getRecords();
                break;
            }
        }
        return records;
    }

    public String getApkName() {
        return mApkName;
    }

    public AppInfo getAppInfo() {
        // Created on first access, so the parsers can write the package name and setGameName can
        // write the label without null checks.
        if (mAppInfo == null) {
            mAppInfo = new AppInfo();
        }
        return mAppInfo;
    }

    public String getDescribe() {
        return mDescribe;
    }

    public int getDownCount() {
        return mDownloads;
    }

    /**
     * LOCALED 状态按下载完成处理
     */
    public int getDownState() {
        // The conversion is written back to the field, so after one call the LOCALED value is gone
        // until setDownState sets it again.
        if (mDownState == Game.LOCALED) {
            mDownState = Game.FINISHED;
        }
        return mDownState;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public String getDownloadUrl() {
        // Addresses on the local head URL's /apps/ path, or on either of the two fixed upload
        // paths, are returned as stored. Any other address goes through Tool.getStandarUri first.
        return mDownloadUrl.contains(WifiUtil.getLocalHeadUrl() + "/apps/") ? mDownloadUrl
                : mDownloadUrl.contains("http://files.example:8093/equipment/upload") ? mDownloadUrl
                        : mDownloadUrl.contains("http://203.0.113.23:8093/equipment/upload/software/") ? mDownloadUrl
                                : Tool.getStandarUri(mDownloadUrl);
    }

    public long getDwonsize() {
        return dwonsize;
    }

    public String getFilePath() {
        // This starting value is always replaced, because every branch below assigns path.
        String path = StorageUtils.FILE_ROOT;
        String sx = getSuffix();
        if (Game.TYPE_APK.equals(mGameType)) {
            path = StorageUtils.APK_ROOT + mGameName + sx;
        } else if (Game.TYPE_GAME.equals(mGameType)) {
            path = StorageUtils.GAME_ROOT + mGameName + sx;
        } else if (Game.TYPE_MUSIC.equals(mGameType)) {
            path = StorageUtils.MUSIC_ROOT + mGameName + sx;
        } else if (Game.TYPE_VIDEO.equals(mGameType)) {
            path = StorageUtils.VIDEO_ROOT + mGameName + sx;
        } else {
            path = StorageUtils.APK_ROOT + mGameName + sx;
        }
        return path;
    }

    public String getGameId() {
        return mGameID;
    }

    public String getGameName() {
        return mGameName;
    }

    public int getGameQuality() {
        return gameQuality;
    }

    public String getGameSecurity() {
        return gameSecurity;
    }

    public double getGameSize() {
        return mGameSize;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public String getGameType() {
        return mGameType == null || "".equals(mGameType) ? Game.TYPE_APK
                : (mGameType.equals(Game.TYPE_MUSIC) || mGameType.equals(Game.TYPE_VIDEO) || mGameType
                        .equals(Game.TYPE_GAME)) ? mGameType : Game.TYPE_APK;
    }

    public View getGameView() {
        return gameView;
    }

    public long getGamesizelong() {
        return mGameSizeL;
    }

    public String getIconUrl() {
        // The stored icon is used only when a local head URL exists and the icon address contains
        // it. Otherwise the address is rebuilt from mGameID, so setIconUrl has no effect on remote
        // icons.
        if (WifiUtil.getLocalHeadUrl() != null && !"".equals(WifiUtil.getLocalHeadUrl())
                && mIconUrl.contains(WifiUtil.getLocalHeadUrl())) {
            return mIconUrl;
        } else {
            // SDK 17 及以上使用 webp 图标
            return GlobalSetting.getInstance().getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ? "http://img1.gamestore.example/gameicon/" + mGameID
                    + ".png!144webp" : "http://img1.gamestore.example/gameicon/" + mGameID
                    + ".png!144";
        }

    }

    public int getIsHaveSpree() {
        // Returns the spree flag set by setIsHaveSpree, kept in the hasNewPkg field.
        return hasNewPkg;
    }

    public View getItemHomeView() {
        return itemHomeView;
    }

    public View getItemHomeView2() {
        return itemHomeView2;
    }

    public View getItemShopUpdateView() {
        return itemShopUpdateView;
    }

    public View getItemShopView() {
        return itemShopView;
    }

    public View getItemView() {
        return itemView;
    }

    public int getLatestVersion() {
        return mLatestVersion;
    }

    public String getNewVersionName() {
        return mLatestVerName;
    }

    public int getNotificationID() {
        return mNotificationID;
    }

    public int getOpenRecords() {
        return openRecords;
    }

    public String getOperate() {
        return mOperate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public String[] getPics() {
        return mPics;
    }

    public String getPlays() {
        String num = "";
        // Shortens mShowDownloads with Chinese units using strict greater-than thresholds and
        // integer division. For example, 123456 passes the 10000 test and gives 12 plus the
        // ten-thousand unit, while exactly 10000 only passes the 1000 test and gives 10 plus the
        // thousand unit.
        if (mShowDownloads > 100000000) {
            num = mShowDownloads / 100000000 + "亿";
        } else if (mShowDownloads > 10000000) {
            num = mShowDownloads / 10000000 + "千万";
        } else if (mShowDownloads > 10000) {
            num = mShowDownloads / 10000 + "万";
        } else if (mShowDownloads > 1000) {
            num = mShowDownloads / 1000 + "千";
        } else {
            num = String.valueOf(mShowDownloads);
        }
        return num;
    }

    public int getProgressIndex() {
        return mProIndex;
    }

    public String getPropaganda() {
        return mPropaganda;
    }

    public ArrayList getRankList() {
        // Created lazily, so setGame can append tags without checking for null.
        if (mRankList == null) {
            mRankList = new ArrayList();
        }
        return mRankList;
    }

    public int getRating() {
        return mRating;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getShowDownCount() {
        String num = "";
        // Same shortening as getPlays, but from mDownloads, the idownCount value, instead of the
        // starNum display count.
        if (mDownloads > 100000000) {
            num = mDownloads / 100000000 + "亿";
        } else if (mDownloads > 10000000) {
            num = mDownloads / 10000000 + "千万";
        } else if (mDownloads > 10000) {
            num = mDownloads / 10000 + "万";
        } else if (mDownloads > 1000) {
            num = mDownloads / 1000 + "千";
        } else {
            num = String.valueOf(mDownloads);
        }
        return num;
    }

    public ArrayList getSpreeList() {
        if (mSpreeList == null) {
            mSpreeList = new ArrayList();
        }
        return mSpreeList;
    }

    public String getStrSort() {
        return strSort;
    }

    public String getSubTitle() {
        // A null subtitle is shown as an empty string.
        return subTitle == null ? "" : subTitle;
    }

    public String getSuffix() {
        // Falls back to .apk when no suffix is set, which getFilePath relies on for every type.
        return suffix == null || "".equals(suffix) ? ".apk" : suffix;
    }

    public int getTagUnofficial() {
        return tagUnofficial;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public View getUpdateView() {
        return updateView;
    }

    public String getVersionName() {
        return mVerName;
    }

    public String getfPath() {
        return filePath;
    }

    public int getiVersion() {
        return mVersion;
    }

    public boolean hasUpdate() {
        // Compares version codes only. For example, installed 12 and latest 13 gives true; before
        // a latest version is parsed, both are 0 and the result is false.
        return mLatestVersion > mVersion;
    }

    public boolean hasUpdatePkg() {
        return hasUpdatePkg;
    }

    public void setApkName(String apkName) {
        mApkName = apkName;
    }

    public void setAppInfo(AppInfo appInfo) {
        mAppInfo = appInfo;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setDescribe(String describe) {
        mDescribe = describe;
    }

    public void setDetailPic(String picUrl) {
        // Each comma-separated part is normalized with Tool.getStandarUri. For example,
        // "a.png,b.png" yields two normalized entries, and a null argument throws from split.
        String[] url = picUrl.split(",");
        for (int i = 0; i < url.length; i++) {
            url[i] = Tool.getStandarUri(url[i]);
        }
        mPics = url;
    }

    public void setDownCount(int count) {
        mDownloads = count;
    }

    public void setDownState(int downState) {
        mDownState = downState;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public void setDwonsize(long dwonsize) {
        this.dwonsize = dwonsize;
    }

    public void setGameId(String gameID) {
        mGameID = gameID;
    }

    public void setGameName(String gameName) {
        // Removes path separators, colon, asterisk, quote, angle brackets, pipe and spaces so the
        // name can serve as a file name. For example, "Foo: Bar/2" becomes "FooBar2".
        gameName = gameName.replace("/", "").replace(":", "").replace("\\", "").replace(":", "")
                .replace("*", "").replace("\"", "").replace("<", "").replace(">", "")
                .replace("|", "").replace(" ", "").trim();
        mGameName = gameName;
        // Keeps the AppInfo label the same as the cleaned name.
        getAppInfo().setAppLabel(gameName);
    }

    public void setGameQuality(int gameQuality) {
        this.gameQuality = gameQuality;
    }

    public void setGameSecurity(String gameSecurity) {
        this.gameSecurity = gameSecurity;
    }

    public void setGameSize(double gameSize) {
        mGameSize = gameSize;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setGameType(String gameType) {
        // Both fields get the same value; setStrSort can later make them differ.
        strSort = gameType;
        mGameType = gameType;
    }

    public void setGameView(View gameview) {
        gameView = gameview;
    }

    public void setGamesizelong(long gameSize) {
        mGameSizeL = gameSize;
    }

    public void setHasUpdatePkg(boolean hasUpdatePkg) {
        this.hasUpdatePkg = hasUpdatePkg;
    }

    public void setIconUrl(String icon) {
        mIconUrl = icon;
    }

    public void setIsHaveSpree(int spree) {
        hasNewPkg = spree;
    }

    public void setItemHomeView(View itemHomeView) {
        this.itemHomeView = itemHomeView;
    }

    public void setItemHomeView2(View itemHomeView2) {
        this.itemHomeView2 = itemHomeView2;
    }

    public void setItemShopUpdateView(View itemShopUpdateView) {
        this.itemShopUpdateView = itemShopUpdateView;
    }

    public void setItemShopView(View itemShopView) {
        this.itemShopView = itemShopView;
    }

    public void setItemView(View itemView) {
        this.itemView = itemView;
    }

    public void setLatestVersion(int latestVersion) {
        mLatestVersion = latestVersion;
    }

    public void setNewVersionName(String latestVersionName) {
        mLatestVerName = latestVersionName;
    }

    public void setNotificationID(int mNotificationID) {
        this.mNotificationID = mNotificationID;
    }

    public void setOpenRecords(int openRecords) {
        this.openRecords = openRecords;
    }

    public void setOperate(String mOperate) {
        this.mOperate = mOperate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public void setProgressIndex(int index) {
        mProIndex = index;
    }

    public void setPropaganda(String propaganda) {
        mPropaganda = propaganda;
    }

    public void setRankList(ArrayList rankList) {
        mRankList = rankList;
    }

    public void setRating(int rating) {
        mRating = rating;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setShowDownloadCount(int downloads) {
        mShowDownloads = downloads;
    }

    public void setSkipUpdate(boolean mIgnoreVersion) {
        mSkipUpdate = mIgnoreVersion;
    }

    public void setSpreeList(ArrayList spreeList) {
        mSpreeList = spreeList;
    }

    public void setStrSort(String strSort) {
        this.strSort = strSort;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTag_unofficial(int tag_unofficial) {
        this.tagUnofficial = tag_unofficial;
    }

    public void setUpdateInfo(String updateInfo) {
        mUpdateInfo = updateInfo;
    }

    public void setUpdateView(View updateView) {
        this.updateView = updateView;
    }

    public void setVersionName(String version) {
        mVerName = version;
    }

    public void setWifiAutoDownload(boolean isWifiAutoDownload) {
        this.isWifiAutoDownload = isWifiAutoDownload;
    }

    public void setfPath(String fPath) {
        filePath = fPath;
    }

    public void setiVersion(int version) {
        mVersion = version;
    }

    @Override
    public boolean equals(Object o) {
        // Any exception during the comparison is swallowed, and the method returns false.
        try {
            if (o instanceof Game) {
                // Keys are tried in order: the other side's non-empty packageName, then its
                // non-empty store ID. A match on either returns true before the AppInfo package
                // names are checked.
                if (((Game)o).getPackageName() != null && !"".equals(((Game)o).getPackageName())
                        && ((Game)o).getPackageName().equals(getPackageName())) {
                    return true;
                } else if (((Game)o).getGameId() != null && !"".equals(((Game)o).getGameId())
                        && ((Game)o).getGameId().equals(getGameId())) {
                    return true;
                }
                // Reached only when neither earlier key matched. If the other side has no AppInfo
                // package name, the result is false; otherwise this object's must be non-empty and
                // equal.
                if (((Game)o).getAppInfo().getPkgName() != null
                        && !"".equals(((Game)o).getAppInfo().getPkgName())) {
                    if (!getAppInfo().getPkgName().equals("")
                            && ((Game)o).getAppInfo().getPkgName()
                                    .equals(getAppInfo().getPkgName())) {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hash-based collections consistent with equals, which can match on
        // any of three different keys; every instance therefore shares one bucket.
        return 0;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isSkipUpdate() {
        return mSkipUpdate;
    }

    public boolean isWifiAutoDownload() {
        return isWifiAutoDownload;
    }

    @Override
    public String toString() {
        // Shows only the name, ID, raw download address and the WiFi auto-download flag.
        return "Game [mGameName=" + mGameName + ", mGameID=" + mGameID + ", mDownloadUrl="
                + mDownloadUrl + ", isWifiAutoDownload=" + isWifiAutoDownload + "]";
    }

}
