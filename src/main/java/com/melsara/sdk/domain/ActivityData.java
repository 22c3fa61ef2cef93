/*
 * Holds a list of activity entries; ListsBean describes one entry with its id, open URL, title,
 * date and image. lists stays null until setLists is called, and the getters and setters do no
 * checking.
 */
package com.melsara.sdk.domain;

import java.util.List;

/** 活动列表 */
public class ActivityData {
	/**
	 * Raw List: element types are not checked, so callers cast each item themselves.
	 */
	private List lists;

	public List getLists() {
		return lists;
	}

	public void setLists(List lists) {
		this.lists = lists;
	}

	/**
	 * Every field, the date included, is a String with no parsing.
	 */
	public static class ListsBean {
		private String id;
		private String openurl;
		private String post_title;
		private String post_date;
		private String img;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getOpenurl() {
			return openurl;
		}

		public void setOpenurl(String openurl) {
			this.openurl = openurl;
		}

		public String getPost_title() {
			return post_title;
		}

		public void setPost_title(String post_title) {
			this.post_title = post_title;
		}

		public String getPost_date() {
			return post_date;
		}

		public void setPost_date(String post_date) {
			this.post_date = post_date;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
	}
}
