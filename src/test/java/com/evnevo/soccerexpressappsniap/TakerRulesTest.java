/*
 * Exercises the resource takers through the ResourceTaker singleton, as the screens call them.
 * Each call goes through get, which hands a Got callback to a taker call, records whether that
 * call started a load, and waits for a result. The tests check four things: caching by key,
 * language and age; that pages are keyed by page number; that failures reach onFail and the
 * lasterror common parameter is sent once; and that team and match changes show on the next read.
 * The last test clears the static _self field by reflection so a new getInstance reads saved state
 * back.
 */
package com.evnevo.soccerexpressappsniap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.IO.SerializableObjectTools;
import com.evnevo.soccerexpressappsniap.beans.CustomMatchList;
import com.evnevo.soccerexpressappsniap.beans.FBTopWinnerBeanList;
import com.evnevo.soccerexpressappsniap.beans.LeagueList;
import com.evnevo.soccerexpressappsniap.beans.MatchBean;
import com.evnevo.soccerexpressappsniap.beans.MatchEventList;
import com.evnevo.soccerexpressappsniap.beans.NewsList;
import com.evnevo.soccerexpressappsniap.takers.LeagueListTaker;
import com.evnevo.soccerexpressappsniap.takers.NewsListTaker;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on, through the takers as the screens call them. */
@SuppressWarnings("unchecked")
public class TakerRulesTest extends AppTestBase {

	/** One taker call: whether it started a load, and what reached the callback. */
	@SuppressWarnings("rawtypes")
	static class Got implements BasicCallBack {
		boolean bnStarted;
		/**
		 * The loop in get polls this field while the callback may write it from another thread, so
		 * volatile keeps the write visible.
		 */
		volatile Object result;

		public void recivedData(Object data) {
			result = data;
		}

		public void onFail(Exception ex) {
			// Failures land in the same field as data, so tests tell them apart with instanceof; a
			// callback delivering null data would leave the wait running until it times out.
			result = ex;
		}
	}

	@SuppressWarnings("rawtypes")
	static Got get(Function<BasicCallBack, Boolean> call) {
		Got got = new Got();
		// The taker call's return value says whether it started a load, and it is read before any
		// waiting.
		got.bnStarted = call.apply(got);
		// Fails the test if neither callback arrives within 30000 ms.
		assertTrue(idleUntil(() -> got.result != null, 30000));
		return got;
	}

	@Test
	public void cacheByKeyAndLanguageUntilExpired() throws Exception {
		ResourceTaker rat = ResourceTaker.getInstance(null);
		rat.setCurrentLang("en_US");
		LeagueListTaker llt = rat.getLeagueListTaker();
		Got first = get(cb -> llt.getData(cb));
		Got again = get(cb -> llt.getData(cb));
		assertTrue(first.bnStarted);
		// The second call is answered from the cache: no load is started and the very same object
		// comes back.
		assertFalse(again.bnStarted);
		assertSame(first.result, again.result);
		// The language is part of the cache key, so the same taker has no entry for zh_TW and
		// loads again.
		rat.setCurrentLang("zh_TW");
		Got zh = get(cb -> llt.getData(cb));
		assertTrue(zh.bnStarted);
		assertEquals("英格蘭超級聯賽", ((LeagueList) zh.result).get(0).strName);
		// the file cache keeps each language's list under its own key
		SerializableObjectTools sot = new SerializableObjectTools(rat.getDataDir("leaguelist") + "/leaguelist/", ".obj");
		assertEquals("English Premier League", ((LeagueList) sot.getObjectQuiet("LEAGUELIST-en_US_DATA")).get(0).strName);
		assertEquals("英格蘭超級聯賽", ((LeagueList) sot.getObjectQuiet("LEAGUELIST-zh_TW_DATA")).get(0).strName);

		// keyed by date: another date is its own entry; an entry older than an hour is loaded again
		NewsListTaker nlt = rat.getGlobalNewsListTaker();
		Got today = get(cb -> nlt.getData(null, cb));
		String strPrev = ((NewsList) today.result).strPrevDate;
		Got prev = get(cb -> nlt.getData(strPrev, cb));
		assertTrue(prev.bnStarted);
		assertEquals(strPrev, ((NewsList) prev.result).strReqDate);
		assertFalse(get(cb -> nlt.getData(null, cb)).bnStarted);
		// Moving the creation time back 59 minutes keeps the entry inside the hour, so the next
		// call still reads the cache.
		nlt.getDataCreationTime(null).add(Calendar.MINUTE, -59);
		assertFalse(get(cb -> nlt.getData(null, cb)).bnStarted);
		// Another 2 minutes makes the entry 61 minutes old, past the hour, so the call loads
		// again.
		nlt.getDataCreationTime(null).add(Calendar.MINUTE, -2);
		assertTrue(get(cb -> nlt.getData(null, cb)).bnStarted);
	}

