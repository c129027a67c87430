/*
 * Bean for one chat message with content, time, file and id fields. Its _id is a nested Chatid
 * holding an $oid string and is marked @CursorExclude. The static fields give the target and
 * read-flag values.
 */
package chat;

import DataBean.BaseBean;

import DbUtils.CursorExclude;

public class Chatmsg extends BaseBean {

    @CursorExclude
    public Chatid _id;
    public String content;
    public String createtime;
    public String fileUrl;
    public String rqmid;
    public String slrid;
    public String target;
    public Integer type;
    public String filename;
    public String chatid;
    public Integer read;
    public String recorders;
    public static String msg_target_seller = "0";//发送给卖家
    public static String msg_target_customer = "1";//发送给客户
    public static Integer msg_read_notyet = 0;//未读
    public static Integer msg_read_done = 1;//已读

    public class Chatid {
        public String $oid;
    }
}
