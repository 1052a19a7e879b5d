/*
 * Serves an in-memory soccer data API over HTTP on the loopback address, with replies built from
 * and changes made to one SoccerData. handle takes proxy-form requests, keeps only the two known
 * hosts, and merges query and form-body parameters, where the first value of a name wins. It wraps
 * them in a Req carrying language, time zone and device, then dispatches on the path. The
 * connection test and the generated single-colour PNGs are answered outside any lock. The video
 * page, help page and .api calls run while holding the SoccerData monitor, which the outbox, log
 * and push-token getters also take, so reads never interleave with the betting, account and
 * selection writes. Unknown names give 404, and bad arguments or dates give 400.
 */
package soccerapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import soccerapi.SoccerData.Bet;
import soccerapi.SoccerData.Channel;
import soccerapi.SoccerData.Chat;
import soccerapi.SoccerData.Event;
import soccerapi.SoccerData.Follow;
import soccerapi.SoccerData.League;
import soccerapi.SoccerData.Like;
import soccerapi.SoccerData.Match;
import soccerapi.SoccerData.News;
import soccerapi.SoccerData.Row;
import soccerapi.SoccerData.Stage;
import soccerapi.SoccerData.Stat;
import soccerapi.SoccerData.Support;
import soccerapi.SoccerData.Team;
import soccerapi.SoccerData.TvGroup;

/**
 * A small working replacement for the app's data server (soccerapi.example / soccerapiweb.example), for the tests
 * and the start command. Plain JDK: com.sun.net.httpserver, its data read from the XML files in
 * stubs/soccerapi/data (or the folder given). The app reaches it as its HTTP proxy (-Dhttp.proxyHost /
 * -Dhttp.proxyPort), so requests come in proxy form and are dispatched on host + path; other hosts get 404.
 * Every reply is built from the data by the request's parameters; state-changing calls change the data in memory.
 * Start: java -cp <classes> soccerapi.SoccerApiServer [port] [data folder]
 */
public class SoccerApiServer {

	static final String IMAGEBASE = "http://soccerapi.example/images/";

	static final String API = "/java/develop/SoccerAPI/";

	static final Set<String> HOSTS = new HashSet<String>(Arrays.asList("soccerapi.example", "soccerapiweb.example"));

	private final HttpServer httpServer;

	private final ExecutorService executor;

	final SoccerData data;

