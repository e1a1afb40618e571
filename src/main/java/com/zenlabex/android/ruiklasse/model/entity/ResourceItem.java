/*
 * Public-field holder for a knowledge id and name, a familiarity value, a name, a path and a
 * scale, with no logic.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class ResourceItem {
	public String knowledgeId;
	public String knowledgeName;
	public float familiarity;
	public String name;
	public String path;
	public float scale;
}
