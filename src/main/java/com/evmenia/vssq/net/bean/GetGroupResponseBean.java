/*
 * Holds the community group reply: a head with the status, and a body whose group_info list holds
 * the groups.
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

/**
 * Reply of GetCommGroup: the community group numbers.
 */
public class GetGroupResponseBean {

    private Head head;
    private Body body;

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private ArrayList<GroupInfo> group_info;

        public ArrayList<GroupInfo> getGroup_info() {
            return group_info;
        }
    }

    /**
     * Adds nothing to the shared GroupInfo bean; it only nests that type under this reply.
     */
    public static class GroupInfo extends com.evmenia.vssq.bean.GroupInfo {
    }
}
