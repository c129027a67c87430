/*
 * Public-field bean for a login-state response: data carries the islogon flag and, under user, the
 * account's string fields, beside fields inherited from BaseBean.
 */
package utils;

import DataBean.BaseBean;

public class UserInfo extends BaseBean {
    public MyDada data;

    public static class MyDada {
        public boolean islogon;
        public User user;
    }

    public static class User {
        public String uid;
        public String mobile;
        public String nickname;
        public String usertype;
        public String email;
        public String pwd;
        public String name;
        public String cdate;
        public String udate;
        public String valid;
    }
}
