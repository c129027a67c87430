/*
 * Response bean carrying one COMB message in data, created non-null, with the same fields as a CMB
 * entry and an _id nested as an $oid string.
 */
package chat;

import DataBean.BaseBean;

import DbUtils.CursorExclude;

public class CheckOneMsgBean extends BaseBean {

    public COMB data=new COMB();

    public static class COMB {
        @CursorExclude
        public Chatid _id;
        public String content;
        public String createtime;
        public String fileUrl;
        public String id;
        public String rqmid;
        public String slrid;
        public String type;

        public class Chatid {
            public String $oid;
        }
    }
}
