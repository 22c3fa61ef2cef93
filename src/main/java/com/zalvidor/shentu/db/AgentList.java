/*
 * Loads agent entries from an XML file once, pads each start date and time to fixed-width text,
 * and keeps the result in a lazily created shared instance. parseXml sends each kept item through
 * insertToList, which uses checkDate to route entries starting after today into mOverTimeList and
 * all others into mArrayList. Both lists stay ordered newest start first by comparing start-time
 * strings, and a new entry replaces any older one with the same ID in that list. When parsing
 * ends, the future entries are appended after the rest, so getArrayList and getAgentByGameID see
 * one combined list.
 */
package com.zalvidor.shentu.db;

import android.text.TextUtils;

import com.zalvidor.shentu.MainApplication;
import com.zalvidor.shentu.model.Agent;
import com.zalvidor.shentu.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AgentList {
	/**
	 * Set only once a parse reaches the end of the document; after that, parseXml returns true
	 * straight away without reading the file.
	 */
	private boolean isParsed;
	/**
	 * Holds entries whose start date is today or earlier, newest first; once parsing completes it
	 * also carries the future entries at its end.
	 */
	private ArrayList<Agent> mArrayList;
	/**
	 * Holds entries whose start date is after today, newest first; it is never cleared here, only
	 * appended to mArrayList when a parse completes.
	 */
	private ArrayList<Agent> mOverTimeList;
	private static AgentList single = null;


	private AgentList() {
		isParsed = false;
		mArrayList   = new ArrayList<Agent>();
		mOverTimeList = new ArrayList<Agent>();
	}

	/**
	 * True when the start date is after today. Dates are compared as "yyyy-MM-dd" strings, so
	 * zero-padding is required; a "/" separator is read as "-".
	 */
	private boolean checkDate( Agent sAgent ) {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String datetime = dateFormat.format(now);
		return sAgent.getStartDate().replace('/', '-').compareTo(datetime) > 0;
	}

	/**
	 * Marks the entry hot when its start lies between two days ago and 4.8 hours from now, both
	 * ends inclusive; a time that does not parse is printed and leaves the flag unchanged.
	 */
	private void checkHot( Agent sAgent ) {
		String dateStr = sAgent.getStartTime();
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(dateStr.replace('/', '-'));
			if (date != null){
				long begin = date.getTime();
				long end = System.currentTimeMillis();
				long between =(end-begin);
				long twoDays =24*3600*1000*2;
				// 4.8 hours
				long time = 24*3600*1000/5;
				// 开始时间距今不超过两天（或即将开始）时标记为热门
				if(!(between > twoDays || begin-time > end)){
					sAgent.setIsHot(true);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps mArrayList in descending start-time order with one entry per ID; on a duplicate ID the
	 * old entry is removed, and the incoming one first takes over its start fields if the old
	 * start string was greater.
	 */
	private void insertToCommList( Agent sSrcAgent ) {
		for ( int i = 0; i < mArrayList.size(); ++i ) {
			Agent sAgent = mArrayList.get(i);
			if (sAgent.getID().equals(sSrcAgent.getID())) {
				if (sAgent.getStartTime().compareTo(sSrcAgent.getStartTime()) > 0) {
					sSrcAgent.setStartTime(sAgent.getStartTime());
					sSrcAgent.setStartDate(sAgent.getStartDate());
					sSrcAgent.setStartHour(sAgent.getStartHour());
				}
				mArrayList.remove(i);
				break;
			}
		}

		// Inserts before the first entry with an earlier start, or at the end if there is none, so
		// equal times land after the existing ones; with starts 12:00 and 09:00 listed, a new
		// 10:00 entry goes to index 1.
		int nInsertIndex = mArrayList.size();
		for ( int i = 0; i < mArrayList.size(); ++i ) {
			Agent sAgent = mArrayList.get(i);
			if (sAgent.getStartTime().compareTo(sSrcAgent.getStartTime()) < 0) {
				nInsertIndex = i;
				break;
			}
		}

		// Only entries routed here get the hot check; entries kept in mOverTimeList never pass
		// through checkHot.
		checkHot(sSrcAgent);

		mArrayList.add(nInsertIndex, sSrcAgent);
	}

	/**
	 * Uses the same duplicate removal and descending insert as insertToCommList, applied to
	 * mOverTimeList and without the hot check.
	 */
	private void insertToOverTimeList( Agent sSrcAgent ) {
		for ( int i = 0; i < mOverTimeList.size(); ++i ) {
			Agent sAgent = mOverTimeList.get(i);
			if (sAgent.getID().equals(sSrcAgent.getID())) {
				if (sAgent.getStartTime().compareTo(sSrcAgent.getStartTime()) >0) {
					sSrcAgent.setStartTime(sAgent.getStartTime());
					sSrcAgent.setStartDate(sAgent.getStartDate());
					sSrcAgent.setStartHour(sAgent.getStartHour());
				}
				mOverTimeList.remove(i);
				break;
			}
		}

		int nInsertIndex = mOverTimeList.size();
		for ( int i = 0; i < mOverTimeList.size(); ++i ) {
			Agent sAgent = mOverTimeList.get(i);
			if (sAgent.getStartTime().compareTo(sSrcAgent.getStartTime()) < 0) {
				nInsertIndex = i;
				break;
			}
		}

		mOverTimeList.add(nInsertIndex, sSrcAgent);
	}

	private void insertToList( Agent sAgent ) {
		boolean bFind = false;
		boolean isOverTime = checkDate( sAgent );
		for ( int i = 0; i < mArrayList.size(); ++i ) {
			Agent sArrAgent = mArrayList.get(i);
			// A match counts only for a future-dated entry, which is then dropped if its ID is
			// already in mArrayList; entries dated today or earlier always go on and replace their
			// duplicate.
			if ( sArrAgent.getID().equals( sAgent.getID() ) && isOverTime ) {
				bFind = true;
				break;
			}
		}

		if ( !bFind ) {
			if ( isOverTime ) {
				insertToOverTimeList( sAgent );
			} else {
				insertToCommList( sAgent );
			}
		}
	}

	/**
	 * Searches mArrayList linearly by ID, and TextUtils.equals treats two nulls as equal; it
	 * returns null on no match, and future entries are found only after a parse has finished and
	 * appended them.
	 */
	public Agent getAgentByGameID( String gameid ) {
		int max = mArrayList.size();
		for (int i = 0; i < max; ++i) {
			if (TextUtils.equals(mArrayList.get(i).getID(), gameid)) {
				return mArrayList.get(i);
			}
		}
		return null;
	}

	/**
	 * Created on the first call, after which every caller shares the same lists and parse flag.
	 */
	static public AgentList getInstance() {
		if (single == null) {
			single = new AgentList();
		}
		return single;
	}

	public ArrayList<Agent> getArrayList() {
		return mArrayList;
	}

	/**
	 * parseXml does not read this path itself; callers pass it the File to parse.
	 */
	public String getPath() {
		return MainApplication.getInstance().getWritablePath() + "/temp/AgentList.xml";
	}

	/**
	 * Returns true on success or when the file was already parsed, and false on any exception; a
	 * failure leaves isParsed false, so a later call parses again.
	 */
	public boolean parseXml(File file) {
		if (isParsed) {
			return true;
		}

		try (FileInputStream in = new FileInputStream(file)) {

			XmlPullParserFactory factory;

			factory = XmlPullParserFactory.newInstance();

			factory.setNamespaceAware(true);

			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in, "UTF-8");
			Agent curAgent = null;

			int eventType = parser.getEventType();
			mArrayList.clear();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equals("item")) {
							curAgent = new Agent();
							curAgent.setID(parser.getAttributeValue(null, "GroupID"));
							curAgent.setName(parser.getAttributeValue(null, "GroupName"));
							String time = parser.getAttributeValue(null, "StartTime");
							String startDate = "";
							String startHour = "";
							// A missing StartTime attribute makes time null, so this split throws,
							// and the last catch turns that into a false return.
							String[] parts  = time.split(" ");
							// A 19-character value is taken as an already padded "date time" pair
							// and split as is; any other value that contains a space is padded
							// below.
							if ( time.length() == 19 ) {
								if (parts.length > 1) {
									startDate = parts[0];
									startHour = parts[1];
								}
							} else if (parts.length > 1){
								startDate = parts[0];
									// 补齐日期中的一位数月、日
									do {
										if (startDate.length() == 10){
											break;
										}
										// The separator is read from the character after a
										// four-digit year; a year followed by /3/7 becomes
										// year/03/07, while a 10-character date is left as is.
										String split = startDate.substring(4, 5);
										String[] arr = startDate.split(split);
										if (arr.length > 2) {
											String year = arr[0];
											String month = arr[1];
											String day = arr[2];
											if (month.length() == 1) {
												month = "0" + month;
											}
											if (day.length() == 1) {
												day = "0" + day;
											}
											startDate = year + split + month + split + day;
										}
									}while(false);
								startHour = parts[1];
									// 补齐时间中的一位数时、分、秒
									do {
										if (startHour.length() == 8){
											break;
										}
										// The separator is read at index 2, which gives the
										// separator only when the hour has two digits; for
										// example, 12:5:7 becomes 12:05:07.
										String split = startHour.substring(2, 3);
										String[] arr = startHour.split(split);
										if (arr.length > 2) {
											String h = arr[0];
											String m = arr[1];
											String s = arr[2];
											if (h.length() == 1) {
												h = "0" + h;
											}
											if (m.length() == 1) {
												m = "0" + m;
											}
											if (s.length() == 1) {
												s = "0" + s;
											}
											startHour = h + split + m + split + s;
										}
									}while(false);
							}
							curAgent.setStartDate(startDate);
							curAgent.setStartHour(startHour);
							// Start time is rebuilt from the padded parts so that plain string
							// comparison in the insert methods orders entries; when StartTime has
							// no space, both parts stay empty and the time is a single space.
							curAgent.setStartTime(startDate + " " + startHour);
							curAgent.setGroupDir(parser.getAttributeValue(null, "GroupDir"));
							curAgent.setOemUrl(parser.getAttributeValue(null, "OEMUrl"));
							curAgent.setDesc(parser.getAttributeValue(null, "GameDesc"));
							curAgent.setBrief(parser.getAttributeValue(null, "Byname"));
							// A missing AbleNew attribute throws here and ends the parse with
							// false.
							if (parser.getAttributeValue(null, "AbleNew").equals("1")) {
								curAgent.setIsNew(true);
							}
							String isTest = parser.getAttributeValue(null, "IsTest");

							// Keeps only items with no IsTest attribute or IsTest equal to 0; any
							// other value skips the item completely.
							if ((isTest != null) && (!isTest.equals("0"))) {
							} else {
								curAgent.setIsTest(false);
								insertToList(curAgent);
							}
						}
						break;
				}
				eventType = parser.next();
			}

			isParsed = true;
			// Future-dated entries are placed after all the others, so the combined list is
			// descending within each part but not across the join.
			mArrayList.addAll(mOverTimeList);
			return true;

		} catch (IOException e1) {
			Tools.printExceptionInfo(e1);
			Tools.log("agent list io exception");
			return false;
		} catch (XmlPullParserException e2) {
			Tools.log("agent list xml pull parser exception");
			Tools.printExceptionInfo(e2);
			return false;
		} catch (Exception e) {
			Tools.printExceptionInfo(e);
			Tools.log("agent list exception");
			return false;
		}
	}
}
