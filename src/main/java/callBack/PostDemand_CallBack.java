/*
 * Single callback that reports a selected item position back to the host.
 */
package callBack;

public interface PostDemand_CallBack {

    /**
     * 商品id
     */
    public void setScid(int position);

}
