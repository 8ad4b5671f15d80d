/*
 * Pairs one Classify with one RecommendGroup as a plain holder; both stay null until their setters
 * run.
 */
package com.fenvalin.bean;

public class GroupFruits {
	private Classify classify;
	private RecommendGroup recommend;
	public Classify getClassify() {
		return classify;
	}
	public void setClassify(Classify classify) {
		this.classify = classify;
	}
	public RecommendGroup getRecommend() {
		return recommend;
	}
	public void setRecommend(RecommendGroup recommend) {
		this.recommend = recommend;
	}
}
