package soccerapi;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The replacement server's data: loaded from the XML files of its data folder, then changed in memory by the
 * state-changing calls. Dates in the files are day offsets from today (or minutes from the start), so that
 * there are always live, finished and coming matches. Match status, scores, tables and the game's statistics
 * are worked out here from the data.
 */
class SoccerData {

	static final ZoneId DATAZONE = ZoneId.of("Asia/Hong_Kong");

	static final int SEASONDAYS = 30;

	final LocalDate ldToday = LocalDate.now(DATAZONE);

	/** The data's clock starts at noon of today in the data's zone, whatever the hour, so that matches given in
	 * minutes from the start ("min") and those given by day stay on the same days; then it runs as the real one. */
	final long lnStart = ldToday.atTime(12, 0).atZone(DATAZONE).toInstant().toEpochMilli();

	final long lnShift = lnStart - System.currentTimeMillis();

	long now() {
		return System.currentTimeMillis() + lnShift;
	}

	final long lnSeasonStart = ldToday.minusDays(SEASONDAYS).atStartOfDay(DATAZONE).toInstant().toEpochMilli();

	/** A text in English and Chinese. */
	static class Text {
		String strEn, strZh;

		String get(boolean bnZh) { return bnZh ? strZh : strEn; }
	}

	static class League {
		int intId;
		League parent;
		String strSystem;
		Text txtName, txtShort, txtTeamMatch, txtKnockMatch;
		boolean bnHomeAway, bnShow, bnShowSelect, bnGoalSms, bnOddsSms;
		List<Team> vtTeam = new ArrayList<Team>();
		Map<Team, String> mpGroup = new HashMap<Team, String>();
		List<Stage> vtStage = new ArrayList<Stage>();
		List<League> vtSub = new ArrayList<League>();

		League top() { return parent == null ? this : parent; }
	}

	static class Stage {
		String strId;
		Text txtName;
		int intLegs;
		boolean bnTable;
	}

	static class Team {
		int intId;
		Text txtName;
		List<String[]> vtSquad = new ArrayList<String[]>();	// name, position, "Yes" for a substitute else "No"
	}

	static class Event {
		String strType, strSide, strPlayer, strPlayer2, strColor;
		int intMin;
	}

	static class Match {
		int intId, intLeg;
		League league;
		Stage stage;
		Team teamA, teamB;
		long lnKick;
		String strPen;
		int[] stats;
		List<Event> vtEvent = new ArrayList<Event>();
		List<String[]> vtOdds = new ArrayList<String[]>();

		int elapsed(long lnNow) { return (int) Math.floorDiv(lnNow - lnKick, 60000L); }

		/** "" not started, then FirstHalfStarted, HalfTime, SecondHalfStarted, and Result 110 minutes after kick-off. */
		String status(long lnNow) {
			int e = elapsed(lnNow);
			return e < 0 ? "" : e < 45 ? "FirstHalfStarted" : e < 60 ? "HalfTime" : e < 110 ? "SecondHalfStarted" : "Result";
		}

		/** The match minute: events up to it have happened. */
		int minute(long lnNow) {
			int e = elapsed(lnNow);
			return e < 0 ? 0 : e < 45 ? e + 1 : e < 60 ? 45 : e < 110 ? Math.min(e - 14, 90) : 999;
		}

		boolean started(long lnNow) { return lnNow >= lnKick; }

		boolean finished(long lnNow) { return elapsed(lnNow) >= 110; }

		boolean live(long lnNow) { return started(lnNow) && !finished(lnNow); }

		List<Event> events(long lnNow) {
			List<Event> vt = new ArrayList<Event>();
			int intMinute = minute(lnNow);
			for (Event ev : vtEvent)
				if (ev.intMin <= intMinute)
					vt.add(ev);
			return vt;
		}

		/** Goals of each side scored up to the given minute of the match (as far as it has been played). */
		int[] score(long lnNow, int intUpTo) {
			int[] score = new int[2];
			for (Event ev : events(lnNow))
				if (ev.strType.equals("goal") && ev.intMin <= intUpTo)
					score[ev.strSide.equals("home") ? 0 : 1]++;
			return score;
		}

