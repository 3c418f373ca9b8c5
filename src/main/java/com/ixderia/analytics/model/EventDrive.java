/*
 * Holds one analytics event with its name, optional value, properties, operate data, time and a
 * random six-character id made in the constructor. Calling onEvent stores the data and passes the
 * whole object to the HandleAction, if one was given. The event time is set only once, by
 * updateTime.
 */
package com.ixderia.analytics.model;

import com.ixderia.analytics.manager.AppTools;
import com.ixderia.analytics.manager.HandleAction;
import com.ixderia.sgsdkproject.sgtool.OrderIdUtils;

import java.util.Map;

public class EventDrive {

    /**
     * 事件ID
     */
    private String name = "";

    /**
     * 事件描述
     */
    private String value = "";

    /**
     * 事件具体内容
     */
    private OperateData operateData;

    /**
     * Stored as given by setProperties and may be null until that is called.
     */
    private Map<String, String> properties;

    /**
     * 事件发生时间
     */
    private long time = 0;

    /**
     * 事件唯一标识（随机6位字符）
     */
    private String uniqueId = "";

    private HandleAction mHandleAction;

    private boolean isReportNow = false;

    public EventDrive(String name, HandleAction handleAction) {
        this.name = name;
        this.mHandleAction = handleAction;
        uniqueId = OrderIdUtils.getCharAndNumr(6);
    }

    public OperateData getOperateData() {
        return operateData;
    }

    /**
     * The data is stored before the callback, so the handler can read it back through
     * getOperateData. When no handler was given, the data is kept and nothing else happens.
     */
    public void onEvent(OperateData operateData) {
        this.operateData = operateData;
        if (mHandleAction != null) {
            mHandleAction.onEventLine(this);
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void updateTime() {
        // Only an unset time of zero or less gets replaced, so repeated calls keep the first
        // stamp. The stamp is the system clock plus the interval that AppTools returns for the app
        // context.
        if (time <= 0) {
            time = AppTools.getTimeInterval(AppTools.getAppContext()) + System.currentTimeMillis();
        }
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public boolean isReportNow() {
        return isReportNow;
    }

    public void setReportNow(boolean reportNow) {
        isReportNow = reportNow;
    }

}
