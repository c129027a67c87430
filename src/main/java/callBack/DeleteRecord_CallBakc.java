/*
 * Callbacks to refresh the host screen and delete a posted record by rqmid and status.
 */
package callBack;

public interface DeleteRecord_CallBakc {

    /**
     * 刷新条目
     */
    public void refreshActivity();

    /**
     * 删除发布的记录
     */
    public void deleteRecord(Integer rqmid,String status);

}
