/*
 * Adds a tag list and an author on top of what SimpleShareContent takes from a ShareContent.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

import java.util.ArrayList;

public class EvernoteShareContent extends SimpleShareContent {

	private ArrayList<String> mTags = new ArrayList<String>();

	private String mAuthor;

	public EvernoteShareContent(ShareContent shareContent) {
		super(shareContent);

	}

	public ArrayList<String> getTag() {

		return mTags;

	}

	public void setTags(ArrayList<String> tags){
		// Appends to the existing tags rather than replacing them, so repeated calls accumulate; a
		// null list throws NullPointerException.
		mTags.addAll(tags);
	}

	public String getAuthor() {

		return mAuthor;

	}

	public void setAuthor(String author) {
		mAuthor = author;
	}

}
