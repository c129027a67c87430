/*
 * Four callbacks that pass a chosen list position back to the host.
 */
package callBack;

public interface CarTypeCallBack {

    public void getScid(int position);

    public void getMoneyScid(int position);//把方案id传回条目

    public void setCarType(int position);//把方案id传回

    public void setCarModel(int position);//把车型id传回

}
