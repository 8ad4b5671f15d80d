/*
 * Generic wrapper pairing a result object with a name, a message and a DataStatus. Constructors
 * that take data set the status to DTD_SUCCESS; the empty constructor leaves the status null.
 */
package com.fenvalin.bean;

import android.os.Parcelable;

/**
 * 此对象是一个接口访问的封装数据结果，主要用以区分用以访问网络或数据库的结果的封装数据，<br>
 * 其中包含数据结果状态{@link DataStatus}，此外提供了{@link #getDataResult()}来获取之前的数据对象。
 * @param E 数据结果对象
 */
public class DataResult < E > {
	private String name;//名称
	private E dataResult;//数据结果对象
	private String msg;//返回信息消息
	private DataStatus mStat;

	public DataResult() {
	}

	/**
	 * The status becomes DTD_SUCCESS even when data is null; checkParams is what tells those two
	 * cases apart.
	 */
	public DataResult(E data) {
		this.dataResult = data;
		mStat = DataStatus.DTD_SUCCESS;
	}

	/**
	 * @param data 数据对象
	 * @param msg 数据对象的描述信息
	 */
	public DataResult(E data, String msg) {
		this(data);
		this.msg = msg;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public E getDataResult() {
		return dataResult;
	}


	/**
	 * Replaces the data without touching mStat.
	 */
	public void setDataResult(E feedbacks) {
		this.dataResult = feedbacks;
	}


	public String getMsg() {
		return msg;
	}


	public void setMsg(String msg) {
		this.msg = msg;
	}

	public DataStatus getmStat() {
		return mStat;
	}

	public void setmStat(DataStatus mStat) {
		this.mStat = mStat;
	}

	/**
	 * <p>返回E数据结构是否是Parceable，用以分辨是否可使用parcelable向外部传导activity<p>
	 * <br> 此方法是为强制开发者分辨例如两个activity所共享的结构数据必须是parcelable的反馈，否则获取不到数据
	 * @return 当且仅当数据对象为{@link Parcelable}的时候才为true
	 */
	public boolean isParcelable() {
		// False for null data; otherwise true only for a Parcelable instance.
		return dataResult == null? false : (dataResult instanceof Parcelable);
	}

	/**
	 * 检测参数（数据结构）是否不为空，如果不为空为true
	 * @return true 如果里面的对象不为空，否则为false
	 */
	public boolean checkParams() {
		return dataResult != null;
	}

	/**
	 * 对象是用来标志DataResult的数据结果状态的。<br>
	 * <b>当对象静态调用DTD_SUCCESS时代表有网络数据的返回，且返回数据正常</b><br>
	 * 
	 */
	public static enum DataStatus {
		/**
		 * Only DTD_SUCCESS is set inside this class; the other two states come only through
		 * setmStat.
		 */
		DTD_SUCCESS,
		DTD_FAILED,
		DTD_INCOMPLETION

	}
}