		/** 0 draw, 1 team A won, 2 team B won. */
		int outcome(long lnNow) {
			int[] s = score(lnNow, 999);
			return s[0] > s[1] ? 1 : s[1] > s[0] ? 2 : 0;
		}

		boolean has(Team t) { return teamA == t || teamB == t; }
	}

	static class News {
		int intId, intPhotos;
		String strType;
		long lnTime;
		Text txtTitle, txtContent;
	}

	static class Channel {
		String strCode, strColor;
		Text txtName;
	}

	static class TvGroup {
		Text txtName;
		List<Channel> vtChannel = new ArrayList<Channel>();
	}

	static class User {
		String strUid, strName, strPhoto;
	}

	static class Bet {
		String strUid;
		Match match;
		int intBet;
		long lnTime;
	}

	static class Support {
		String strUid;
		Match match;
		int intTeam;
		long lnTime;
	}

	static class Chat {
		int intId, intTeam;
		String strUid, strText;
		Match match;
		long lnTime;
	}

	static class Like {
		String strUid;
		Chat chat;
		long lnTime;
	}

	static class Follow {
		String strFrom, strTo;
		long lnTime;
	}

	static class Account {
		String strPhone, strPassword, strErCode;
		boolean bnMonthly;
		int intFailures;
	}

	static class Row {
		Team team;
		String strGroup;
		int intRank, intPlayed, intWon, intDrawn, intLost, intFor, intAgainst;

		int points() { return intWon * 3 + intDrawn; }
	}

	/** A game user's betting record. */
	static class Stat {
		int intBets, intSettled, intCorrect, intCorrectChain, intWrongChain;

		int gain() { return intCorrect - (intSettled - intCorrect); }

		String pct() {
			return (intSettled == 0 ? "0" : new java.text.DecimalFormat("0.#", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(intCorrect * 100.0 / intSettled)) + "%";
		}
	}

	Map<Integer, League> mpLeague = new LinkedHashMap<Integer, League>();
	List<League> vtTopLeague = new ArrayList<League>();
	Map<Integer, Team> mpTeam = new LinkedHashMap<Integer, Team>();
	List<Match> vtMatch = new ArrayList<Match>();
	Map<Integer, Match> mpMatch = new HashMap<Integer, Match>();
	List<News> vtNews = new ArrayList<News>();
	List<Object[]> vtVideo = new ArrayList<Object[]>();	// match, link
	List<TvGroup> vtTvGroup = new ArrayList<TvGroup>();
	Map<String, Channel> mpChannel = new HashMap<String, Channel>();
	List<Object[]> vtTv = new ArrayList<Object[]>();	// match, List<Channel>
	Map<String, User> mpUser = new LinkedHashMap<String, User>();
	List<Follow> vtFollow = new ArrayList<Follow>();
	List<Bet> vtBet = new ArrayList<Bet>();
	List<Support> vtSupport = new ArrayList<Support>();
	List<Chat> vtChat = new ArrayList<Chat>();
	List<Like> vtLike = new ArrayList<Like>();
	Map<String, Account> mpAccount = new HashMap<String, Account>();
	List<Element> vtProduct = new ArrayList<Element>();
	Element elSetting, elPush, elGuide;
	List<Element> vtRelease = new ArrayList<Element>();
	Map<String, String> mpAppKey = new HashMap<String, String>();

	// State kept only in memory
	Map<String, Set<Integer>> mpSelectedTeam = new HashMap<String, Set<Integer>>();	// UDID -> team ids
	Map<String, List<int[]>> mpGoalSms = new HashMap<String, List<int[]>>();	// phone -> {team, league}
	Map<String, List<int[]>> mpOddsSms = new HashMap<String, List<int[]>>();
	Map<String, String> mpToken = new HashMap<String, String>();	// operator token -> phone
	Map<String, String> mpPushToken = new HashMap<String, String>();	// UDID -> push token
	Map<String, String> mpUdidUid = new HashMap<String, String>();	// UDID -> game user
	List<String> vtUsageLog = new ArrayList<String>();
	List<String> vtSmsOutbox = new ArrayList<String>();
	int intNextChatId = 1;

