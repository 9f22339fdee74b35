package com.aldero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldero.model.Banner;
import com.aldero.model.Category;
import com.aldero.model.Game;
import com.aldero.model.HttpResult;
import com.aldero.model.MarketComment;
import com.aldero.model.Rank;
import com.aldero.model.Ring;
import com.aldero.model.Spree;
import com.aldero.model.Wallpaper;
import com.aldero.util.HttpTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HttpTool's own requests and parsers against the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class HttpToolTest {

	@Rule
	public StandInServerRule server = new StandInServerRule();

	private static List<String> names(List list) {
		List<String> l = new ArrayList<String>();
		for (Object o : list) {
			// Any type not listed is taken as a Spree, and a stray type throws ClassCastException.
			l.add(o instanceof Game ? ((Game) o).getGameName() : o instanceof Category ? ((Category) o).getStrLabel()
					: o instanceof Rank ? ((Rank) o).getName() : o instanceof Banner ? ((Banner) o).getImageName()
					: o instanceof Ring ? ((Ring) o).getmRingName() : ((Spree) o).getSpreeName());
		}
		return l;
	}

	@Test
	public void gamesBannersAndCategories() {
		ArrayList games = new ArrayList();
		// This returns true once the request brings games, in the server's order.
		assertTrue(HttpTool.getGame(games, 0, 60003, 0));
		assertEquals("[欢乐斗地主, 消消乐园, 影视大全, 天气通, 极速赛车]", names(games).toString());
		Game g = (Game) games.get(0);
		assertEquals("111", g.getGameId());
		assertEquals("com.demo.landlord", g.getAppInfo().getPkgName());
		assertEquals(40, g.getLatestVersion());
		assertEquals("6.2", g.getVersionName());
		assertEquals(880000, g.getDownCount());
		assertEquals(1, g.getIsHaveSpree());
		// 11 is the casual category id, as the category list below also shows.
		assertEquals("[消消乐园, 数独大师]", names(HttpTool.marketGameByTag(0, 11, "休闲").getmDataList()).toString());

		ArrayList banners = new ArrayList();
		HttpTool.getBannerList(banners);
		assertEquals(3, banners.size());
		assertEquals("107", ((Banner) banners.get(0)).getGameId());
		assertEquals(40001, ((Banner) banners.get(1)).getGameCategory());
		HttpResult topics = HttpTool.getThematicList(new ArrayList(), 0);
		assertEquals("[周末玩什么, 出行必备, 棋牌合集]", names(topics.getmDataList()).toString());
		// All three topics come on the first page.
		assertFalse(topics.isHasMore());

		HttpResult cates = HttpTool.getCategoryList();
		// Code 1 means success; with the server stopped it is 0.
		assertEquals(1, cates.getmCode());
		assertEquals("[装机必备, 热门推荐]", names((List) cates.getmData().get(0)).toString());
		// getmData holds one list per group, and index 2 starts with the casual category.
		Category casual = (Category) ((List) cates.getmData().get(2)).get(0);
		assertEquals(11, casual.getCategory());
		assertEquals("[消除, 休闲, 益智]", names(casual.getRankList()).toString());
	}

	@Test
	public void detailByIdAndPackageAndSearch() throws Exception {
		Game g = new Game();
		g.setGameId("109");
		// The given Game is filled in place, by id.
		HttpTool.getGameDetail(g);
		assertEquals("极速赛车", g.getGameName());
		assertEquals("十二条赛道，多种车型。", g.getDescribe());
		assertEquals("倾斜手机转向，点右侧加速。", g.getOperate());
		assertEquals(2, g.getPics().length);
		assertEquals("[赛车, 竞速]", names(g.getRankList()).toString());
		Game byPkg = new Game();
		byPkg.getAppInfo().setPkgName("com.demo.chess");
		// With only a package name set, the id comes back too.
		HttpTool.getGameDetail(byPkg);
		assertEquals("112", byPkg.getGameId());
		assertEquals("中国象棋", byPkg.getGameName());

		ArrayList found = new ArrayList();
		HttpTool.searchGames(found, "棋");
		assertEquals("[欢乐斗地主, 中国象棋]", names(found).toString());
		// The same list is reused and only 天气通 remains after, so the search clears it before
		// filling.
		HttpTool.searchMarketGame(found, "天气");
		assertEquals("[天气通]", names(found).toString());
		assertArrayEquals(new String[] { "天气通", "天气" }, HttpTool.getKeyList("天"));
	}

	@Test
	public void commentsAndGifts() {
		HttpResult comments = HttpTool.getMarketCommentList("107", 0, true);
		assertEquals(3, comments.getmDataList().size());
		MarketComment c = (MarketComment) comments.getmDataList().get(0);
		assertEquals("小鱼", c.getUserName());
		assertEquals("关卡设计很用心", c.getContent());
		// Ratings read on a ten-point scale.
		assertEquals(10f, c.getRating(), 0);
		assertFalse(comments.isHasMore());

		ArrayList sprees = new ArrayList();
		assertEquals(1, HttpTool.getGameGiftList("107", sprees));
		assertEquals("[新手礼包, 周末礼包]", names(sprees).toString());
		Spree first = (Spree) sprees.get(0);
		// Claim codes: 1 hands out the serial, 9 is a second claim of the same pack, and 3 is a
		// pack with none left.
		assertEquals(1, HttpTool.getSpreeSerialNumber(first));
		assertEquals("XXLY-7F3K-2M9Q", first.getSerialNumber());
		assertEquals(9, HttpTool.getSpreeSerialNumber(first));
		ArrayList gone = new ArrayList();
		HttpTool.getGameGiftList("111", gone);
		assertEquals(3, HttpTool.getSpreeSerialNumber((Spree) gone.get(0)));
	}

	@Test
	public void updatesForAnOlderInstalledVersion() throws Exception {
		Game weather = new Game();
		weather.getAppInfo().setPkgName("com.demo.weather");
		weather.setPackageName("com.demo.weather");
		weather.setiVersion(5);
		ArrayList installed = new ArrayList();
		installed.add(weather);
		// Installed version 5 against the server's 12 makes it an update, and the update fields
		// are written into the Game passed in.
		ArrayList updates = HttpTool.getGameUpdateList(installed);
		assertEquals(1, updates.size());
		assertEquals(12, weather.getLatestVersion());
		assertEquals("3.4", weather.getNewVersionName());
		assertEquals("新增降雨提醒", weather.getUpdateInfo());
		assertTrue(weather.getDownloadUrl().endsWith("/103.apk"));
	}

	@Test
	public void ringsAndWallpapers() {
		HttpResult cates = HttpTool.marketRingCate();
		assertEquals(3, cates.getmDataList().size());
		assertEquals("流行", ((Ring) cates.getmDataList().get(0)).getmCateName());
		HttpResult rings = HttpTool.marketRing("15", 1, 0);
		assertEquals("[卡农, 小步舞曲]", names(rings.getmDataList()).toString());
		assertTrue(((Ring) rings.getmDataList().get(0)).getmPlayUrl().endsWith("/lingsheng/15/1548/1.mp3"));

		HttpResult wpCates = HttpTool.marketWpCate();
		assertEquals("星空", ((Wallpaper) wpCates.getmDataList().get(1)).getmName());
		HttpResult newest = HttpTool.marketWp("最新", 0, 0);
		assertEquals(4, newest.getmDataList().size());
		assertTrue(((Wallpaper) newest.getmDataList().get(0)).getmUrlH().endsWith("/bizhi/12/7452/1.jpg"));
	}

	@Test
	public void stoppedServerGivesEmptyResults() {
		server.server().stop();
		ArrayList games = new ArrayList();
		// A failed request returns false and leaves the list empty; getKeyList gives an empty
		// array, not null.
		assertFalse(HttpTool.getGame(games, 0, 60001, 0));
		assertTrue(games.isEmpty());
		assertEquals(0, HttpTool.getCategoryList().getmCode());
		assertTrue(HttpTool.getMarketCommentList("107", 0, true).getmDataList().isEmpty());
		assertEquals(0, HttpTool.getKeyList("天").length);
	}
}
