/*
 * Holds one gift page's data: a game (GameBean), a gift list (GiftlistBean) and a log list
 * (LoglistBean). Both lists are raw, so element types are not checked and callers cast each item.
 * All fields start null, and the beans only store values.
 */
package com.melsara.sdk.domain;

import java.util.List;

/** 礼包数据 */
public class GiftData {
	private GameBean game;
	/**
	 * Raw List, element type unchecked.
	 */
	private List giftlist;
	private List loglist;

	public GameBean getGame() {
		return game;
	}

	public void setGame(GameBean game) {
		this.game = game;
	}

	public List getGiftlist() {
		return giftlist;
	}

	public void setGiftlist(List giftlist) {
		this.giftlist = giftlist;
	}

	public List getLoglist() {
		return loglist;
	}

	public void setLoglist(List loglist) {
		this.loglist = loglist;
	}

	/**
	 * The game shown on the page; id is a String and pic1 is stored as given.
	 */
	public static class GameBean {
		private String gamename;
		private String pic1;
		private String id;

		public String getGamename() {
			return gamename;
		}

		public void setGamename(String gamename) {
			this.gamename = gamename;
		}

		public String getPic1() {
			return pic1;
		}

		public void setPic1(String pic1) {
			this.pic1 = pic1;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * One gift on offer; card_num and remain_num are Strings, so arithmetic on them needs parsing
	 * first and must handle non-numeric text.
	 */
	public static class GiftlistBean {
		private String id;
		private String name;
		private String card_num;
		private String remain_num;
		private String excerpt;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCard_num() {
			return card_num;
		}

		public void setCard_num(String card_num) {
			this.card_num = card_num;
		}

		public String getRemain_num() {
			return remain_num;
		}

		public void setRemain_num(String remain_num) {
			this.remain_num = remain_num;
		}

		public String getExcerpt() {
			return excerpt;
		}

		public void setExcerpt(String excerpt) {
			this.excerpt = excerpt;
		}
	}

	/**
	 * One log entry: a name and card details, all kept as Strings.
	 */
	public static class LoglistBean {
		private String name;
		private String card_info;
		private String card_id;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCard_info() {
			return card_info;
		}

		public void setCard_info(String card_info) {
			this.card_info = card_info;
		}

		public void setCard_id(String card_id) {
			this.card_id = card_id;
		}
	}
}
