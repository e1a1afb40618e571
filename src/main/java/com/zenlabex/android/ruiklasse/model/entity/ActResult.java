/*
 * A public-field holder for one page of activity results: paging, kind, counts, score and an
 * untyped item list.
 */
package com.zenlabex.android.ruiklasse.model.entity;

import java.util.List;

public final class ActResult {
	public int pageSize;
	public int currentPage;
	public int kind;
	public int total;
	public int correct;
	public int score;
	public List items;
}
