// Stand-in for the push SDK's message: what one pushed notification carries.
package com.umeng.message.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String custom;
    public String url;
    public String activity;
    public String type;
    public Map<String, String> extra = new LinkedHashMap<>();
}