	private SoccerApiServer(int intPort, File fDataDir) throws IOException {
		try {
			data = new SoccerData(dataDir(fDataDir));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot load the data: " + e, e);
		}
		httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), intPort), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "SoccerApiServer");
			t.setDaemon(true);
			return t;
		});
		httpServer.setExecutor(executor);
		httpServer.createContext("/", this::handle);
		httpServer.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static SoccerApiServer start(int intPort) throws IOException {
		return start(intPort, null);
	}

	public static SoccerApiServer start(int intPort, File fDataDir) throws IOException {
		return new SoccerApiServer(intPort, fDataDir);
	}

	public int getPort() {
		return httpServer.getAddress().getPort();
	}

	public void stop() {
		httpServer.stop(0);
		executor.shutdownNow();
	}

	/** The operator SMS messages "sent" so far: "phone password" per new password. */
	public List<String> getSmsOutbox() {
		synchronized (data) {
			return new ArrayList<String>(data.vtSmsOutbox);
		}
	}

	/** The usage-log rows received so far: "UDID category item period". */
	public List<String> getUsageLog() {
		synchronized (data) {
			return new ArrayList<String>(data.vtUsageLog);
		}
	}

	/** The push token registered for a device (UDID), or null. */
	public String getPushToken(String strUdid) {
		synchronized (data) {
			return data.mpPushToken.get(strUdid);
		}
	}

	public static void main(String[] args) throws Exception {
		SoccerApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099, args.length > 1 ? new File(args[1]) : null);
		System.out.println("SoccerApiServer listening on 127.0.0.1:" + server.getPort()
				+ " (clients: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort() + ")");
	}

	/** The data folder: the one given, -Dsoccerapi.data, stubs/soccerapi/data under the working folder or above the classes. */
	static File dataDir(File fDir) {
		if (fDir != null)
			return fDir;
		if (System.getProperty("soccerapi.data") != null)
			return new File(System.getProperty("soccerapi.data"));
		File f = new File("stubs/soccerapi/data");
		if (f.isDirectory())
			return f;
		try {
			for (File d = new File(SoccerApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()); d != null; d = d.getParentFile())
				if (new File(d, "stubs/soccerapi/data").isDirectory())
					return new File(d, "stubs/soccerapi/data");
		} catch (Exception e) {
			// no code source: fall through
		}
		throw new IllegalStateException("stubs/soccerapi/data not found; give the data folder or -Dsoccerapi.data");
	}

	// ---- HTTP ----

	/** One request: its parameters, language, time zone and device. */
	static class Req {
		final Map<String, String> mpParam;
		final long lnNow;
		final String strLang, strUdid;
		final boolean bnZh;
		final Locale locale;
		final ZoneId zone;

		Req(Map<String, String> mpParam, long lnNow) {
			this.mpParam = mpParam;
			this.lnNow = lnNow;
			strLang = mpParam.containsKey("lang") ? mpParam.get("lang") : "zh_TW";
			bnZh = !strLang.startsWith("en");
			locale = strLang.equals("en_US") ? Locale.US : strLang.equals("zh_CN") ? Locale.SIMPLIFIED_CHINESE : Locale.TRADITIONAL_CHINESE;
			String strZone = mpParam.get("timezone");
			// "+" of an unencoded zone id such as GMT+08:00 arrives as a space
			zone = strZone == null || strZone.isEmpty() ? SoccerData.DATAZONE : TimeZone.getTimeZone(strZone.replace(' ', '+')).toZoneId();
			strUdid = mpParam.containsKey("UDID") ? mpParam.get("UDID") : mpParam.get("udid");
		}

		String s(String strName) {
			return mpParam.get(strName);
		}

		int i(String strName, int intDefault) {
			String v = mpParam.get(strName);
			return v == null || v.trim().isEmpty() ? intDefault : Integer.parseInt(v.trim());
		}

		String t(SoccerData.Text txt) {
			return txt == null ? null : txt.get(bnZh);
		}

		String fmt(long lnTime, String strPattern) {
			return DateTimeFormatter.ofPattern(strPattern, locale).format(Instant.ofEpochMilli(lnTime).atZone(zone));
		}

		LocalDate day(long lnTime) {
			return Instant.ofEpochMilli(lnTime).atZone(zone).toLocalDate();
		}

		String weekday(LocalDate ld) {
			return DateTimeFormatter.ofPattern(bnZh ? "EEEE" : "EEE", locale).format(ld);
		}

		long startOf(LocalDate ld) {
			return ld.atStartOfDay(zone).toInstant().toEpochMilli();
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String strHost = uri.getHost();
			if (strHost == null && ex.getRequestHeaders().getFirst("Host") != null)
				strHost = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
			String strPath = uri.getPath();
			if (strHost == null || !HOSTS.contains(strHost.toLowerCase())) {
				send(ex, 404, "text/plain", "Not found");
				return;
			}
			Map<String, String> mpParam = parse(uri.getRawQuery(), new LinkedHashMap<String, String>());
			String strType = ex.getRequestHeaders().getFirst("Content-Type");
			if (strType != null && strType.startsWith("application/x-www-form-urlencoded"))
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), mpParam);
			Req r = new Req(mpParam, data.now());
			if (strPath.equals("/conntest.txt")) {
				send(ex, 200, "text/plain", "OK");
				return;
			}
			if (strPath.startsWith("/images/") && strPath.endsWith(".png")) {
				byte[] png = png(0x303030 | (strPath.hashCode() & 0xC0C0C0));
				ex.getResponseHeaders().set("Content-Type", "image/png");
				ex.sendResponseHeaders(200, png.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(png);
				}
				return;
			}
			String strReply = null;
			synchronized (data) {
				if (strPath.startsWith("/video/") && strPath.endsWith(".html"))
					strReply = videoPage(r, strPath.substring(7, strPath.length() - 5));
				else if (strPath.equals("/help"))
					strReply = helpPage(r);
				else if (strPath.startsWith(API) && strPath.endsWith(".api"))
					strReply = api(strPath.substring(API.length(), strPath.length() - 4), r);
			}
			if (strReply == null)
				send(ex, 404, "text/plain", "Not found");
			else
				send(ex, 200, strReply.startsWith("<?xml") ? "text/xml; charset=UTF-8" : strReply.startsWith("<html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8", strReply);
		} catch (IllegalArgumentException | DateTimeException e) {
			send(ex, 400, "text/plain", "Bad request: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "Server error: " + e);
		}
	}

	private static void send(HttpExchange ex, int intCode, String strType, String strBody) throws IOException {
		byte[] body = strBody.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", strType);
		ex.sendResponseHeaders(intCode, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static Map<String, String> parse(String strQuery, Map<String, String> mpParam) {
		if (strQuery != null)
			for (String strPair : strQuery.split("&")) {
				int i = strPair.indexOf('=');
				if (!strPair.isEmpty())
					mpParam.putIfAbsent(URLDecoder.decode(i < 0 ? strPair : strPair.substring(0, i), StandardCharsets.UTF_8),
							i < 0 ? "" : URLDecoder.decode(strPair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return mpParam;
	}

	private String api(String strName, Req r) throws Exception {
		switch (strName) {
		case "setting": return setting();
		case "vcheckandroid": return version(r);
		case "leaguelist": return leagueList(r, 0);
		case "h3gliveteamsmsleaguelist": return leagueList(r, 1);
		case "h3goddteamsmsleaguelist": return leagueList(r, 2);
		case "teamlist": return teamList(r);
		case "teamranking": return ranking(r, 0);
		case "teamhomeranking": return ranking(r, 1);
		case "teamawayranking": return ranking(r, 2);
		case "teamlineup": return lineUp(r, null, data.mpTeam.get(r.i("teamid", 0)));
		case "matchteamlineup": return lineUp(r, data.mpMatch.get(r.i("matchid", 0)), data.mpTeam.get(r.i("teamid", 0)));
		case "matchfull": return monthMatches(r);
		case "matchschedule": return dayMatches(r, false);
		case "matchresult": return dayMatches(r, true);
		case "matchlive": return liveMatches(r);
		case "roundlist": return roundList(r);
		case "match": return matchEvents(r, match(r, "matchid"));
		case "h2h": return head2Head(r, match(r, "matchid"));
		case "oddsrate": return odds(r, match(r, "matchid"));
		case "selectteammatchlist": return selectedTeamMatches(r);
		case "custommatchlist": return customMatches(r);
		case "topsoccer": return players(r, "score");
		case "topassist": return players(r, "assist");
		case "topdisciplinary": return players(r, "yellowcard");
		case "topred": return players(r, "redcard");
		case "smaglist": return news(r);
		case "matchvideo": return videos(r);
		case "tvchannellist": return channels(r);
		case "tvschedulelist": return tvSchedule(r);
		case "purchasegetproductlist": return products(r);
		case "h3glogin": return login(r);
		case "h3gfgtpwd": return forgotPassword(r);
		case "selectteamoperation": return selectTeams(r);
		case "h3gliveteamsmsoperation": return smsTeams(r, data.mpGoalSms);
		case "h3goddteamsmsoperation": return smsTeams(r, data.mpOddsSms);
		case "registerpush": return registerPush(r);
		case "applog": return appLog(r);
		case "fbmyinfo": return myInfo(r);
		case "fbgetfriendinfolist": return friends(r);
		case "fbgetfollowinglist": return follows(r, true);
		case "fbgetfollowerlist": return follows(r, false);
		case "fbgetchatlist": return chats(r);
		case "fbmatchchatroominfo": return roomInfo(r);
		case "fbgetplayeractivitylistbypage": return activities(r);
		case "fbgetplayerbetlistbypage": return betResults(r);
		case "fbgetranktopwinnerlist": return winners(r, false, false);
		case "fbgetranktoploserlist": return winners(r, true, false);
		case "fbgetranktopwinnerlistbyperiod": return winners(r, false, true);
		case "fbgetranktoploserlistbyperiod": return winners(r, true, true);
		case "fbgetrankwinchainlist": return counts(r, 0);
		case "fbgetranklosechainlist": return counts(r, 1);
		case "fbgetrankfollowlist": return counts(r, 2);
		case "fbupdateuser": case "fbaddfollowing": case "fbremovefollowing": case "fbpostchat": case "fblikechat":
		case "fbsupportteam": case "fbbetteam":
			return action(strName, r);
		default: return null;
		}
	}

	// ---- helpers ----

	/** A list reply: the root and an open itemsInfo; the caller adds its header fields, then opens items. */
	private static Xml list(Req r) {
		return new Xml().open("soccerapi").open("itemsInfo").tag("language", r.strLang);
	}

	private Match match(Req r, String strParam) {
		Match m = data.mpMatch.get(r.i(strParam, 0));
		if (m == null)
			throw new IllegalArgumentException("no match " + r.s(strParam));
		return m;
	}

	private static List<String> csv(String strValue) {
		List<String> vt = new ArrayList<String>();
		if (strValue != null)
			for (String s : strValue.split(","))
				if (!s.trim().isEmpty())
					vt.add(s.trim());
		return vt;
	}

	private static String timing(Req r, Match m) {
		String strStatus = m.status(r.lnNow);
		return strStatus.isEmpty() ? r.fmt(m.lnKick, "HH:mm") : strStatus.equals("Result") ? "FT" : strStatus.equals("HalfTime") ? "HT" : m.minute(r.lnNow) + "'";
	}

	private static String matchName(Req r, Match m) {
		return r.t(m.teamA.txtName) + (r.bnZh ? " 對 " : " vs ") + r.t(m.teamB.txtName);
	}

	private int betCount(Match m, int intBet) {
		int intCount = 0;
		for (Bet b : data.vtBet)
			if (b.match == m && (intBet < 0 || b.intBet == intBet))
				intCount++;
		return intCount;
	}

	/** One MatchBean item. */
	private void matchItem(Xml x, Req r, Match m) {
		String strStatus = m.status(r.lnNow);
		League top = m.league.top();
		x.open("item").tag("compid", top.intId).tag("id", m.intId).tag("title", r.t(top.txtShort))
				.tag("date", r.fmt(m.lnKick, "yyyy-MM-dd HH:mm:ss")).tag("shortdate", r.fmt(m.lnKick, "dd/MM")).tag("timing", timing(r, m))
				.tag("teama", r.t(m.teamA.txtName)).tag("teamb", r.t(m.teamB.txtName)).tag("teamlineup", String.valueOf(!strStatus.isEmpty()));
		if (!strStatus.isEmpty()) {
			int[] score = m.score(r.lnNow, 999);
			x.tag("scorea", score[0]).tag("scoreb", score[1]);
		}
		if (m.minute(r.lnNow) >= 45) {
			int[] half = m.score(r.lnNow, 45);
			x.tag("halfscorea", half[0]).tag("halfscoreb", half[1]);
		}
		x.tag("status", strStatus);
		if (m.strPen != null && m.finished(r.lnNow))
			x.tag("cases", 3).tag("penaltya", m.strPen.split("-")[0]).tag("penaltyb", m.strPen.split("-")[1]);
		x.tag("fbtotalbet", betCount(m, -1)).close();
	}

	private Xml matchItems(Xml x, Req r, List<Match> vt) {
		x.tag("itemsTotal", vt.size()).close().open("items");
		for (Match m : vt)
			matchItem(x, r, m);
		return x;
	}

	/** The requested day, or by default today (or the nearest day that has items), with the prev/next days that have items. */
	private static LocalDate pickDay(Xml x, Req r, TreeSet<LocalDate> tsDay, boolean bnForward) {
		String strDate = r.s("date");
		LocalDate ld, ldToday = r.day(r.lnNow);
		if (strDate != null && !strDate.isEmpty())
			ld = LocalDate.parse(strDate.length() > 10 ? strDate.substring(0, 10) : strDate);
		else if (tsDay.isEmpty() || tsDay.contains(ldToday))
			ld = ldToday;
		else if (bnForward)
			ld = tsDay.ceiling(ldToday) != null ? tsDay.ceiling(ldToday) : tsDay.floor(ldToday);
		else
			ld = tsDay.floor(ldToday) != null ? tsDay.floor(ldToday) : tsDay.ceiling(ldToday);
		x.tag("reqdate", ld).tag("reqweekday", r.weekday(ld)).tag("prevreqdate", tsDay.lower(ld)).tag("nextreqdate", tsDay.higher(ld)).tag("requestdate", ld);
		return ld;
	}

	// ---- start-up, leagues and teams ----

	private String setting() {
		return new Xml().open("soccerapi").open("setting").open("facebook").tag("posttowall", data.elSetting.getAttribute("posttowall")).close()
				.open("feature").tag("tvschlist", data.elSetting.getAttribute("tvschlist")).toString();
	}

	private String version(Req r) {
		Xml x = new Xml().open("soccerapi");
		String strDt = r.s("dt") == null ? "android" : r.s("dt");
		for (org.w3c.dom.Element el : data.vtRelease)
			if (el.getAttribute("dt").equals(strDt))
				x.tag("name", el.getAttribute("name")).tag("code", el.getAttribute("code")).tag("url", el.getAttribute("url"));
		return x.toString();
	}

	/** Leagues: 0 all, 1 those offered for goal SMS, 2 for odds SMS. */
	private String leagueList(Req r, int intFilter) {
		List<League> vt = new ArrayList<League>();
		for (League l : data.vtTopLeague)
			if (intFilter == 0 || (intFilter == 1 ? l.bnGoalSms : l.bnOddsSms))
				vt.add(l);
		Xml x = list(r).tag("itemsTotal", vt.size()).close().open("items");
		for (League l : vt) {
			x.open("item").tag("leagueid", l.intId).tag("leaguename", r.t(l.txtName)).tag("leagueshortname", r.t(l.txtShort))
					.tag("leaguephoto", IMAGEBASE + "league/" + l.intId + ".png").tag("leaguesystem", l.strSystem)
					.tag("teammatch", r.t(l.txtTeamMatch)).tag("knockmatch", r.t(l.txtKnockMatch)).tag("show", l.bnShow)
					.tag("showinselectteam", l.bnShowSelect).tag("showhomeawayranking", l.bnHomeAway);
			if (!l.vtSub.isEmpty()) {
				x.open("subitems");
				for (League sub : l.vtSub)
					x.open("subitem").tag("leagueid", sub.intId).tag("leagueshortname", r.t(sub.txtShort)).tag("leaguename", r.t(sub.txtName)).close();
				x.close();
			}
			x.close();
		}
		return x.toString();
	}

	private String teamList(Req r) {
		League l = data.mpLeague.get(r.i("leagueid", 0));
		List<Object[]> vt = new ArrayList<Object[]>();
		if (l != null)
			vt = data.teamRows(l, r.bnZh);
		else
			for (Team t : data.mpTeam.values())
				vt.add(new Object[] { t, null });
		boolean bnGroup = false;
		for (Object[] o : vt)
			bnGroup |= o[1] != null;
		Xml x = list(r).tag("compid", l == null ? 0 : l.intId).tag("muiltgroup", bnGroup).tag("itemsTotal", vt.size()).close().open("items");
		for (Object[] o : vt)
			x.open("item").tag("id", ((Team) o[0]).intId).tag("team", r.t(((Team) o[0]).txtName)).tag("group", o[1]).close();
		return x.toString();
	}

	private String ranking(Req r, int intMode) {
		League l = data.mpLeague.get(r.i("leagueid", 0));
		List<Row> vt = l == null ? new ArrayList<Row>() : data.table(l, intMode, r.lnNow, r.bnZh);
		boolean bnGroup = false;
		for (Row row : vt)
			bnGroup |= row.strGroup != null;
		int intYear = data.ldToday.getMonthValue() >= 8 ? data.ldToday.getYear() : data.ldToday.getYear() - 1;
		Xml x = list(r).tag("compid", l == null ? 0 : l.intId).tag("muiltgroup", bnGroup).tag("season", intYear + "/" + String.format("%02d", (intYear + 1) % 100))
				.tag("reqdate", r.day(r.lnNow)).tag("itemsTotal", vt.size()).close().open("items");
		for (Row row : vt)
			x.open("item").tag("rank", row.intRank).tag("id", row.team.intId).tag("team", r.t(row.team.txtName)).tag("group", row.strGroup)
					.tag("played", row.intPlayed).tag("won", row.intWon).tag("drawn", row.intDrawn).tag("lost", row.intLost).tag("for", row.intFor)
					.tag("against", row.intAgainst).tag("diff", row.intFor - row.intAgainst).tag("points", row.points()).close();
		return x.toString();
	}

	/** A team's squad, or its line-up in a match (empty when the team does not play in it). */
	private String lineUp(Req r, Match m, Team t) {
		Xml x = list(r);
		List<String[]> vt = new ArrayList<String[]>();
		if (t != null) {
			League l = m != null ? m.league.top() : data.leagueOf(t);
			x.tag("compid", l == null ? 0 : l.intId).tag("teamid", t.intId).tag("team", r.t(t.txtName));
			if (m == null || m.has(t))
				vt = t.vtSquad;
		}
		if (m != null)
			x.tag("matchid", m.intId).tag("matchdate", r.fmt(m.lnKick, "yyyy-MM-dd"));
		x.tag("itemsTotal", vt.size()).close().open("items");
		for (int i = 0; i < vt.size(); i++)
			x.open("item").tag("name", vt.get(i)[0]).tag("position", vt.get(i)[1]).tag("substitute", vt.get(i)[2]).tag("number", i + 1).close();
		return x.toString();
	}

	// ---- match lists ----

	private String dayMatches(Req r, boolean bnResult) {
		int intLeagueId = r.i("leagueid", 0);
		List<Match> vt = new ArrayList<Match>();
		TreeSet<LocalDate> tsDay = new TreeSet<LocalDate>();
		for (Match m : data.vtMatch)
			if (SoccerData.belongs(m, intLeagueId) && (bnResult ? m.finished(r.lnNow) : !m.started(r.lnNow))) {
				vt.add(m);
				tsDay.add(r.day(m.lnKick));
			}
		Xml x = list(r).tag("compid", intLeagueId);
		LocalDate ld = pickDay(x, r, tsDay, !bnResult);
		vt.removeIf(m -> !r.day(m.lnKick).equals(ld));
		return matchItems(x, r, vt).toString();
	}

	private String liveMatches(Req r) {
		int intLeagueId = r.i("leagueid", 0);
		LocalDate ldToday = r.day(r.lnNow);
		List<Match> vt = new ArrayList<Match>();
		for (Match m : data.vtMatch)
			if (SoccerData.belongs(m, intLeagueId) && (m.live(r.lnNow) || r.day(m.lnKick).equals(ldToday)))
				vt.add(m);
		Xml x = list(r).tag("compid", intLeagueId).tag("currentlongdate", ldToday).tag("currentdate", r.fmt(r.lnNow, "dd/MM"))
				.tag("currenttime", r.fmt(r.lnNow, "HH:mm")).tag("currentday", r.weekday(ldToday));
		return matchItems(x, r, vt).toString();
	}

	private String monthMatches(Req r) {
		Team t = data.mpTeam.get(r.i("teamid", 0));
		List<Match> vt = new ArrayList<Match>();
		TreeSet<YearMonth> tsMonth = new TreeSet<YearMonth>();
		for (Match m : data.vtMatch)
			if (m.has(t)) {
				vt.add(m);
				tsMonth.add(YearMonth.from(r.day(m.lnKick)));
			}
		String strDate = r.s("date");
		YearMonth ymNow = YearMonth.from(r.day(r.lnNow)), ym;
		if (strDate != null && !strDate.isEmpty())
			ym = YearMonth.parse(strDate.substring(0, 7));
		else if (tsMonth.isEmpty() || tsMonth.contains(ymNow))
			ym = ymNow;
		else
			ym = tsMonth.ceiling(ymNow) != null ? tsMonth.ceiling(ymNow) : tsMonth.floor(ymNow);
		DateTimeFormatter dfMonth = DateTimeFormatter.ofPattern(r.bnZh ? "yyyy年M月" : "MMM yyyy", r.locale);
		YearMonth ymPrev = tsMonth.lower(ym), ymNext = tsMonth.higher(ym);
		Xml x = list(r).tag("teamid", t == null ? -1 : t.intId).tag("team", t == null ? null : r.t(t.txtName)).tag("monthmode", "true")
				.tag("reqdate", ym).tag("requestdate", ym).tag("curmonth", dfMonth.format(ym)).tag("prevreqdate", ymPrev).tag("nextreqdate", ymNext)
				.tag("prevreqmonth", ymPrev == null ? null : dfMonth.format(ymPrev)).tag("nextreqmonth", ymNext == null ? null : dfMonth.format(ymNext));
		vt.removeIf(m -> !YearMonth.from(r.day(m.lnKick)).equals(ym));
		return matchItems(x, r, vt).toString();
	}

	/** One stage (and leg) of a cup: the one asked for by order/leg, else the first not yet finished. Only the
	 *  knock-out stages count when the league has any (mix_system: its group matchdays are in the table). */
	private String roundList(Req r) {
		League l = data.mpLeague.get(r.i("leagueid", 0));
		Xml x = list(r).tag("compid", l == null ? 0 : l.intId);
		List<Match> vt = new ArrayList<Match>();
		List<Stage> vtStage = new ArrayList<Stage>();
		if (l != null)
			for (Stage s : l.vtStage)
				if (!s.bnTable)
					vtStage.add(s);
		if (vtStage.isEmpty() && l != null)
			vtStage.addAll(l.vtStage);
		if (!vtStage.isEmpty()) {
			Stage st = null;
			int intLeg = r.i("leg", 0);
			for (Stage s : vtStage)
				if (s.strId.equals(r.s("order")))
					st = s;
			if (st == null)
				for (Match m : data.vtMatch)
					if (st == null && m.league == l && vtStage.contains(m.stage) && !m.finished(r.lnNow)) {
						st = m.stage;
						intLeg = m.intLeg;
					}
			if (st == null) {
				st = vtStage.get(vtStage.size() - 1);
				intLeg = 2;
			}
			intLeg = st.intLegs < 2 ? 0 : intLeg == 2 ? 2 : 1;
			for (Match m : data.vtMatch)
				if (m.league == l && m.stage == st && (intLeg == 0 || m.intLeg == intLeg))
					vt.add(m);
			int intIndex = vtStage.indexOf(st);
			x.tag("round", intLeg).tag("stage", r.t(st.txtName)).tag("stageid", st.strId)
					.tag("prevstageid", intIndex > 0 ? vtStage.get(intIndex - 1).strId : null)
					.tag("nextstageid", intIndex + 1 < vtStage.size() ? vtStage.get(intIndex + 1).strId : null);
		}
		return matchItems(x, r, vt).toString();
	}

	/** The matches of the teams this device selected: type current (live or today), past or next. */
	private String selectedTeamMatches(Req r) {
		Set<Integer> stTeam = data.mpSelectedTeam.getOrDefault(r.strUdid, Collections.<Integer>emptySet());
		String strType = r.s("type") == null ? "current" : r.s("type");
		LocalDate ldToday = r.day(r.lnNow);
		List<Match> vt = new ArrayList<Match>();
		for (Match m : data.vtMatch) {
			if (!stTeam.contains(m.teamA.intId) && !stTeam.contains(m.teamB.intId))
				continue;
			if (strType.equals("current") ? m.live(r.lnNow) || r.day(m.lnKick).equals(ldToday)
					: strType.equals("past") ? m.finished(r.lnNow) : strType.equals("next") ? !m.started(r.lnNow) : bad("type " + strType))
				vt.add(m);
		}
		if (strType.equals("past"))
			Collections.reverse(vt);
		if (vt.size() > 20)
			vt = vt.subList(0, 20);
		return matchItems(list(r).tag("reqdate", ldToday).tag("reqweekday", r.weekday(ldToday)), r, vt).toString();
	}

	private static boolean bad(String strWhat) {
		throw new IllegalArgumentException(strWhat);
	}

	private String customMatches(Req r) {
		List<Match> vt = new ArrayList<Match>();
		for (String strId : csv(r.s("matchid")))
			if (data.mpMatch.containsKey(Integer.parseInt(strId)))
				vt.add(data.mpMatch.get(Integer.parseInt(strId)));
		return matchItems(list(r).tag("reqdate", r.day(r.lnNow)), r, vt).toString();
	}

	// ---- one match ----

	private String matchEvents(Req r, Match m) {
		String strStatus = m.status(r.lnNow);
		boolean bnStarted = !strStatus.isEmpty();
		int intMinute = m.minute(r.lnNow);
		int[] score = m.score(r.lnNow, 999), half = m.score(r.lnNow, 45), full = m.score(r.lnNow, 90);
		boolean bnExtra = false;
		for (Event e : m.events(r.lnNow))
			bnExtra |= e.intMin > 90;
		Xml x = list(r).tag("compid", m.league.top().intId).tag("matchid", m.intId).tag("round", m.intLeg)
				.tag("stage", m.stage == null ? 0 : m.league.vtStage.indexOf(m.stage) + 1).tag("matchdate", r.fmt(m.lnKick, "yyyy-MM-dd"))
				.tag("matchtime", r.fmt(m.lnKick, "HH:mm")).tag("matchweekday", r.weekday(r.day(m.lnKick))).tag("teamaid", m.teamA.intId)
				.tag("teambid", m.teamB.intId).tag("teama", r.t(m.teamA.txtName)).tag("teamb", r.t(m.teamB.txtName)).tag("matchstatus", strStatus)
				.tag("strstatus", bnStarted ? timing(r, m) + " " + score[0] + " : " + score[1] + (m.strPen != null && m.finished(r.lnNow) ? " (" + (r.bnZh ? "十二碼 " : "PEN ") + m.strPen + ")" : "") : "").tag("timing", timing(r, m))
				.tag("scorea", bnStarted ? "" + score[0] : "-").tag("scoreb", bnStarted ? "" + score[1] : "-")
				.tag("halfscorea", intMinute >= 45 ? "" + half[0] : "-").tag("halfscoreb", intMinute >= 45 ? "" + half[1] : "-");
		if (m.finished(r.lnNow)) {
			x.tag("fullscorea", full[0]).tag("fullscoreb", full[1]);
			if (bnExtra)
				x.tag("extrafullscorea", score[0]).tag("extrafullscoreb", score[1]);
		}
		x.tag("statusword", strStatus.equals("Result") ? "FT" : strStatus.equals("HalfTime") ? "HT" : "").open("matchstatistics");
		String[] names = { "shotsongoala", "shotsongoalb", "shotsoffgoala", "shotsoffgoalb", "foulsa", "foulsb", "cornerkicksa", "cornerkicksb", "ballpossessiona", "ballpossessionb" };
		for (int i = 0; i < names.length; i++)
			x.tag(names[i], m.stats == null || !bnStarted ? "-" : "" + (i >= 8 ? m.stats[i] : m.stats[i] * Math.min(intMinute, 90) / 90));
		List<Event> vt = m.events(r.lnNow);
		x.close().tag("itemsTotal", vt.size()).close().open("items");
		int[] run = new int[2];
		for (Event e : vt) {
			boolean bnHome = e.strSide.equals("home");
			String strText = e.strType.equals("substitution") ? e.strPlayer + (r.bnZh ? " 入替 " : " Replace ") + e.strPlayer2 : e.strPlayer;
			String strTitle = e.strType.equals("goal") ? (r.bnZh ? "入球" : "Goal") : e.strType.equals("substitution") ? (r.bnZh ? "換人" : "Substitution")
					: "red".equals(e.strColor) ? (r.bnZh ? "紅牌" : "Red card") : (r.bnZh ? "黃牌" : "Yellow card");
			x.open("item", "type", e.strType, "side", e.strSide).tag("title", strTitle).tag("sidea", bnHome ? strText : "")
					.tag("sideb", bnHome ? "" : strText).tag("timing", e.intMin + "'").tag("color", e.strColor);
			if (e.strType.equals("goal")) {
				run[bnHome ? 0 : 1]++;
				x.tag("scorea", run[0]).tag("scoreb", run[1]);
			}
			x.close();
		}
		return x.toString();
	}

	private String head2Head(Req r, Match m) {
		Xml x = new Xml().open("soccerapi");
		h2hTeam(x, r, m, m.teamA, "teama");
		h2hTeam(x, r, m, m.teamB, "teamb");
		x.open("head2head");
		for (int i = data.vtMatch.size() - 1; i >= 0; i--) {
			Match o = data.vtMatch.get(i);
			if (o.finished(r.lnNow) && o.has(m.teamA) && o.has(m.teamB))
				h2hMatch(x, r, o);
		}
		return x.toString();
	}

	private void h2hMatch(Xml x, Req r, Match m) {
		int[] score = m.score(r.lnNow, 999);
		x.open("match").tag("compid", m.league.top().intId).tag("title", r.t(m.league.top().txtShort)).tag("date", r.fmt(m.lnKick, "yyyy-MM-dd"))
				.tag("teama", r.t(m.teamA.txtName)).tag("teamb", r.t(m.teamB.txtName)).tag("scorea", score[0]).tag("scoreb", score[1]).close();
	}

	/** A team's part of head-to-head: name, table rank, its last 6 results and its season record in this league. */
	private void h2hTeam(Xml x, Req r, Match m, Team t, String strKey) {
		x.open(strKey).tag(strKey + "name", r.t(t.txtName));
		List<Row> vtRow = data.table(m.league, 0, r.lnNow, r.bnZh);
		for (Row row : vtRow)
			if (row.team == t && row.intPlayed > 0)
				x.tag(strKey + "rank", row.intRank);
		int intShown = 0;
		int[][] stat = new int[3][6];	// all, home, away: played won drawn lost goal goallost
		for (int i = data.vtMatch.size() - 1; i >= 0; i--) {
			Match o = data.vtMatch.get(i);
			if (!o.finished(r.lnNow) || !o.has(t))
				continue;
			if (intShown++ < 6)
				h2hMatch(x, r, o);
			if (!SoccerData.belongs(o, m.league.top().intId) || o.lnKick < data.lnSeasonStart)
				continue;
			int[] score = o.score(r.lnNow, 999);
			int intSide = o.teamA == t ? 0 : 1;
			for (int[] s : new int[][] { stat[0], stat[1 + intSide] }) {
				s[0]++;
				s[score[intSide] > score[1 - intSide] ? 1 : score[intSide] == score[1 - intSide] ? 2 : 3]++;
				s[4] += score[intSide];
				s[5] += score[1 - intSide];
			}
		}
		x.open("stat");
		String[] names = { "played", "won", "drawn", "lost", "goal", "goallost" };
		String[] prefix = { "", "home", "away" };
		for (int k = 0; k < 3; k++)
			for (int i = 0; i < names.length; i++)
				x.tag(prefix[k] + names[i], stat[k][i]);
		x.close().close();
	}

	private String odds(Req r, Match m) {
		Xml x = list(r).tag("matchid", m.intId).tag("reqdate", r.fmt(data.lnStart, "yyyy-MM-dd HH:mm")).tag("itemsTotal", m.vtOdds.size()).close().open("items");
		String[] names = { "title", "hadhome", "haddraw", "hadaway", "hclinehome", "hchadhome", "hclineaway", "hchadaway", "ouline", "ouover", "ouunder" };
		for (String[] odds : m.vtOdds) {
			x.open("item");
			for (int i = 0; i < names.length; i++)
				x.tag(names[i], odds[i]);
			x.close();
		}
		return x.toString();
	}

	/** Player rankings of this season from the match events: score, assist, yellowcard or redcard. */
	private String players(Req r, String strType) {
		int intLeagueId = r.i("leagueid", 0);
		Map<String, Object[]> mpCount = new LinkedHashMap<String, Object[]>();	// name + team -> name, team, count
		for (Match m : data.vtMatch) {
			if (!SoccerData.belongs(m, intLeagueId) || m.lnKick < data.lnSeasonStart)
				continue;
			for (Event e : m.events(r.lnNow)) {
				String strPlayer = strType.equals("score") && e.strType.equals("goal") ? e.strPlayer
						: strType.equals("assist") && e.strType.equals("goal") ? e.strPlayer2
						: e.strType.equals("booking") && strType.equals(e.strColor + "card") ? e.strPlayer : null;
				if (strPlayer == null)
					continue;
				Team t = e.strSide.equals("home") ? m.teamA : m.teamB;
				Object[] o = mpCount.computeIfAbsent(strPlayer + "|" + t.intId, k -> new Object[] { strPlayer, t, 0 });
				o[2] = (Integer) o[2] + 1;
			}
		}
		List<Object[]> vt = new ArrayList<Object[]>(mpCount.values());
		vt.sort(Comparator.comparingInt((Object[] o) -> -(Integer) o[2]).thenComparing(o -> (String) o[0]));
		Xml x = list(r).tag("compid", intLeagueId).tag("itemsTotal", vt.size()).close().open("items");
		for (int i = 0, intRank = 1; i < vt.size(); i++) {
			if (i > 0 && !vt.get(i)[2].equals(vt.get(i - 1)[2]))
				intRank = i + 1;
			Team t = (Team) vt.get(i)[1];
			x.open("item").tag("rank", intRank).tag("name", vt.get(i)[0]).tag("team", r.t(t.txtName)).tag("teamid", t.intId).tag(strType, vt.get(i)[2]).close();
		}
		return x.toString();
	}

	// ---- news, video, TV, products ----

	private String news(Req r) {
		String strType = r.s("type") == null || r.s("type").isEmpty() ? "global" : r.s("type");
		List<News> vt = new ArrayList<News>();
		TreeSet<LocalDate> tsDay = new TreeSet<LocalDate>();
		for (News n : data.vtNews)
			if (n.strType.equals(strType)) {
				vt.add(n);
				tsDay.add(r.day(n.lnTime));
			}
		Xml x = list(r).tag("rsstype", strType);
		LocalDate ld = pickDay(x, r, tsDay, false);
		vt.removeIf(n -> !r.day(n.lnTime).equals(ld));
		vt.sort(Comparator.comparingLong((News n) -> -n.lnTime));
		x.tag("itemsTotal", vt.size()).close().open("items");
		for (News n : vt) {
			x.open("item").tag("id", n.intId).tag("title", r.t(n.txtTitle)).tag("content", r.t(n.txtContent))
					.tag("date", r.fmt(n.lnTime, "yyyy-MM-dd HH:mm")).tag("weekday", r.weekday(r.day(n.lnTime))).open("photos");
			for (int i = 1; i <= n.intPhotos; i++)
				x.tag("photo", IMAGEBASE + "news/" + n.intId + "_" + i + ".png");
			x.close().close();
		}
		return x.toString();
	}

	private String videos(Req r) {
		List<Match> vt = new ArrayList<Match>();
		Map<Match, String> mpLink = new HashMap<Match, String>();
		TreeSet<LocalDate> tsDay = new TreeSet<LocalDate>();
		for (Object[] o : data.vtVideo) {
			Match m = (Match) o[0];
			if (m.finished(r.lnNow)) {
				vt.add(m);
				mpLink.put(m, (String) o[1]);
				tsDay.add(r.day(m.lnKick));
			}
		}
		Xml x = list(r);
		LocalDate ld = pickDay(x, r, tsDay, false);
		vt.removeIf(m -> !r.day(m.lnKick).equals(ld));
		x.tag("itemsTotal", vt.size()).close().open("items");
		for (Match m : vt) {
			int[] score = m.score(r.lnNow, 999);
			x.open("item").tag("compid", m.league.top().intId).tag("title", r.t(m.league.top().txtShort)).tag("shortdate", r.fmt(m.lnKick, "dd/MM"))
					.tag("timing", timing(r, m)).tag("teama", r.t(m.teamA.txtName)).tag("teamb", r.t(m.teamB.txtName)).tag("scorea", score[0])
					.tag("scoreb", score[1]).tag("videolink", mpLink.get(m)).close();
		}
		return x.toString();
	}

	/** The page that a non-YouTube video link opens. */
	private String videoPage(Req r, String strId) {
		Match m = data.mpMatch.get(Integer.parseInt(strId));
		if (m == null || !m.finished(r.lnNow))
			return null;
		int[] score = m.score(r.lnNow, 999);
		return "<html><head><meta charset=\"UTF-8\"><title>" + Xml.esc(matchName(r, m)) + "</title></head><body><h3>" + Xml.esc(r.t(m.teamA.txtName))
				+ " " + score[0] + " : " + score[1] + " " + Xml.esc(r.t(m.teamB.txtName)) + "</h3><video controls width=\"100%\"></video></body></html>";
	}

	/** The user guide, in the request's language. */
	private String helpPage(Req r) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(Xml.esc(r.t(SoccerData.text(data.elGuide, "title"))))
				.append("</title></head><body><h2>").append(Xml.esc(r.t(SoccerData.text(data.elGuide, "title")))).append("</h2>");
		for (org.w3c.dom.Element el : SoccerData.kids(data.elGuide, "section"))
			sb.append("<h3>").append(Xml.esc(r.t(SoccerData.text(el, "title")))).append("</h3><p>").append(Xml.esc(r.t(SoccerData.text(el, "text")))).append("</p>");
		return sb.append("</body></html>").toString();
	}

	private String channels(Req r) {
		Xml x = list(r).tag("itemsTotal", data.vtTvGroup.size()).close().open("items");
		for (TvGroup g : data.vtTvGroup) {
			x.open("item").tag("groupname", r.t(g.txtName)).open("channels");
			for (Channel c : g.vtChannel)
				x.open("channel").tag("code", c.strCode).tag("name", r.t(c.txtName)).tag("color", c.strColor).close();
			x.close().close();
		}
		return x.toString();
	}

	@SuppressWarnings("unchecked")
	private String tvSchedule(Req r) {
		TreeSet<LocalDate> tsDay = new TreeSet<LocalDate>();
		for (Object[] o : data.vtTv)
			tsDay.add(r.day(((Match) o[0]).lnKick));
		Xml x = list(r);
		LocalDate ld = pickDay(x, r, tsDay, true);
		List<Object[]> vt = new ArrayList<Object[]>();
		for (Object[] o : data.vtTv)
			if (r.day(((Match) o[0]).lnKick).equals(ld))
				vt.add(o);
		vt.sort(Comparator.comparingLong(o -> ((Match) o[0]).lnKick));
		x.tag("itemsTotal", vt.size()).close().open("items");
		for (Object[] o : vt) {
			Match m = (Match) o[0];
			x.open("item").tag("compid", m.league.top().intId).tag("title", r.t(m.league.top().txtShort)).tag("shortdate", r.fmt(m.lnKick, "dd/MM"))
					.tag("timing", r.fmt(m.lnKick, "HH:mm")).tag("teama", r.t(m.teamA.txtName)).tag("teamb", r.t(m.teamB.txtName)).open("channels");
			for (Channel c : (List<Channel>) o[1])
				x.open("channel").tag("code", c.strCode).tag("color", c.strColor).close();
			x.close().close();
		}
		return x.toString();
	}

	private String products(Req r) {
		Xml x = list(r).tag("itemsTotal", data.vtProduct.size()).close().open("items");
		for (org.w3c.dom.Element el : data.vtProduct)
			x.open("item").tag("productid", el.getAttribute("id")).tag("title", r.t(SoccerData.text(el, "title")))
					.tag("description", r.t(SoccerData.text(el, "description"))).tag("price", el.getAttribute("price")).tag("days", el.getAttribute("days")).close();
		return x.toString();
	}

	// ---- operator account and per-device selections ----

	/** Decrypts what the client's AesEcbEncrypt made: AES/ECB/PKCS5, key bytes cut or zero-padded to 16, Base64. */
	static String decrypt(String strCipher, String strKey) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(strKey.getBytes(StandardCharsets.UTF_8), 16), "AES"));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(strCipher)), StandardCharsets.UTF_8);
	}

	/** The client's minute "tm" (yyMMddHHmm, in its zone) must be within 10 minutes of now. */
	private static boolean fresh(Req r) {
		try {
			long lnTm = LocalDateTime.parse(r.s("tm"), DateTimeFormatter.ofPattern("yyMMddHHmm")).atZone(r.zone).toInstant().toEpochMilli();
			return Math.abs(System.currentTimeMillis() - lnTm) <= 10 * 60000L;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static String fail(String strErCode) {
		return new Xml().open("soccerapi").tag("status", "fail").tag("ercode", strErCode).toString();
	}

	/** Error codes: 403 stale or missing tm, 500 undecryptable, 1001 unknown number, 1002 wrong password, 1003 locked
	 *  (3 wrong passwords), 1011/1012/1013 the account's own state. */
	private String login(Req r) {
		if (!fresh(r))
			return fail("403");
		String strPhone, strPassword;
		try {
			strPhone = decrypt(r.s("username"), "YOUR_KEY_PREFIX" + r.s("tm"));
			strPassword = decrypt(r.s("password"), "YOUR_KEY_PREFIX" + r.s("tm"));
		} catch (GeneralSecurityException | RuntimeException e) {
			return fail("500");
		}
		SoccerData.Account a = data.mpAccount.get(strPhone);
		if (a == null)
			return fail("1001");
		if (a.strErCode != null)
			return fail(a.strErCode);
		if (a.intFailures >= 3)
			return fail("1003");
		if (!a.strPassword.equals(strPassword))
			return fail(++a.intFailures >= 3 ? "1003" : "1002");
		a.intFailures = 0;
		if (!a.bnMonthly)
			return new Xml().open("soccerapi").tag("status", "ok").tag("monthly", "false").toString();
		String strToken = UUID.randomUUID().toString().replace("-", "");
		data.mpToken.put(strToken, a.strPhone);
		return new Xml().open("soccerapi").tag("status", "ok").tag("monthly", "true").tag("token", strToken).toString();
	}

	/** Sends a new password by "SMS" (the outbox) to a subscribed number. */
	private String forgotPassword(Req r) {
		String strPhone;
		try {
			strPhone = fresh(r) ? decrypt(r.s("username"), "SECRET" + r.s("tm")) : null;
		} catch (GeneralSecurityException | RuntimeException e) {
			strPhone = null;
		}
		SoccerData.Account a = strPhone == null ? null : data.mpAccount.get(strPhone);
		if (a == null || a.strErCode != null)
			return fail("1001");
		a.strPassword = String.format("%06d", new java.util.Random().nextInt(1000000));
		a.intFailures = 0;
		data.vtSmsOutbox.add(a.strPhone + " " + a.strPassword);
		return new Xml().open("soccerapi").tag("status", "ok").toString();
	}

	/** type get (default), add or del of teamid=<csv>; replies the device's whole selection (of leagueid when > 0). */
	private String selectTeams(Req r) {
		Set<Integer> stTeam = data.mpSelectedTeam.computeIfAbsent(r.strUdid == null ? "" : r.strUdid, k -> new LinkedHashSet<Integer>());
		String strType = r.s("type") == null ? "get" : r.s("type");
		for (String strId : csv(r.s("teamid"))) {
			Team t = data.mpTeam.get(Integer.parseInt(strId));
			if (t == null)
				bad("no team " + strId);
			if (strType.equals("add"))
				stTeam.add(t.intId);
			else if (strType.equals("del"))
				stTeam.remove(t.intId);
		}
		if (!strType.equals("get") && !strType.equals("add") && !strType.equals("del"))
			bad("type " + strType);
		int intLeagueId = r.i("leagueid", 0);
		List<Team> vt = new ArrayList<Team>();
		for (int intId : stTeam)
			if (intLeagueId <= 0 || data.inLeague(data.mpTeam.get(intId), intLeagueId))
				vt.add(data.mpTeam.get(intId));
		Xml x = list(r).tag("itemsTotal", vt.size()).close().open("items");
		for (Team t : vt) {
			League l = data.leagueOf(t);
			x.open("item").tag("id", t.intId).tag("team", r.t(t.txtName)).tag("compid", l.intId).tag("leaguename", r.t(l.txtName)).close();
		}
		return x.toString();
	}

	/** Goal or odds SMS teams of a logged-in operator number: add teamid=<csv> under leagueid, del teamid=<csv> x leagueid=<csv>, get. */
	private String smsTeams(Req r, Map<String, List<int[]>> mpSubs) {
		String strPhone = r.s("username");
		if (strPhone == null || r.s("token") == null || !strPhone.equals(data.mpToken.get(r.s("token"))))
			return fail("1101");
		List<int[]> vt = mpSubs.computeIfAbsent(strPhone, k -> new ArrayList<int[]>());
		String strType = r.s("type") == null ? "get" : r.s("type");
		List<String> vtTeam = csv(r.s("teamid")), vtLeague = csv(r.s("leagueid"));
		if (strType.equals("add")) {
			int intLeagueId = r.i("leagueid", 0);
			if (!data.mpLeague.containsKey(intLeagueId))
				bad("no league " + intLeagueId);
			for (String strId : vtTeam) {
				int intTeamId = Integer.parseInt(strId);
				if (!data.mpTeam.containsKey(intTeamId))
					bad("no team " + strId);
				boolean bnHave = false;
				for (int[] sub : vt)
					bnHave |= sub[0] == intTeamId && sub[1] == intLeagueId;
				if (!bnHave)
					vt.add(new int[] { intTeamId, intLeagueId });
			}
		} else if (strType.equals("del"))
			vt.removeIf(sub -> vtTeam.contains("" + sub[0]) && vtLeague.contains("" + sub[1]));
		else if (!strType.equals("get"))
			bad("type " + strType);
		int intLeagueId = strType.equals("get") ? r.i("leagueid", 0) : 0;
		Xml x = new Xml().open("soccerapi").tag("status", "ok").open("itemsInfo").tag("language", r.strLang);
		List<int[]> vtShown = new ArrayList<int[]>();
		for (int[] sub : vt)
			if (intLeagueId <= 0 || sub[1] == intLeagueId)
				vtShown.add(sub);
		x.tag("itemsTotal", vtShown.size()).close().open("items");
		for (int[] sub : vtShown) {
			League l = data.mpLeague.get(sub[1]);
			x.open("item").tag("id", sub[0]).tag("team", r.t(data.mpTeam.get(sub[0]).txtName)).tag("compid", l.intId)
					.tag("leaguename", r.t(l.txtName)).close();
		}
		return x.toString();
	}

	/** Push registration: cs must be the upper-case MD5 of (UDID or 00000000) + the shared base + token. */
	private String registerPush(Req r) throws GeneralSecurityException {
		String strToken = r.s("token");
		String strUdid = r.strUdid == null || r.strUdid.isEmpty() || r.strUdid.equals("null") ? "00000000" : r.strUdid;
		if (strToken == null || strToken.isEmpty())
			bad("token");
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest((strUdid + data.elPush.getAttribute("base") + strToken).getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02X", b));
		if (!sb.toString().equals(r.s("cs")))
			bad("checksum");
		data.mpPushToken.put(strUdid, strToken);
		return new Xml().open("soccerapi").tag("status", "ok").toString();
	}

	/** Usage log: encryptedlog is "items=n&catN=..&itemN=..&periodN=..&<common>" encrypted with the app's key. */
	private String appLog(Req r) {
		String strKey = data.mpAppKey.get(r.s("appid"));
		if (strKey == null)
			bad("appid");
		Map<String, String> mpLog;
		try {
			mpLog = parse(decrypt(r.s("encryptedlog"), strKey), new HashMap<String, String>());
		} catch (GeneralSecurityException | NullPointerException e) {
			throw new IllegalArgumentException("encryptedlog");
		}
		String strUdid = mpLog.containsKey("UDID") ? mpLog.get("UDID") : r.strUdid;
		int intItems = Integer.parseInt(mpLog.getOrDefault("items", "0"));
		for (int i = 1; i <= intItems; i++)
			data.vtUsageLog.add(strUdid + " " + mpLog.get("cat" + i) + " " + mpLog.get("item" + i) + " " + mpLog.get("period" + i));
		return new Xml().open("soccerapi").tag("status", "ok").tag("items", intItems).toString();
	}

	// ---- betting game: reads ----

	private String uid(Req r) {
		String strUid = r.s("uid");
		if (strUid == null || strUid.isEmpty())
			bad("uid");
		return strUid;
	}

	/** Records which game user acts on this device; lists use it as the viewer. */
	private void bind(Req r, String strUid) {
		if (r.strUdid != null)
			data.mpUdidUid.put(r.strUdid, strUid);
	}

	/** The FB-style list envelope with paging (page_num from 1, page_size default 20); gives the page's part. */
	private static <T> List<T> page(Xml x, Req r, List<T> vt) {
		int intSize = r.i("page_size", 20), intPage = Math.max(1, r.i("page_num", 1));
		if (intSize <= 0)
			intSize = 20;
		x.open("soccerapi").tag("status", "ok").open("itemsInfo").tag("itemsTotal", vt.size()).tag("pageSize", intSize).tag("page", intPage).close().open("items");
		int intFrom = (int) Math.min((long) (intPage - 1) * intSize, vt.size());
		return vt.subList(intFrom, Math.min(intFrom + intSize, vt.size()));
	}

	private Xml userTags(Xml x, Req r, String strUid, String strNameTag, Stat st) {
		return x.tag("uid", strUid).tag(strNameTag, data.name(strUid)).tag("photo", data.photo(strUid)).tag("betcount", st.intBets)
				.tag("correctcount", st.intCorrect).tag("correctpct", st.pct());
	}

	/** A user's own record; an unknown user gets an empty photo, so that the client shows its own picture. */
	private String myInfo(Req r) {
		String strUid = uid(r);
		Stat st = data.stat(strUid, r.lnNow);
		return new Xml().open("soccerapi").tag("status", "ok").tag("uid", strUid).tag("name", data.name(strUid))
				.tag("photo", data.mpUser.containsKey(strUid) ? data.photo(strUid) : "").tag("betcount", st.intBets).tag("correctcount", st.intCorrect)
				.tag("correctpct", st.pct()).tag("correctchain", st.intCorrectChain).tag("wrongchain", st.intWrongChain).toString();
	}

	/** uid is the viewer, for "following"; none (a Weibo user's profile screen sends its Facebook uid) follows no one. */
	private String friends(Req r) {
		String strViewer = r.s("uid") == null ? "" : r.s("uid");
		List<String> vt = csv(r.s("uids"));
		Xml x = new Xml().open("soccerapi").tag("status", "ok").open("itemsInfo").tag("itemsTotal", vt.size()).close().open("items");
		for (String strUid : vt) {
			Stat st = data.stat(strUid, r.lnNow);
			userTags(x.open("item"), r, strUid, "name", st).tag("correctchain", st.intCorrectChain).tag("wrongchain", st.intWrongChain)
					.tag("following", data.following(strViewer, strUid)).close();
		}
		return x.toString();
	}

	/** Whom uid follows (bnFollowing) or who follows uid, newest first; "following" is for this device's user. */
	private String follows(Req r, boolean bnFollowing) {
		String strOwner = uid(r);
		String strViewer = r.strUdid != null && data.mpUdidUid.containsKey(r.strUdid) ? data.mpUdidUid.get(r.strUdid) : strOwner;
		List<String> vt = new ArrayList<String>();
		for (int i = data.vtFollow.size() - 1; i >= 0; i--) {
			Follow f = data.vtFollow.get(i);
			if ((bnFollowing ? f.strFrom : f.strTo).equals(strOwner))
				vt.add(bnFollowing ? f.strTo : f.strFrom);
		}
		Xml x = new Xml();
		for (String strUid : page(x, r, vt))
			userTags(x.open("item"), r, strUid, "username", data.stat(strUid, r.lnNow)).tag("following", data.following(strViewer, strUid)).close();
		return x.toString();
	}

	private String chats(Req r) {
		Match m = match(r, "match_id");
		List<Chat> vt = new ArrayList<Chat>();
		for (Chat c : data.vtChat)
			if (c.match == m)
				vt.add(c);
		vt.sort(Comparator.comparingLong((Chat c) -> -c.lnTime).thenComparingInt(c -> -c.intId));
		Xml x = new Xml();
		for (Chat c : page(x, r, vt))
			x.open("item").tag("chatid", c.intId).tag("uid", c.strUid).tag("username", data.name(c.strUid)).tag("photo", data.photo(c.strUid))
					.tag("content", c.strText).tag("createdate", r.fmt(c.lnTime, "yyyy-MM-dd HH:mm")).tag("likecount", data.likes(c))
					.tag("supportteam", c.intTeam).close();
		return x.toString();
	}

	private String roomInfo(Req r) {
		String strUid = uid(r);
		Match m = data.mpMatch.get(r.i("match_id", 0));
		if (m == null)
			return new Xml().open("soccerapi").tag("status", "fail").toString();
		int[] support = new int[3];
		for (Support s : data.vtSupport)
			if (s.match == m)
				support[s.intTeam]++;
		Support mine = data.supportOf(strUid, m);
		Bet bet = data.betOf(strUid, m);
		return new Xml().open("soccerapi").tag("status", "ok").tag("matchdate", r.fmt(m.lnKick, "yyyy-MM-dd")).tag("matchtime", r.fmt(m.lnKick, "HH:mm"))
				.tag("leagueshortname", r.t(m.league.top().txtShort)).tag("supportcounta", support[1]).tag("supportcountb", support[2])
				.tag("mysupportteam", mine == null ? -1 : mine.intTeam)
				.tag("mysupportteamname", mine == null ? "" : r.t((mine.intTeam == 1 ? m.teamA : m.teamB).txtName))
				.tag("betcounta", betCount(m, 1)).tag("betcountb", betCount(m, 2)).tag("betcountdraw", betCount(m, 0))
				.tag("mybetteam", bet == null ? -1 : bet.intBet).toString();
	}

	private String betTeamName(Req r, Match m, int intBet) {
		return intBet == 0 ? null : r.t((intBet == 1 ? m.teamA : m.teamB).txtName);
	}

	/** A user's recent actions, newest first, as sentences. */
	private String activities(Req r) {
		String strUid = uid(r);
		List<Object[]> vt = new ArrayList<Object[]>();	// time, text
		for (Bet b : data.vtBet)
			if (b.strUid.equals(strUid))
				vt.add(new Object[] { b.lnTime, b.intBet == 0 ? (r.bnZh ? "投注和局：" : "Bet on a draw in ") + matchName(r, b.match)
						: (r.bnZh ? "投注" + betTeamName(r, b.match, b.intBet) + "勝：" : "Bet on " + betTeamName(r, b.match, b.intBet) + " to win in ") + matchName(r, b.match) });
		for (Support s : data.vtSupport)
			if (s.strUid.equals(strUid))
				vt.add(new Object[] { s.lnTime, (r.bnZh ? "支持" + betTeamName(r, s.match, s.intTeam) + "：" : "Supported " + betTeamName(r, s.match, s.intTeam) + " in ") + matchName(r, s.match) });
		for (Chat c : data.vtChat)
			if (c.strUid.equals(strUid))
				vt.add(new Object[] { c.lnTime, (r.bnZh ? "於聊天室留言（" + matchName(r, c.match) + "）：" : "Posted in the chat room of " + matchName(r, c.match) + ": ") + c.strText });
		for (Like l : data.vtLike)
			if (l.strUid.equals(strUid))
				vt.add(new Object[] { l.lnTime, r.bnZh ? "讚好" + data.name(l.chat.strUid) + "的留言（" + matchName(r, l.chat.match) + "）"
						: "Liked " + data.name(l.chat.strUid) + "'s message in " + matchName(r, l.chat.match) });
		for (Follow f : data.vtFollow)
			if (f.strFrom.equals(strUid))
				vt.add(new Object[] { f.lnTime, (r.bnZh ? "開始關注" : "Started following ") + data.name(f.strTo) });
		vt.sort(Comparator.comparingLong(o -> -(Long) o[0]));
		Xml x = new Xml();
		for (Object[] o : page(x, r, vt))
			x.open("item").tag("value", o[1]).tag("createddate", r.fmt((Long) o[0], "yyyy-MM-dd HH:mm")).close();
		return x.toString();
	}

	/** Settled bets, newest first. */
	private String betResults(Req r) {
		String strUid = uid(r);
		List<Bet> vt = new ArrayList<Bet>();
		for (Bet b : data.vtBet)
			if (b.strUid.equals(strUid) && b.match.finished(r.lnNow))
				vt.add(b);
		vt.sort(Comparator.comparingLong((Bet b) -> -b.match.lnKick));
		Xml x = new Xml();
		for (Bet b : page(x, r, vt))
			x.open("item").tag("date", r.fmt(b.match.lnKick, "yyyy-MM-dd")).tag("matchname", matchName(r, b.match))
					.tag("betteamname", b.intBet == 0 ? "BET_DRAW" : betTeamName(r, b.match, b.intBet))
					.tag("correct", b.match.outcome(r.lnNow) == b.intBet).close();
		return x.toString();
	}

	/** Top winners (by gain = correct - wrong) or losers, all-time or by period (from/to, by default the last 7 days). */
	private String winners(Req r, boolean bnLosers, boolean bnPeriod) {
		String strViewer = uid(r);
		long lnFrom = Long.MIN_VALUE, lnTo = Long.MAX_VALUE;
		String strPeriod = null;
		if (bnPeriod) {
			LocalDate ldTo = r.s("to") != null && r.s("from") != null ? LocalDate.parse(r.s("to")) : r.day(r.lnNow);
			LocalDate ldFrom = r.s("to") != null && r.s("from") != null ? LocalDate.parse(r.s("from")) : ldTo.minusDays(6);
			lnFrom = r.startOf(ldFrom);
			lnTo = r.startOf(ldTo.plusDays(1));
			DateTimeFormatter df = DateTimeFormatter.ofPattern("d/M/yy");
			strPeriod = df.format(ldFrom) + " - " + df.format(ldTo);
		}
		List<Object[]> vt = new ArrayList<Object[]>();	// uid, stat
		for (String strUid : data.uids()) {
			Stat st = data.stat(strUid, lnFrom, lnTo, r.lnNow);
			if (st.intSettled > 0)
				vt.add(new Object[] { strUid, st });
		}
		vt.sort(Comparator.comparingInt((Object[] o) -> (bnLosers ? 1 : -1) * ((Stat) o[1]).gain())
				.thenComparingInt(o -> (bnLosers ? 1 : -1) * ((Stat) o[1]).intCorrect).thenComparing(o -> (String) o[0]));
		Xml x = new Xml();
		List<Object[]> vtPage = page(x, r, vt);
		int intRank = vt.indexOf(vtPage.isEmpty() ? null : vtPage.get(0));
		for (Object[] o : vtPage) {
			Stat st = (Stat) o[1];
			userTags(x.open("item").tag("rank", ++intRank), r, (String) o[0], "username", st).tag("gain", st.gain())
					.tag("following", data.following(strViewer, (String) o[0])).tag("period", strPeriod).close();
		}
		return x.toString();
	}

	/** Rankings by count: 0 longest correct streak, 1 longest wrong streak, 2 followers. */
	private String counts(Req r, int intKind) {
		String strViewer = uid(r);
		List<Object[]> vt = new ArrayList<Object[]>();	// uid, count
		for (String strUid : data.uids()) {
			Stat st = intKind < 2 ? data.stat(strUid, r.lnNow) : null;
			int intCount = intKind == 0 ? st.intCorrectChain : intKind == 1 ? st.intWrongChain : data.followers(strUid);
			if (intCount > 0)
				vt.add(new Object[] { strUid, intCount });
		}
		vt.sort(Comparator.comparingInt((Object[] o) -> -(Integer) o[1]).thenComparing(o -> (String) o[0]));
		Xml x = new Xml();
		List<Object[]> vtPage = page(x, r, vt);
		int intRank = vt.indexOf(vtPage.isEmpty() ? null : vtPage.get(0));
		for (Object[] o : vtPage)
			x.open("item").tag("rank", ++intRank).tag("uid", o[0]).tag("username", data.name((String) o[0])).tag("photo", data.photo((String) o[0]))
					.tag("count", o[1]).tag("following", data.following(strViewer, (String) o[0])).close();
		return x.toString();
	}

	// ---- betting game: actions (reply "1" on success) ----

	private String action(String strName, Req r) {
		String strUid = uid(r);
		bind(r, strUid);
		data.user(strUid);
		Match m = data.mpMatch.get(r.i("match_id", 0));
		switch (strName) {
		case "fbupdateuser":
			if (r.s("name") != null)
				data.user(strUid).strName = r.s("name");
			if (r.s("photo") != null)
				data.user(strUid).strPhoto = r.s("photo").isEmpty() ? null : r.s("photo");
			return "1";
		case "fbaddfollowing":
			if (csv(r.s("fuids")).isEmpty())
				return "err_no_uid";
			for (String strTo : csv(r.s("fuids")))
				data.follow(strUid, strTo, r.lnNow);
			return "1";
		case "fbremovefollowing":
			List<String> vtTo = csv(r.s("fuids"));
			data.vtFollow.removeIf(f -> f.strFrom.equals(strUid) && vtTo.contains(f.strTo));
			return "1";
		case "fbpostchat":
			int intTeam = r.i("support_team", 0);
			if (m == null || r.s("msg") == null || r.s("msg").trim().isEmpty() || (intTeam != 1 && intTeam != 2))
				return "err_bad_param";
			data.chat(strUid, m, intTeam, r.s("msg").trim(), r.lnNow);
			return "1";
		case "fblikechat":
			Chat c = data.chat(r.i("chat_id", 0));
			if (c == null || c.match != m)
				return "err_no_chat";
			return data.like(strUid, c, r.lnNow) ? "1" : "err_multiple_likes";
		case "fbsupportteam":
			if (m == null || (r.i("team", 0) != 1 && r.i("team", 0) != 2))
				return "err_bad_param";
			if (data.supportOf(strUid, m) != null)
				return "err_support_already";
			data.support(strUid, m, r.i("team", 0), r.lnNow);
			return "1";
		default:	// fbbetteam
			int intBet = r.i("bet", -1);
			if (m == null || intBet < 0 || intBet > 2)
				return "err_bad_param";
			if (m.started(r.lnNow))
				return "err_match_started";
			if (data.betOf(strUid, m) != null)
				return "err_bet_already";
			data.bet(strUid, m, intBet, r.lnNow);
			return "1";
		}
	}

	// ---- images ----

	/** A 32x32 PNG of one colour. */
	static byte[] png(int intRgb) throws IOException {
		int n = 32;
		byte[] raw = new byte[n * (1 + n * 3)];
		for (int y = 0; y < n; y++)
			for (int x = 0; x < n; x++) {
				int o = y * (1 + n * 3) + 1 + x * 3;
				raw[o] = (byte) (intRgb >> 16);
				raw[o + 1] = (byte) (intRgb >> 8);
				raw[o + 2] = (byte) intRgb;
			}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		bo.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(bo, "IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		ByteArrayOutputStream boZip = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(boZip)) {
			out.write(raw);
		}
		chunk(bo, "IDAT", boZip.toByteArray());
		chunk(bo, "IEND", new byte[0]);
		return bo.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream bo, String strType, byte[] content) throws IOException {
		DataOutputStream out = new DataOutputStream(bo);
		byte[] type = strType.getBytes(StandardCharsets.US_ASCII);
		out.writeInt(content.length);
		out.write(type);
		out.write(content);
		CRC32 crc = new CRC32();
		crc.update(type);
		crc.update(content);
		out.writeInt((int) crc.getValue());
	}
}
