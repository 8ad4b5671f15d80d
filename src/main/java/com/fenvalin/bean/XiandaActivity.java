/*
 * Base for activities: subclasses keep favorType in the protected field and must supply its getter
 * and setter.
 */
package com.fenvalin.bean;

import java.io.Serializable;

/**
 * 首先需要该类，实现打最好的活动，并且是情况x类型的活动 每个类型的活动，只有一种优惠方式
 */
public abstract class XiandaActivity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 优惠方式，获得积分
	protected String favorType;

	public abstract void setFavorType(String favorType);

	public abstract String getFavorType();
	

}