	@Test
	public void pagesAreKeyedByPageNumber() {
		ResourceTaker rat = ResourceTaker.getInstance(null);
		Map<String, String> mpPage1 = new HashMap<String, String>();
		mpPage1.put("UID", "100001");
		mpPage1.put("PAGE", "1");
		mpPage1.put("PAGESIZE", "2");
		Map<String, String> mpPage2 = new HashMap<String, String>(mpPage1);
		mpPage2.put("PAGE", "2");
		FBTopWinnerBeanList ltPage1 = (FBTopWinnerBeanList) get(cb -> rat.getFacebookTopWinnerRankTaker().getData(mpPage1, cb)).result;
		FBTopWinnerBeanList ltPage2 = (FBTopWinnerBeanList) get(cb -> rat.getFacebookTopWinnerRankTaker().getData(mpPage2, cb)).result;
		assertEquals(2, ltPage1.size());
		assertEquals("1", ltPage1.get(0).strRank);
		assertEquals("3", ltPage2.get(0).strRank);
		assertNotEquals(ltPage1.get(0).strUID, ltPage2.get(0).strUID);
	}

	@Test
	public void failuresReachOnFailAndLastErrorGoesOnce() throws Exception {
		ResourceTaker rat = ResourceTaker.getInstance(null);
		String strPort = System.getProperty("http.proxyPort");
		// Sends the proxy at a closed port so the connection fails; the finally block restores the
		// old port even if the wait fails.
		System.setProperty("http.proxyPort", String.valueOf(StartJobsTest.closedPort()));
		Got down;
		try {
			down = get(cb -> rat.getLeagueListTaker().getData(cb));
		} finally {
			System.setProperty("http.proxyPort", strPort);
		}
		assertTrue(down.result instanceof HttpHostConnectException);
		// the next call's common parameters carry the error, the one after does not
		assertTrue(rat.getCommonParameter().endsWith("&lasterror=" + URLEncoder.encode(down.result.toString(), "UTF-8")));
		assertFalse(rat.getCommonParameter().contains("lasterror"));

		Got noMatch = get(cb -> rat.getMatchEventListTaker(999999).getData(cb));
		// An unknown match id makes the server answer with HTTP 400, which reaches onFail as an
		// HttpResponseException.
		assertEquals(400, ((HttpResponseException) noMatch.result).getStatusCode());
		// the failed taker loads again, and that call took the error along
		assertTrue(get(cb -> rat.getLeagueListTaker().getData(cb)).result instanceof LeagueList);
		assertFalse(rat.getCommonParameter().contains("lasterror"));
	}

	@Test
	public void changesShowInTheNextRead() throws Exception {
		ResourceTaker rat = ResourceTaker.getInstance(null);
		rat.getSelectedTeamListOperation("add", Arrays.asList("101", "103"), 0);
		rat.getSelectedTeamListOperation("del", Arrays.asList("101"), 0);
		// After adding 101 and 103 and deleting 101, only 103 is left at the head of the list.
		assertEquals(103, rat.getSelectedTeamListOperation("get", null, 0).get(0).intTeamId);
		CustomMatchList ltPast = (CustomMatchList) get(cb -> rat.getCustomTeamMatchListTaker().getData("past", cb)).result;
		assertFalse(ltPast.isEmpty());
		for (MatchBean mb : ltPast)
			assertTrue(mb.strTeamA + " " + mb.strTeamB, "Liverpool".equals(mb.strTeamA) || "Liverpool".equals(mb.strTeamB));

		rat.addCustomMatchMatchIdList(1054);
		rat.addCustomMatchMatchIdList(1001);
		rat.removeCustomMatchMatchIdList(1054);
		// Adding 1054 and 1001 and then removing 1054 leaves 1001 as the only pinned id.
		assertEquals(1001, rat.getCustomMatchMatchList(rat.vtMatchId).get(0).intMatchId);
		assertEquals(1, rat.getCustomMatchMatchList(rat.vtMatchId).size());
		// the pinned list outlives the app: a new ResourceTaker reads it back
		Field fldSelf = _AbstractResourceTaker.class.getDeclaredField("_self");
		fldSelf.setAccessible(true);
		// Clearing the static instance makes the next getInstance build a new ResourceTaker from
		// the application, as at an app start.
		fldSelf.set(null, null);
		assertEquals(Arrays.asList(1001), ResourceTaker.getInstance(RuntimeEnvironment.getApplication()).vtMatchId);
	}
}
