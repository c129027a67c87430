/*
 * Single callback asking the host to delete the order with this number.
 */
package callBack;

public interface DeleteOrder_Callback {

    /**
     * 删除订单
     */
    public void deleteOder(String orderNo);

}