	SoccerData(File fDir) throws Exception {
		Element root = read(fDir, "leagues.xml");
		for (Element el : kids(root, "team")) {
			Team t = new Team();
			t.intId = num(el, "id", 0);
			t.txtName = text(el, "name");
			for (Element p : kids(el, "p"))
				t.vtSquad.add(new String[] { p.getAttribute("n"), position(p.getAttribute("pos")), "true".equals(p.getAttribute("sub")) ? "Yes" : "No" });
			mpTeam.put(t.intId, t);
		}
		for (Element el : kids(root, "league"))
			vtTopLeague.add(league(el, null));

		for (Element el : kids(read(fDir, "matches.xml"), "match")) {
			Match m = new Match();
			m.intId = num(el, "id", 0);
			m.league = mpLeague.get(num(el, "league", 0));
			for (Stage st : m.league.vtStage)
				if (st.strId.equals(el.getAttribute("stage")))
					m.stage = st;
			m.intLeg = num(el, "leg", 0);
			m.teamA = mpTeam.get(num(el, "a", 0));
			m.teamB = mpTeam.get(num(el, "b", 0));
			m.lnKick = when(el);
			m.strPen = attr(el, "pen");
			if (attr(el, "stats") != null) {
				String[] parts = el.getAttribute("stats").split(" ");
				m.stats = new int[parts.length];
				for (int i = 0; i < parts.length; i++)
					m.stats[i] = Integer.parseInt(parts[i]);
			}
			for (Element ev : kids(el, "ev")) {
				Event e = new Event();
				e.strType = ev.getAttribute("t");
				e.strSide = ev.getAttribute("side");
				e.intMin = num(ev, "min", 0);
				e.strPlayer = ev.getAttribute("p");
				e.strPlayer2 = attr(ev, "p2");
				e.strColor = attr(ev, "color");
				m.vtEvent.add(e);
			}
			for (Element od : kids(el, "odds")) {
				String[] v = od.getAttribute("v").split(" ");
				String[] odds = new String[v.length + 1];
				odds[0] = od.getAttribute("t");
				System.arraycopy(v, 0, odds, 1, v.length);
				m.vtOdds.add(odds);
			}
			vtMatch.add(m);
			mpMatch.put(m.intId, m);
		}
		vtMatch.sort(Comparator.comparingLong((Match m) -> m.lnKick).thenComparingInt(m -> m.intId));

		root = read(fDir, "media.xml");
		for (Element el : kids(root, "news")) {
			News n = new News();
			n.intId = num(el, "id", 0);
			n.strType = el.getAttribute("type");
			n.lnTime = when(el);
			n.intPhotos = num(el, "photos", 1);
			n.txtTitle = text(el, "title");
			n.txtContent = text(el, "content");
			vtNews.add(n);
		}
		for (Element el : kids(root, "video"))
			vtVideo.add(new Object[] { mpMatch.get(num(el, "match", 0)), el.getAttribute("link") });
		for (Element el : kids(root, "tvgroup")) {
			TvGroup g = new TvGroup();
			g.txtName = text(el, "name");
			for (Element ch : kids(el, "channel")) {
				Channel c = new Channel();
				c.strCode = ch.getAttribute("code");
				c.strColor = el.getAttribute("color");
				c.txtName = text(ch, "name");
				g.vtChannel.add(c);
				mpChannel.put(c.strCode, c);
			}
			vtTvGroup.add(g);
		}
		for (Element el : kids(root, "tv")) {
			List<Channel> vt = new ArrayList<Channel>();
			for (String strCode : el.getAttribute("channels").split(" "))
				vt.add(mpChannel.get(strCode));
			vtTv.add(new Object[] { mpMatch.get(num(el, "match", 0)), vt });
		}

		root = read(fDir, "game.xml");
		for (Element el : kids(root, "user"))
			user(el.getAttribute("uid")).strName = el.getAttribute("name");
		for (Element el : kids(root, "follow"))
			follow(el.getAttribute("from"), el.getAttribute("to"), when(el));
		for (Element el : kids(root, "bet"))
			bet(el.getAttribute("uid"), mpMatch.get(num(el, "match", 0)), num(el, "bet", 0), when(el));
		for (Element el : kids(root, "support"))
			support(el.getAttribute("uid"), mpMatch.get(num(el, "match", 0)), num(el, "team", 1), when(el));
		for (Element el : kids(root, "chat")) {
			intNextChatId = num(el, "id", 0);
			chat(el.getAttribute("uid"), mpMatch.get(num(el, "match", 0)), num(el, "team", 1), el.getTextContent(), when(el));
		}
		for (Element el : kids(root, "like"))
			like(el.getAttribute("uid"), chat(num(el, "chat", 0)), when(el));

		root = read(fDir, "config.xml");
		elSetting = kids(root, "setting").get(0);
		elPush = kids(root, "push").get(0);
		elGuide = kids(root, "guide").get(0);
		vtRelease = kids(root, "release");
		vtProduct = kids(root, "product");
		for (Element el : kids(root, "app"))
			mpAppKey.put(el.getAttribute("id"), el.getAttribute("key"));
		for (Element el : kids(root, "account")) {
			Account a = new Account();
			a.strPhone = el.getAttribute("phone");
			a.strPassword = el.getAttribute("password");
			a.bnMonthly = !"false".equals(el.getAttribute("monthly"));
			a.strErCode = attr(el, "ercode");
			a.intFailures = num(el, "failures", 0);
			mpAccount.put(a.strPhone, a);
		}
	}

