/*
 * Response bean whose data list holds CMB message entries, each with content, time, file URL and
 * ids, plus an _id nested as an $oid string. data starts as an empty list.
 */
package chat;

import DataBean.BaseBean;

import DbUtils.CursorExclude;

import java.util.ArrayList;

public class CheckMsgBean extends BaseBean {
    public ArrayList<CMB> data = new ArrayList<>();

    public static class CMB {
        @CursorExclude
        public Chatid _id;
        public String content;
        public String createtime;
        public String fileUrl;
        public String id;//订单的id
        public String rqmid;
        public String slrid;//商家的id
        public String  type;

        public class Chatid {
            public String $oid;
        }
    }
}
