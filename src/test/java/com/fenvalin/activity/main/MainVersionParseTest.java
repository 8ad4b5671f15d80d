/*
 * Checks MainVersionParse.parseAppVersion on three server answers. A success answer becomes an
 * APPVersion whose fields stay strings, a failure answer gives null, and a success answer whose
 * data lacks fields throws JSONException.
 */
package com.fenvalin.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvalin.bean.APPVersion;

import org.json.JSONException;
import org.junit.Test;

/** The version check that the start makes before it opens the guide or the tabs. */
public class MainVersionParseTest {

	@Test
	public void successReadsTheVersion() throws JSONException {
		APPVersion v = MainVersionParse.parseAppVersion("{\"status\":\"success\",\"data\":{\"versioncode\":\"7\","
				+ "\"versiondic\":\"new\",\"appurl\":\"http://127.0.0.1/a.apk\",\"isupdate\":\"true\"}}");
		assertEquals("7", v.getVersionCode());
		assertEquals("true", v.getIsUpdate());
		assertEquals("http://127.0.0.1/a.apk", v.getUrl());
	}

	@Test
	public void failureGivesNoVersion() throws JSONException {
		assertNull(MainVersionParse.parseAppVersion("{\"status\":\"failure\"}"));
	}

	/**
	 * Data holds only versioncode, and the expected JSONException shows the parser requires the
	 * other fields instead of defaulting them.
	 */
	@Test(expected = JSONException.class)
	public void missingFieldIsAnError() throws JSONException {
		MainVersionParse.parseAppVersion("{\"status\":\"success\",\"data\":{\"versioncode\":\"7\"}}");
	}
}