	private League league(Element el, League parent) {
		League l = new League();
		l.intId = num(el, "id", 0);
		l.parent = parent;
		l.strSystem = el.getAttribute("system");
		l.txtName = text(el, "name");
		l.txtShort = text(el, "short");
		l.txtTeamMatch = text(el, "teammatch");
		l.txtKnockMatch = text(el, "knockmatch");
		l.bnHomeAway = "true".equals(el.getAttribute("homeaway"));
		l.bnShow = !"false".equals(el.getAttribute("show"));
		l.bnShowSelect = !"false".equals(el.getAttribute("showinselectteam"));
		l.bnGoalSms = "true".equals(el.getAttribute("goalsms"));
		l.bnOddsSms = "true".equals(el.getAttribute("oddssms"));
		for (Element t : kids(el, "team")) {
			Team team = mpTeam.get(num(t, "ref", 0));
			l.vtTeam.add(team);
			if (attr(t, "group") != null)
				l.mpGroup.put(team, t.getAttribute("group"));
		}
		for (Element s : kids(el, "stage")) {
			Stage st = new Stage();
			st.strId = s.getAttribute("id");
			st.txtName = text(s, "name");
			st.intLegs = num(s, "legs", 1);
			st.bnTable = !"false".equals(s.getAttribute("table"));
			l.vtStage.add(st);
		}
		mpLeague.put(l.intId, l);
		for (Element s : kids(el, "league"))
			l.vtSub.add(league(s, l));
		return l;
	}

	// ---- XML reading ----

