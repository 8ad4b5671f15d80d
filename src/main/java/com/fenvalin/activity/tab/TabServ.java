package com.fenvalin.activity.tab;

import com.fenvalin.httpEry.Imple.SimpleServerImple;

/**
 * @Description: tab分页请求服务
 */
public class TabServ extends SimpleServerImple {

}
