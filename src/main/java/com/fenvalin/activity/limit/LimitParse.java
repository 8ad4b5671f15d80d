/*
 * Static parsers that turn a JSON reply into the matching bean with fastjson. Each one reads the
 * top-level status first, and "success" maps the whole document onto the bean class. For every
 * parser except parseCheckCar, "failure" gives an empty bean with the status set and the data
 * field copied in as its error. Any other status gives a freshly built bean with nothing set.
 * parseCheckCar maps the whole document for both statuses instead.
 */
package com.fenvalin.activity.limit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvalin.Utils.JSONParse;
import com.fenvalin.bean.CheckCarBean;
import com.fenvalin.bean.LimitListBean;
import com.fenvalin.bean.LimitTimeBean;
import com.fenvalin.bean.TimesBean;

public class LimitParse extends JSONParse {
    public static final TimesBean parseTimes(String content){
        JSONObject jsonObject = JSONObject.parseObject(content);
        String status = jsonObject.getString("status");
        TimesBean timesBean = new TimesBean();

        if("success".equals(status)){
            // This replaces the placeholder bean, so a successful result carries whatever fields
            // the document maps onto it.
            timesBean = JSON.parseObject(content, TimesBean.class);
        }else if("failure".equals(status)){
            // On failure the data field holds the server's message. For example,
            // {"status":"failure","data":"x"} gives a bean with status "failure" and error "x".
            String error = jsonObject.getString("data");
            timesBean.setStatus(status);
            timesBean.setError(error);
        }
        return timesBean;
    }

    public static final LimitListBean parseLimitList(String content){
        JSONObject jsonObject = JSONObject.parseObject(content);
        String status = jsonObject.getString("status");
        LimitListBean limitListBean = new LimitListBean();

        if("success".equals(status)){
            limitListBean = JSON.parseObject(content, LimitListBean.class);
        }else if("failure".equals(status)){
            String error = jsonObject.getString("data");
            limitListBean.setStatus(status);
            limitListBean.setError(error);
        }
        return limitListBean;
    }

    public static final LimitTimeBean parseLimitTime(String content){
        JSONObject jsonObject = JSONObject.parseObject(content);
        String status = jsonObject.getString("status");
        LimitTimeBean limitTimeBean = new LimitTimeBean();

        if("success".equals(status)){
            limitTimeBean = JSON.parseObject(content, LimitTimeBean.class);
        }else if("failure".equals(status)){
            String error = jsonObject.getString("data");
            limitTimeBean.setStatus(status);
            limitTimeBean.setError(error);
        }
        return limitTimeBean;
    }

    public static CheckCarBean parseCheckCar(String content){
        String status = JSONObject.parseObject(content).getString("status");
        CheckCarBean checkCar = new CheckCarBean();

        if("success".equals(status)){
          // Both branches map the full document, so a failed check keeps its data, which
          // CheckCarTask passes on with DTD_FAILED.
          checkCar = JSON.parseObject(content, CheckCarBean.class);
        }else if("failure".equals(status)){
          checkCar = JSON.parseObject(content, CheckCarBean.class);
        }
        return checkCar;
    }

    /**
     * Follows the same pattern as parseTimes: it maps the whole document on success and copies the
     * data field into the error on failure.
     */
    public static SeckillLogBean parseSeckillLog(String content){
        JSONObject jsonObject = JSONObject.parseObject(content);
        String status = jsonObject.getString("status");
        SeckillLogBean seckillLogBean = new SeckillLogBean();

        if("success".equals(status)){
            seckillLogBean = JSON.parseObject(content, SeckillLogBean.class);
        }else if("failure".equals(status)){
            String error = jsonObject.getString("data");
            seckillLogBean.setStatus(status);
            seckillLogBean.setError(error);
        }
        return seckillLogBean;
    }
}