	private static Element read(File fDir, String strFile) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fDir, strFile)).getDocumentElement();
	}

	static List<Element> kids(Element el, String strTag) {
		List<Element> vt = new ArrayList<Element>();
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(strTag))
				vt.add((Element) n);
		return vt;
	}

	static String attr(Element el, String strName) {
		return el.hasAttribute(strName) ? el.getAttribute(strName) : null;
	}

	static int num(Element el, String strName, int intDefault) {
		return el.hasAttribute(strName) ? Integer.parseInt(el.getAttribute(strName)) : intDefault;
	}

	/** A text from attribute name / name_zh, or else from child elements of those names. */
	static Text text(Element el, String strName) {
		Text t = new Text();
		t.strEn = attr(el, strName);
		t.strZh = attr(el, strName + "_zh");
		if (t.strEn == null && !kids(el, strName).isEmpty())
			t.strEn = kids(el, strName).get(0).getTextContent().trim();
		if (t.strZh == null && !kids(el, strName + "_zh").isEmpty())
			t.strZh = kids(el, strName + "_zh").get(0).getTextContent().trim();
		if (t.strZh == null)
			t.strZh = t.strEn;
		return t.strEn == null ? null : t;
	}

	private static String position(String strCode) {
		return strCode.equals("G") ? "GoalKeeper" : strCode.equals("D") ? "Defender" : strCode.equals("M") ? "Midfielder" : "Striker";
	}

	/** day (offset from today) + time in the data's zone, or min (minutes from the server start). */
	long when(Element el) {
		if (el.hasAttribute("min"))
			return lnStart + num(el, "min", 0) * 60000L;
		String strTime = el.hasAttribute("time") ? el.getAttribute("time") : "12:00";
		return ldToday.plusDays(num(el, "day", 0)).atTime(LocalTime.parse(strTime)).atZone(DATAZONE).toInstant().toEpochMilli();
	}

	// ---- look-ups ----

	/** Matches of a league and its sub-leagues; id 0 means every league. */
	static boolean belongs(Match m, int intLeagueId) {
		return intLeagueId <= 0 || m.league.intId == intLeagueId || (m.league.parent != null && m.league.parent.intId == intLeagueId);
	}

	/** Teams of a league with their group: its own (with their group), then each sub-league's (grouped by its name). */
	List<Object[]> teamRows(League l, boolean bnZh) {
		List<Object[]> vt = new ArrayList<Object[]>();
		for (Team t : l.vtTeam)
			vt.add(new Object[] { t, l.mpGroup.get(t) });
		for (League sub : l.vtSub)
			for (Team t : sub.vtTeam)
				vt.add(new Object[] { t, sub.txtShort.get(bnZh) });
		return vt;
	}

	/** The league that a team is listed under first. */
	League leagueOf(Team t) {
		for (League l : mpLeague.values())
			if (l.vtTeam.contains(t))
				return l.top();
		return null;
	}

	boolean inLeague(Team t, int intLeagueId) {
		League l = mpLeague.get(intLeagueId);
		if (l == null)
			return false;
		for (Object[] row : teamRows(l, false))
			if (row[0] == t)
				return true;
		return false;
	}

	/** The table from the finished matches of this season: mode 0 all, 1 home, 2 away. */
	List<Row> table(League l, int intMode, long lnNow, boolean bnZh) {
		List<Row> vtRow = new ArrayList<Row>();
		List<String> vtGroup = new ArrayList<String>();
		for (Object[] o : teamRows(l, bnZh)) {
			Row r = new Row();
			r.team = (Team) o[0];
			r.strGroup = (String) o[1];
			vtRow.add(r);
			if (!vtGroup.contains(r.strGroup))
				vtGroup.add(r.strGroup);
		}
		for (Match m : vtMatch) {
			if (!belongs(m, l.intId) || !m.finished(lnNow) || m.lnKick < lnSeasonStart || (m.stage != null && !m.stage.bnTable))
				continue;
			int[] s = m.score(lnNow, 999);
			for (Row r : vtRow) {
				int intSide = r.team == m.teamA && intMode != 2 ? 0 : r.team == m.teamB && intMode != 1 ? 1 : -1;
				if (intSide < 0)
					continue;
				int intFor = s[intSide], intAgainst = s[1 - intSide];
				r.intPlayed++;
				r.intFor += intFor;
				r.intAgainst += intAgainst;
				if (intFor > intAgainst) r.intWon++;
				else if (intFor == intAgainst) r.intDrawn++;
				else r.intLost++;
			}
		}
		vtRow.sort(Comparator.comparingInt((Row r) -> vtGroup.indexOf(r.strGroup)).thenComparingInt(r -> -r.points())
				.thenComparingInt(r -> -(r.intFor - r.intAgainst)).thenComparingInt(r -> -r.intFor).thenComparing(r -> r.team.txtName.strEn));
		for (int i = 0; i < vtRow.size(); i++)
			vtRow.get(i).intRank = i > 0 && eq(vtRow.get(i - 1).strGroup, vtRow.get(i).strGroup) ? vtRow.get(i - 1).intRank + 1 : 1;
		return vtRow;
	}

	static boolean eq(String a, String b) { return a == null ? b == null : a.equals(b); }

	// ---- the betting game ----

	User user(String strUid) {
		User u = mpUser.get(strUid);
		if (u == null) {
			u = new User();
			u.strUid = strUid;
			u.strName = "";
			mpUser.put(strUid, u);
		}
		return u;
	}

	String name(String strUid) {
		User u = mpUser.get(strUid);
		return u == null ? "" : u.strName;
	}

	String photo(String strUid) {
		User u = mpUser.get(strUid);
		return u != null && u.strPhoto != null ? u.strPhoto : SoccerApiServer.IMAGEBASE + "user/" + strUid + ".png";
	}

	boolean following(String strFrom, String strTo) {
		for (Follow f : vtFollow)
			if (f.strFrom.equals(strFrom) && f.strTo.equals(strTo))
				return true;
		return false;
	}

	int followers(String strUid) {
		int intCount = 0;
		for (Follow f : vtFollow)
			if (f.strTo.equals(strUid))
				intCount++;
		return intCount;
	}

	boolean follow(String strFrom, String strTo, long lnTime) {
		if (strFrom.equals(strTo) || following(strFrom, strTo))
			return false;
		user(strTo);
		Follow f = new Follow();
		f.strFrom = strFrom;
		f.strTo = strTo;
		f.lnTime = lnTime;
		vtFollow.add(f);
		return true;
	}

	Bet betOf(String strUid, Match m) {
		for (Bet b : vtBet)
			if (b.match == m && b.strUid.equals(strUid))
				return b;
		return null;
	}

	void bet(String strUid, Match m, int intBet, long lnTime) {
		Bet b = new Bet();
		b.strUid = user(strUid).strUid;
		b.match = m;
		b.intBet = intBet;
		b.lnTime = lnTime;
		vtBet.add(b);
	}

	Support supportOf(String strUid, Match m) {
		for (Support s : vtSupport)
			if (s.match == m && s.strUid.equals(strUid))
				return s;
		return null;
	}

	void support(String strUid, Match m, int intTeam, long lnTime) {
		Support s = new Support();
		s.strUid = user(strUid).strUid;
		s.match = m;
		s.intTeam = intTeam;
		s.lnTime = lnTime;
		vtSupport.add(s);
	}

	Chat chat(int intId) {
		for (Chat c : vtChat)
			if (c.intId == intId)
				return c;
		return null;
	}

	void chat(String strUid, Match m, int intTeam, String strText, long lnTime) {
		Chat c = new Chat();
		c.intId = intNextChatId++;
		c.strUid = user(strUid).strUid;
		c.match = m;
		c.intTeam = intTeam;
		c.strText = strText;
		c.lnTime = lnTime;
		vtChat.add(c);
	}

	int likes(Chat c) {
		int intCount = 0;
		for (Like l : vtLike)
			if (l.chat == c)
				intCount++;
		return intCount;
	}

	boolean like(String strUid, Chat c, long lnTime) {
		for (Like l : vtLike)
			if (l.chat == c && l.strUid.equals(strUid))
				return false;
		Like l = new Like();
		l.strUid = user(strUid).strUid;
		l.chat = c;
		l.lnTime = lnTime;
		vtLike.add(l);
		return true;
	}

	/** A user's record over the bets on matches that kick off in [lnFrom, lnTo); streaks are the longest runs. */
	Stat stat(String strUid, long lnFrom, long lnTo, long lnNow) {
		Stat st = new Stat();
		List<Bet> vt = new ArrayList<Bet>();
		for (Bet b : vtBet)
			if (b.strUid.equals(strUid) && b.match.lnKick >= lnFrom && b.match.lnKick < lnTo)
				vt.add(b);
		vt.sort(Comparator.comparingLong(b -> b.match.lnKick));
		int intRight = 0, intWrong = 0;
		for (Bet b : vt) {
			st.intBets++;
			if (!b.match.finished(lnNow))
				continue;
			st.intSettled++;
			if (b.match.outcome(lnNow) == b.intBet) {
				st.intCorrect++;
				intRight++;
				intWrong = 0;
			} else {
				intWrong++;
				intRight = 0;
			}
			st.intCorrectChain = Math.max(st.intCorrectChain, intRight);
			st.intWrongChain = Math.max(st.intWrongChain, intWrong);
		}
		return st;
	}

	Stat stat(String strUid, long lnNow) {
		return stat(strUid, Long.MIN_VALUE, Long.MAX_VALUE, lnNow);
	}

	/** Every user of the game: the known users plus anyone in a follow. */
	Set<String> uids() {
		Set<String> st = new LinkedHashSet<String>(mpUser.keySet());
		for (Follow f : vtFollow) {
			st.add(f.strFrom);
			st.add(f.strTo);
		}
		return st;
	}
}
