/*
 * Holds the logged-in customer's id, nickname, portrait and gender, reached as data.customer; both
 * levels are created eagerly.
 */
package DataBean;

public class LoginBean extends BaseBean {
    public UserData data=new UserData();

    /**
     * A non-static inner class, so each UserData needs an enclosing LoginBean instance, which data
     * supplies.
     */
    public class UserData{
        public LogBean customer=new LogBean();
    }

    public static class LogBean{
        public String cusid;
        public String nick;
        public String portrait;
        public Integer gender;
    }
}
