package com.fenvalin.activity.leader.View;

import com.fenvalin.helper.SDCardHelper;

/**
 * TestActivity的存储卡协助类，即 com.fenvalin.helper.SDCardHelper
 */
public class SDCardhelper extends SDCardHelper {
}
